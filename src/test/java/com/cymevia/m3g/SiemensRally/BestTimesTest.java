/*
 * Checks the best-times table opened as main menu item 3. It lists one row per stage that has a
 * record, keeping the faster of two times. Clearing asks first, then empties both the table and
 * the store.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BestTimesTest extends GameTest {
    @Test
    public void listsEachStageThatHasARecord() {
        BestTimesStore.saveBestTime(2, "Ana", 65430, new int[3]);
        BestTimesStore.saveBestTime(4, "Bo", 30000, new int[3]);
        // Cy is 10 ms faster than Bo on stage 4, so Cy's time is the one listed.
        BestTimesStore.saveBestTime(4, "Cy", 29990, new int[3]);
        choose(3);
        RecordsMenu records = (RecordsMenu)game.screen;
        assertEquals(2, records.getItemCount());
        assertEquals("Stage 2", records.labels.elementAt(0));
        assertEquals("Ana", records.items.elementAt(0));
        // 65430 ms is one minute, five seconds and 43 hundredths.
        assertEquals("01:05:43", records.values[0]);
        assertEquals("Stage 4", records.labels.elementAt(1));
        assertEquals("Cy", records.items.elementAt(1));
        assertEquals("00:29:99", records.values[1]);
        pixel(0, 0);
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
    }

    @Test
    public void clearAsksThenEmptiesTheTable() {
        BestTimesStore.saveBestTime(2, "Ana", 65430, new int[3]);
        choose(3);
        command(GameConfig.cancelCommand);
        // Cancel asks with panel 34; exit declines, and the record stays.
        assertEquals(34, game.getState());
        command(GameConfig.exitCommand);
        assertEquals(65430, BestTimesStore.loadBestTime(2));
        game.showBestTimes();
        command(GameConfig.cancelCommand);
        command(GameConfig.confirmCommand);
        assertEquals(20, game.getState());
        assertEquals(0, menu().getItemCount());
        assertEquals(0, BestTimesStore.loadBestTime(2));
    }
}
