package com.talvetra.pelrovel.gui.common.view.surface.entity;

/**
 * One stage light of the top lighting effect: its place, turn and brightness (0..1), and its turn in the first and second flash.
 */
public class LightEntity {
    private float x;
    private float rotation;
    private float alpha;
    private int index;
    private int reverseIndex;
    private int firstOrder;
    private int secondOrder;
    private long startTime;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getReverseIndex() {
        return reverseIndex;
    }

    public void setReverseIndex(int reverseIndex) {
        this.reverseIndex = reverseIndex;
    }

    public int getFirstOrder() {
        return firstOrder;
    }

    public void setFirstOrder(int firstOrder) {
        this.firstOrder = firstOrder;
    }

    public int getSecondOrder() {
        return secondOrder;
    }

    public void setSecondOrder(int secondOrder) {
        this.secondOrder = secondOrder;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
