package io.altazo.configuration;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A configuration that cannot be read, bound or validated. The message names the source and each
 * error.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String path, Collection<String> errors, Throwable cause) {
        super(path + " has errors:" + errors.stream().map(e -> "\n  * " + e).collect(Collectors.joining()), cause);
    }
}
