package com.cymevia.m3g.SiemensRally;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/** Starts the game on an empty record store and drives it through its Canvas, as the phone does. */
@RunWith(PhoneRunner.class)
public abstract class GameTest {
    SiemensRallylet game;

    @Before
    public void startOnEmptyStore() {
        // Each test gets a new in-memory record store. restart keeps the same store, so saved data
        // must survive it.
        MemoryRecordStoreManager store = new MemoryRecordStoreManager();
        store.init(MIDletBridge.getMicroEmulator());
        ((Common)MIDletBridge.getMicroEmulator()).setRecordStoreManager(store);
        start();
    }

    @After
    public void stop() {
        // Destroys the game after each test.
        game.destroyApp(true);
    }

    void start() {
        // what startApp loads goes back to its first values, so that a restart proves the loading
        SaveData.state = 0;
        SaveData.bestState = 0;
        SaveData.names[0] = "";
        SettingsStore.musicEnabled = true;
        SettingsStore.lightEnabled = true;
        SettingsStore.vibrationEnabled = false;
        SettingsStore.playerName = "";
        GameConfig.game = null;
        game = new SiemensRallylet();
        // The game must be the current MIDlet before startApp runs.
        MIDletBridge.setCurrentMIDlet(game);
        game.startApp();
        // ticks come from the tests
        game.timer.cancel();
    }

    void restart() {
        game.destroyApp(true);
        start();
    }

    SiemensRallylet.GameCanvas canvas() {
        return (SiemensRallylet.GameCanvas)GameConfig.canvas;
    }

    void key(int keyCode) {
        // A full press is a press followed by a release.
        canvas().keyPressed(keyCode);
        canvas().keyReleased(keyCode);
    }

    void action(int gameAction) {
        // Game actions become the device's key codes for them.
        key(GameConfig.canvas.getKeyCode(gameAction));
    }

    // moves the menu cursor from the first item down to the item and presses fire
    void choose(int item) {
        for (int i = 0; i < item; i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    void command(Command c) {
        canvas().commandAction(c, GameConfig.canvas);
    }

    // the colour of one pixel of the screen as the game paints it now
    int pixel(int x, int y) {
        // Paints the whole screen into an image. The alpha byte is masked off. Also used only to
        // force a paint.
        Image screen = Image.createImage(GameConfig.canvas.getWidth(), GameConfig.canvas.getHeight());
        game.paintScreen(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    // what the display shows once it has handled the game's last setCurrent
    Displayable shown(Class type) throws InterruptedException {
        // Polls up to 100 times at 20 ms, about 2 s. Returns whatever is current, even if the type
        // never appears.
        for (int i = 0; i < 100 && !type.isInstance(game.display.getCurrent()); i++)
            Thread.sleep(20);
        return game.display.getCurrent();
    }

    Menu menu() {
        return (Menu)game.screen;
    }
}
