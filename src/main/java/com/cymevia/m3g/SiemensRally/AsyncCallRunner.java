/*
 * Constructing it starts a maximum-priority thread that calls the game's runLoader with the given
 * manual flag.
 */
package com.cymevia.m3g.SiemensRally;

public class AsyncCallRunner implements Runnable {
    Thread thread;
    boolean manual;

    AsyncCallRunner(boolean manual) {
        this.manual = manual;
        this.thread = null;
        this.thread = new Thread(this);
        this.thread.setPriority(10);
        this.thread.start();
    }

    public void run() {
        GameConfig.game.runLoader(this.manual);
    }
}
