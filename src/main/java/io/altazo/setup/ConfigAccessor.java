/*
 * Static holder for the current configuration: each Environment constructor sets it, and
 * configuration() returns null until the first one runs.
 */
package io.altazo.setup;

import io.altazo.configuration.Configuration;

public class ConfigAccessor {

    /**
     * Volatile, so a configuration set on one thread is visible to reads on other threads.
     */
    private static volatile Configuration configuration = null;

    static<T extends Configuration> void withConfiguration(T config) {
        configuration = config;
    }

    public static Configuration configuration() {
        return configuration;
    }
    
    private ConfigAccessor() {}
}
