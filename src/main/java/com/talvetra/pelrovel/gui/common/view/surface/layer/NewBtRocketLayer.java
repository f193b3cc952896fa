/*
 * Animates a rocket sprite with a cycling tail through four timed phases and draws it onto a
 * canvas. update turns the time elapsed since startTime plus startDelay into one phase, and that
 * phase's helper writes position, scaleY, squash, alpha and state. draw reads those fields to
 * build three matrices and paints the tail, the body and, when state is STATE_VISIBLE, a blinking
 * flame. draw holds the read lock and release holds the write lock, so bitmaps are recycled only
 * while no draw is running. release also notifies the gift listener at most once.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewBtRocketLayer
        extends AbsLayer {

    /**
     * Length of one flame blink cycle in ms: alpha rises over the first half period and falls over
     * the second.
     */
    private static final int BLINK_PERIOD = 600;
    private static final int BLINK_HALF_PERIOD = 300;

    public static final int START_TIME = 0;
    public static final int RISE_DURATION = 500;
    public static final int HOVER_DURATION = 3000;
    public static final int DRIFT_DURATION = 2000;
    public static final int FADE_DURATION = 100;
    /**
     * 500 + 3000 + 2000 + 100 = 5600 ms; update returns false once the elapsed time passes this.
     */
    public static final int TOTAL_DURATION = RISE_DURATION + HOVER_DURATION + DRIFT_DURATION + FADE_DURATION;
    public static final int SIDE_DURATION = RISE_DURATION + HOVER_DURATION;
    /**
     * 3500 + 2000 = 5500 ms, the end of the drift phase. This is the same value
     * NewRocketLightYLayer uses as its start delay.
     */
    public static final int LIGHT_DURATION = SIDE_DURATION + DRIFT_DURATION;

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_VISIBLE = 1;

    private static final int MAX_HEIGHT = PelrovelKit.dpToPx(171);
    private static final float centerX = PelrovelKit.getScreenWidth() / 2;
    private static final float screenHeight = PelrovelKit.getScreenHeight();
    /**
     * On a 1600 px tall screen riseDistance is 500, hoverTargetY 900 and hoverDistance 500. The
     * rocket rises to y 1100, climbs to y 700 while hovering and sinks back to y 1100 while
     * drifting.
     */
    private static final float riseDistance = (screenHeight * 5) / 16;
    private static final float hoverTargetY = (screenHeight * 9) / 16;
    private static final float hoverDistance = (screenHeight * 5) / 16;
    /**
     * Negative, so the exit phase ends one MAX_HEIGHT above the top edge of the screen.
     */
    private static final float exitOffset = -MAX_HEIGHT;

    Camera camera;
    Matrix bodyMatrix;
    Matrix flameMatrix;
    Matrix tailMatrix;

    Paint bodyPaint;
    Paint flamePaint;

    private RocketLayer.NoticeGiftListener giftListener;

    ArrayList<Bitmap> frames = new ArrayList<>();

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    Bitmap bodyBitmap;
    Bitmap flameBitmap;

    private int maxWidth = PelrovelKit.dpToPx(111);
    private float bodyHeight = 0;
    private float halfBodyHeight = 0;

    private float scale;

    private float alpha = 1.0f;

    private PointF position = new PointF();


    /**
     * Only STATE_VISIBLE makes draw build and paint the flame, and only the drift phase sets it.
     */
    private int state = STATE_HIDDEN;

    private int frameCount = 0;

    private int frameIndex = 0;

    /**
     * scaleY stretches the tail vertically; squash below 1 pulls the tail up toward the body
     * centre.
     */
    private float scaleY = 1.0f;
    private float squash = 1.0f;

    /**
     * Stays true until release has notified the listener once.
     */
    private boolean noticeSent = true;

    public NewBtRocketLayer(Bitmap bodyBitmap, Bitmap flameBitmap, ArrayList<Bitmap> frames) {
        this.bodyBitmap = bodyBitmap;
        this.flameBitmap = flameBitmap;
        this.frames = frames;
        // With null frames, frameCount stays 0 and draw returns early on every call.
        if (frames != null) {
            this.frameCount = frames.size();
        }
        bodyHeight = bodyBitmap.getHeight();
        halfBodyHeight = bodyHeight / 2;
        // Uniform scale that fits the body inside maxWidth by MAX_HEIGHT. For example, a 666x513
        // bitmap with bounds of 333x513 gives min(0.5, 1.0) = 0.5. bodyBitmap must be non-null,
        // because its size is read here.
        scale = Math.min(maxWidth / (float) bodyBitmap.getWidth(), MAX_HEIGHT / (float) bodyBitmap.getHeight());
        init();
    }

    public void init() {
        // Starts the rocket at the bottom centre of the screen. The matrices and paints made here
        // are reset and reused by every draw.
        duration = TOTAL_DURATION;
        startDelay = START_TIME;

        camera = new Camera();
        bodyMatrix = new Matrix();
        flameMatrix = new Matrix();
        tailMatrix = new Matrix();
        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        position.set(centerX, screenHeight);
    }

    @Override
    public float getProgress(long frameTime) {
        return 0;
    }


    @Override
    public boolean update(long frameTime) {
        // Before the start or after duration the layer is idle and update reports false.
        if (frameTime - startTime - startDelay < START_TIME) {
            return false;
        }
        if (frameTime - startTime - startDelay > duration) {
            return false;
        }
        // Total elapsed ms, passed to the blink so the flash cycle counts from the animation start
        // rather than from the drift phase.
        int delta = (int) (frameTime - startTime - startDelay);

        // Phases in order: rise, hover, drift with blinking flame, exit upwards.
        if (frameTime - startTime - startDelay <= RISE_DURATION) {
            state = STATE_HIDDEN;
            updateRise((frameTime - startTime - startDelay) / (float) RISE_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION <= HOVER_DURATION) {
            state = STATE_HIDDEN;
            updateHover((frameTime - startTime - startDelay - RISE_DURATION) / (float) HOVER_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION <= DRIFT_DURATION) {
            // No state is assigned here, because updateDrift picks it from its own progress.
            updateDrift((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION) / (float) DRIFT_DURATION, delta);
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DRIFT_DURATION <= FADE_DURATION) {
            state = STATE_HIDDEN;
            updateExit((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DRIFT_DURATION) / (float) FADE_DURATION);
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        lock.readLock().lock();
        if (bodyBitmap == null || bodyBitmap.isRecycled() || flameBitmap == null || flameBitmap.isRecycled()) {
            lock.readLock().unlock();
            return;
        }
        if (frames == null || frames.size() == 0) {
            lock.readLock().unlock();
            return;
        }

        // Shifts the body so its centre sits at the origin, scales it, then moves that centre to
        // position.
        bodyMatrix.reset();
        bodyMatrix.preTranslate(-bodyBitmap.getWidth() / 2f, -halfBodyHeight);
        bodyMatrix.postScale(scale, scale);
        bodyMatrix.postTranslate(position.x, position.y);

        if (state == STATE_VISIBLE) {
            flameMatrix.reset();
            // The flame is anchored at its top centre and raised by half the body height plus 40
            // bitmap pixels, times scale, so it sits above the body.
            flameMatrix.preTranslate(-flameBitmap.getWidth() / 2f, 0);
            flameMatrix.postScale(scale, scale);
            flameMatrix.postTranslate(position.x, position.y - (halfBodyHeight + 40) * scale);

            flamePaint.setAlpha((int) (alpha * 255));
        }

        // The tail frame advances once per draw call rather than by elapsed time, cycling through
        // the first three entries.
        int index = frameIndex % 3;
        if (frames.get(index) != null) {
            frameIndex++;
            tailMatrix.reset();
            tailMatrix.preTranslate(-frames.get(index).getWidth() / 2f, 0);
            // 0.9 narrows the tail. The second postScale applies scaleY about the tail's top edge,
            // so stretching extends downward.
            tailMatrix.postScale(scale * 0.9f, scale);
            tailMatrix.postScale(1, scaleY);
            // The tail's top sits a fifth of the scaled body height below the body centre. With
            // squash 0.2 the offset becomes (1 - 1.6) / 5 = -0.12 of the scaled height, pulling
            // the tail up behind the body.
            tailMatrix.postTranslate(position.x, position.y + scale * bodyHeight / 5f - 2 * (1 - squash) * bodyHeight * scale / 5f);

            // The tail is drawn before the body so the body covers its top.
            canvas.drawBitmap(frames.get(index), tailMatrix, bodyPaint);
        }

        if (bodyBitmap != null) {
            canvas.drawBitmap(bodyBitmap, bodyMatrix, bodyPaint);
        }

        if (state == STATE_VISIBLE && flameBitmap != null) {
            canvas.drawBitmap(flameBitmap, flameMatrix, flamePaint);
        }

        lock.readLock().unlock();
    }

    @Override
    public void release() {
        // The write lock waits until no draw holds the read lock. Fields are set to null before
        // recycling, so later draws return early.
        lock.writeLock().lock();
        frameIndex = 0;
        Bitmap temp = bodyBitmap;
        bodyBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        Bitmap temp2 = flameBitmap;
        flameBitmap = null;
        if (temp2 != null) {
            temp2.recycle();
        }
        // Fires only on the first release that has a listener set; clearing noticeSent blocks
        // repeats.
        if (noticeSent && giftListener != null) {
            giftListener.onNoticeGift(giftId);
            noticeSent = false;
        }
        lock.writeLock().unlock();
    }


    public void setGiftListener(RocketLayer.NoticeGiftListener listener) {
        this.giftListener = listener;
    }

    private void updateRise(float progress) {
        progress = (new DecelerateInterpolator()).getInterpolation(progress);
        // The decelerate curve makes the rocket fastest at the start. scaleY falls from 9 to 1, so
        // the tail begins nine times as tall.
        scaleY = 1 + 8 * (1 - progress);
        squash = 1;
        position.set(centerX, screenHeight - progress * riseDistance);

    }

    private void updateHover(float progress) {
        scaleY = 1;
        squash = 1;
        // Linear climb from screenHeight - riseDistance to hoverTargetY measured from the top,
        // e.g. 1100 to 700.
        position.set(centerX, screenHeight - riseDistance - progress * (hoverTargetY - riseDistance));
        // The jitter is applied around the y just computed, while x is reset to centerX plus or
        // minus up to 1.5 dp.
        randomizePosition();
    }

    private void updateDrift(float progress, int delta) {
        // The flame stays hidden for the first 20% of the drift (400 ms) and then blinks.
        if (progress >= 0.2) {
            state = STATE_VISIBLE;
            updateBlink(progress, delta);
        } else {
            state = STATE_HIDDEN;
        }
        scaleY = 1;
        // Interpolation comes after updateBlink, so the blink uses linear progress.
        progress = (new DecelerateInterpolator()).getInterpolation(progress);
        if (progress <= 0.8) {
            // squash falls to 0.2 at progress 0.8 and then 4p - 3 brings it back to 1 at progress
            // 1. Both branches give 0.2 at 0.8, so there is no jump.
            squash = 1 - progress;
        } else {
            squash = 4 * progress - 3;
        }
        // Progress 0 gives screenHeight - hoverTargetY (700 in the example) and progress 1 gives
        // screenHeight - hoverDistance (1100).
        position.set(centerX, screenHeight - (hoverTargetY - progress * (hoverTargetY - hoverDistance)));
        randomizePosition();
    }

    private void updateExit(float progress) {
        scaleY = 1;
        squash = 1;
        // Moves from screenHeight - hoverDistance up to exitOffset, e.g. y = 1100 - p * (1100 +
        // MAX_HEIGHT).
        position.set(centerX, screenHeight - hoverDistance - progress * (screenHeight - hoverDistance - exitOffset));
    }


    // Shakes the rocket slightly around its current position.
    private void randomizePosition() {
        this.position.set(randomX(), randomY());
    }

    private float randomX() {
        float ranX = (float) (Math.random() * PelrovelKit.dpToPx(1.5f));
        if (randomSign()) {
            return centerX + ranX;
        } else {
            return centerX - ranX;
        }
    }

    private float randomY() {
        float ranY = (float) (Math.random() * PelrovelKit.dpToPx(1.5f));
        if (randomSign()) {
            return this.position.y + ranY;
        } else {
            return this.position.y - ranY;
        }
    }


    private boolean randomSign() {
        // True for the 51 values 0..50 out of the 100 possible.
        return (int) (Math.random() * 100) <= 50;
    }


    private void updateBlink(float progress, int delta) {
        // Example: delta 450 takes the second branch. 450 % 300 = 150 gives alpha = progress *
        // (0.2 + 0.8 * 0.5) = 0.6 * progress. Multiplying by progress makes the flashes fade in
        // across the drift.
        delta %= BLINK_PERIOD;
        if (delta <= BLINK_HALF_PERIOD) {
            this.alpha = progress * (0.2f + delta * 0.8f / BLINK_HALF_PERIOD);
        } else {
            this.alpha = progress * (0.2f + 0.8f * (1 - (delta % BLINK_HALF_PERIOD) / ((float) BLINK_HALF_PERIOD)));
        }
    }
}
