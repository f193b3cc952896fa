package com.talvetra.pelrovel.gui.common.view.surface.layer.base;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

/**
 * One animated layer of a surface animation. It runs from startTime + startDelay for duration
 * ms; times are System.currentTimeMillis() values. While it runs, its group updates and draws
 * it.
 */
public abstract class AbsLayer {

    /**
     * Set by the layer's group when the group starts.
     */
    public long startTime;
    public long startDelay;
    public int duration;
    public boolean running;
    public boolean visible = true;
    public String groupName;

    /**
     * Timing and easing that a layer keeps for itself, under the names its code uses: start time
     * in ms, delay and length in ms, and the width it spreads over. giftId names the gift the
     * layer shows.
     */
    protected long beginTime;
    protected long delay;
    protected Interpolator interpolator;
    protected long animStartTime;
    protected long animDelay;
    protected long animDuration;
    protected Interpolator animInterpolator;
    protected float layerWidth;
    protected String giftId;

    public long getStartDelay() {
        return startDelay;
    }

    /**
     * How far the layer has run at time now, from 0 before it starts to 1 when it has ended.
     */
    public float getProgress(long now) {
        long passed = now - startTime - getStartDelay();
        if (passed <= 0) {
            return 0f;
        }
        if (duration <= 0 || passed >= duration) {
            return 1f;
        }
        return passed / (float) duration;
    }

    public float getAnimationProgress(long now) {
        return getProgress(now);
    }

    /**
     * True from the layer's start until its end; marks the layer running meanwhile.
     */
    public boolean isActive(long now) {
        long passed = now - startTime - getStartDelay();
        running = passed >= 0 && passed <= duration;
        return running;
    }

    /**
     * Moves the layer to time now; returns whether anything changed.
     */
    public abstract boolean update(long now);

    public abstract void draw(Canvas canvas);

    public abstract void release();
}
