/*
 * Drives the championship menus through the game's key and command handlers and checks the save
 * state, difficulty and stage they leave behind. Normal championships run from save state 10 and
 * Pro from 20. Pro and the later stages stay locked until the save state is high enough, and a
 * locked choice only opens panel 31.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ChampionshipTest extends GameTest {
    /**
     * Takes the shown name form, types the name and confirms it, as a player would.
     */
    NameEntryForm enterName(String name) throws InterruptedException {
        NameEntryForm form = (NameEntryForm)shown(NameEntryForm.class);
        ((TextField)form.get(0)).setString(name);
        form.commandAction(GameConfig.confirmCommand, form);
        return form;
    }

    @Test
    public void aNewChampionshipTakesANameAndStartsTheFirstStage() throws InterruptedException {
        // the last championship's points
        SaveData.recordState(11);
        SaveData.writeScore(RecordStoreUtil.findRecordIdByKey(SaveData.store, 1), 1, 10);
        choose(0);
        assertTrue(game.screen instanceof StartMenu);
        choose(0);
        // A blank name is refused, and the start menu comes back.
        enterName(" ");
        assertTrue(game.screen instanceof StartMenu);
        enterName("Ana");
        assertEquals(42, game.getState());
        assertEquals("Ana", SettingsStore.playerName);
        assertEquals("Ana", SaveData.names[0]);
        // Confirming panel 42 starts Normal at state 10 and stage 1, with the earlier points
        // cleared to 0.
        command(GameConfig.confirmCommand);
        assertEquals(10, SaveData.state);
        assertEquals(1, GameConfig.difficulty);
        assertEquals(1, GameConfig.currentStage);
        assertTrue(game.screen instanceof ModeMenu);
        assertEquals(0, SaveData.readScore(RecordStoreUtil.findRecordIdByKey(SaveData.store, 1)));
    }

    @Test
    public void proStaysLockedUntilTheBestStateReaches19() throws InterruptedException {
        GameConfig.difficulty = 1;
        choose(0);
        // fire on the locked Pro starts nothing
        choose(1);
        assertEquals(1, GameConfig.difficulty);
        // With Pro locked, the start menu holds two items, and the locked command explains with
        // panel 31.
        assertEquals(2, menu().items.size());
        command(GameConfig.lockedCommand);
        assertEquals(31, game.getState());
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof StartMenu);

        // A save state of 19 unlocks Pro, which begins at state 20.
        SaveData.recordState(19);
        game.showStartMenu();
        choose(1);
        enterName("Bo");
        assertEquals(2, GameConfig.difficulty);
        command(GameConfig.confirmCommand);
        assertEquals(20, SaveData.state);
        assertTrue(game.screen instanceof ModeMenu);
    }

    @Test
    public void continueGoesOnAndRestartAsksFirst() {
        SaveData.recordState(11);
        choose(1);
        assertTrue(game.screen instanceof GameMenu);
        choose(0);
        assertTrue(game.screen instanceof ModeMenu);
        // Save state 11 continues at stage 2, and exit leads back to the championship menu.
        assertEquals(2, GameConfig.currentStage);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof GameMenu);

        choose(1);
        assertEquals(32, game.getState());
        // Exit on restart's question keeps the save at 11; confirm resets it to 0 and opens the
        // start menu.
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof GameMenu);
        assertEquals(11, SaveData.state);
        choose(1);
        command(GameConfig.confirmCommand);
        assertEquals(0, SaveData.state);
        assertTrue(game.screen instanceof StartMenu);
    }

    @Test
    public void theStageSelectLocksStagesBySaveData() {
        choose(1);
        choose(1);
        assertTrue(game.screen instanceof LevelMenu);
        // fire on a locked stage starts nothing
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertTrue(game.screen instanceof LevelMenu);
        command(GameConfig.lockedCommand);
        assertEquals(31, game.getState());
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof LevelMenu);

        // Once the save state reaches 9, the second entry, stage 1, can be raced.
        SaveData.recordState(9);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertTrue(game.screen instanceof ModeMenu);
        assertEquals(1, GameConfig.currentStage);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof LevelMenu);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof GameMenu);
    }

    @Test
    public void theRaceStartsLoadingWhereTheStandInLoaderStops() throws InterruptedException {
        GameConfig.currentStage = 2;
        game.startRace();
        // The second driving mode opens loading panel 45. Once the loader thread ends, within five
        // seconds at most, the race is set to manual.
        choose(1);
        assertEquals(45, game.getState());
        assertTrue(SiemensRallylet.modeSelected);
        game.loaderTask.thread.join(5000);
        assertTrue(game.manualMode);
    }
}
