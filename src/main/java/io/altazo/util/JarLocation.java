package io.altazo.util;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

/**
 * Names the jar that holds a class, for the command line's usage text.
 */
public class JarLocation {
    private final Class<?> klass;

    public JarLocation(Class<?> klass) {
        this.klass = klass;
    }

    /**
     * The jar's file name, or project.jar when the class is loaded from a classes folder.
     */
    @Override
    public String toString() {
        final CodeSource source = klass.getProtectionDomain().getCodeSource();
        final URL location = source == null ? null : source.getLocation();
        if (location != null && location.getPath().endsWith(".jar")) {
            return new File(location.getPath()).getName();
        }
        return "project.jar";
    }
}
