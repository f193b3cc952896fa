/*
 * Holds a particle's type and duration, starting its age clock on SystemClock.uptimeMillis at the
 * first setType call; elapsed and remaining time are both read from that clock.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift.model;

import android.os.SystemClock;

public class ParticleModel {
    private int type = -1;

    private long duration;

    private long startTime = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

        // Only the first call starts the clock, so later type changes keep the original start
        // time.
        if (-1 == startTime)
            startTime = SystemClock.uptimeMillis();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getElapsed() {
        return SystemClock.uptimeMillis() - startTime;
    }

    public long getRemaining(){
        // Goes negative once the duration has passed: duration 3000 started at uptime 10000 gives
        // 500 at 12500 and -200 at 13200.
        return duration - getElapsed();
    }
}
