/*
 * Keeps a per-thread stack of maps keyed by class. A thread can push a context level, read the top
 * map (creating it when absent), pop a level or clear all levels.
 */
package io.altazo;

import com.google.common.collect.Maps;

import io.altazo.util.ThreadLocalStack;

import java.util.Map;

public class Context {
    protected static ThreadLocalStack<Map<Class<?>, Object>> contextualData = new ThreadLocalStack<>();

    public static void pushContextDataMap(Map<Class<?>,Object> map) {
        contextualData.push(map);
    }

    /**
     * The create flag is never read. When the top entry is null, a new HashMap is handed to
     * setLast and that same map is returned.
     */
    private static Map<Class<?>, Object> getContextDataMap(boolean create) {
        Map<Class<?>, Object> map = contextualData.get();
        if (map == null) {
            map = Maps.newHashMap();
            contextualData.setLast(map);
        }
        return map;
    }

    public static Map<Class<?>, Object> getContextDataMap() {
        return getContextDataMap(true);
    }

    public static void clearContextData() {
        contextualData.clear();
    }

    public static void removeContextDataLevel() {
        contextualData.pop();
    }

}
