/*
 * Checks that RegistryPluginLoader finds registry plugins through ServiceLoader on the thread's
 * context class loader. It must yield null when no plugin is listed, return the plugin when
 * exactly one is listed, and fail when two are listed.
 */
package io.altazo.registry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.altazo.ServiceFiles;

import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryPluginLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class OnePlugin implements RegistryPlugin {
        @Override
        public Registry getRegistry(URL url) {
            return null;
        }
    }

    /**
     * This is a second, distinct class, so the two-plugin case lists two separate implementations.
     */
    public static class OtherPlugin extends OnePlugin {
    }

    /**
     * Swaps in a loader whose service file lists the given classes, then restores the previous
     * loader in finally, so a failing load does not leave later tests with it.
     */
    private RegistryPlugin loadWith(Class<?>... plugins) throws Exception {
        final ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(ServiceFiles.loader(folder, RegistryPlugin.class, plugins));
        try {
            return RegistryPluginLoader.INSTANCE.registry.get();
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    @Test
    public void loadsNoneOneOrRefusesTwo() throws Exception {
        assertNull(loadWith());
        assertTrue(loadWith(OnePlugin.class) instanceof OnePlugin);
        try {
            loadWith(OnePlugin.class, OtherPlugin.class);
            fail("two registry plugins were accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Multiple registry plugins"));
        }
    }
}
