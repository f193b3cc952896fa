package com.talvetra.pelrovel.connect.bean;

/**
 * A window's place in the video as ratios of its width and height: left, top, width, height, each
 * from 0 to 1.
 */
public class WindowRatioPosition {

    public float xRatio;
    public float yRatio;
    public float wRatio;
    public float hRatio;
    public int displayMode;
    /**
     * The key the window's stream is merged under.
     */
    public String mergeKey;

    /** The place a user has in an SEI layout. */
    public WindowRatioPosition(OnlineMediaPosition.HasBean bean) {
        this(bean.getXRatio(), bean.getYRatio(), bean.getWRatio(), bean.getHRatio());
    }

    public WindowRatioPosition(float xRatio, float yRatio, float wRatio, float hRatio) {
        this.xRatio = xRatio;
        this.yRatio = yRatio;
        this.wRatio = wRatio;
        this.hRatio = hRatio;
    }

    /**
     * How the stream fills the window; the same value as displayMode.
     */
    public void setScaleType(int scaleType) {
        this.displayMode = scaleType;
    }

    public float getXRatio() {
        return xRatio;
    }

    public void setXRatio(float xRatio) {
        this.xRatio = xRatio;
    }

    public float getYRatio() {
        return yRatio;
    }

    public void setYRatio(float yRatio) {
        this.yRatio = yRatio;
    }

    public float getWRatio() {
        return wRatio;
    }

    public void setWRatio(float wRatio) {
        this.wRatio = wRatio;
    }

    public float getHRatio() {
        return hRatio;
    }

    public void setHRatio(float hRatio) {
        this.hRatio = hRatio;
    }

    public float getX() {
        return xRatio;
    }

    public float getY() {
        return yRatio;
    }

    public float getWidth() {
        return wRatio;
    }

    public float getHeight() {
        return hRatio;
    }

    public float getWidthRatio() {
        return wRatio;
    }

    public float getHeightRatio() {
        return hRatio;
    }

    @Override
    public String toString() {
        return "WindowRatioPosition{" + xRatio + ", " + yRatio + ", " + wRatio + ", " + hRatio + "}";
    }
}
