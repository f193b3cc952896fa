/*
 * Draws a light-beam bitmap stretched to 80 dp wide and one and a half screen heights tall,
 * centred on the screen. It starts 5500 ms after startTime and lasts 350 ms. update turns the
 * elapsed time into alpha falling from 1 to 0, and draw uses that value as an extra horizontal
 * scale, so the beam narrows to nothing rather than fading. draw and release share a read-write
 * lock so the bitmap is not recycled during a draw.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewRocketLightYLayer
        extends AbsLayer {

    public static final int LIGHT_DURATION = 350;
    public static final int LIGHT_PERIOD = 350;
    private static int screenWidth = PelrovelKit.getScreenWidth();
    private static int screenHeight = PelrovelKit.getScreenHeight();
    private static float targetWidth = PelrovelKit.dpToPx(80);

    Matrix matrix;

    Paint paint;
    Bitmap bitmap;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    private float alpha = 1.0f;

    public NewRocketLightYLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
        // For a null or empty bitmap init is skipped, leaving matrix and paint unset; draw returns
        // early when the bitmap is null.
        if (this.bitmap == null || this.bitmap.getHeight() <= 0 || this.bitmap.getWidth() <= 0) {
            return;
        }
        init();
    }

    private void init() {
        duration = LIGHT_PERIOD;
        // 5500 ms equals NewBtRocketLayer.LIGHT_DURATION.
        startDelay = 5500;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        scaleX = targetWidth / bitmap.getWidth();
        scaleY = (screenHeight * 1.5f) / bitmap.getHeight();
    }

    @Override
    public float getProgress(long frameTime) {
        return 0;
    }

    @Override
    public boolean update(long frameTime) {

        if (frameTime - startTime - startDelay < 0) {
            return false;
        }
        if (frameTime - startTime - startDelay > duration) {
            return false;
        }
        // Example: 175 ms into the 350 ms window alpha is 0.5, so the beam is drawn 40 dp wide.
        this.alpha = 1 - ((float) (frameTime - startTime - startDelay) / duration);

        return true;
    }


    @Override
    public void draw(Canvas canvas) {
        lock.readLock().lock();
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            matrix.reset();
            // Centring the bitmap on the origin first makes both scalings symmetric before it is
            // moved to the screen centre.
            matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postScale(scaleX, scaleY);
            matrix.postScale(alpha, 1);
            matrix.postTranslate(screenWidth / 2, screenHeight / 2);
            if ((bitmap != null)) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void release() {
        lock.writeLock().lock();
        Bitmap temp = bitmap;
        bitmap = null;
        if (temp != null) {
            temp.recycle();
        }

        lock.writeLock().unlock();
    }

}
