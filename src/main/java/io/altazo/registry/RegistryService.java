package io.altazo.registry;

import java.net.URL;

/**
 * Write side of the registry; lookups are in DiscoveryService.
 */
public interface RegistryService {

    /**
     * A register method should accept a Service URL and register it in the registry.
     *
     * @param url
     */
    void register(URL url);

    /**
     * An unregister method which should remove a serviceName (name of the service) from the registry
     *
     * @param url
     */
    void unregister(URL url);
}
