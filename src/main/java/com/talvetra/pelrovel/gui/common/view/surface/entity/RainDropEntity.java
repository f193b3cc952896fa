package com.talvetra.pelrovel.gui.common.view.surface.entity;

/**
 * One falling drop of the rain layer: where it is, how far it starts above the top, how long one fall takes (ms) and how opaque it is (0..255).
 */
public class RainDropEntity {
    private float x;
    private float y;
    private int offset;
    private int duration;
    private int alpha;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
