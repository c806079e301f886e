package com.cymevia.m3g.SiemensRally;

public class AsyncCaller
    implements Runnable
{

    Thread thread;
	boolean flag;

    AsyncCaller(boolean b)
    {
        flag = b;
        thread = null;
        thread = new Thread(this);
        thread.setPriority(10);
        thread.start();        
    }

    public void run()
    {
		GameConfig.game.runLoader(flag);
    }
}
