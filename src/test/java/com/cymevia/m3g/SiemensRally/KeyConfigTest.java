/*
 * Opens the key configuration from Options and binds the first action, which steers left with
 * KEY_NUM4 by default. State 6 is the list, 7 waits for a key, 8 refuses a key that is not a digit
 * and 9 reports a key taken from another action. The tests check saving on exit, keeping the old
 * key when one is refused, and that exit is held back until each action has a key again.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class KeyConfigTest extends GameTest {
    @Before
    public void openKeyConfiguration() {
        // The main menu's item 2 opens Options, and its first item opens the key list; choose
        // counts from the first item, where each menu opens.
        choose(2);
        choose(0);
        assertTrue(game.screen instanceof KeyConfigScreen);
        assertEquals(6, game.getState());
    }

    // picks the action from the first item and waits for its key: the prompt names it
    void pick(int action) {
        for (int i = 0; i < action; i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertEquals(7, game.getState());
        assertEquals(action, menu().getSelected());
        // The paint draws the prompt for the picked action, as the phone shows it.
        pixel(0, 0);
    }

    @Test
    public void aDigitKeyIsBoundAndSavedOnExit() {
        pick(0);
        key(Canvas.KEY_NUM3);
        assertEquals(6, game.getState());
        assertEquals(Canvas.KEY_NUM3, SettingsStore.settingValues[0]);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof OptionsMenu);
        // start sets the music, light, vibration and name fields to other values before startApp;
        // the binding must still be KEY_NUM3 after the restart.
        restart();
        assertEquals(Canvas.KEY_NUM3, SettingsStore.settingValues[0]);
    }

    @Test
    public void aKeyThatIsNoDigitIsNotAllowed() {
        pick(0);
        // The LEFT game action's key code is no digit, so it is refused and action 0 keeps
        // KEY_NUM4.
        key(GameConfig.canvas.getKeyCode(Canvas.LEFT));
        assertEquals(8, game.getState());
        assertEquals(Canvas.KEY_NUM4, SettingsStore.settingValues[0]);
        // Confirm closes the warning and goes back to the list in state 6.
        command(GameConfig.confirmCommand);
        assertEquals(6, game.getState());
    }

    @Test
    public void aKeyInUseMovesAndExitWaitsUntilEveryActionHasAKey() {
        pick(0);
        // KEY_NUM6 is action 1's default; giving it to action 0 takes it away, so action 1 is left
        // with -999999.
        key(Canvas.KEY_NUM6);
        assertEquals(9, game.getState());
        assertEquals(Canvas.KEY_NUM6, SettingsStore.settingValues[0]);
        assertEquals(-999999, SettingsStore.settingValues[1]);
        command(GameConfig.confirmCommand);
        // With action 1 left without a key, exit keeps the key list open.
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof KeyConfigScreen);

        // the last item restores the defaults
        for (int i = 0; i < 6; i++)
            action(Canvas.DOWN);
        // Six DOWN moves from the first item reach the seventh item; fire there puts back KEY_NUM4
        // and KEY_NUM6, so exit leaves for Options.
        action(Canvas.FIRE);
        assertEquals(Canvas.KEY_NUM4, SettingsStore.settingValues[0]);
        assertEquals(Canvas.KEY_NUM6, SettingsStore.settingValues[1]);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof OptionsMenu);
    }
}
