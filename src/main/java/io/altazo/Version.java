/*
 * Returns the manifest implementation version of Application's package, or null.
 */
package io.altazo;

public class Version {
    public static String getVersion() {
        final Package pkg = Application.class.getPackage();
        return (pkg != null) ? pkg.getImplementationVersion() : null;
    }
}
