/*
 * Finds Plugin implementations through ServiceLoader. Each plugins.get() runs a new lookup and
 * returns a new list of newly created instances.
 */
package io.altazo;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Supplier;

public class PluginLoader {
    public static final PluginLoader INSTANCE = new PluginLoader();
    public final Supplier<List<Plugin>> plugins = this::load;

    private List<Plugin> load() {
        return Lists.newArrayList(ServiceLoader.load(Plugin.class).iterator());
    }

    private PluginLoader() {

    }
}
