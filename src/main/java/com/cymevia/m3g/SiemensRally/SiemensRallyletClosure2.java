package com.cymevia.m3g.SiemensRally;

import java.util.TimerTask;

class SiemensRallyletClosure2 extends TimerTask
    {
        private final SiemensRallylet outer;

        SiemensRallyletClosure2(SiemensRallylet outer)
        {
            this.outer = outer;
        }
        
        public void run() 
        {
            SiemensRallylet.onTimer(true);
        }
    }
