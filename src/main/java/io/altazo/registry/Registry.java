package io.altazo.registry;

import java.net.URL;

/**
 * Combines registration and discovery, plus the registry's own address.
 */
public interface Registry extends RegistryService, DiscoveryService {

    /**
     * Getters for the registry url.
     *
     * @return The server Registration url.
     */
    URL getUrl();
}
