/*
 * Animates seven raindrop bitmaps that fall down fixed screen columns in looping cycles of
 * different lengths. Construction gives each drop a random offset, cycle duration and alpha, and
 * starts loading the drop bitmap on the global thread pool. update() sets each drop's y from the
 * fraction of its cycle, and draw() paints the drops once the bitmap has arrived. The loader and
 * release() synchronize on the layer and share the released flag, so a bitmap that arrives after
 * release is recycled instead of kept.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.animation.AccelerateInterpolator;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.RainDropEntity;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;
import com.talvetra.pelrovel.sdk.R;

import java.util.Random;

public class RainLayer extends AbsLayer {


    private static final int DROP_COUNT = 7;
    Paint dropPaint;
    LinearGradient gradient;
    Bitmap dropBitmap;
    Paint gradientPaint;
    Matrix matrix;
    RainDropEntity[] drops;
    int columnWidth;

    int dropSpread = PelrovelKit.dpToPx(100f);

    private boolean released;


    public RainLayer() {
        delay = 0;
        duration = 4600;
        // beginTime is the wall clock at construction, so update() and getAnimationProgress()
        // expect totalElapsedTime in the same clock.
        beginTime = System.currentTimeMillis();
        interpolator = new AccelerateInterpolator(10f);
        init();
    }

    private void init() {
        dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initGradient();
        matrix = new Matrix();
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_gift_raindrop);
                synchronized (RainLayer.this) {
                    // release() may have run while the bitmap was loading; then the new bitmap is
                    // recycled and never stored.
                    if (released) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    dropBitmap = bitmap;
                }
            }
        });
        drops = new RainDropEntity[DROP_COUNT];
        columnWidth = PelrovelKit.getScreenWidth() / DROP_COUNT;
        for (int i = 0; i < DROP_COUNT; i++) {
            RainDropEntity entity = new RainDropEntity();
            // With a 1080 px screen, columnWidth is 154 and x runs 51, 154, 308 and on up to 924.
            if (i == 0) {
                entity.setX((float) (columnWidth / 3));
            } else {
                entity.setX((float) (columnWidth * i));
            }
            entity.setOffset(randomRange(PelrovelKit.dpToPx(20f), PelrovelKit.dpToPx(600f)));
            // randomRange(250, 1200) gives 125 to 1324, so a cycle is never zero and the modulo in
            // update() cannot divide by zero.
            entity.setDuration(randomRange(250, 1200));
            entity.setAlpha(randomRange(50, 244));
            drops[i] = entity;
        }
    }

    private void initGradient() {
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Vertical gradient from transparent at the top to the given color at one third of the
        // screen height, clamped below that.
        gradient = new LinearGradient(0, 0, 0, PelrovelKit.getScreenHeight() / 3, Color.TRANSPARENT, 0x98000000, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }

    @Override
    public float getAnimationProgress(long totalElapsedTime) {
        // Reports 0 for the first duration ms after beginTime and 1 afterwards, with nothing in
        // between.
        if (totalElapsedTime - beginTime <= duration) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean update(long totalElapsedTime) {
        for (int i = 0; i < DROP_COUNT; i++) {
            // fraction of the current fall cycle of this drop
            float p2 = (float) ((int) (totalElapsedTime - beginTime) % (drops[i].getDuration())) / (float) drops[i].getDuration() / 1f;
            // y grows from 0 toward the screen height plus pxToDp(1000) within each cycle;
            // duration 800 and elapsed 1000 give the fraction 200 / 800 = 0.25.
            int y = (int) (PelrovelKit.getScreenHeight() * p2 + PelrovelKit.pxToDp(1000f) * p2);


            drops[i].setY((float) y);
        }

        return false;
    }


    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the loader thread has stored the bitmap, or after release.
        if (dropBitmap == null || dropBitmap.isRecycled()) {
            return;
        }
        for (int i = 0; i < DROP_COUNT; i++) {
            drawDrop(drops[i], canvas);
        }
    }


    private void drawDrop(RainDropEntity entity, Canvas canvas) {
        matrix.reset();
        matrix.postTranslate(-dropBitmap.getWidth() / 2.0f, -dropBitmap.getHeight() / 2.0f);
        float size = 1;
        // Fits the drop into a box 1 dp wide and 80 dp tall; size is 1, so dividing by it changes
        // nothing.
        float scale = Math.min((PelrovelKit.dpToPx(1f) / size) / (float) dropBitmap.getWidth(), (PelrovelKit.dpToPx(80f) / size) / (float) dropBitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(entity.getX(), entity.getY());
        dropPaint.setAlpha(entity.getAlpha());
        canvas.drawBitmap(dropBitmap, matrix, dropPaint);
    }


    @Override
    public void release() {
        // Same monitor as the loader, so setting released and recycling cannot interleave with
        // storing the bitmap.
        synchronized (this) {
            released = true;
            if (dropBitmap != null) {
                dropBitmap.recycle();
                dropBitmap = null;
            }
        }
    }

    /**
     * Returns nextInt(b) + s / 2, a value in [s/2, s/2 + b): (50, 244) gives 25 to 268. b must be
     * positive.
     */
    private int randomRange(int s, int b) {
        Random rand = new Random();
        return rand.nextInt(b) + s / 2;
    }
}
