/*
 * Each test starts in race mode with manual driving on and RecordingCar as the car. tickWith
 * presses a key, runs one updateRace, releases the key and returns the calls the loop made on the
 * car in that tick. The tests cover key bindings, race time and splits, the finish, the start
 * panel, the pause menu, and the confirmations before restart or quit.
 */
package com.cymevia.m3g.SiemensRally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The race loop without a stage scene: a car that records what the loop asks of it.
public class RaceTest extends GameTest {
    /**
     * Each action is logged as a word. update counts ticks, and the checkpoint or the finish comes
     * true only on the tick whose count equals checkpointAt or finishAt; -1 never matches, since
     * the count starts at 0 and only rises.
     */
    static class RecordingCar extends RallyCar {
        StringBuffer calls = new StringBuffer();
        int updates = 0;
        int checkpointAt = -1;
        int finishAt = -1;

        public void applySteer(int direction) { calls.append("steer" + direction + " "); }
        public void steerLeft() { calls.append("lookLeft "); }
        public void steerRight() { calls.append("lookRight "); }
        public void brake() { calls.append("brake "); }
        /**
         * Only exactly fullSpeed is logged as accelerate; any other speed is logged as coast.
         */
        public void setTargetSpeed(float speed) { calls.append(speed == fullSpeed ? "accelerate " : "coast "); }
        public void update() { updates++; }
        public void activate() { calls.append("activate "); }
        public boolean isCheckpointHit() { return updates == checkpointAt; }
        public boolean isFinished() { return updates == finishAt; }
    }

    RecordingCar car;

    @Before
    public void race() {
        car = new RecordingCar();
        // With manualMode off, the loop asks nothing of the car, as the end of the first test
        // shows.
        game.manualMode = true;
        racing();
    }

    void racing() {
        game.car = car;
        // Also used to go back into the race after a test has left it.
        game.setGameMode(true);
    }

    String tickWith(int keyCode) {
        // The log is cleared so that it holds only this tick; the key is pressed before
        // updateRace, so it is held during the tick.
        car.calls.setLength(0);
        canvas().keyPressed(keyCode);
        game.updateRace();
        canvas().keyReleased(keyCode);
        return car.calls.toString().trim();
    }

    @Test
    public void theBoundKeysAndTheArrowKeysDriveTheCar() {
        // the steering rate a contact doubled is back to 1 before the keys are applied
        car.throttle = 2;
        // KEY_NUM4 is action 0's default and steers 1; no throttle key is down, so the speed is
        // set to coast. KEY_NUM2 accelerates and gives no steering call.
        assertEquals("steer1 coast", tickWith(Canvas.KEY_NUM4));
        assertEquals(1, car.throttle);
        assertEquals("steer-1 coast", tickWith(Canvas.KEY_NUM6));
        assertEquals("accelerate", tickWith(Canvas.KEY_NUM2));
        assertEquals("brake coast", tickWith(Canvas.KEY_NUM8));
        assertEquals("lookLeft coast", tickWith(Canvas.KEY_NUM7));
        assertEquals("lookRight coast", tickWith(Canvas.KEY_NUM9));
        assertEquals("steer1 coast", tickWith(GameConfig.canvas.getKeyCode(Canvas.LEFT)));
        assertEquals("accelerate", tickWith(GameConfig.canvas.getKeyCode(Canvas.UP)));
        // Once action 0 is bound to KEY_NUM1, KEY_NUM1 steers and KEY_NUM4 only coasts, so the
        // bindings are read on each tick; the LEFT arrow still steers.
        SettingsStore.settingValues[0] = Canvas.KEY_NUM1;
        assertEquals("steer1 coast", tickWith(Canvas.KEY_NUM1));
        assertEquals("coast", tickWith(Canvas.KEY_NUM4));

        game.manualMode = false;
        assertEquals("", tickWith(Canvas.KEY_NUM2));
    }

