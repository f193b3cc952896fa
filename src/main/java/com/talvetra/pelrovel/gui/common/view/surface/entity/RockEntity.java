/*
 * Holds the state of one rock sprite: bitmap, size, position, offsets, rotation and start time. An
 * Explosion is created on the first explodeAt call and only moved on later calls. explodeAt does
 * not touch the exploded flag, so callers must set it themselves. getMaxLifetime reports the fixed
 * MAX_LIFETIME of 10000.
 */
package com.talvetra.pelrovel.gui.common.view.surface.entity;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.Explosion;

public class RockEntity {

    public static final int MAX_LIFETIME = 10000;
    private Explosion explosion;
    private boolean exploded = false;
    private long startTime = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    private float rotation = 0f;
    private PointF position = new PointF(0, 0);
    private Bitmap bitmap = null;
    private int width = PelrovelKit.dpToPx(150);
    private int height = PelrovelKit.dpToPx(250);

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap == bitmap) {
            return;
        }
        this.bitmap = bitmap;
    }

    public boolean active = true;
    private final int particleCount = 30;

    public RockEntity() {
        // The start time is in wall-clock milliseconds, so compare it with
        // System.currentTimeMillis and not with SystemClock uptime values.
        startTime = System.currentTimeMillis();
        active = true;
    }

    public boolean isExploded() {
        return exploded;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getMaxLifetime() {
        return MAX_LIFETIME;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Null until explodeAt has been called once.
     */
    public Explosion getExplosion() {
        return explosion;
    }

    /**
     * Returns the live PointF that each explodeAt call overwrites.
     */
    public PointF getPosition() {
        return position;
    }

    /**
     * Keeps a single Explosion of 30 particles. The first call builds it at (x, y), and later
     * calls pass the new point to setPosition instead of building another.
     */
    public void explodeAt(float x, float y) {
        position.set(x,y);
        if (null == explosion) {
            explosion = new Explosion(particleCount, x, y);
        } else {
            explosion.setPosition(x, y);
        }
    }
}
