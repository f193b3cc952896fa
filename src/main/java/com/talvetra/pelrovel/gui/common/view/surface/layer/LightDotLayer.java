/*
 * Configures a particle emitter for small glowing dots by answering the questions its
 * ParticlesLayer parent asks. These cover where each dot starts, its size, how far and at what
 * angle it travels, how long it lives, and how often and how many dots are emitted. Most answers
 * are random on each call, so emitted dots differ from one another.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 *光点
 */
public class LightDotLayer extends ParticlesLayer {

    private static final int PARTICLE_COUNT = 100;
    private static final int LIFE_TIME_MS = 1200;

    /**
     * 180 / 2 = 90 dots per emission on API 21 and later, 90 / 2 = 45 on older devices.
     */
    private static final int DOT_COUNT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 180 / 2 : 90 / 2;

    public LightDotLayer(Bitmap bitmap, int layerWidth, Rect animationBounds) {
        super(bitmap, layerWidth, animationBounds);
    }

    /**
     * 速度插值
     */
    @Override
    public Interpolator createDecelerateInterpolator() {
        return new AccelerateInterpolator(2);
    }

    /**
     * 方向插值
     */
    @Override
    public Interpolator createAccelerateInterpolator() {
        return null;
    }

    @Override
    public long getLifetime() {
        return 1200;
    }

    @Override
    public long getStartDelay() {
        return 100;
    }

    /**
     * 光点触发的间隔
     */
    @Override
    public long getEmitInterval() {
        // About 31 times in 100 (a 0 to 99 draw of at most 30) the interval is a full
        // randomInt(200, 1100) value; otherwise it is half of one, truncated to a long.
        if(randomChance()){
            return (long) randomInt(200, 1100);
        }
        return (long) (randomInt(200, 1100) * 0.5f);
    }


    @Override
    public int getParticleSize() {
        return randomInt(PelrovelKit.dpToPx(6), PelrovelKit.dpToPx(12));
    }

    @Override
    public int getTravelDistance() {
        // Travel distance is a tenth of the layer width, e.g. 72 px for a 720 px wide layer.
        return (int) (width * 0.1);
    }

    @Override
    public int getParticleOffset(int index) {
        return 0;
    }

    @Override
    public int getAngle() {
        return randomInt(265, 275);
    }

    @Override
    public int getEmitCount() {
        return DOT_COUNT;
    }

    @Override
    public Point getParticlePosition(int currentParticleIndex) {
        // 随机坐标
        int x = randomSign() * randomInt(0, (int) width) / 2;
        // Each coordinate is a random sign times a random value up to the layer size, halved by
        // integer division, so points fall within half the width or height on either side of zero.
        int y = randomSign() * randomInt(0, (int) height) / 2;
        return new Point(x, y);
    }

    @Override
    public float randomScale() {
        return super.randomScale();
    }

    private int randomSign(){
        // Returns -1 when the 0 to 99 draw is at most 50, which is 51 of 100 values, and 1
        // otherwise.
        return (int) (Math.random() * 100) <= 50 ? -1 : 1;
    }

    private boolean randomChance(){
        return (int)(Math.random() * 100) <= 30;
    }

    @Override
    public int getMaxTotal() {
        return 100;
    }

    @Override
    public boolean shouldDrift() {
        return true;
    }

    @Override
    public float getInitialAlpha() {
        return 0;
    }

}
