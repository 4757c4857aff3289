/*
 * Acts as a Spring configuration bean. Once every singleton in the context has been instantiated,
 * it copies the beans annotated with @Path into the environment's resource list and the beans
 * annotated with @Provider into its provider list.
 */
package io.altazo.jaxrs;

import io.altazo.setup.Environment;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

/**
 * Hands the context's resource and provider beans on to the environment once they are created.
 */
@Configuration
public class JaxrsSpringConfig implements SmartInitializingSingleton {

    @Autowired
    private Environment<?> environment;

    @Autowired
    private ApplicationContext context;

    @Override
    public void afterSingletonsInstantiated() {
        // Because this runs after instantiation, the lists get every singleton bean carrying the
        // annotation, added after any entries already present.
        environment.getJaxrsResources().addAll(context.getBeansWithAnnotation(Path.class).values());
        environment.getJaxrsProvider().addAll(context.getBeansWithAnnotation(Provider.class).values());
    }
}
