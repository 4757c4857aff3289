package io.altazo.registry;

import java.net.URL;
import java.util.List;

/**
 * @description: A notification callback that should be implemented by the implementor.
 */
public interface NotifyListener {

    /**
     * Notify the listeners ips matching url.
     *
     * @param url  URL
     * @param urls the ips list
     */
    void notify(URL url, List<URL> urls);
}
