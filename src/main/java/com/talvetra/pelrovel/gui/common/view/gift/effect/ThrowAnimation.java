/*
 * Moves a view along a parabola from the start point to the end point. Horizontal speed is
 * constant, and the vertical motion has a fixed acceleration of 0.005 px per ms squared.
 * setDuration picks the starting vertical speed so the path reaches endY exactly when the duration
 * runs out. Call setDuration before the animation runs; until then the velocities stay 0, and a
 * duration of zero divides by zero.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class ThrowAnimation extends Animation {
    float startX;
    float startY;
    float endX;
    float endY;

    float deltaX;
    float deltaY;
    float velocityX = 0f;
    float velocityY = 0f;

    private Log4Android logger = new Log4Android(Transformation.class.getSimpleName());

    private static final float ACCELERATION = 0.005f;
    private static final long START_DELAY = 0;

    long duration;

    public ThrowAnimation(float startX, float startY, float endX, float endY) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        deltaX = endX - startX;
        deltaY = endY - startY;
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(START_DELAY + durationMillis);
        duration = durationMillis;
        velocityX = deltaX / duration;
        // Solving endY = startY + vy*T + 0.5*a*T² gives vy = deltaY/T - 0.5*a*T. Example with
        // deltaY 0 and T 500 ms: vy = -1.25 px/ms. The view rises to 156.25 px above the start at
        // 250 ms and comes back down to the end at 500 ms.
        velocityY = (float) (deltaY / duration - 0.5 * ACCELERATION * duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {

        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Elapsed time in milliseconds along the path; START_DELAY is 0, so this is
        // interpolatedTime times the duration.
        float current = START_DELAY + interpolatedTime * duration;

        float dX = startX + velocityX * current;
        float dY = startY + (velocityY * current + (float) Math.pow(current, 2) * ACCELERATION * 0.5f);
        // The translation is applied only within the set duration; past that point the matrix is
        // left unchanged.
        if (current <= duration) {
            t.getMatrix().setTranslate(dX, dY);
        }

    }
}
