/*
 * Builds a new annotation-driven Spring context on each call. It applies the environment's
 * circular-reference setting, makes the environment and the bootstrap's metric registry
 * injectable, registers the caller's classes, and scans the environment's base packages with
 * include filters for the Path and Provider annotations. Refresh comes after all of these steps.
 */
package io.altazo.spring;

import com.codahale.metrics.MetricRegistry;

import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the Spring context. 
 *
 * @param <T> The application configuration type.
 */
public class SpringApplicationConfigurator<T extends Configuration> implements SpringBuilder<T> {

    /** Logger. */
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public <R extends AnnotationConfigApplicationContext> R createSpringApp(
            final Bootstrap<T> bootstrap, final Environment environment,
            final Class... classes) {
        logger.debug("Configuring Spring");

        AnnotationConfigApplicationContext rootContext = new AnnotationConfigApplicationContext();        
        rootContext.setAllowCircularReferences(environment.isAllowCircularReferences());        
        // Resolvable dependencies let beans receive these objects by type without being declared
        // as beans.
        rootContext.getBeanFactory().registerResolvableDependency(Environment.class, environment);
        rootContext.getBeanFactory().registerResolvableDependency(MetricRegistry.class, bootstrap.getMetricRegistry());
               
        rootContext.register(classes);
        rootContext.addIncludeFilter(Path.class);
        rootContext.addIncludeFilter(Provider.class);
        rootContext.scan(environment.getBasePackages());
                
        // The shutdown hook closes the context when the JVM exits.
        rootContext.registerShutdownHook();
        // Refresh must follow registration, filters and scanning, since beans are created from
        // what is known at this point.
        rootContext.refresh();
        
        logger.debug("Configuring Additional Spring Beans");
       
        logger.debug("Finished Configuring Spring");
        
        // Unchecked cast to the type requested by the caller.
        return (R) rootContext;
    }

}
