package io.altazo.registry;

import java.net.URL;

/**
 * @description: A Servicer plugin that builds on the {@link Registry} interface. </br>
 * This allows the resources implementing the interface(s), to be disoverable by the ServiceLoaders.
 * In Order to expose a custom implementation of the Service Registry, A services file has to be created
 * in the META-INF/services resource folder which has the full class name of the providerimplementation
 * on multiple lines
 * The implementing provider should always contain a default nullary constructor.
 */
public interface RegistryPlugin {

    /**
     * Creates and returns an instance of the provider Service interface.
     *
     * @param url
     * @return The Registry.
     */
    Registry getRegistry(URL url);
}
