/*
 * Models one animated gift. Its level picks a width, sway amplitude, lifetime and speedFactor, and
 * setLevel derives a wave frequency from them. getWaveOffset turns a time into a sinusoidal
 * sideways offset, scaled by a random signed factor. setCount can move the level by count
 * thresholds, and each level change re-rolls that factor and recomputes the frequency. Positions,
 * scale, alpha and bitmap are plain mutable state for the drawing code. The nested Particle type
 * describes burst particles of five fixed types, each with its own radius, color and lifespan, and
 * createParticles builds one of each.
 */
package com.talvetra.pelrovel.gui.common.view.surface.entity;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Random;

public class GiftEntity {
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelEnum {
    }

    /**
     * LEVEL_NONE equals LEVEL_0, so setLevel(LEVEL_NONE) takes the LEVEL_0 branch; in setCount it
     * only marks the lowest count that may change the level.
     */
    public static final int LEVEL_NONE = 0;
    /**
     * Exclusive upper bounds used by setCount: below 99 maps to LEVEL_1, below 999 to LEVEL_2 and
     * below 9999 to LEVEL_3.
     */
    public static final int COUNT_LIMIT_1 = 99;
    public static final int COUNT_LIMIT_2 = 999;
    public static final int COUNT_LIMIT_3 = 9999;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int SIZE_SMALL = 300;
    public static final int SIZE_MEDIUM = 400;
    public static final int SIZE_LARGE = 500;
    public static final int PARTICLE_COUNT = 20;


    public ArrayList<Particle> particles;
    public int count;
    Random random = new Random();
    public boolean enabled = false;

    public float alpha = 0f;


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getRadiusLarge() {
        return radiusLarge;
    }

    public int getRadiusSmall() {
        return radiusSmall;
    }

    public int getRadiusMedium() {
        return radiusMedium;
    }

    public int getCount() {
        return count;
    }


    /**
     * Starts at -1, which matches no LEVEL constant, so the constructor's setLevel call passes the
     * equality check for any level except -1 itself.
     */
    @LevelEnum
    public int level = -1;

    public int lifetime = 0;

    public int amplitude = 0;

    public int width = 0;

    public float factor = 0;
    public float speedFactor = 0;
    public float frequency = 0;
    public long startTime = 0;
    public boolean active = false;
    public boolean running = false;

    public Bitmap bitmap = null;

    /**
     * The getters return these Point objects themselves, so callers set coordinates on them in
     * place.
     */
    public Point originPoint = new Point(0, 0);
    public Point targetPoint = new Point(0, 0);
    public Point anchorPoint = new Point(0, 0);

    public float scaleX = 1f;
    public float scaleY = 1f;

    public final int radiusSmall = PelrovelKit.dpToPx(2);
    public final int radiusMedium = PelrovelKit.dpToPx(2);
    public final int radiusLarge = PelrovelKit.dpToPx(3);

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * With needSetLevel, a count of 150 gives LEVEL_2, while 9999 or more leaves the level
     * unchanged. A negative count, or needSetLevel false, only stores the count. LEVEL_0 and
     * LEVEL_4 are never chosen here.
     */
    public void setCount(int count, boolean needSetLevel) {
        this.count = count;
        if (needSetLevel && this.count >= LEVEL_NONE) {
            if (this.count < COUNT_LIMIT_1) {
                setLevel(LEVEL_1);
            } else if (this.count < COUNT_LIMIT_2) {
                setLevel(LEVEL_2);
            } else if (this.count < COUNT_LIMIT_3) {
                setLevel(LEVEL_3);
            }
        }
    }

    /**
     * frequency is 2π divided by amplitude/speedFactor, so the wave repeats every
     * amplitude/speedFactor units of time and peaks at |factor| times amplitude/π². With amplitude
     * 200, speedFactor 0.6 and factor 0.3, the period is about 333, and time 83.3 gives 0.3 × 200
     * / 9.87 × sin(π/2) ≈ 6.1.
     */
    public float getWaveOffset(int time) {
        return (float) (factor * amplitude / Math.PI / Math.PI * Math.sin(frequency * time));
    }

    // random sign, magnitude between 0.20 and 0.42
    private float randomFactor() {
        // nextInt(23) yields 0 to 22, so the numerator runs from 20 to 42 before the division by
        // 100.
        return (random.nextInt(2) == 0 ? -1 : 1) * (random.nextInt(23) + 20) / 100.0f;
    }

    public Point getAnchorPoint() {
        return anchorPoint;
    }

    public Point getTargetPoint() {
        return targetPoint;
    }


    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * A burst particle whose type fixes its radius, color and lifespan; construction records its
     * start, end and current points and its creation time.
     */
    public static class Particle {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ParticleType {
        }

        public static final int PARTICLE_TYPE_1 = 1;
        public static final int PARTICLE_TYPE_2 = 2;
        public static final int PARTICLE_TYPE_3 = 3;
        public static final int PARTICLE_TYPE_4 = 4;
        public static final int PARTICLE_TYPE_5 = 5;

        Log4Android logger = new Log4Android(this);

        private int type = 0;
        private boolean started = false;
        private final Point startPoint = new Point(0, 0);
        private final Point endPoint = new Point(0, 0);
        private final Point currentPoint = new Point(0, 0);
        private long createTime = 0;
        /**
         * These defaults remain when the type is outside 1 to 5, because setType's default branch
         * changes nothing.
         */
        private int lifespan = 1000;
        private int radius = 0;
        private String color = "#6c38f5";
        private float alpha = 1f;

