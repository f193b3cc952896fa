/*
 * Draws 11 light beams across the top of the screen that flash in two staggered waves. The
 * constructor initialises only when the bitmap has a positive size; otherwise lights, paint and
 * matrix stay unset. initLayer computes the scales, builds the lights with a stagger index running
 * from 0 at the edges to 5 at the centre, and stamps their start times. While within animDuration
 * of animStartTime, update sets each beam's tilt and alpha. For the first 750 ms the beams tilt
 * one way and flash from the edges inward; after a 300 ms hold they tilt the other way and flash
 * from the centre outward. draw and release share a read-write lock, so the bitmap is not recycled
 * during a draw.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.animation.BounceInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.LightEntity;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TopLightLayer extends AbsLayer {


    /**
     * The total of 1650 ms equals 600 + 1050, and it also equals slideDuration 750 + holdDuration
     * 300 + phaseOneDuration 600, the moment the second wave ends.
     */
    public static final int phaseOneDuration = 600;
    public static final int phaseTwoDuration = 1050;
    public static final int totalDuration = 1650;

    private static final int flashDuration = 350;
    /**
     * 175 ms rising and 175 ms falling for each first-wave flash.
     */
    private static final int flashHalfDuration = flashDuration / 2;
    private static final int staggerDuration = 80;
    private static final int secondFlashDuration = 200;
    /**
     * 100 ms rising and 100 ms falling for each second-wave flash.
     */
    private static final int secondFlashHalf = secondFlashDuration / 2;

    private static final int lightCount = 11;
    //屏幕中央,居中
    private static final int centerIndex = 5;
    //滑入动画时长
    private static final int slideDuration = 750;
    //中间灯光位置停留时长
    private static final int holdDuration = 300;
    private static final int exitStart = 2650;
    //最大偏移
    private static final int maxOffset = 3;
    //最小偏移
    private static final int minOffset = -maxOffset;
    private static final int staggerStep = staggerDuration;
    private static int screenWidth = PelrovelKit.getScreenWidth();
    /**
     * Computed once from the screen width when the class loads; for example 1080 / 11 is about
     * 98.2 px per slot.
     */
    private static final float lightSpacing = (float) screenWidth / lightCount;
    /**
     * Tilt in degrees for each light, symmetric about the centre light; the first wave uses these
     * values negated and the second wave uses them as given.
     */
    private static final int[] offsets = new int[]{
            24, 15, 9, 6, maxOffset, 0, minOffset, -6, -9, -15, -24
    };
    Paint paint;
    Matrix matrix;
    //图片
    Bitmap bitmap;
    /**
     * Guards the bitmap so that release cannot recycle it while draw is using it.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private List<LightEntity> lights;
    //慢慢出现时动画
    private BounceInterpolator bounceInterpolator;
    //缩放后的图高
    private float lightHeightScaled;
    //图高度
    private float lightHeight = PelrovelKit.dpToPx(260.0F);
    //宽度缩放比例
    private float scaleX = 1.0f;
    private float scaleXWide = 1.0f;
    private float scaleY = 1.0f;

    public TopLightLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (null != bitmap && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
            initLayer();
        }
    }

    private void initLayer() {
        scaleX = lightSpacing / bitmap.getWidth();
        // Each beam is drawn 1.8 times as wide as its slot.
        scaleXWide = scaleX * 1.8f;
        scaleY = lightHeight / bitmap.getHeight();
        lightHeightScaled = bitmap.getHeight() * lightSpacing / bitmap.getWidth();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        animDuration = totalDuration;
        bounceInterpolator = new BounceInterpolator();
        createLights();
        updateEntities();
    }

    @Override
    public float getProgress(long elapsedTime) {
        // Always 0 here.
        return 0;
    }

    @Override
    public boolean update(long elapsedTime) {
        // Returns true only while the time is inside the window from start to animDuration.
        if (elapsedTime - animStartTime >= 0 && elapsedTime - animStartTime <= animDuration) {
            updateLights(elapsedTime);
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        lock.readLock().lock();
        try {
            if (bitmap == null || bitmap.isRecycled()) return;
            drawLights(canvas);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public void release() {
        lock.writeLock().lock();
        Bitmap oldBitmap = bitmap;
        bitmap = null;
        // Recycled under the write lock; draw sees the null field and returns.
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        lock.writeLock().unlock();
    }

    private void createLights() {
        lights = new ArrayList<>();
        LightEntity entity;
        for (int i = 0; i < lightCount; i++) {
            entity = new LightEntity();

            if (i < centerIndex) {
                entity.setIndex(i % centerIndex);
            } else if (i == centerIndex) {
                entity.setIndex(centerIndex);
            } else if (i > centerIndex) {
                // Mirrors the left side: i = 6 gives 4 and i = 10 gives 0.
                entity.setIndex(4 - (i - 1) % centerIndex);
            }

            // 0 at the centre and 5 at the edges, so the second wave runs in the opposite order.
            entity.setReverseIndex(centerIndex - entity.getIndex());
            // The left edge of the light's slot.
            entity.setX(i * lightSpacing);
            entity.setAlpha(0f);
            lights.add(entity);
        }

    }

    private void updateLights(long elapsedTime) {
        long animationTime = elapsedTime - animStartTime;

        for (int i = 0; i < lights.size(); i++) {
            LightEntity light = lights.get(i);
            if (animationTime > 0) {
                long slideTime = animationTime - slideDuration;
                if (slideTime <= 0) {
                    light.setRotation((float) -offsets[i]);
                    // Staggered by 80 ms per index: the edges flash from 0 to 350 ms, and the
                    // centre (index 5) from 400 to 750 ms.
                    long flashTime = animationTime - (light.getIndex() * staggerStep);
                    if (flashTime > 0 && flashTime <= flashDuration) {
                        if (flashTime <= flashHalfDuration) {
                            // The bounce curve rises over the first half, and the mirrored input
                            // makes it fall over the second half.
                            light.setAlpha(bounceInterpolator.getInterpolation((float) flashTime / flashHalfDuration));
                        } else {
                            light.setAlpha(bounceInterpolator.getInterpolation(1f - (((float) (flashTime - flashHalfDuration) / flashHalfDuration))));
                        }
                    } else {
                        light.setAlpha(0f);
                    }
                } else {
                    // Negative during the hold, from 750 to 1050 ms, so flashTime stays at or
                    // below 0 and the beams are hidden while already tilted the other way.
                    long returnTime = slideTime - holdDuration;
                    if (returnTime - phaseOneDuration <= 0) {
                        light.setRotation((float) offsets[i]);
                        // The centre flashes from 1050 to 1250 ms, and the edges (reverse index 5)
                        // from 1450 to 1650 ms.
                        long flashTime = returnTime - (light.getReverseIndex() * staggerStep);
                        if (flashTime > 0 && flashTime <= secondFlashDuration) {
                            if (flashTime <= secondFlashHalf) {
                                light.setAlpha(bounceInterpolator.getInterpolation((float) (flashTime) / secondFlashHalf));
                            } else {
                                light.setAlpha(bounceInterpolator.getInterpolation(1f - (((float) (flashTime - secondFlashHalf) / secondFlashHalf))));
                            }
                        } else {
                            light.setAlpha(0f);
                        }
                    } else {
                        light.setAlpha(0f);
                    }
                }
            }
        }

    }


    private void drawLights(Canvas canvas) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int i = 0; i < lights.size(); i++) {
            LightEntity entity = lights.get(i);
            matrix.reset();
            // After the centring, the stretch and the shift, the beam spans x from 0 to its scaled
            // width and y from -10% to 90% of its scaled height, so the rotation pivots on its
            // left edge just below the top.
            matrix.postTranslate(-width / 2f, -height / 2f);
            //扩大图片宽的比例
            matrix.postScale(scaleXWide, scaleY);
            matrix.postTranslate(width * scaleXWide / 2f, height * 0.8f * scaleY / 2f);
            //扭转一定比例
            matrix.postRotate(entity.getRotation());
            //指定位置
            matrix.postTranslate(entity.getX(), 0);
            // Maps alpha from the range 0 to 1 onto 0 to 255.
            paint.setAlpha((int) (entity.getAlpha() * 255));
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }


    private void updateEntities() {
        LightEntity light;
        // Every light gets the same wall-clock start time, taken at construction.
        long time = System.currentTimeMillis();
        for (int i = 0, count = lights.size(); i < count; i++) {
            light = lights.get(i);
            light.setStartTime(time);
        }

    }
}
