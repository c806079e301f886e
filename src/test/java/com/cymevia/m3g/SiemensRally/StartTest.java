/*
 * Checks the first start on an empty record store, line reading by UtfLineReader, reloading a
 * saved championship after a restart, and the exit item of the main menu.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

import com.siemens.mp.game.Light;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void firstStartLoadsDefaultsAndShowsTheMainMenu() {
        assertTrue(game.screen instanceof MainMenuScreen);
        assertEquals(SiemensRallylet.MAIN_MENU, game.getState());
        String[] items = { "Rally", "Championship", "Options", "Best times", "Help", "Info", "Exit" };
        assertEquals(items.length, menu().getItemCount());
        for (int i = 0; i < items.length; i++)
            assertEquals(items[i], menu().items.elementAt(i));
        // start sets music to true before startApp, so false here means the defaults are applied
        // even with nothing saved.
        assertFalse(SettingsStore.musicEnabled);
        assertTrue(SettingsStore.lightEnabled);
        assertTrue(Light.lightOn);
        assertFalse(SettingsStore.vibrationEnabled);
        assertEquals(Canvas.KEY_NUM4, SettingsStore.settingValues[0]);
        // The fire key defaults to the canvas's key code for the FIRE game action.
        assertEquals(GameConfig.canvas.getKeyCode(Canvas.FIRE), SettingsStore.fireKeyCode);
        assertEquals(0, SaveData.state);
        assertEquals("M. Rossi", SaveData.names[1]);
    }

    @Test
    public void eachTextLineIsReadWholeUpToTheEndOfTheFile() throws IOException {
        // The second line has no final newline, yet it is returned whole, and only the call after
        // it gives -1.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream("6\tRally\n7\tChampionship".getBytes()));
        StringBuffer line = new StringBuffer();
        assertTrue(UtfLineReader.readLine(in, line) != -1);
        assertEquals("6\tRally", line.toString());
        assertTrue(UtfLineReader.readLine(in, line) != -1);
        // The same buffer comes back with only the second line, so each call replaces its
        // contents.
        assertEquals("7\tChampionship", line.toString());
        assertEquals(-1, UtfLineReader.readLine(in, line));
    }

    @Test
    public void restartLoadsTheSavedChampionship() {
        SaveData.setPlayerName("Ana");
        // recordState(11) raises the best state as well, so the restart loads 11 for both.
        SaveData.recordState(11);
        restart();
        assertEquals(11, SaveData.state);
        assertEquals(11, SaveData.bestState);
        assertEquals("Ana", SaveData.names[0]);
    }

    @Test
    public void exitItemEndsTheMidlet() {
        int before = PhoneRunner.destroyed;
        // Item 6 is Exit; the count is compared with its value before, because it is static and
        // grows across tests.
        choose(6);
        assertEquals(before + 1, PhoneRunner.destroyed);
    }
}
