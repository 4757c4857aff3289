/*
 * Declares an interface with no members.
 */
package io.altazo.injector;

public interface InjectorFactory {
}
