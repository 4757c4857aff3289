package io.altazo.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A factory for creating configuration factories.
 */
public interface ConfigurationFactoryFactory<T> {
    /**
     * Returns a new {@link ConfigurationFactory} which can build configuration
     * objects of {@code klass} using the given {@code objectMapper} and {@code propertyPrefix}.
     */
    ConfigurationFactory<T> create(Class<T> klass, ObjectMapper objectMapper, String propertyPrefix);
}
