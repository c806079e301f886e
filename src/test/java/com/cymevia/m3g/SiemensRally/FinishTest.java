/*
 * Calls finishRace directly with a chosen stage, race time and splits against a qualifying time of
 * 90000 ms, then walks each outcome through its panels and tables. The outcomes covered are a
 * training best and a slower run, a failed qualification, a qualified stage, and a last stage that
 * wins Normal, wins Pro or loses the title.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FinishTest extends GameTest {
    /**
     * Fills in what a race would leave behind, so no race has to run.
     */
    void finish(int stage, int time) {
        GameConfig.currentStage = stage;
        StageRenderer.qualifyTime = 90000;
        game.raceTime = time;
        game.splits = new int[] { 20000, 40000, 60000 };
        game.finishRace();
    }

    @Test
    public void aNewBestTimeInTrainingTakesTheDriversName() throws InterruptedException {
        finish(3, 70000);
        NameEntryForm form = (NameEntryForm)shown(NameEntryForm.class);
        ((TextField)form.get(0)).setString("Ana");
        form.commandAction(GameConfig.confirmCommand, form);
        // The new best is stored with its name and splits, and the best-times table opens on that
        // stage.
        assertEquals(20, game.getState());
        assertEquals(70000, BestTimesStore.loadBestTime(3));
        assertEquals("Ana", BestTimesStore.bestName);
        assertEquals(40000, BestTimesStore.bestSplits[1]);
        assertEquals("Stage 3", ((RecordsMenu)game.screen).labels.elementAt(0));

        // 10 ms slower than the record gives panel 30: back goes to the stage select, exit to the
        // main menu.
        finish(3, 70010);
        assertEquals(30, game.getState());
        command(GameConfig.backCommand);
        assertTrue(game.screen instanceof LevelMenu);
        finish(3, 70010);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
    }

    @Test
    public void overTheQualifyingTimeTheStageIsRacedAgain() {
        SaveData.recordState(11);
        // One millisecond over qualifying gives panel 40 and keeps the save state. Back retries
        // the same stage, and exit returns to the championship menu.
        finish(2, 90001);
        assertEquals(40, game.getState());
        assertEquals(11, SaveData.state);
        command(GameConfig.backCommand);
        assertTrue(game.screen instanceof ModeMenu);
        assertEquals(2, GameConfig.currentStage);
        finish(2, 90001);
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof GameMenu);
    }

    @Test
    public void aQualifiedStageShowsTimesPointsAndStandingsThenTheNextStage() {
        SaveData.setPlayerName("Ana");
        SaveData.recordState(10);
        // 1000 ms shows as "00:01:00". The three confirms then step through times, points and
        // standings to stage 2.
        finish(1, 1000);
        assertEquals(11, SaveData.state);
        assertEquals(21, game.getState());
        RecordsMenu times = (RecordsMenu)game.screen;
        assertEquals("Stage 1", times.header);
        assertEquals("1 Ana", times.items.elementAt(0));
        assertEquals("00:01:00", times.values[0]);
        command(GameConfig.confirmCommand);
        assertEquals(22, game.getState());
        assertEquals("10", ((RecordsMenu)game.screen).values[0]);
        command(GameConfig.confirmCommand);
        assertEquals(23, game.getState());
        assertEquals("1 Ana", menu().items.elementAt(0));
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof ModeMenu);
        assertEquals(2, GameConfig.currentStage);
    }

    /**
     * Sets the save state and a rival's points, finishes stage 3 in 1000 ms and confirms through
     * the three tables.
     */
    void lastStageStandings(int state, int difficulty, int rivalPoints) {
        SaveData.setPlayerName("Ana");
        SaveData.recordState(state);
        SaveData.writeScore(RecordStoreUtil.findRecordIdByKey(SaveData.store, 2), 2, rivalPoints);
        GameConfig.difficulty = difficulty;
        finish(3, 1000);
        command(GameConfig.confirmCommand);
        command(GameConfig.confirmCommand);
        command(GameConfig.confirmCommand);
    }

    @Test
    public void winningNormalUnlocksProThroughItsIntro() {
        // From state 12 with no rival points, Normal is won: screen 62 and state 14. The intro 39
        // and panel 42 then start Pro at state 20.
        lastStageStandings(12, 1, 0);
        assertEquals(62, game.getState());
        assertEquals(14, SaveData.state);
        command(GameConfig.confirmCommand);
        assertEquals(39, game.getState());
        command(GameConfig.confirmCommand);
        assertEquals(42, game.getState());
        command(GameConfig.confirmCommand);
        assertEquals(20, SaveData.state);
        assertEquals(2, GameConfig.difficulty);
        assertTrue(SaveData.bestState >= 19);
        assertTrue(game.screen instanceof ModeMenu);
    }

    @Test
    public void winningProEndsOnItsOwnScreens() {
        // Pro won from state 24 ends on screens 63 and 43, and the save goes back to 0.
        lastStageStandings(24, 2, 0);
        assertEquals(63, game.getState());
        assertEquals(26, SaveData.state);
        command(GameConfig.confirmCommand);
        assertEquals(43, game.getState());
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
        assertEquals(0, SaveData.state);
    }

    @Test
    public void losingTheChampionshipResetsIt() {
        // 100 rival points lose the title: panel 44, with the save reset to 0.
        lastStageStandings(12, 1, 100);
        assertEquals(44, game.getState());
        assertEquals(0, SaveData.state);
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof MainMenuScreen);
    }
}
