/*
 * Holds one star's visibility, start time, position, size and alpha, plus a float array passed in
 * at construction. setAlpha maps a 0 to 1 fraction onto a 0 to 255 integer and clamps values
 * outside that range.
 */
package com.talvetra.pelrovel.gui.common.view.surface.entity;

public class StarEntity {
    int index;
    boolean visible;
    long startTime;
    int alpha;
    int positionX;
    int positionY;
    int size;

    public StarEntity(float[] values) {
        visible = false;
        // Keeps the caller's array itself, and getValues returns that same reference, so edits
        // made on either side are shared.
        this.values = values;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    float[] values;

    public int getAlpha() {
        return alpha;
    }

    /**
     * Truncates rather than rounds: 0.5 gives 127, -0.2 gives 0 and 1.3 gives 255.
     */
    public void setAlpha(float alpha) {
        if (alpha < 0) {
            this.alpha = 0;
        } else if (alpha > 1) {
            this.alpha = 255;
        } else {
            this.alpha = (int) (255 * alpha);
        }
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
