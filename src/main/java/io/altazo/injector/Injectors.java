/*
 * Builds a Reflections scanner over the given package names.
 */
package io.altazo.injector;

import org.reflections.Reflections;

public class Injectors {

    
    public void injectos(String[] packages ) {
        new Reflections(packages);
    }

}
