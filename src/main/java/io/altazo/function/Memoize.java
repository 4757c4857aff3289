/*
 * Caches a supplier's result: the first get computes it, and later gets reuse it.
 */
package io.altazo.function;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.function.Supplier;

public class Memoize {
    public static <T> Supplier<T> memoizeSupplier(Supplier<T> s) {
        Map<Object, T> lazy = Maps.newConcurrentMap();
        // Every call uses the same key, so the map holds one value at most.
        return () -> lazy.computeIfAbsent("k", a -> s.get());
    }
}
