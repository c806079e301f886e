/*
 * Runs the rally game as a MIDlet. startApp builds the shared canvas, commands, strings, sprites,
 * settings and save data, then starts a 50 ms timer and the main menu. One canvas serves every
 * screen. The int state and the screen object decide where paint, key and command events go. The
 * show helpers each clear the commands, set both fields and add their own commands. onTimer only
 * records a tick; the next paint advances the race or the menu scene. A race goes from runLoader
 * through the start panel and updateRace's per-tick steps to finishRace. finishRace then routes to
 * name entry, a retry panel or the championship tables, depending on SaveData.state.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SiemensRallylet extends MIDlet {

    // screens; 6-9 key configuration, 20-23 tables, 27/28 about and help,
    // 30-44 message panels, 45 loading and 62/63 the championship won are the callers' numbers
    static final int MAIN_MENU = 1;
    static final int OPTIONS = 2;
    static final int START_MENU = 3;
    static final int CHAMPIONSHIP = 4;
    static final int STAGES = 5;
    static final int TOGGLE = 10;
    static final int MODE_MENU = 13;
    static final int PAUSE = 14;
    static final int RACE = 15;
    static final int FINISHED = 16;

    // milliseconds between two game ticks
    static final int TICK = 50;

    /**
     * Sprite slots filled at start: each index i loads the image sprite<i> into
     * GameConfig.sprites[i], so that array needs room for index 27.
     */
    static final int[] spriteIndices = { 18, 19, 20, 21, 23, 24, 27 };

    public static boolean modeSelected = false;
    /**
     * Set by onTimer and consumed by the next paintScreen. Being a boolean, several ticks between
     * two paints still run only one step.
     */
    static boolean timerFlag = false;

    public Display display = null;
    public SoundManager soundPlayer = null;
    public AsyncCaller loaderTask = null;
    /**
     * -9090 means no return target. resumeGame goes to the stage select only when this is STAGES,
     * and otherwise to the pause menu.
     */
    public int menuReturnState = -9090;
    public int previousState = -9090;

    Timer timer = null;
    Image backImg = null;
    /**
     * The active Menu, HelpScreen or MessagePanel, which paints and gets input. It is null while
     * racing, so only the state routes events then.
     */
    Object screen = null;
    /**
     * Either one of the constants above or a panel or table number passed to showPanel and
     * showRecords.
     */
    int state = 0;

    RallyCar car = null;
    boolean manualMode = false;
    int raceTime = 0;
    /**
     * Race times in milliseconds at the first three checkpoints; later checkpoints are not
     * recorded here.
     */
    int[] splits = new int[3];
    int splitCount = 0;
    /**
     * Steps left to show the last split; 40 steps of 50 ms is two seconds.
     */
    int splitTicks = 0;
    /**
     * Gap to the checkpoint's reference time, drawn under the split.
     */
    String splitText = "";
    // steer left, steer right, accelerate, brake, look left, look right
    boolean[] keysHeld = new boolean[6];

    /**
     * Forwards the canvas's paint, key and command events to the MIDlet, which holds all screen
     * state.
     */
    class GameCanvas extends Canvas implements CommandListener {
        protected void paint(Graphics g) {
            paintScreen(g);
        }

        protected void keyPressed(int keyCode) {
            onKey(keyCode, true);
        }

        protected void keyReleased(int keyCode) {
            onKey(keyCode, false);
        }

        public void commandAction(Command c, Displayable d) {
            onCommand(c);
        }
    }

    protected void startApp() {
        // A second call, as when the MIDlet is resumed, finds the game already set and keeps the
        // running state.
        if (GameConfig.game != null)
            return;
        GameConfig.game = this;
        display = GameConfig.display = Display.getDisplay(this);
        GameCanvas gameCanvas = new GameCanvas();
        gameCanvas.setCommandListener(gameCanvas);
        GameConfig.canvas = gameCanvas;
        // The Content property is the resource folder that image and text paths are built on.
        GameConfig.resourcePath = getAppProperty("Content");
        Strings.init(this, GameConfig.resourcePath);

        GameConfig.selectCommand = new Command(Strings.getString(300), Command.OK, 1);
        GameConfig.exitCommand = new Command(Strings.getString(301), Command.BACK, 2);
        GameConfig.confirmCommand = new Command(Strings.getString(302), Command.OK, 1);
        GameConfig.backCommand = new Command(Strings.getString(303), Command.OK, 1);
        GameConfig.lockedCommand = new Command(Strings.getString(304), Command.OK, 1);
        GameConfig.cancelCommand = new Command(Strings.getString(305), Command.SCREEN, 3);
        GameConfig.pauseCommand = new Command(Strings.getString(306), Command.OK, 1);
        GameConfig.retryCommand = new Command(Strings.getString(307), Command.SCREEN, 3);
        GameConfig.menuCommand = new Command(Strings.getString(308), Command.BACK, 2);

        // Only the listed sprite slots are filled; an image that fails to load leaves its slot
        // null.
        for (int i = 0; i < spriteIndices.length; i++)
            GameConfig.sprites[spriteIndices[i]] = loadImage("sprite" + spriteIndices[i]);
        backImg = loadImage("header");

        // An empty store, or one whose records cannot be counted, is treated as a first run and
        // gets defaults.
        SettingsStore.openSettingsStore(true);
        SettingsStore.initKeys();
        if (isEmpty(SettingsStore.settingsStore))
            SettingsStore.resetSettings();
        else
            SettingsStore.loadSettings();
        SaveData.openStore(true);
        if (isEmpty(SaveData.store))
            SaveData.resetSave();
        else
            SaveData.loadRecords();
        // Slot 0 is left for the player's name; the other names come from strings 61 upward.
        for (int i = 1; i < SaveData.names.length; i++)
            SaveData.names[i] = Strings.getString(60 + i);

        soundPlayer = new SoundManager();
        soundPlayer.playMidi(0);

        // With TICK at 50, a frame is 0.05 s and the rate is 20 per second.
        GameConfig.frameTime = TICK / 1000.0f;
        GameConfig.frameRate = 1000.0f / TICK;
        GameConfig.aspectRatio = (float)GameConfig.canvas.getWidth() / GameConfig.canvas.getHeight();
        timer = new Timer();
        // The timer starts only after settings and save data are loaded; its first tick comes one
        // TICK later.
        timer.schedule(new TickTask(this), TICK, TICK);

        showMainMenu();
        display.setCurrent(GameConfig.canvas);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (timer != null)
            timer.cancel();
        if (soundPlayer != null)
            soundPlayer.release();
    }

    /**
     * Builds the path as resource folder + name + ".png". Any failure is printed and returns null,
     * so callers must accept a null image.
     */
    private Image loadImage(String name) {
        try {
            return Image.createImage(GameConfig.resourcePath + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A store error counts as empty, which makes startApp reset that store.
     */
    private static boolean isEmpty(RecordStore store) {
        try {
            return store.getNumRecords() == 0;
        } catch (RecordStoreException e) {
            return true;
        }
    }

    /**
     * Only records the tick and asks for a repaint; the game step itself runs inside the paint
     * call.
     */
    public static void onTimer(boolean due) {
        timerFlag = due;
        if (GameConfig.canvas != null)
            GameConfig.canvas.repaint();
    }

    public Canvas getScreen() {
        return GameConfig.canvas;
    }

    public Canvas getCurrentScreen() {
        return getScreen();
    }

    /**
     * Removes all nine shared commands, so each screen shows only the ones it adds afterwards.
     */
    public void clearCommands() {
        Command[] all = { GameConfig.selectCommand, GameConfig.exitCommand, GameConfig.confirmCommand,
            GameConfig.backCommand, GameConfig.lockedCommand, GameConfig.cancelCommand,
            GameConfig.pauseCommand, GameConfig.retryCommand, GameConfig.menuCommand };
        for (int i = 0; i < all.length; i++)
            GameConfig.canvas.removeCommand(all[i]);
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        state = newState;
    }

    public int getScreenMode() {
        return getState();
    }

    // ---- screen dispatch

    void paintScreen(Graphics g) {
        // One logic step per paint: the race when racing, otherwise the turn of the menu scene's
        // wheels.
        if (timerFlag) {
            timerFlag = false;
            if (state == RACE)
                updateRace();
            else if (screen instanceof Menu)
                StageRenderer.rotateWheels();
        }
        // Black fill first, so panels and menus without a loaded scene draw on black.
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig.canvas.getWidth(), GameConfig.canvas.getHeight());
        if (state == RACE || state == FINISHED) {
            paintRace(g);
        } else if (screen instanceof Menu) {
            paintWorld(g);
            Menu menu = (Menu)screen;
            menu.paintTitle(g);
            menu.paintItems(g);
            if (screen instanceof StartMenu)
                ((StartMenu)screen).paintBlink(g);
            else if (screen instanceof LevelMenu)
                ((LevelMenu)screen).paintBlink(g);
        } else if (screen instanceof HelpScreen) {
            ((HelpScreen)screen).drawTitle(g);
            ((HelpScreen)screen).paint(g);
        } else if (screen instanceof MessagePanel) {
            ((MessagePanel)screen).paint(g);
        }
    }

    void onKey(int keyCode, boolean pressed) {
        // In a race the raw key code is matched against the configured keys, and both press and
        // release count. A flag stays set until its key is released. For example, keysHeld[2]
        // follows keys[2] or the arrow key keys[10].
        if (state == RACE) {
            int[] keys = SettingsStore.settingValues;
            for (int i = 0; i < keysHeld.length; i++) {
                // the arrow keys (8-11) steer, accelerate and brake too
                if (keyCode == keys[i] || (i < 4 && keyCode == keys[8 + i]))
                    keysHeld[i] = pressed;
            }
            return;
        }
        // Outside a race only presses act, translated to game actions such as FIRE or DOWN.
        if (!pressed)
            return;
        int action = GameConfig.canvas.getGameAction(keyCode);
        if (state == 7 && screen instanceof KeyConfigScreen)
            ((KeyConfigScreen)screen).onKeyEvent(keyCode, action, this);
        else if (screen instanceof Menu)
            ((Menu)screen).handleKey(action, this);
        else if (screen instanceof HelpScreen)
            ((HelpScreen)screen).onKeyPressed(action, this);
        else if (screen instanceof MessagePanel)
            ((MessagePanel)screen).onKeyPressed(action, this);
        GameConfig.canvas.repaint();
    }

    void onCommand(Command c) {
        if (state == RACE) {
            // The three race commands lead to the pause menu or a question panel. Retry asks with
            // panel 37 in a championship (save state 10 and up) and with 35 in training.
            if (c == GameConfig.pauseCommand)
                showPauseMenu();
            else if (c == GameConfig.retryCommand)
                showPanel(SaveData.state >= 10 ? 37 : 35, null);
            else if (c == GameConfig.menuCommand)
                showPanel(36, null);
        } else if (state == 20 && c == GameConfig.cancelCommand) {
            showPanel(34, screen);
        } else if (state == 62) {
            SaveData.advanceState();
        } else if (state == 63) {
            showPanel(43, screen);
        } else if (screen instanceof Menu) {
            ((Menu)screen).handleCommand(c, this);
        } else if (screen instanceof HelpScreen) {
            ((HelpScreen)screen).onCommand(c, this);
        } else if (screen instanceof MessagePanel) {
            ((MessagePanel)screen).onCommand(c, this);
        }
        GameConfig.canvas.repaint();
    }

    /**
     * Reloads the menus' scene when a race has dropped the world, swaps commands and state, and
     * finally lets the menu set itself up through onSelect.
     */
    private void showMenu(Menu menu, int newState, boolean withExit) {
        if (GameConfig.world == null)
            loadIntro();
        clearCommands();
        state = newState;
        screen = menu;
        if (withExit)
            GameConfig.canvas.addCommand(GameConfig.exitCommand);
        GameConfig.canvas.addCommand(GameConfig.selectCommand);
        menu.onSelect(this);
        GameConfig.canvas.repaint();
    }

    // the menus' scene: stage 0's intro view with the car on its stand
    private void loadIntro() {
        try {
            StageRenderer.loadMarkers();
            StageRenderer.startIntro(GameConfig.difficulty);
        } catch (Exception e) {
            // the scene cannot be read: the menus show on black
            GameConfig.world = null;
        }
    }

    // title and text of panel n: string 200 + n and the resource m<n>
    void showPanel(int panel, Object owner) {
        clearCommands();
        state = panel;
        screen = new MessagePanel(0, 0, GameConfig.textFont, owner, backImg,
            Strings.getString(200 + panel), Strings.getResourcePath("m" + panel));
        // Questions get confirm and exit, and panels 30 and 40 get back and exit. The loading
        // panel 45 gets no command, so the player cannot leave it. Every other panel gets only
        // confirm.
        switch (panel) {
        case 32: case 34: case 35: case 36: case 37:
            GameConfig.canvas.addCommand(GameConfig.confirmCommand);
            GameConfig.canvas.addCommand(GameConfig.exitCommand);
            break;
        case 30: case 40:
            GameConfig.canvas.addCommand(GameConfig.backCommand);
            GameConfig.canvas.addCommand(GameConfig.exitCommand);
            break;
        case 45:
            break;
        default:
            GameConfig.canvas.addCommand(GameConfig.confirmCommand);
            break;
        }
        GameConfig.canvas.repaint();
    }

    /**
     * Help and about texts get only the exit command.
     */
    private void showText(int newState, int title, String resource) {
        clearCommands();
        state = newState;
        screen = new HelpScreen(Strings.getString(title), Strings.getResourcePath(resource),
            GameConfig.textFont, this, backImg);
        GameConfig.canvas.addCommand(GameConfig.exitCommand);
        GameConfig.canvas.repaint();
    }

    /**
     * The table number becomes the state: 20 is best times and 21 to 23 are the tables after a
     * stage. Only 20 gets cancel, which onCommand turns into the clear question.
     */
    private void showRecords(int mode) {
        clearCommands();
        state = mode;
        screen = new RecordsMenu(GameConfig.menuFont, this, backImg);
        GameConfig.canvas.addCommand(GameConfig.confirmCommand);
        if (mode == 20)
            GameConfig.canvas.addCommand(GameConfig.cancelCommand);
        GameConfig.canvas.repaint();
    }

    // ---- main menu

    public void showMainMenu() {
        // Going back to the main menu clears both return targets.
        menuReturnState = -9090;
        previousState = -9090;
        showMenu(new MainMenuScreen(GameConfig.menuFont, this, backImg), MAIN_MENU, false);
    }

    public void showStartMenu() {
        showMenu(new StartMenu(GameConfig.menuFont, this, backImg), START_MENU, true);
    }

    public void showPreviousScreen() {
        // Back on a race's panel leaves the race, as quitRace does
        if (car != null)
            setGameMode(false);
        showMenu(new GameMenu(GameConfig.menuFont, this, backImg), CHAMPIONSHIP, true);
    }

    public void showOptions() {
        menuReturnState = -9090;
        showOptionsMenu();
    }

    public void showBestTimes() {
        showRecords(20);
    }

    public void showHelp() {
        previousState = -9090;
        showInstructions();
    }

    public void showAbout() {
        previousState = -9090;
        showText(27, 10, "about");
    }

    public void exitGame() {
        GameUtil.quit();
    }

    // ---- options

    public void showOptionsMenu() {
        // Music 1 is left running if it already plays, so moving between option screens does not
        // restart it. With music off, every sound stops.
        if (SettingsStore.musicEnabled) {
            if (!soundPlayer.isMidiPlaying(1))
                soundPlayer.playMidi(1);
        } else {
            soundPlayer.stopAll();
        }
        showMenu(new OptionsMenu(GameConfig.menuFont, this, backImg), OPTIONS, true);
    }

    public void showSettings() {
        showOptionsMenu();
    }

    public void closeSoundMenu() {
        showOptionsMenu();
    }

    public void showGeneralSettings() {
        showMenu(new KeyConfigScreen(GameConfig.menuFont, this, backImg), 6, true);
    }

    public void showMusicSettings() {
        // The three toggle screens use states 10, 11 and 12.
        showMenu(new SoundToggleMenu(GameConfig.menuFont, this, backImg), TOGGLE, true);
    }

    public void showLightSettings() {
        showMenu(new VibrationToggleMenu(GameConfig.menuFont, this, backImg), TOGGLE + 1, true);
    }

    public void showSoundSettings() {
        showMenu(new SoundMenu(GameConfig.menuFont, this, backImg), TOGGLE + 2, true);
    }

    // back to the pause menu or the stage select, whichever opened the options or the locked notice
    public void resumeGame() {
        if (menuReturnState == STAGES)
            showStageMenu();
        else
            showPauseMenu();
    }

    // ---- championship

    public void startRally() {
        startNewGame();
    }

    public void startNewGame() {
        showStartMenu();
    }

    public void showStageMenu() {
        showMenu(new LevelMenu(GameConfig.menuFont, this, backImg), STAGES, true);
    }

    public void closeLevelMenu() {
        showPreviousScreen();
    }

    public void showTrainingMenu(Menu owner) {
        showPanel(32, owner);
    }

    public void showLockedNotice(Menu owner) {
        showPanel(31, owner);
    }

    public void showLockedLevel(Menu owner) {
        // Makes resumeGame return to the stage select once the locked panel is closed.
        menuReturnState = STAGES;
        showPanel(31, owner);
    }

    public void startCampaign() {
        // The name form replaces the canvas on the display, with the current menu passed as its
        // owner.
        display.setCurrent(new NameEntryForm(screen));
    }

    public void startChampionship(int difficulty) {
        GameConfig.difficulty = difficulty;
        // a new game from the main menu starts from cleared points
        if (GameConfig.inGame)
            SaveData.initStore();
        showPanel(42, null);
    }

    public void startActivatedGame() {
        SaveData.advanceState();
    }

    public void showChampionshipIntro() {
        showPanel(39, null);
    }

    public void startRace(int difficulty) {
        startChampionship(difficulty);
    }

    public void continueGame(int stage) {
        // The chosen stage becomes current before the mode menu asks how to drive it.
        GameConfig.currentStage = stage;
        startRace();
    }

    public void onBackSelected() {
        showStageMenu();
    }

    public void closeStageResults() {
        showRecords(22);
    }

    public void closeRallyResults() {
        showRecords(23);
    }

    public void showScreen(int won) {
        showPanel(won, null);
    }

    // the Pro title ends the season: the save goes back to state 0, as after a lost championship
    public void afterConfirmation() {
        SaveData.resetSave();
        showMainMenu();
    }

    public void endGame() {
        showPanel(44, null);
    }

    public void clearBestTimes() {
        // If the store cannot be opened nothing is cleared, but the table is still shown again.
        if (BestTimesStore.openStore(true)) {
            RecordStoreUtil.clearStore(BestTimesStore.recordStore);
            BestTimesStore.closeStore();
        }
        showBestTimes();
    }

    // ---- race

    public void startRace() {
        // The mode menu's owner is the screen that opened it, not this MIDlet.
        showMenu(new ModeMenu(GameConfig.menuFont, screen, backImg), MODE_MENU, true);
    }

    public void returnToGameMenu() {
        showPreviousScreen();
    }

    public void returnToPreviousMenu() {
        // Save state 10 and up is a championship, which returns to the championship menu; below
        // that is training, which returns to the stage select.
        if (SaveData.state >= 10)
            showPreviousScreen();
        else
            showStageMenu();
    }

    public void showWaitScreen(int panel) {
        showPanel(panel, null);
    }

    /**
     * Loads the stage, reference times and car for GameConfig.currentStage and difficulty, resets
     * the clock and splits, and waits on start panel 38. closePanel then sets the race running.
     */
    public void runLoader(boolean manual) {
        manualMode = manual;
        soundPlayer.stopAll();
        StageRenderer.loadMarkers();
        StageRenderer.startRace(GameConfig.currentStage, GameConfig.difficulty);
        StageRenderer.loadTimes(GameConfig.difficulty);
        StageRenderer.enableCar();
        car = new RallyCar();
        car.setDifficulty(manual);
        raceTime = 0;
        splitCount = 0;
        splitTicks = 0;
        showPanel(38, null);
    }

    // the start panel is closed: the race runs
    public void closePanel(Object panel) {
        setGameMode(true);
        car.activate();
    }

    public void showPauseMenu() {
        menuReturnState = PAUSE;
        previousState = PAUSE;
        showMenu(new PauseMenu(GameConfig.menuFont, this, backImg), PAUSE, true);
    }

    public void showInstructions() {
        showText(28, 18, "help");
    }

    public void setGameMode(boolean racing) {
        clearCommands();
        if (racing) {
            // the race goes on from its own state: no key held, no menu music
            for (int i = 0; i < keysHeld.length; i++)
                keysHeld[i] = false;
            soundPlayer.stopAll();
            state = RACE;
            screen = null;
            GameConfig.canvas.addCommand(GameConfig.pauseCommand);
            GameConfig.canvas.addCommand(GameConfig.retryCommand);
            GameConfig.canvas.addCommand(GameConfig.menuCommand);
        } else {
            // Leaving drops the car and the scene, so the next showMenu finds no world and reloads
            // the menus' scene.
            state = 0;
            car = null;
            GameConfig.world = null;
            soundPlayer.stopAll();
        }
    }

    public void restartRace() {
        // The old race is dropped before the loading panel 45 appears. That panel has no commands,
        // so it stays up while the loader, given the same manual flag, runs.
        setGameMode(false);
        showWaitScreen(45);
        loaderTask = new AsyncCaller(manualMode);
    }

    public void quitRace() {
        // A quit asks with panel 33 in a championship and with 41 in training.
        boolean championship = SaveData.state >= 10;
        setGameMode(false);
        showPanel(championship ? 33 : 41, null);
    }

    void updateRace() {
        // a contact doubles the steering rate (RallyCar.update) for its own tick only
        car.setThrottle(1);
        // In each key pair, the first key wins when both are held.
        if (keysHeld[0])
            car.applySteer(1);
        else if (keysHeld[1])
            car.applySteer(-1);
        if (keysHeld[4])
            car.steerLeft();
        else if (keysHeld[5])
            car.steerRight();
        // The accelerate and brake keys count only in manual mode: the target speed is full while
        // accelerate is held and the stop speed otherwise.
        if (manualMode) {
            if (keysHeld[3])
                car.brake();
            car.setTargetSpeed(keysHeld[2] ? car.fullSpeed : car.stopSpeed);
        }
        car.update();
        // The race clock counts logic steps at 50 ms each, not elapsed wall time.
        raceTime += TICK;
        if (splitTicks > 0)
            splitTicks--;
        if (car.isCheckpointHit()) {
            // Only the first three checkpoints record a split and gap, but every hit restarts the
            // two-second display and plays the sound.
            if (splitCount < splits.length) {
                // against the checkpoint's reference time: - ahead of it, + behind
                int behind = raceTime - StageRenderer.checkTimes[splitCount];
                // Example: at 20000 ms against a reference of 21500 the gap is -1500, shown as "-"
                // followed by the formatted 1500 ms.
                splitText = (behind < 0 ? "-" : "+") + new String(GameUtil.formatTime(Math.abs(behind)));
                splits[splitCount++] = raceTime;
            }
            splitTicks = 40;
            soundPlayer.playWav(2);
        }
        if (car.isFinished()) {
            soundPlayer.playWav(3);
            finishRace();
        }
    }

    void finishRace() {
        clearCommands();
        state = FINISHED;
        // Training (save state below 10) compares only with the stored best. A best of 0 means
        // none yet, and only a strictly faster time opens name entry; anything else gives panel
        // 30.
        if (SaveData.state < 10) {
            int best = BestTimesStore.loadBestTime(GameConfig.currentStage);
            if (best == 0 || raceTime < best)
                display.setCurrent(new NameEntryForm(null));
            else
                showPanel(30, null);
        } else if (raceTime > StageRenderer.qualifyTime) {
            showPanel(40, null);
        } else {
            SaveData.generateResults(StageRenderer.qualifyTime, raceTime);
            SaveData.recordState(SaveData.state + 1);
            showRecords(21);
        }
    }

    void paintWorld(Graphics g) {
        // With no world loaded, nothing is drawn over the black fill.
        if (GameConfig.world != null) {
            Graphics3D g3d = Graphics3D.getInstance();
            g3d.bindTarget(g);
            g3d.render(GameConfig.world);
            g3d.releaseTarget();
        }
    }

    void paintRace(Graphics g) {
        paintWorld(g);
        int width = GameConfig.canvas.getWidth();
        g.setFont(GameConfig.hudFont);
        g.setColor(0xFFFFFF);
        g.drawString(new String(GameUtil.formatTime(raceTime)), 2, 2, Graphics.TOP | Graphics.LEFT);
        if (car != null) {
            g.drawString(car.getDisplaySpeed() + Strings.getString(310), width - 2, 2, Graphics.TOP | Graphics.RIGHT);
            // On segment 8 a red notice is drawn below the top line.
            if (car.getSegment() == 8) {
                g.setColor(0xFF3333);
                g.drawString(Strings.getString(311), width / 2, 40, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The last split and its gap show while splitTicks counts down after a checkpoint.
        if (splitTicks > 0 && splitCount > 0) {
            g.setColor(0xFFFF66);
            g.drawString(new String(GameUtil.formatTime(splits[splitCount - 1])), width / 2, 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString(splitText, width / 2, 20 + GameConfig.hudFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }

    public int getRaceTime() {
        return raceTime;
    }

    /**
     * Returns the live split array itself, so callers see later changes.
     */
    public int[] getRaceResult() {
        return splits;
    }
}
