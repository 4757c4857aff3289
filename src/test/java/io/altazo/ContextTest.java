/*
 * Checks that Context keeps a separate data map for each thread, that clearing empties it, and
 * that a pushed map hides the caller's map until its level is removed.
 */
package io.altazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class ContextTest {

    @Test
    public void keepsOneMapPerThreadUntilDropped() throws Exception {
        Context.getContextDataMap().put(String.class, "here");
        assertEquals("here", Context.getContextDataMap().get(String.class));
        final AtomicBoolean otherEmpty = new AtomicBoolean();
        // A fresh thread must see an empty map even though this thread has just stored a value,
        // which shows the map is not shared across threads.
        final Thread other = new Thread(() -> otherEmpty.set(Context.getContextDataMap().isEmpty()));
        other.start();
        other.join();
        assertTrue(otherEmpty.get());

        Context.clearContextData();
        assertTrue(Context.getContextDataMap().isEmpty());
        Context.getContextDataMap().put(String.class, "caller");

        final Map<Class<?>, Object> pushed = Maps.newHashMap();
        pushed.put(Integer.class, 1);
        Context.pushContextDataMap(pushed);
        assertEquals(1, Context.getContextDataMap().get(Integer.class));
        // Removing the level must bring back the map holding "caller", not merely empty the pushed
        // one.
        Context.removeContextDataLevel();
        assertEquals("caller", Context.getContextDataMap().get(String.class));
    }
}
