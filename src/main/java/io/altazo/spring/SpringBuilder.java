package io.altazo.spring;

import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;

/**
 * Creates the Spring context. 
 *
 * @param <T> The application configuration type.
 */
public interface SpringBuilder<T extends Configuration> {

    /**
     * Create the Spring context.
     * 
     * @param bootstrap The Bootstrap configuration.
     * @param environment The environment.
     * @param classes The configuration classes to register.
     * @param <R> The class extending AnnotationConfigApplicationContext.
     * 
     * @return A new Spring context based on the configuration.
     */
    public abstract <R extends AnnotationConfigApplicationContext> R createSpringApp(
            Bootstrap<T> bootstrap, Environment environment, Class... classes);

}
