package com.cymevia.m3g.SiemensRally;

import java.util.TimerTask;

class SiemensRallyletClosure2 extends TimerTask {
    private final SiemensRallylet rallylet;

    SiemensRallyletClosure2(SiemensRallylet rallylet) {
        this.rallylet = rallylet;
    }

    public void run() {
        SiemensRallylet.setTimerFlag(true);
    }
}
