package io.altazo.registry;

import java.net.URL;
import java.util.List;

/**
 * @description: Service Discoverable
 */
public interface DiscoveryService {

    /**
     * A subscribe method should be implemented by the DiscoveryService. It should accept a Service URL
     * and then search the cached regitry for Services that match the url. Once a matching Service(s) is found,
     * the discovery servicename should clean out the cached service list for the matching Service(s) with
     * all, the matching Service endpoints.
     * <p>
     * When a Service unregisters from the Service registry, the registry is expected to notify any and all DiscoveryServices
     * with the discovery service should remove that serviceName from the cache.
     * <p>
     * If the Service URL contains a Wildcard for the ServiceName the Service should return *all* the Services cached. Each serviceName and
     * list of urls under that should be provided back to the `notify` method.
     * <p>
     * If the url is for a specific Service, only that serviceName and the urls for that serviceName would be provided back to the notify
     * method.
     * <p>
     * For example if there are 3 services {@code A, B, C} and each have 2 endpoint (Service urls) {@code {A:[0.0.0.0, 1.1.1.1],
     * B:[2.2.2.2, 3.3.3.3], C:[4.4.4.4, 5.5.5.5]}.} The notify function should be provided
     * <p>
     * If the url was a wildcard, the notify function would be provided the following arguments.
     * <pre>
     * notify([A:[0.0.0.0, 1.1.1.1], B:[2.2.2.2, 3.3.3.3], C:[4.4.4.4, 5.5.5.5]])
     * <p>
     * However, if the Service url was directed to a specific ServiceName like B, the notify function would be provided
     * <p>
     * notify([B:[2.2.2.2, 3.3.3.3]]).
     * </pre>
     *
     * @param url:      Must be of the format of {@code protocol:// /url/path?serviceName=B })
     *                  For a wildcard search, it should be {@code protocol:// /url/path?serviceName=*})
     * @param listener: A notification callback that will return a list or urls for each Service.
     */
    void subscribe(URL url, NotifyListener listener);

    /**
     * Unsubscribes from receiving any further notifications related to the changes made to the Service. It is
     * expected the implementing Discoveryservices make the Service urls that are being discovered to be unique.
     *
     * @param url:      the Service url
     * @param listener: the notification.
     */
    void unsubscribe(URL url, NotifyListener listener);

    /**
     * Returns all Service endpoints(URLs) for the requested Service, looked up in the registry.
     *
     * @param url the Service url
     * @return the list of Service urls
     */
    List<URL> discover(URL url);
}
