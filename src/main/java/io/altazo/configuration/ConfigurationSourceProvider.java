package io.altazo.configuration;

import java.io.IOException;
import java.io.InputStream;

/**
 * An abstraction interface for providing a stream for the raw input stream
 * source of a configuration file.
 */
public interface ConfigurationSourceProvider {
    /**
     * Opens the location represented by the given {@code path} and returns
     * an input stream to it.
     *
     * @param path a string representing a location for a configuration file
     * @return an {@link InputStream}
     * @throws IOException if there is an error reading from or opening the
     *                     configuration source
     */
    InputStream open(String path) throws IOException;
}
