/*
 * Extension point through which a plugin contributes a Spring builder and classes, JAX-RS
 * packages, providers and resources, and servlet listeners. Every method has a default, so an
 * implementation overrides only what it supplies.
 */
package io.altazo;

import com.google.common.collect.Sets;

import io.altazo.spring.SpringBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestListener;

public interface Plugin {

    /**
     * Unlike every other default here, this one returns null rather than an empty value.
     */
    default SpringBuilder springBuilder() {
        return null;
    }

    /**
     * Returns a new mutable set, while the list defaults below return immutable empty lists.
     */
    default Set<Class<?>> springClass() {
        return Sets.newHashSet();
    }

    default String[] jaxRsPackages() {
        return new String[0];
    }

    default List<Class<?>> jaxrsProviderClasses() {
        return Collections.emptyList();
    }

    default List<Object> jaxrsProvider() {
        return Collections.emptyList();
    }

    default List<Class<?>> jaxrsResourcesClasses() {
        return Collections.emptyList();
    }

    default List<Object> jaxrsResources() {
        return Collections.emptyList();
    }

    default List<ServletContextListener> servletContextListeners() {
        return Collections.emptyList();
    }

    default List<ServletRequestListener> servletRequestListeners() {
        return Collections.emptyList();
    }

}
