/*
 * Checks the championship data in SaveData on a store that starts empty. It covers the stage
 * results and points, the standings RecordsMenu lists, which stages the best state unlocks, the
 * next stage and difficulty chosen from a state, and what resetSave clears or keeps.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveDataTest extends GameTest {
    void givePoints(int driver, int total) {
        // The record key is 1 + driver, so driver 1, the first rival M. Rossi, is written under
        // key 2; the total replaces what the record held.
        SaveData.writeScore(RecordStoreUtil.findRecordIdByKey(SaveData.store, 1 + driver), 1 + driver, total);
    }

    @Test
    public void resultsSortTimesAndAddUpPointsAndStandings() {
        SaveData.setPlayerName("Ana");
        givePoints(1, 100);
        for (int stage = 1; stage <= 3; stage++) {
            // Row 0 is the player, with 1000 in column 1 and 10 in column 2 for the stage.
            SaveData.generateResults(60000, 1000);
            // the player is fastest: ten points
            assertEquals("Ana", SaveData.getName(0));
            assertEquals(1000, SaveData.getResult(0, 1));
            assertEquals(10, SaveData.getResult(0, 2));
            // Rows go by column 1, lowest first, and column 3 never rises down the list.
            for (int i = 1; i < SaveData.names.length; i++) {
                assertTrue(SaveData.getResult(i, 1) >= SaveData.getResult(i - 1, 1));
                assertTrue(SaveData.getResult(i, 3) <= SaveData.getResult(i - 1, 3));
            }
            // standings: the rival with 100 points leads, the player is second
            assertEquals(2, SaveData.getPlayerPosition());
            // State 23 makes RecordsMenu list the standings, numbered from 1, with each total in
            // values.
            game.setState(23);
            RecordsMenu standings = new RecordsMenu(GameConfig.menuFont, game, game.backImg);
            assertEquals("1 M. Rossi", standings.items.elementAt(0));
            assertEquals("2 Ana", standings.items.elementAt(1));
            assertEquals("" + 10 * stage, standings.values[1]);
        }
    }

    @Test
    public void stagesUnlockWithTheBestState() {
        // Read with scores: stage 1 opens at 9, stage 2 at 11, stage 3 at 12, stage 4 at 23 and
        // stage 5 at 24; 19 opens no more than 12 does.
        boolean[][] locked = {
            // best score 0, 9, 11, 12, 19, 23, 24: stages 0 to 5
            { false, true, true, true, true, true },
            { false, false, true, true, true, true },
            { false, false, false, true, true, true },
            { false, false, false, false, true, true },
            { false, false, false, false, true, true },
            { false, false, false, false, false, true },
            { false, false, false, false, false, false } };
        int[] scores = { 0, 9, 11, 12, 19, 23, 24 };
        for (int s = 0; s < scores.length; s++) {
            SaveData.bestState = scores[s];
            for (int stage = 0; stage < 6; stage++)
                assertEquals("score " + scores[s] + " stage " + stage, locked[s][stage], SaveData.isLocked(stage));
        }
    }

    @Test
    public void theStateChoosesTheNextStage() {
        int[] states = { 10, 11, 12, 20, 21, 22, 23, 24 };
        int[] stages = { 1, 2, 3, 1, 2, 3, 4, 5 };
        for (int i = 0; i < states.length; i++) {
            // Going back to the main menu first makes each advanceState start from the same
            // screen.
            game.showMainMenu();
            SaveData.recordState(states[i]);
            SaveData.advanceState();
            assertTrue(game.screen instanceof ModeMenu);
            assertEquals(stages[i], GameConfig.currentStage);
            // States in the 10s give difficulty 1 and those in the 20s give 2; state 12, for
            // example, leads to stage 3 at difficulty 1.
            assertEquals(states[i] < 20 ? 1 : 2, GameConfig.difficulty);
        }
        // State 14 goes to state 39 and state 13 to the main menu, not to a next stage.
        SaveData.recordState(14);
        SaveData.advanceState();
        assertEquals(39, game.getState());
        SaveData.recordState(13);
        SaveData.advanceState();
        assertTrue(game.screen instanceof MainMenuScreen);
    }

    @Test
    public void resetClearsTheChampionshipButKeepsTheBestState() {
        SaveData.setPlayerName("Ana");
        SaveData.recordState(12);
        SaveData.generateResults(60000, 1000);
        SaveData.resetSave();
        restart();
        // The restart reloads from the store: state 0, best state 12, and a name other than Ana.
        assertEquals(0, SaveData.state);
        assertEquals(12, SaveData.bestState);
        assertFalse("Ana".equals(SaveData.names[0]));
        SaveData.generateResults(60000, 1000);
        // A total of 10 after one stage shows that the earlier points were cleared.
        assertEquals(10, SaveData.getResult(0, 3));
    }
}
