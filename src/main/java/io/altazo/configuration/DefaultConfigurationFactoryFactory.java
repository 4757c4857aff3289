/*
 * Supplies the standard factory: each call to create builds a new ConfigurationFactory from the
 * given class, mapper and prefix.
 */
package io.altazo.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The default configuration factory factory.
 */
public class DefaultConfigurationFactoryFactory<T> implements ConfigurationFactoryFactory<T> {
    @Override
    public ConfigurationFactory<T> create(Class<T> klass, ObjectMapper objectMapper, String propertyPrefix) {
        return new ConfigurationFactory<>(klass, objectMapper, propertyPrefix);
    }
}
