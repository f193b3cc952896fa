/*
 * Animates 64 star bitmaps that burst outward from a point near the horizontal centre of bounds at
 * NewRocketLayer.bottomY. The constructor builds an 8x8 grid of particles with random direction,
 * size and start jitter, and a speed that depends on the grid cell. Each update maps the time
 * since the delay ended to a decelerated progress for each particle, and Particle.update moves it
 * with constant-acceleration motion and fades it out. draw places the bitmap for each visible
 * particle through a matrix that centres, rotates, scales and positions it. When no bitmap is
 * passed in, one is loaded on a global thread pool and frames are skipped until it arrives.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;
import com.talvetra.pelrovel.sdk.R;

import java.util.Random;

public class StarsExploreLayer extends AbsLayer {

    /**
     * Read once per instance; the constructor casts it into animDuration.
     */
    static long duration = 1500;
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator(1);
    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator(4);
    private static final float maxParticleSize = PelrovelKit.dpToPx(5.0F);
    private static final float spreadRange = PelrovelKit.dpToPx(20.0F);
    private static final float minParticleSize = PelrovelKit.dpToPx(4.0F);
    private static final float minScale = PelrovelKit.dpToPx(1.0F);

    private Particle[] particles;
    private Matrix matrix;
    private float currentProgress;
    private Bitmap bitmap;
    private Paint paint;
    private Rect bounds;
    private Context context;
    private float layerWidth = 0;

    public StarsExploreLayer(Context context, Bitmap bitmap, int delay, Rect bounds) {
        // Keeps its own copy, so later changes to the caller's Rect have no effect.
        this.bounds = new Rect(bounds);
        this.context = context;
        particles = new Particle[8 * 8];
        // Seeded from the clock and used for size and start jitter, while randomInt builds a fresh
        // Random on each call.
        Random r = new Random(System.currentTimeMillis());
        paint = new Paint();
        matrix = new Matrix();
        if (bitmap == null) {
            // The bitmap field is written from a pool thread, so draw has to tolerate null until
            // the load finishes.
            PelrovelThreadPool.getGlobal().execute(new Runnable() {
                @Override
                public void run() {
                    StarsExploreLayer.this.bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_animation_star_yellow);
                }
            });
        } else {
            this.bitmap = bitmap;
        }
        animDuration = (int) duration;
        animDelay = delay;
        animInterpolator = new LinearInterpolator();
        // Must be set before the particle loop, because createParticle reads layerWidth to pick
        // distances.
        layerWidth = bounds.right - bounds.left;

        int i, j;
        for (i = 0; i < 8; i++) {
            for (j = 0; j < 8; j++) {
                particles[i * 8 + j] = createParticle(r, i, j);
            }
        }

    }

    private Particle createParticle(Random r, int i, int j) {
        Particle p = new Particle();
        // A distance between 0.5 and 1.5 times the layer width; with zero-width bounds both limits
        // are 0 and randomInt throws.
        float distance = randomInt((int) (layerWidth * 0.5), (int) (layerWidth * 1.5));
        p.targetSize = randomInt(10, PelrovelKit.dpToPx(200.0F));
        p.gravity = 0.0001f;
        p.angle = randomInt(0, 360);
        // Row index divided by duration, so it is tiny: row 3 with 1500 ms gives 0.002.
        p.phase = (float) (i) / animDuration;
        p.travelTime = animDuration - p.phase;
        // The factor 0.5 + sin(pi*i*j/64)/2 stays between 0.5 and 1, because i*j is at most 49,
        // which keeps the argument below pi; i*j = 0 gives 0.5 and i*j = 32 gives 1.
        p.speed = (float) (distance / p.travelTime * (1/2.0 + Math.sin(Math.PI * i * j / 64) / 2));
        p.velocityY = p.speed * (float) Math.sin(p.angle * (Math.PI / 180));
        p.velocityX = p.speed * (float) Math.cos(p.angle * (Math.PI / 180));
        // With this deceleration the displacement along the angle after travelTime is 2*speed*t -
        // distance, which is distance*(2f - 1): a factor of 0.5 ends back at the start and a
        // factor of 1 ends at the full distance.
        p.acceleration = -((distance - p.speed * p.travelTime) * 2) / (p.travelTime * p.travelTime);
        // About one particle in five gets a size between 4 and 5 dp; the rest get a size between 1
        // and 4 dp.
        if (r.nextFloat() < 0.2f) {
            p.targetSize = minParticleSize + (maxParticleSize - minParticleSize) * r.nextFloat();
        } else {
            p.targetSize = minScale + (minParticleSize - minScale) * r.nextFloat();
        }
        // The start point is jittered by up to half of spreadRange (10 dp) on each axis around the
        // centre point.
        p.startX = p.x = bounds.centerX() + spreadRange * (r.nextFloat() - 0.5f);
        p.startY = p.y = NewRocketLayer.bottomY + (spreadRange) * (r.nextFloat() - 0.5f);
        p.alpha = 1.0f;
        return p;
    }


    @Override
    public float getProgress(long elapsedTime) {
        // Returns 1 both before the delay has passed and after the animation ends.
        if (elapsedTime - animStartTime - animDelay > animDuration || elapsedTime - animStartTime < animDelay) {
            return 1.0f;
        }
        int i = (int) (elapsedTime - animStartTime - animDelay);
        return decelerateInterpolator.getInterpolation((float) i / animDuration);
    }

    @Override
    public boolean update(long elapsedTime) {
        currentProgress = getProgress(elapsedTime);
        for (Particle particle : particles) {
            int travelTime = (int) particle.travelTime;
            // Time since the delay ended, minus the particle's phase lead, truncated to int.
            int currentOffset = (int) ((elapsedTime - animStartTime - animDelay) - (animDuration - travelTime));
            // Before the delay the input is negative, the decelerate curve keeps it negative, and
            // Particle.update hides the particle.
            particle.update(decelerateInterpolator.getInterpolation(1.0f * currentOffset / travelTime));
        }

        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bitmap is null until the async load finishes and again after release.
        if (bitmap == null || bitmap.isRecycled()) return;
        for (Particle particle : particles) {
            if (particle.alpha <= 0) continue;
            paint.setAlpha((int) (particle.alpha * 255));
            drawParticle(particle, canvas, paint);
        }
    }

    private void drawParticle(Particle p, Canvas c, Paint paint) {
        matrix.reset();
        // Moves the bitmap centre to the origin so the rotation and scale act around it.
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(p.angle * currentProgress, 0.5f, 0.5f);
        // Fits twice the particle size to the bitmap's larger side, then multiplies by 5; for
        // example a size of 4 px on a 40 px bitmap gives 0.2 * 5 = 1.0.
        float scale = Math.min(p.size * 2 / bitmap.getWidth(),
                p.size * 2 / bitmap.getHeight());
        matrix.postScale(scale * 5, scale * 5);
        matrix.postTranslate(p.x, p.y);
        c.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void release() {
        // When a bitmap was recycled here, particles becomes null, so update must not run
        // afterwards; draw returns early on the null bitmap.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            particles = null;
        }
    }

    /**
     * An inner class, not static, so update can read the layer's bounds.
     */
    private class Particle {
        float x, y;
        float startX, startY;
        float targetSize;
        float size;
        float alpha;
        float phase;
        float velocityX, velocityY;
        float speed;
        float angle;
        float gravity;
        float travelTime;
        float acceleration;

        public void update(float interpolatedValue) {
            if (interpolatedValue < 0 || interpolatedValue > 1) {
                this.alpha = 0;
                return;
            }
            // AccelerateInterpolator(4) is x^8, so the particle stays almost opaque and then drops
            // late: 0.5 gives an alpha of about 0.996, and 0.9 gives about 0.57.
            this.alpha = 1.0f - accelerateInterpolator.getInterpolation(interpolatedValue);
            float time = interpolatedValue * travelTime;
            float ax = (float) (acceleration * Math.cos(this.angle * (Math.PI / 180)));
            float ay = (float) (acceleration * Math.sin(this.angle * (Math.PI / 180))) + gravity;
            this.x = this.startX + (float) (this.velocityX * time + 0.5 * ax * time * time);
            // Rows with a larger phase start higher by phase times the bounds height; positive
            // velocityY moves the particle down in canvas coordinates.
            this.y = this.startY - phase * (bounds.bottom - bounds.top) + (float) (this.velocityY * time + 0.5 * ay * time * time);
            // The minimum cancels, so size equals targetSize.
            this.size = minParticleSize + (this.targetSize - minParticleSize);
        }

    }


    /**
     * Returns a value from min up to but not including max; Random.nextInt throws when max is not
     * greater than min.
     */
    private int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }
}
