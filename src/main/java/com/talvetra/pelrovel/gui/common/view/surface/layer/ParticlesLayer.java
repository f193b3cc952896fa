/*
 * Emits bitmap particles in timed bursts inside a bounds rectangle, then moves, fades and draws
 * them each frame. update() decides when a burst is due. addParticles() drops spent particles and
 * builds new ones through createParticle(). Each Particle.update() then recomputes its position,
 * alpha and scale from elapsed time, and draw() paints each visible particle with a shared Matrix
 * and Paint. Subclasses supply timing, counts, positions and interpolators through the abstract
 * getters. The queue, bitmap and emit counters are guarded by one lock object, and after release()
 * empties the queue and drops the bitmap, later update() and draw() calls do nothing.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ParticlesLayer extends AbsLayer {
    /**
     * Holds live particles; the concurrent queue lets addParticles() remove entries while
     * iterating it without a ConcurrentModificationException.
     */
    protected ConcurrentLinkedQueue<Particle> particles;
    protected Paint paint;
    protected Matrix matrix = new Matrix();
    protected Rect bounds;
    //最大发射次数
    protected float maxEmitCount;
    //图片资源
    protected Bitmap bitmap;
    /**
     * Monitor shared by update(), draw(), addParticles() and release(), so emission, drawing and
     * teardown do not interleave on the queue or the bitmap.
     */
    protected Object lock = new Object();
    //已经发射的次数
    protected int emittedCount = 0;
    //下次发射时间
    long nextEmitTime;
    //区域宽度
    protected float width = 0;
    //区域高度
    protected float height = 0;

    /**
     * Static, so each constructor that gets a non-null interpolator from its subclass replaces it
     * for every ParticlesLayer instance, including ones already animating.
     */
    protected static Interpolator decelerateInterpolator = new DecelerateInterpolator(1.0f);
    protected static Interpolator accelerateInterpolator = new AccelerateInterpolator(4f);


    private Object getLock() {
        return lock;
    }


    /**
     * Runs before subclass field initializers, so the abstract getters and factory methods called
     * here must not depend on subclass instance fields.
     */
    public ParticlesLayer(Bitmap bitmap, int delay, Rect bounds) {
        this.bounds = bounds;
        paint = new Paint();
        this.delay = delay;
        if (createDecelerateInterpolator() != null) {
            decelerateInterpolator = createDecelerateInterpolator();
        }
        if (createAccelerateInterpolator() != null) {
            accelerateInterpolator = createAccelerateInterpolator();
        }
        synchronized (getLock()) {
            particles = new ConcurrentLinkedQueue<>();
        }

        // duration is taken from getStartDelay() and is the window length used by
        // getAnimationProgress().
        this.duration = (int) getStartDelay();
        this.bitmap = bitmap;
        // Number of bursts: getMaxTotal() 3000 and getEmitInterval() 200 give 15; an interval of 0
        // throws ArithmeticException in the long division.
        this.maxEmitCount = (int) (getMaxTotal() / getEmitInterval());
        this.width = bounds.right - bounds.left;
        this.height = bounds.bottom - bounds.top;
    }

    public abstract Point getParticlePosition(int count);

    public abstract int getParticleOffset(int count);

    public abstract Interpolator createDecelerateInterpolator();

    public abstract Interpolator createAccelerateInterpolator();

    /**
     * Returns a value in [s, b); Random.nextInt throws IllegalArgumentException unless b is
     * greater than s.
     */
    public int randomInt(int s, int b) {
        Random rand = new Random();
        return rand.nextInt(b - s) + s;
    }

    /**
     * nextFloat() halved plus 0.3 gives a value in [0.3, 0.8).
     */
    public float randomScale() {
        Random rand = new Random();
        return rand.nextFloat() / 2 + 0.3f;
    }

    @Override
    public float getAnimationProgress(long totalElapsedTime) {
        // Reports 1 both before the delay and after delay plus duration; inside, beginTime 0,
        // delay 500, duration 2000 and time 1500 give 1000 / 2000 = 0.5.
        if (totalElapsedTime - beginTime - delay > duration || totalElapsedTime - beginTime < delay) {
            return 1F;
        }
        return (float) (totalElapsedTime - beginTime - delay) / duration;
    }

    public abstract long getStartDelay();

    public abstract long getEmitInterval();

    public abstract long getLifetime();

    public abstract int getParticleSize();

    public abstract int getTravelDistance();

    public abstract int getAngle();

    public abstract int getEmitCount();

    public abstract int getMaxTotal();


    public abstract boolean shouldDrift();

    public abstract float getInitialAlpha();


    @Override
    public boolean update(long totalElapsedTime) {
        synchronized (getLock()) {
            if (nextEmitTime == 0) {
                nextEmitTime = delay + totalElapsedTime;
            }
            // A burst needs the time past nextEmitTime, fewer than maxEmitCount bursts so far, and
            // a queue not yet released.
            if (totalElapsedTime > nextEmitTime && emittedCount < maxEmitCount && particles != null) {
                // Each burst holds getEmitCount() / maxEmitCount particles truncated, e.g. 30 / 15
                // = 2; an emit count below maxEmitCount yields empty bursts that still count. The
                // wall clock, not totalElapsedTime, is passed as the creation time.
                addParticles((int) (getEmitCount() / maxEmitCount), emittedCount, System.currentTimeMillis());
                emittedCount++;
                nextEmitTime = getEmitInterval() + totalElapsedTime;
            }

            if (particles == null) return false;
            for (Particle p : particles) {
                updateParticle(p, totalElapsedTime);
            }
        }
        // Returns false on every path, whatever was emitted.
        return false;
    }


    protected Particle createParticle(Random r, int emittedCount, int count, long totalElapsedTime) {
        Particle p = new Particle();
        float travelDistance = getTravelDistance();

        p.baseSize = randomInt(10, PelrovelKit.dpToPx(200f));
        // shouldDrift() true gives no drift; false gives a small positive term that
        // Particle.update() adds to the vertical acceleration.
        if (shouldDrift()) {
            p.drift = 0F;
        } else {
            p.drift = 0.0001F;
        }
        p.angle = getAngle();
        // Relative to beginTime plus delay, matching how getProgress() measures elapsed time.
        p.startTime = totalElapsedTime - beginTime - delay;
        p.lifetime = getLifetime();
        // Speed covers getTravelDistance() in lifetime ms, so the acceleration below works out to
        // zero: distance 300 and lifetime 1000 give speed 0.3 and -(300 - 0.3 × 1000) × 2 /
        // 1000000 = 0.
        p.initialSpeed = travelDistance / p.lifetime;
        p.vy = p.initialSpeed * (float) Math.sin(p.angle * Math.PI / 180.0);
        p.vx = p.initialSpeed * (float) Math.cos(p.angle * Math.PI / 180.0);
        p.acceleration = -(travelDistance - p.initialSpeed * p.lifetime) * 2.0f
                / (p.lifetime * p.lifetime);
        p.baseSize = getParticleSize();
        float dx = bounds.centerX();
        // A null position from the subclass falls back to the bounds center.
        Point point = getParticlePosition(emittedCount);
        if (point == null) {
            point = new Point(0, 0);
        }
        p.startX = point.x + dx;
        p.x = point.x + dx;

        // Only startY includes getParticleOffset(count), where count is the index within the
        // burst; y is recomputed from startY on the next update.
        p.startY = bounds.centerY() + point.y + getParticleOffset(count);
        p.y = bounds.centerY() + point.y;

        // An initial alpha of 0 from the subclass means fully opaque.
        if (getInitialAlpha() != 0) {
            p.alpha = getInitialAlpha();
            p.initialAlpha = getInitialAlpha();
        } else {
            p.alpha = 1f;
            p.initialAlpha = 1f;
        }
        return p;


    }


    /**
     * Overridable per-frame hook; by default it delegates to Particle.update().
     */
    public void updateParticle(Particle p, long totalElapsedTime) {
        p.update(totalElapsedTime);
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (getLock()) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            for (Particle p : particles) {
                // Particles not yet started or faded out have alpha 0 and are skipped; alpha 0..1
                // maps onto paint alpha 0..255.
                if (p.alpha > 0) {
                    paint.setAlpha((int) (255f * p.alpha));
                    drawParticle(p, canvas, paint);
                }
            }
        }
    }

    /**
     * Each post call applies after the previous one: center the bitmap on the origin, rotate by
     * the particle angle, scale, then move to the particle's x and y.
     */
    private void drawParticle(Particle particle, Canvas canvas, Paint paint) {
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        matrix.postRotate(particle.angle, 0.5f, 0.5f);
        matrix.postScale(particle.scale, particle.scale);
        matrix.postTranslate(particle.x, particle.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void release() {
        synchronized (getLock()) {
            if (particles != null) {
                particles.clear();
                particles = null;
            }
            // The field is cleared before recycling, so a later draw() under the same lock sees
            // null instead of a recycled bitmap.
            Bitmap bm = bitmap;
            bitmap = null;
            if (bm != null) {
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }
    }

    private void addParticles(int count, int emittedCount, long totalElapsedTime) {
        synchronized (getLock()) {
            if (particles == null) return;
            Random r = new Random(System.currentTimeMillis());
            for (Particle particle : particles) {
                // Only particles whose age equals exactly 1.0 are removed before the new burst is
                // added.
                if (particle.age == 1.0F) {
                    particles.remove(particle);
                }
            }
            for (int i = 0; i < count; i++) {
                Particle particle = createParticle(r, emittedCount, i, totalElapsedTime);
                particles.add(particle);
            }
        }
    }

    /**
     * Per-particle state; it reads beginTime, delay and the static interpolators of the enclosing
     * layer.
     */
    protected class Particle {
        float startTime; // ms
        float lifetime; // ms

        float alpha;
        float initialAlpha;
        float angle;
        float initialSpeed;
        float vx;
        float vy;
        float drift;
        float baseSize;
        float scale;
        float acceleration;
        float startX;
        float startY;
        float x;
        float y;
        float age;
        float size;
        float progress;

        /**
         * Elapsed time since this particle's start over lifetime; above 1 it clamps to 1,
         * otherwise it goes through 1 - (1 - x)^2, so 0.5 yields 0.75 and a negative ratio stays
         * negative.
         */
        public float getProgress(long totalElapsedTime) {
            int fixedElapse = (int) (totalElapsedTime - beginTime - startTime - delay);
            return (float) fixedElapse / lifetime > 1.0 ? 1 : decelerateInterpolator.getInterpolation((float) fixedElapse / lifetime);
        }

        public void update(long totalElapsedTime) {
            progress = getProgress(totalElapsedTime);
            // Negative progress means the particle has not started; it is hidden and the progress
            // is kept in age.
            if (progress < 0 || progress > 1) {
                alpha = 0;
                age = progress;
                return;
            }
            // The factor-4 accelerate curve is x^8, so at progress 0.5 alpha stays about 0.996 of
            // initialAlpha and drops sharply near the end.
            alpha = (1 - accelerateInterpolator.getInterpolation(progress)) * initialAlpha;
            // t is eased time in ms, so the constant-acceleration formulas below run along the
            // decelerate curve.
            float t = progress * lifetime;
            float ax = (float) (acceleration * Math.cos(angle * Math.PI / 180.0));
            float ay = (float) (acceleration * Math.sin(angle * Math.PI / 180.0)) + drift;
            x = startX +
                    (float) (vx * t + ax * 0.5 *
                            t * t);
            y = startY +
                    (float) (vy * t + ay * 0.5 *
                            t * t);
            size = baseSize;
            age = t;
            // Fits the bitmap inside a size-by-size square.
            scale = Math.min(size / bitmap.getWidth(), size / bitmap.getHeight());
        }
    }
}