    @Test
    public void eachTickCountsTheTimeAndTheCheckpointsTakeSplits() throws InterruptedException {
        car.checkpointAt = 3;
        StageRenderer.checkTimes[0] = 200;
        // the timer's tick is taken by the next paint
        SiemensRallylet.onTimer(true);
        // Paints up to 100 times, 10 ms apart, until the pending tick has run one update.
        for (int i = 0; i < 100 && car.updates == 0; i++) {
            pixel(0, 0);
            Thread.sleep(10);
        }
        assertEquals(1, car.updates);
        for (int i = 1; i < 5; i++)
            game.updateRace();
        // Five ticks in all: the one taken by the paint and four direct ones.
        assertEquals(5 * SiemensRallylet.TICK, game.getRaceTime());
        assertEquals(1, game.splitCount);
        // The checkpoint hits on update 3, so the first split is 3 * TICK. The split is 50 ms
        // ahead of 200, so TICK is 50 ms and the split is 150 ms; 200 - 150 = 50 ms, shown as
        // -00:00:05.
        assertEquals(3 * SiemensRallylet.TICK, game.getRaceResult()[0]);
        // the HUD shows the split 50 ms ahead of the reference time
        assertEquals("-00:00:05", game.splitText);
        assertEquals(0.05f, GameConfig.frameTime, 0.0f);
        assertEquals(20.0f, GameConfig.frameRate, 0.0f);
    }

    @Test
    public void theFinishEndsTheLoop() {
        // The second update finishes the race; after that, a timer tick taken by a paint must not
        // update the car.
        car.finishAt = 2;
        game.updateRace();
        game.updateRace();
        assertTrue(game.getState() != SiemensRallylet.RACE);
        int updates = car.updates;
        SiemensRallylet.onTimer(true);
        pixel(0, 0);
        assertEquals(updates, car.updates);
    }

    @Test
    public void theStartPanelStartsTheRace() {
        // Panel 38 is the start panel; its confirm command activates the car and enters the race.
        game.showPanel(38, null);
        command(GameConfig.confirmCommand);
        assertEquals(SiemensRallylet.RACE, game.getState());
        assertEquals("activate", car.calls.toString().trim());
    }

    @Test
    public void thePauseMenuResumesOrEndsTheRace() {
        // An array, so that the anonymous SoundManager can record the stopAll call.
        final boolean[] stopped = { false };
        game.soundPlayer = new SoundManager() {
            public void stopAll() { stopped[0] = true; }
        };
        // a key released while the menu is up is not held after it, and the menu's music stops
        canvas().keyPressed(Canvas.KEY_NUM2);
        command(GameConfig.pauseCommand);
        canvas().keyReleased(Canvas.KEY_NUM2);
        assertTrue(game.screen instanceof PauseMenu);
        // Item 0 resumes; key code 0 is bound to nothing, so coast alone shows that KEY_NUM2 is no
        // longer held.
        choose(0);
        assertEquals(SiemensRallylet.RACE, game.getState());
        assertTrue(stopped[0]);
        assertEquals("coast", tickWith(0));

        command(GameConfig.pauseCommand);
        // Exit in the pause menu resumes the race, like item 0.
        command(GameConfig.exitCommand);
        assertEquals(SiemensRallylet.RACE, game.getState());

        command(GameConfig.pauseCommand);
        // Item 3 quits to the main menu and drops the car.
        choose(3);
        assertTrue(game.screen instanceof MainMenuScreen);
        assertNull(game.car);
    }

    @Test
    public void restartAndQuitAskFirst() throws InterruptedException {
        // The menu command asks first in state 36; exit from that question goes to the game menu
        // and drops the car.
        command(GameConfig.menuCommand);
        assertEquals(36, game.getState());
        command(GameConfig.exitCommand);
        assertTrue(game.screen instanceof GameMenu);
        assertNull(game.car);

        racing();
        command(GameConfig.menuCommand);
        // With an empty championship, state 0, confirming leaves the race for state 41.
        command(GameConfig.confirmCommand);
        assertEquals(41, game.getState());
        assertNull(game.car);

        // With the championship at state 11, confirming shows state 33, and a second confirm
        // reaches the game menu.
        SaveData.recordState(11);
        racing();
        command(GameConfig.menuCommand);
        command(GameConfig.confirmCommand);
        assertEquals(33, game.getState());
        command(GameConfig.confirmCommand);
        assertTrue(game.screen instanceof GameMenu);

        racing();
        // Retry asks in state 37; confirm starts loading in state 45, and the join waits up to 5
        // seconds for that thread before manualMode is read.
        command(GameConfig.retryCommand);
        assertEquals(37, game.getState());
        command(GameConfig.confirmCommand);
        assertEquals(45, game.getState());
        game.loaderTask.thread.join(5000);
        assertTrue(game.manualMode);

        // After resetSave, retry asks with state 35 instead.
        SaveData.resetSave();
        game.setGameMode(true);
        command(GameConfig.retryCommand);
        assertEquals(35, game.getState());
    }
}
