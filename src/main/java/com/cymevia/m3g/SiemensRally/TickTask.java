/*
 * Timer task whose every run forwards one tick by calling the static SiemensRallylet.onTimer with
 * true.
 */
package com.cymevia.m3g.SiemensRally;

import java.util.TimerTask;

class TickTask extends TimerTask
    {
        private final SiemensRallylet outer;

        TickTask(SiemensRallylet outer)
        {
            this.outer = outer;
        }
        
        public void run() 
        {
            SiemensRallylet.onTimer(true);
        }
    }
