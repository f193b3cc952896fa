/*
 * Sets up a ParticlesLayer star burst through overrides that return constants or random values:
 * particle size between 10 and 35 dp, angle between 0 and 360, travel distance between 10% and
 * 100% of width, and an emit interval between 500 and 1300 ms. Placement is a vertical column,
 * where each index sits moveDistance higher and gets a proportional negative offset. The base
 * class decides how these values are used, and this class keeps no per-instance state.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class StarsBoomLayer extends ParticlesLayer {

    private static final int particleCount = 3;
    private static final int lifeDuration = 1600;
    private static final int fadeDuration = 450;
    private static final int delayDuration = 150;
    /**
     * Returned as the emit count, so devices below API 21 get half as many.
     */
    private static final int maxRotation = Build.VERSION.SDK_INT >= 21 ? 90 : 45;
    /**
     * Integer division: 90 / 3 = 30 on API 21+, 45 / 3 = 15 otherwise.
     */
    private static final int rotationStep = maxRotation / particleCount;
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int moveDistance = PelrovelKit.dpToPx(50.0F);

    public StarsBoomLayer(Bitmap bitmap, int delay, Rect bounds) {
        super(bitmap, delay, bounds);
    }

    @Override
    public Interpolator createAccelerateInterpolator() {
        return new AccelerateInterpolator(2f);
    }

    @Override
    public long getEmitInterval() {
        return randomInt(500, 1300);
    }


    @Override
    public int getParticleSize() {
        return randomInt(PelrovelKit.dpToPx(10.0F), PelrovelKit.dpToPx(35.0F));
    }

    @Override
    public int getTravelDistance() {
        return randomInt((int) (width * 0.1), (int) width);
    }

    @Override
    public int getAngle() {
        return randomInt(0, 360);
    }

    @Override
    public int getEmitCount() {
        return maxRotation;
    }

    @Override
    public Point getParticlePosition(int i) {
        // Negative y puts particle i higher; for example, with a 100 px move distance, i = 2 gives
        // (0, -200).
        return new Point(0, -moveDistance * i);
    }

    @Override
    public int getParticleOffset(int i) {
        // Float division, then truncation toward zero; for example 100 px, i = 3 and a step of 30
        // give -10.
        return (int) -((float) moveDistance * i / rotationStep);
    }

    @Override
    public Interpolator createDecelerateInterpolator() {
        return null;
    }

    @Override
    public long getLifetime() {
        return lifeDuration;
    }

    @Override
    public long getStartDelay() {
        return delayDuration;
    }

    @Override
    public int getMaxTotal() {
        // Reports the 450 ms fadeDuration constant as the maximum total.
        return fadeDuration;
    }

    @Override
    public boolean shouldDrift() {
        return false;
    }

    @Override
    public float getInitialAlpha() {
        return 0;
    }

}
