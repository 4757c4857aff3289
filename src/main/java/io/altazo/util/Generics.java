package io.altazo.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads type arguments that a subclass gives to its generic superclasses.
 */
public class Generics {

    /**
     * Walks up from klass and returns the first type argument that is a subtype of bound, e.g.
     * MyConfig for {@code class App extends Application<MyConfig>}.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getTypeParameter(Class<?> klass, Class<? super T> bound) {
        for (Class<?> type = klass; type != null; type = type.getSuperclass()) {
            final Type superclass = type.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superclass).getActualTypeArguments()) {
                    if (argument instanceof Class<?> && bound.isAssignableFrom((Class<?>) argument)) {
                        return (Class<T>) argument;
                    }
                }
            }
        }
        throw new IllegalStateException("Cannot figure out type parameterization for " + klass.getName());
    }

    private Generics() {
    }
}
