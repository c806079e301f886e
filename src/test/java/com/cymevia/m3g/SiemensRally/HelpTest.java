/*
 * Opens the help screen from the main menu and from the pause menu, and the info screen from the
 * main menu. It checks that the help text moves only on a key, that the info text begins with the
 * title and version, and that the exit command goes back to the menu that opened the screen.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest extends GameTest {
    HelpScreen text() {
        return (HelpScreen)game.screen;
    }

    @Test
    public void helpScrollsItsTextAndBackReturnsToTheMainMenu() {
        // Item 4 of the main menu is Help and item 5 is Info, in the order StartTest checks; state
        // 28 is the help text.
        choose(4);
        assertEquals(28, game.getState());
        int top = text().contentTop;
        // Painting once must leave contentTop where it was, so the drop below can only come from
        // the DOWN key.
        pixel(0, 0);
        assertEquals(top, text().contentTop);
        action(Canvas.DOWN);
        pixel(0, 0);
        assertTrue(text().contentTop < top);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
    }

    @Test
    public void aboutStartsWithTheTitleAndTheJadVersion() {
        choose(5);
        assertEquals(27, game.getState());
        // Lines are joined with \r, and an empty line follows the version; the version line is
        // read from the built JAD that PhoneRunner loads.
        assertTrue(text().lines.toString().startsWith("Pocket 3D Rally\rVersion 1.0.0\r\rA 3D rally"));
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
    }

    @Test
    public void helpFromThePauseMenuReturnsToIt() {
        game.showPauseMenu();
        // In the pause menu, Help is item 2.
        choose(2);
        assertEquals(28, game.getState());
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof PauseMenu);
    }
}