        /**
         * setType runs first, so size, color and lifespan are set before the points. The points
         * copy the coordinates of from and to, so later changes to those Point objects do not move
         * this particle. createTime is in wall-clock milliseconds.
         */
        public Particle(@ParticleType int type, Point from, Point to) {
            setType(type);
            startPoint.set(from.x, from.y);
            currentPoint.set(from.x, from.y);
            endPoint.set(to.x, to.y);
            started = true;
            createTime = System.currentTimeMillis();
        }

        /**
         * Returns one particle of each type, all with the same endpoints. Higher types are smaller
         * and live longer, from radius 17 with lifespan 900 for type 1 down to radius 4 with
         * lifespan 1300 for type 5.
         */
        public static ArrayList<Particle> createParticles(Point from, Point to) {
            ArrayList<Particle> particles = new ArrayList<>();
            particles.add(new Particle(PARTICLE_TYPE_1, from, to));
            particles.add(new Particle(PARTICLE_TYPE_2, from, to));
            particles.add(new Particle(PARTICLE_TYPE_3, from, to));
            particles.add(new Particle(PARTICLE_TYPE_4, from, to));
            particles.add(new Particle(PARTICLE_TYPE_5, from, to));
            return particles;
        }

        @SuppressWarnings("WrongConstant")
        public void setType(@ParticleType int type) {
            this.type = type;
            switch (type) {
                case PARTICLE_TYPE_1:
                    this.radius = PelrovelKit.dpToPx(17);
                    this.color = "#6c38f5";
                    this.lifespan = 900;
                    break;
                case PARTICLE_TYPE_2:
                    this.radius = PelrovelKit.dpToPx(11);
                    this.color = "#00c9fd";
                    this.lifespan = 1000;
                    break;
                case PARTICLE_TYPE_3:
                    this.radius = PelrovelKit.dpToPx(8);
                    this.color = "#fe7024";
                    this.lifespan = 1100;
                    break;
                case PARTICLE_TYPE_4:
                    this.radius = PelrovelKit.dpToPx(6.5f);
                    this.color = "#37eb6e";
                    this.lifespan = 1200;
                    break;
                case PARTICLE_TYPE_5:
                    this.radius = PelrovelKit.dpToPx(4);
                    this.color = "#ff66ae";
                    this.lifespan = 1300;
                    break;
                default:
                    break;
            }
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * Returns the live Point, so changes a caller makes to it move this particle.
         */
        public Point getCurrentPoint() {
            return currentPoint;
        }

        public int getLifespan() {
            return lifespan;
        }

        public int getRadius() {
            return radius;
        }

        public String getColor() {
            return color;
        }

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isActive() {
        return active;
    }

    public float getFrequency() {
        return frequency;
    }

    public float getFactor() {
        return factor;
    }

    public int getWidth() {
        return width;
    }

    public int getAmplitude() {
        return amplitude;
    }

    public int getLifetime() {
        return lifetime;
    }

    public int getLevel() {
        return level;
    }

    public Point getOriginPoint() {
        return originPoint;
    }

    /**
     * Rolls factor and stamps startTime in wall-clock milliseconds, then calls setLevel, which
     * rolls factor again for any level other than -1. Passing -1 leaves width, amplitude,
     * lifetime, speedFactor and frequency at 0, so getWaveOffset then returns 0.
     */
    public GiftEntity(@LevelEnum int level) {
        factor = randomFactor();
        active = true;
        startTime = System.currentTimeMillis();
        setLevel(level);
    }

    public GiftEntity(@LevelEnum int level, Bitmap bitmap) {
        this(level);
        this.bitmap = bitmap;

    }

    /**
     * Returns early when the level is unchanged, keeping factor and frequency as they are. Any
     * level without its own case takes the default branch, whose speedFactor of 1.6 gives the
     * shortest period for its amplitude.
     */
    public void setLevel(@LevelEnum int level) {
        if (this.level == level) {
            return;
        }
        this.level = level;
        switch (level) {
            case LEVEL_0:
                width = PelrovelKit.dpToPx(28);
                amplitude = PelrovelKit.dpToPx(88);
                lifetime = 800;
                speedFactor = 0.7F;
                break;
            case LEVEL_1:
                width = PelrovelKit.dpToPx(28);
                amplitude = PelrovelKit.dpToPx(128);
                lifetime = 1500;
                speedFactor = 0.6F;
                break;
            case LEVEL_2:
                width = PelrovelKit.dpToPx(34);
                amplitude = PelrovelKit.dpToPx(184);
                lifetime = 2000;
                speedFactor = 0.7F;
                break;
            case LEVEL_3:
                width = PelrovelKit.dpToPx(40);
                amplitude = PelrovelKit.dpToPx(265);
                lifetime = 2000;
                speedFactor = 0.9f;
                break;
            case LEVEL_4:
                width = PelrovelKit.dpToPx(28);
                amplitude = PelrovelKit.dpToPx(258);
                lifetime = 3000;
                speedFactor = 0.9f;
                break;
            default:
                width = PelrovelKit.dpToPx(28);
                amplitude = PelrovelKit.dpToPx(128);
                lifetime = 1500;
                speedFactor = 1.6f;
                break;
        }
        factor = randomFactor();
        frequency = (float) (2 * Math.PI / (amplitude / speedFactor));
    }

}
