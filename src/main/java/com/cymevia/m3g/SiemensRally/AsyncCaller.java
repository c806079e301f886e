/*
 * Starts a maximum-priority thread as soon as it is constructed, and that thread runs the game's
 * loader with the stored manual flag.
 */
package com.cymevia.m3g.SiemensRally;

public class AsyncCaller
    implements Runnable
{

    Thread thread;
	boolean manual;

    AsyncCaller(boolean manual)
    {
        this.manual = manual;
        thread = null;
        thread = new Thread(this);
        thread.setPriority(10);
        thread.start();        
    }

    public void run()
    {
		GameConfig.game.runLoader(manual);
    }
}
