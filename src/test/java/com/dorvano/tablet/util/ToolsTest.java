/*
 * Plain JUnit checks, without Robolectric, of JsonUtil's dotted path lookup with [n] list indexes,
 * UniqueQueue's cap and move-to-front behaviour, and DateUtil's timestamp format.
 */
package com.dorvano.tablet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorvano.tablet.types.UniqueQueue;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ToolsTest {

    @Test
    public void jsonPathWalksMapsAndListIndexes() {
        Map<String, Object> json = Map.of("a", Map.of("list", List.of(Map.of("b", "first"), Map.of("b", "second"))));
        assertEquals("second", JsonUtil.getObjectByJsonPath(json, "a.list[1].b"));
        assertEquals(List.of(Map.of("b", "first"), Map.of("b", "second")), JsonUtil.getObjectByJsonPath(json, "a.list"));
        // A missing key yields null even when more steps follow it.
        assertNull(JsonUtil.getObjectByJsonPath(json, "a.missing[0].b"));
        // An index past the end of a list throws instead of giving null.
        assertThrows(IndexOutOfBoundsException.class, () -> JsonUtil.getObjectByJsonPath(json, "a.list[2]"));
        // Applying a key to a list throws ClassCastException.
        assertThrows(ClassCastException.class, () -> JsonUtil.getObjectByJsonPath(json, "a.list.b"));
    }

    @Test
    public void uniqueQueueKeepsTheMostRecentFifteenOnce() {
        UniqueQueue<Integer> queue = new UniqueQueue<>();
        for (int i = 1; i <= 20; i++) {
            queue.add(i);
        }
        assertEquals(15, queue.size());
        assertEquals(20, (int) queue.getFirst());
        assertEquals(6, (int) queue.getLast());
        // Adding 1 to 20 keeps the newest 15, from 20 down to 6; re-adding 10 moves it to the
        // front instead of adding a second copy, so the size stays 15.
        queue.add(10);
        assertEquals(List.of(10, 20, 19, 18, 17), queue.subList(0, 5));
        assertEquals(15, queue.size());
    }

    @Test
    public void currentDateIsFormattedToTheSecond() {
        // Only the shape is checked: digits in a four-two-two date, a space, then hours, minutes
        // and seconds.
        assertTrue(DateUtil.getCurrentDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
