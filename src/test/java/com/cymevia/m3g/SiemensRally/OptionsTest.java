/*
 * Checks the music, light and vibration toggles in the options menu. It reads each check mark from
 * the painted screen and each value from SettingsStore and the Light class, and checks both again
 * after a restart. It also checks that exit goes back to the main menu or the pause menu,
 * whichever opened the options.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import com.siemens.mp.game.Light;

import org.junit.Test;

public class OptionsTest extends GameTest {
    // item 1 music, 2 light, 3 vibration: the options menu draws a white check mark in its box
    boolean checked(int item) {
        // The row height is half the font height plus the font height minus 4: a 12-pixel font
        // gives 6 + 12 - 4 = 14, so item 2's box is read at topY + 32.
        int row = GameConfig.menuFont.getHeight() / 2 + GameConfig.menuFont.getHeight() - 4;
        return pixel(9, menu().topY + item * row + 4) == 0xFFFFFF;
    }

    // a toggle menu opens on the choice that flips the setting
    void toggle(int item) {
        choose(item);
        action(Canvas.FIRE);
        assertTrue(game.screen instanceof OptionsMenu);
    }

    @Test
    public void eachToggleIsSavedCheckedAndKeptOverARestart() {
        choose(2);
        assertTrue(game.screen instanceof OptionsMenu);
        // First start: music off, light on, vibration off.
        assertFalse(checked(1));
        assertTrue(checked(2));
        assertFalse(checked(3));

        toggle(1);
        toggle(2);
        toggle(3);
        assertTrue(SettingsStore.musicEnabled);
        assertFalse(SettingsStore.lightEnabled);
        // Light keeps the last call the game made, so false means setLightOff was called.
        assertFalse(Light.lightOn);
        assertTrue(SettingsStore.vibrationEnabled);
        assertTrue(checked(1));
        assertFalse(checked(2));
        assertTrue(checked(3));

        // start sets light to true and vibration to false before startApp, so their opposite
        // values here prove they were loaded from the record store.
        restart();
        assertTrue(SettingsStore.musicEnabled);
        assertFalse(SettingsStore.lightEnabled);
        assertFalse(Light.lightOn);
        assertTrue(SettingsStore.vibrationEnabled);
    }

    @Test
    public void backLeavesTheOptionsForWhereTheyWereOpened() {
        choose(2);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof MainMenuScreen);

        game.showPauseMenu();
        // In the pause menu, Options is item 1.
        choose(1);
        assertTrue(game.screen instanceof OptionsMenu);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof PauseMenu);
    }
}
