/*
 * Sets up a ParticlesLayer as a steady stream of stars. It uses random angles, sizes of 10 to 20
 * dp and travel of 50% to 70% of the width, with a 4000 ms lifetime, a 200 ms start delay and a
 * 1200 ms emit interval. Both interpolators are linear, and the emit count is 120 on API 21+ and
 * 60 below it. updateParticle stretches each particle's progress so that its motion fills the
 * first 60% of its life.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class StarsFlowLayer extends ParticlesLayer {

    public StarsFlowLayer(Bitmap bitmap, int delay, Rect bounds) {
        super(bitmap, delay, bounds);
    }
    @Override
    public Interpolator createDecelerateInterpolator() {
        return new LinearInterpolator();
    }
    @Override
    public Interpolator createAccelerateInterpolator() {
        return new LinearInterpolator();

    }

    @Override
    public int getAngle() {
        return randomInt(0, 360);
    }
    @Override
    public int getEmitCount() {
        if (Build.VERSION.SDK_INT >= 21) {
            return 120;
        } else {
            return 60;
        }
    }

    @Override
    public int getMaxTotal() {
        // Ties the maximum total to the 4000 ms lifetime.
        return (int) getLifetime();
    }

    @Override
    public int getParticleSize() {
        return randomInt(PelrovelKit.dpToPx(10.0F), PelrovelKit.dpToPx(20.0F));
    }

    @Override
    public int getTravelDistance() {
        return randomInt((int) (width * 0.5f), (int) (width * 0.7f));
    }

    @Override
    public void updateParticle(Particle particle, long time) {
        // Lets the base update set progress first, then remaps it.
        particle.update(time);
        // Example: 0.3 becomes 0.5 and 0.6 becomes 1.0; anything above 0.6 is reset to 0.
        if (particle.progress > 0.6) {
            particle.progress = 0;
        } else {
            particle.progress /= 0.6F;
        }
    }

    @Override
    public Point getParticlePosition(int i) {
        return null;
    }

    @Override
    public int getParticleOffset(int i) {
        return 0;
    }


    @Override
    public long getLifetime() {
        return 4000;
    }
    @Override
    public long getStartDelay() {
        return 200;
    }
    @Override
    public long getEmitInterval() {
        return 1200;
    }

    @Override
    public boolean shouldDrift() {
        return false;
    }
    @Override
    public float getInitialAlpha() {
        return 0f;
    }

}
