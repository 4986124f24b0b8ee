/*
 * Checks that recent boms are kept newest first and capped at twenty.
 */
package com.welmevan.keyboard.util;

import static org.junit.Assert.assertEquals;

import com.welmevan.keyboard.model.BomNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmBomDatabaseManagerTest {

    @Test
    public void recentBomsAreNewestFirstAndCappedAtTwenty() throws InterruptedException {
        RealmBomDatabaseManager manager = new RealmBomDatabaseManager(RuntimeEnvironment.getApplication());
        manager.openConnection();
        for (int i = 1; i <= 21; i++) {
            manager.adjustRecentBoms(new BomNetwork(String.valueOf(i), "bom" + i, "t" + i, "b" + i));
            // The 2 ms pause gives each bom a distinct moment of adding, which the newest-first
            // order relies on.
            Thread.sleep(2);
        }
        // Re-adding 5 moves it to the front. The first bom added (1) is dropped, so the list reads
        // 5, 21 down to 6, then 4, 3, 2: twenty items, with 2 last.
        manager.adjustRecentBoms(new BomNetwork("5", "bom5", "t5", "b5"));
        List<BomNetwork> recent = manager.getRecentBoms();
        assertEquals(20, recent.size());
        assertEquals("5", recent.get(0).getId());
        assertEquals("21", recent.get(1).getId());
        assertEquals("2", recent.get(19).getId());
    }
}
