package com.talvetra.pelrovel.gui.common.view.xptr.indicator;

import android.graphics.PointF;

/**
 * Holds touch-drag state. lastPoint is the reference for the next moveTo, and
 * currentState/previousState track state changes.
 */
public class XptrIndicator {
    public static final int STATE_IDLE = 0;

    private PointF lastPoint = new PointF();

    private int currentState = STATE_IDLE;
    private int previousState = STATE_IDLE;

    private float currentX;
    private float currentY;

    private boolean dragging = false;

    public boolean isDragging() {
        return dragging;
    }

    public boolean isInState(int state) {
        return currentState == state;
    }

    public void stopDragging() {
        dragging = false;
    }

    /**
     * set the head to x-axis offset & y-axis offset
     *
     * @param offsetX the offset at x-axis
     * @param offsetY the offset at y-axis
     */
    protected void moveBy(float offsetX, float offsetY) {
        setCurrentPosition(offsetX, offsetY);
    }

    public void setLastPoint(float x, float y) {
        lastPoint.set(x, y);
    }

    /**
     * move the head to a new point
     *
     * @param toX the point of x-axis
     * @param toY the point of y-axis
     */
    public final void moveTo(float toX, float toY) {
        // The offset is measured from lastPoint, so call setLastPoint at touch-down; otherwise the
        // first delta is taken from a stale point. Example: last (10,40), moveTo(10,55) gives
        // moveBy(0,15).
        moveBy(toX - lastPoint.x, toY - lastPoint.y);
        // Updated only after moveBy, so the next call measures from this point.
        lastPoint.set(toX, toY);
        dragging = true;
    }

    /**
     * set the current point
     *
     * @param x the new point of x-axis
     * @param y the new point of y-axis
     */
    protected void setCurrentPosition(float x, float y) {
        currentX = x;
        currentY = y;
    }

    /**
     * @return the current offset of x-axis
     */
    public float getCurrentX() {
        return currentX;
    }

    /**
     * @return the current offset of y-axis
     */
    public float getCurrentY() {
        return currentY;
    }

    /**
     * @return the previous pos state
     */
    public int getPreviousState() {
        return previousState;
    }

    /**
     * @return the current pos state
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * set the current pos state,not allowed to overwrite this method
     *
     * @param state the new pos state
     */
    public final void setCurrentState(int state) {
        // Calling with the current state makes previousState equal currentState. The callback runs
        // only after both fields are set.
        previousState = currentState;
        currentState = state;
        onStateChanged(state, previousState);
    }

    protected void onStateChanged(int state, int previousState) {
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isActive() {
        return currentState != STATE_IDLE;
    }

    /**
     * Copies only the two states; position, lastPoint and dragging are left as they are.
     */
    public void copyStateFrom(XptrIndicator indicator) {
        currentState = indicator.currentState;
        previousState = indicator.previousState;
    }
}
