package io.altazo.spring;

import io.altazo.Plugin;
import io.altazo.PluginLoader;
import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;

import java.util.Objects;

import org.springframework.context.ApplicationContext;

/**
 * Creates the Spring context. 
 *
 * @param <T> The application configuration type.
 */
public class SpringContextFactory<T extends Configuration> {

    /** The current spring builder. */
    private final SpringBuilder<T> springBuilder;

    /** The environment. */
    private final Environment<T> environment;

    /**
     * Create a factory with a given environment.
     * 
     * @param environment the environment
     */
    public SpringContextFactory(final Environment<T> environment) {
        this.environment = environment;
        // The first plugin that gives a builder builds the contexts, else this configurator.
        springBuilder = PluginLoader.INSTANCE.plugins.get().stream().map(Plugin::springBuilder)
                .filter(Objects::nonNull).findFirst().orElseGet(SpringApplicationConfigurator::new);
    }

    /**
     * Create a Spring context with a given bootstrap configuration.
     * 
     * @param bootstrap the Bootstrap
     * @return a new instance of ApplicationContext
     * @throws Exception The Exception
     */
    public ApplicationContext createSpringContext(final Bootstrap<T> bootstrap
            ) throws Exception {
        try {
            Class<?> appClass = bootstrap.getApplication().getClass();
            // The application class is added as a configuration only when it carries Spring's
            // @Configuration.
            if (appClass.isAnnotationPresent(org.springframework.context.annotation.Configuration.class)) {
                bootstrap.getClasses().add(bootstrap.getApplication().getClass());
            }

            // SpringConfig is always registered, so every context gets the placeholder configurer
            // and context holder.
            bootstrap.getClasses().add(SpringConfig.class);
            // Loaded by name; a ClassNotFoundException propagates if the class is absent from the
            // classpath.
            bootstrap.getClasses().add(Class.forName("io.altazo.jaxrs.JaxrsSpringConfig"));

            bootstrap.getClasses().addAll(bootstrap.getClasses());

            // These classes become the registered configuration classes; their order follows the
            // collection's iteration order.
            Class[] classes = bootstrap.getClasses().toArray(
                    new Class[bootstrap.getClasses().size()]);

            return springBuilder.createSpringApp(bootstrap, environment, classes);
        } catch (Exception e) {
            throw e;
        }
    }

}
