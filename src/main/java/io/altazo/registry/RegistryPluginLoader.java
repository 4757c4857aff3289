package io.altazo.registry;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Supplier;

/**
 * @description: Supplier singleton which provides the Service.registry implementation. </br>
 * By default, if no META-INF/services is created which exposes a Registry interface implementation
 * the loader will return null.
 */

public class RegistryPluginLoader {

    public static final RegistryPluginLoader INSTANCE = new RegistryPluginLoader();

    /**
     * Each get() calls load() again, so the service files are rescanned and nothing is cached.
     */
    public final Supplier<RegistryPlugin> registry = this::load;

    /**
     * The service loader looks for the META-INF/services/io.altazo.registry.RegistryPlugin file
     * which should be provided by the {@link Registry} implementing class.
     *
     * @return the only RegistryPlugin found, or null if there is none
     */
    public RegistryPlugin load() {
        // Iterating the ServiceLoader instantiates every plugin listed on the class path.
        final List<RegistryPlugin> registryPlugins = Lists.newArrayList(ServiceLoader.load(RegistryPlugin.class).iterator());

        // No plugins gives null. More than one throws rather than picking one.
        if (registryPlugins != null && registryPlugins.size() > 0) {
            if (registryPlugins.size() == 1) {
                return registryPlugins.get(0);
            } else{
                throw new RuntimeException("ERROR!  Multiple registry plugins found ");
            }
        }
        return null;
    }

    /**
     * Private, so INSTANCE is the only loader.
     */
    private RegistryPluginLoader() {

    }

}
