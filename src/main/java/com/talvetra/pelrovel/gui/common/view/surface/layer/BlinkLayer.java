/*
 * Draws a flickering field of copies of one sparkle bitmap at random points inside a rectangle.
 * While the layer is in its window (330 ms to 3830 ms after startTime), update rebuilds the star
 * set every 50 ms at most; outside that window it empties the set. draw stamps the bitmap, centred
 * and scaled, at each star. The stars queue is the state that update and draw share, and release
 * recycles the bitmap, after which draw paints nothing.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 闪光动画图层
 */
public class BlinkLayer extends AbsLayer {

    Log4Android logger = new Log4Android(this);

    private static final int DURATION_MS  = 3500;
    private static final int START_DELAY_MS = 330;

    private static final int MIN_STAR_COUNT = 3;
    private static final int MAX_STAR_COUNT = 15;
    private static final int SCALE_MIN_TENTHS = 8;
    private static final int SCALE_MAX_TENTHS = 12;
    private static final int SECOND_SCALE_MIN_TENTHS = 9;
    private static final int SECOND_SCALE_MAX_TENTHS = 10;


    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private int lastCount;

    private long lastSpawnTime = 0;

    private ConcurrentLinkedQueue<StarModel> stars = new ConcurrentLinkedQueue<>();

    /**
     * 闪光动画图片
     */
    private Bitmap bitmap;

    Matrix matrix;

    private Context context;

    /**
     * setBounds takes its arguments in the order left, right, top, bottom, so the Rect edges are
     * passed in that order rather than in Rect field order.
     */
    public BlinkLayer(Context context, Bitmap bitmap, Rect bounds) {
        this.bitmap = bitmap;
        this.context = context;
        this.duration = DURATION_MS;
        this.startDelay = 330;
        setBounds(bounds.left,bounds.right, bounds.top,  bounds.bottom);

        matrix = new Matrix();
    }

    public void setBounds(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public float getProgress(long elapsed) {
        return 0;
    }

    @Override
    public boolean update(long elapsed) {
        long passTime = elapsed - this.startTime;
        // The window is measured from startTime; with startTime 0, an elapsed value from 331 to
        // 3830 keeps the stars, and any other value clears them.
        if(passTime > START_DELAY_MS && passTime <= START_DELAY_MS + DURATION_MS) {
            // lastSpawnTime is stored from System.currentTimeMillis(), so this 50 ms throttle
            // assumes elapsed is on the same clock.
            if(elapsed - lastSpawnTime > 50) {
                lastSpawnTime = System.currentTimeMillis();

                // Each tick picks a new target count from 3 to 14. The queue then grows with new
                // random stars, or shrinks from its head so the oldest stars go first, and the
                // remaining stars keep their positions.
                int starCount = randomStarCount();
                if(starCount > stars.size()) {
                    for (int i = 0, n = starCount - stars.size(); i < n; i++) {
                        // Scale is 0.8 to 1.1 (tenths 8 to 11). The second value, stored as alpha,
                        // is always 0.9 because nextInt(1) returns 0.
                        StarModel model = new StarModel(randomPosition(), randomInRange(SCALE_MIN_TENTHS, SCALE_MAX_TENTHS) / 10f, randomInRange(SECOND_SCALE_MIN_TENTHS, SECOND_SCALE_MAX_TENTHS) / 10f);
                        stars.add(model);
                    }
                } else {
                    for (int i = 0, n = stars.size() - starCount; i < n; i ++){
                        stars.remove();
                    }
                }
            }
            return true;
        }
        stars.clear();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint();
        for (StarModel star : stars) {
            drawStar(star, canvas, paint);
        }
    }

    private void drawStar(StarModel model, Canvas canvas, Paint paint){
        matrix.reset();
        // The bitmap's centre is moved to the origin first so that scaling happens about the
        // centre; the centre is then placed on the star's point.
        matrix.preTranslate(-bitmap.getWidth() / 2f, - bitmap.getHeight() / 2f);
        matrix.postScale(model.scale, model.scale);
        matrix.postTranslate(model.position.x, model.position.y);

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public void release() {
        // The field is nulled before the bitmap is recycled, so draw's null check stops it from
        // using the bitmap.
        Bitmap temp = bitmap;
        bitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        if(stars != null && stars.size() > 0) {
            stars.clear();
        }

    }

    private int randomStarCount(){
        return randomInRange(MIN_STAR_COUNT, MAX_STAR_COUNT);
    }

    private int randomInRange(int min, int max){
        Random random = new Random();
        // The result lies in [min, max) with max excluded. nextInt throws IllegalArgumentException
        // when max <= min, so the bounds need a positive width and height.
        return random.nextInt(max - min) + min;
    }

    private Point randomPosition(){
        return new Point(randomInRange(minX, maxX), randomInRange(minY, maxY));
    }

    private static class StarModel{
        Point position;
        float scale;
        float alpha;
        Path path;

        public StarModel(Point position, float scale, float alpha) {
            this.position = position;
            this.scale = scale;
            this.alpha = alpha;
        }
    }

}
