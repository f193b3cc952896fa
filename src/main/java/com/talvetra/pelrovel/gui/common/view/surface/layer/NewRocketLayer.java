/*
 * Animates a rocket with three cycling exhaust frames through seven timed phases. It makes a short
 * rise, a jittering hover, a shrinking climb to the middle of the screen and a pause, then
 * launches off the top while the exhaust stretches and finally narrows away. update runs
 * updateBlink on every active frame and hands off to one phase helper, which writes position,
 * scale, heightScale and widthScale; the last phase also fires the gift notice once. draw reads
 * these fields under a read lock and shows either the blinking flame (PHASE_ONE) or the tail
 * sprite (PHASE_TWO). release recycles all six bitmaps under the write lock.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewRocketLayer
        extends AbsLayer {

    /**
     * PHASE_ONE draws the flame above the body; PHASE_TWO draws the tail bitmap instead.
     */
    private static final int PHASE_ONE = 1;
    private static final int PHASE_TWO = 2;
    private static final int BLINK_PERIOD = 600;
    private static final int BLINK_HALF_PERIOD = 300;

    public static final int RISE_DURATION = 200;
    public static final int HOVER_DURATION = 3000;
    public static final int DROP_DURATION = 800;
    public static final int PAUSE_DURATION = 500;
    public static final int FLASH_DURATION = 300;
    public static final int SIDE_DURATION = 500;
    public static final int FADE_DURATION = 300;
    public static final int ZERO_DELAY = 0;
    public static final int FINAL_TIME = 4600;
    /**
     * 200 + 3000 + 800 + 500 + 300 + 500 + 300 = 5600 ms. The phases end at 200 (rise), 3200
     * (hover), 4000 (climb), 4500 (pause), 4800 (flash), 5300 (side) and 5600 (fade).
     */
    public static final int TOTAL_DURATION = RISE_DURATION + HOVER_DURATION + DROP_DURATION + PAUSE_DURATION + FLASH_DURATION + SIDE_DURATION + FADE_DURATION;


    private static final float centerX = PelrovelKit.getScreenWidth() / 2;
    private static final float screenHeight = PelrovelKit.getScreenHeight();
    /**
     * On a 1600 px tall screen riseDistance is 400, hoverY 1200, exitDistance 400 and restY 800,
     * the middle of the screen.
     */
    private static final float riseDistance = (screenHeight * 1) / 4;
    private static final float hoverY = screenHeight - riseDistance;
    /**
     * Static, and set again by every constructor call, so it holds the value from the most
     * recently built instance.
     */
    public static float bottomY;
    private static final float exitDistance = (screenHeight * 1) / 4;
    public static final float restY = hoverY - exitDistance;

    Camera camera;
    Matrix bodyMatrix;
    Matrix frameMatrix;
    Matrix flameMatrix;
    Matrix tailMatrix;
    Matrix spareMatrix;

    Paint bodyPaint;
    Paint flamePaint;

    private RocketLayer.NoticeGiftListener giftListener;

    private int phase = PHASE_ONE;

    private int maxWidth = PelrovelKit.dpToPx(102);
    private int maxHeight = PelrovelKit.dpToPx(157);

    /**
     * Absolute frame time of the last hover jitter; it starts at 0.
     */
    private long lastSpawnTime = 0;

    /**
     * The rocket shrinks from 1.8 to 1.4 during the rise and from 1.4 to 1.0 during the climb.
     * scale is 0 until the first update.
     */
    private float startScale = 1.8f;
    private float midScale = 1.4f;
    private float endScale = 1.0f;
    private float scale = 0;

    /**
     * heightScale stretches the exhaust and tail vertically during the launch; widthScale narrows
     * them to zero in the last phase.
     */
    private float heightScale = 1;
    private float widthScale = 1;

    private float alpha = 1.0f;

    private PointF position = new PointF();

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private int frameIndex = 0;

    Bitmap bodyBitmap;
    Bitmap frameOne;
    Bitmap frameTwo;
    Bitmap frameThree;
    Bitmap flameBitmap;
    Bitmap tailBitmap;

    private float bodyHeight = 0;
    private float halfBodyHeight = 0;
    private float frameHalfHeight = 0;
    /**
     * Fits the body into maxWidth by maxHeight; every sprite is scaled by this and then by the
     * animation scale.
     */
    private float sizeScale;

    /**
     * Set at the start of release, so later draws and repeated release calls return at once.
     */
    private boolean released = false;

    private final AccelerateInterpolator accelerator;

    private Bitmap[] frames = new Bitmap[3];

    /**
     * Stays true until update has notified the listener once.
     */
    private boolean noticeSent = true;


    public NewRocketLayer(Bitmap bodyBitmap, Bitmap frameOne, Bitmap frameTwo, Bitmap frameThree, Bitmap flameBitmap, Bitmap tailBitmap) {
        this.bodyBitmap = bodyBitmap;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.flameBitmap = flameBitmap;
        this.tailBitmap = tailBitmap;

        bodyHeight = bodyBitmap.getHeight();
        halfBodyHeight = bodyHeight / 2;

        sizeScale = Math.min(maxWidth / (float) bodyBitmap.getWidth(), maxHeight / (float) bodyBitmap.getHeight());

        // Runs after sizeScale and halfBodyHeight are set, because computeBottomY reads both.
        bottomY = computeBottomY();

        // Taken from frameOne only. The side and fade phases use it to decide how far above the
        // top edge the body moves.
        frameHalfHeight = frameOne.getHeight() / 2;

        frames[0] = frameOne;
        frames[1] = frameTwo;
        frames[2] = frameThree;

        accelerator = new AccelerateInterpolator();
        init();
    }

    private void init() {
        duration = TOTAL_DURATION;
        startDelay = ZERO_DELAY;
        interpolator = new DecelerateInterpolator();

        camera = new Camera();
        bodyMatrix = new Matrix();
        frameMatrix = new Matrix();
        flameMatrix = new Matrix();
        tailMatrix = new Matrix();

        spareMatrix = new Matrix();

        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        position.set(centerX, screenHeight);
    }

    @Override
    public float getProgress(long frameTime) {
        return 0;
    }

    public void setGiftListener(RocketLayer.NoticeGiftListener listener) {
        this.giftListener = listener;
    }

    @Override
    public boolean update(long frameTime) {

        // Outside the window from 0 to duration the layer is idle and reports false.
        if (frameTime - startTime - startDelay < ZERO_DELAY) {
            return false;
        }
        if (frameTime - startTime - startDelay > duration) {
            return false;
        }

        int delta = (int) (frameTime - startTime - startDelay);
        // The blink runs on every active frame, but its alpha shows only on the PHASE_ONE flame.
        updateBlink(delta);

        if (frameTime - startTime - startDelay <= RISE_DURATION) {
            phase = PHASE_ONE;
            updateRise((frameTime - startTime - startDelay) / (float) RISE_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION <= HOVER_DURATION) {
            phase = PHASE_ONE;
            // Jitter happens at most once per 50 ms of frame time, so the rocket holds each shaken
            // position for several frames.
            if (frameTime - lastSpawnTime > 50) {
                lastSpawnTime = frameTime;
                spawnRandomly();
            }
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION <= DROP_DURATION) {
            phase = PHASE_ONE;
            updateSpread((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION) / (float) DROP_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION <= PAUSE_DURATION) {
            // The pause leaves phase unchanged, so the flame from the climb stays visible.
            randomizeLower();
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION <= FLASH_DURATION) {
            phase = PHASE_TWO;
            updateHover((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION) / (float) FLASH_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION - FLASH_DURATION <= SIDE_DURATION) {
            phase = PHASE_TWO;
            updateFall((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION - FLASH_DURATION) / (float) SIDE_DURATION);
        } else if (frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION - FLASH_DURATION - SIDE_DURATION <= FADE_DURATION) {
            // Fires on the first frame of the final phase; clearing noticeSent prevents repeats on
            // later frames.
            if (noticeSent && giftListener != null) {
                giftListener.onNoticeGift(giftId);
                noticeSent = false;
            }
            phase = PHASE_TWO;
            updateDropOut((frameTime - startTime - startDelay - RISE_DURATION - HOVER_DURATION - DROP_DURATION - PAUSE_DURATION - FLASH_DURATION - SIDE_DURATION) / (float) FADE_DURATION);
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        lock.readLock().lock();
        // released is checked under the read lock together with every bitmap, so a draw never uses
        // a recycled bitmap.
        if (released || bodyBitmap == null || bodyBitmap.isRecycled() || flameBitmap == null || flameBitmap.isRecycled() || tailBitmap == null || tailBitmap.isRecycled()) {
            lock.readLock().unlock();
            return;
        }
        if (frameOne == null || frameOne.isRecycled() || frameTwo == null || frameTwo.isRecycled() || frameThree == null || frameThree.isRecycled()) {
            lock.readLock().unlock();
            return;
        }

        bodyMatrix.reset();
        bodyMatrix.preTranslate(-bodyBitmap.getWidth() / 2f, -halfBodyHeight);
        bodyMatrix.postScale(sizeScale, sizeScale);
        bodyMatrix.postScale(scale, scale);
        bodyMatrix.postTranslate(position.x, position.y);

        // The exhaust frame advances once per draw call, not by elapsed time.
        int index = frameIndex % 3;
        frameIndex++;

        frameMatrix.reset();
        // The exhaust frame is anchored at its top centre, so widthScale and heightScale stretch
        // it downward from a point 130 bitmap pixels (scaled) below the body centre.
        frameMatrix.preTranslate(-frames[index].getWidth() / 2f, 0);
        frameMatrix.postScale(sizeScale, sizeScale);
        frameMatrix.postScale(scale, scale);
        frameMatrix.postScale(widthScale, heightScale);
        frameMatrix.postTranslate(position.x, position.y + 130 * sizeScale * scale);

        if (phase == PHASE_ONE) {
            flameMatrix.reset();
            flameMatrix.preTranslate(-flameBitmap.getWidth() / 2f, 0);
            flameMatrix.postScale(sizeScale, sizeScale);
            flameMatrix.postScale(scale, scale);
            // The flame is raised by half the body height plus 30 bitmap pixels, both scaled, so
            // it sits above the body.
            flameMatrix.postTranslate(position.x, position.y - (halfBodyHeight + 30) * sizeScale * scale);

            flamePaint.setAlpha((int) (alpha * 255));
        }

        if (phase == PHASE_TWO) {
            tailMatrix.reset();
            tailMatrix.preTranslate(-tailBitmap.getWidth() / 2f, 0);
            tailMatrix.postScale(sizeScale, sizeScale);
            tailMatrix.postScale(scale, scale);
            // The tail uses the flame's anchor point but only half of heightScale, so at the peak
            // of 8 it is stretched four times.
            tailMatrix.postScale(widthScale, heightScale / 2f);
            tailMatrix.postTranslate(position.x, position.y - (halfBodyHeight + 30) * sizeScale * scale);
        }

        // The drawing order is exhaust, tail, body, flame, so the body covers the ends of the
        // exhaust and the tail.
        if (frames[index] != null) {
            canvas.drawBitmap(frames[index], frameMatrix, bodyPaint);
        }

        if (phase == PHASE_TWO && tailBitmap != null) {
            canvas.drawBitmap(tailBitmap, tailMatrix, bodyPaint);
        }

        if (bodyBitmap != null) {
            canvas.drawBitmap(bodyBitmap, bodyMatrix, bodyPaint);
        }

        if (phase == PHASE_ONE && flameBitmap != null) {
            canvas.drawBitmap(flameBitmap, flameMatrix, flamePaint);
        }

        lock.readLock().unlock();
    }

    @Override
    public void release() {
        // Checked before taking the lock, so a second call returns without touching it.
        if (released) {
            return;
        }
        released = true;
        lock.writeLock().lock();
        frameIndex = 0;
        // Restores the stretch factors so the exhaust matrix is not left in its launch shape.
        heightScale = 1;
        widthScale = 1;
        Bitmap temp0 = bodyBitmap;
        bodyBitmap = null;
        if (temp0 != null) {
            temp0.recycle();
        }
        Bitmap temp1 = frameOne;
        frameOne = null;
        if (temp1 != null) {
            temp1.recycle();
        }
        Bitmap temp2 = frameTwo;
        frameTwo = null;
        if (temp2 != null) {
            temp2.recycle();
        }
        Bitmap temp3 = frameThree;
        frameThree = null;
        if (temp3 != null) {
            temp3.recycle();
        }
        Bitmap temp4 = flameBitmap;
        flameBitmap = null;
        if (temp4 != null) {
            temp4.recycle();
        }
        Bitmap temp5 = tailBitmap;
        tailBitmap = null;
        if (temp5 != null) {
            temp5.recycle();
        }
        lock.writeLock().unlock();
    }

    private void updateBlink(int delta) {
        delta %= BLINK_PERIOD;
        if (delta <= BLINK_HALF_PERIOD) {
            // Alpha ramps from 0.2 to 1.0 over the first half period and back down over the
            // second. For example, delta 150 gives 0.2 + 150 * 0.8 / 300 = 0.6.
            this.alpha = (0.2f + (delta % BLINK_HALF_PERIOD) * 0.8f / BLINK_HALF_PERIOD);
        } else {
            this.alpha = (0.2f + 0.8f * (1 - (delta % BLINK_HALF_PERIOD) / ((float) BLINK_HALF_PERIOD)));
        }
    }

    private void updateRise(float progress) {

        // y moves linearly from screenHeight to hoverY while scale moves from 1.8 to 1.4.
        this.position.set(centerX, screenHeight - progress * riseDistance);
        this.scale = lerp(progress, startScale, midScale);
    }

    private void spawnRandomly() {

        this.position.set(randomX(), randomY());
        // lerp at progress 1 returns midScale, 1.4.
        this.scale = lerp(1, startScale, midScale);
    }

    private void updateSpread(float progress) {

        // y moves linearly from hoverY up to restY. Both coordinates jitter by up to 1.2 dp times
        // the current scale.
        this.position.set(randomXAround(centerX), randomXAround(hoverY - progress * exitDistance));
        this.scale = lerp(progress, midScale, endScale);
    }

    private void randomizeLower() {
        // Wider jitter, up to 4 dp either way, around centerX and restY.
        this.position.set(randomYAround(centerX), randomYAround(restY));
    }

    private void updateHover(float progress) {

        this.scale = lerp(1, midScale, endScale);

        // The exhaust height grows linearly from 1 to 8 times while scale stays at endScale.
        this.heightScale = lerp(progress, 1, 8);
        progress = progress * progress * progress;
        // Cubic ease-in from restY at progress 0 to -halfBodyHeight at progress 1. For example,
        // progress 0.5 gives 0.125, so y = (restY + halfBodyHeight) * 0.875 - halfBodyHeight.
        this.position.set(centerX, (restY + halfBodyHeight) * (1 - progress) - halfBodyHeight);
    }

    private void updateFall(float progress) {
        // heightScale is still 8 from the flash phase, so y goes from -bodyHeight to -bodyHeight -
        // 4 * frameHalfHeight.
        this.position.set(centerX, -bodyHeight - frameHalfHeight * 0.5f * heightScale * (progress));
    }

    private void updateDropOut(float progress) {
        // AccelerateInterpolator with its default factor returns p², so the climb speeds up.
        // widthScale = 1 - p³ narrows the exhaust and tail to zero at the end.
        float acc = accelerator.getInterpolation(progress);
        progress = progress * progress * progress;
        this.widthScale = (1 - progress);
        // Starts where the side phase ended and continues upward by up to another 4 *
        // frameHalfHeight.
        this.position.set(centerX, -bodyHeight - frameHalfHeight * 0.5f * heightScale - frameHalfHeight * 0.5f * heightScale * (acc));
    }

    private float randomX() {
        float ranX = (float) (Math.random() * PelrovelKit.dpToPx(2));
        if (randomSign()) {
            return centerX + ranX;
        } else {
            return centerX - ranX;
        }
    }

    private float randomXAround(float standard) {
        // The jitter range shrinks along with the rocket, because it is multiplied by the current
        // scale.
        float range = (float) (Math.random() * PelrovelKit.dpToPx(1.2f)) * scale;
        if (randomSign()) {
            return standard + range;
        } else {
            return standard - range;
        }
    }

    private float randomYAround(float standard) {
        float range = (float) (Math.random() * PelrovelKit.dpToPx(4));
        if (randomSign()) {
            return standard + range;
        } else {
            return standard - range;
        }
    }

    private float randomY() {
        float ranY = (float) (Math.random() * PelrovelKit.dpToPx(2));
        if (randomSign()) {
            return hoverY + ranY;
        } else {
            return hoverY - ranY;
        }
    }

    private boolean randomSign() {
        // True for the 51 values 0..50 out of the 100 possible.
        return (int) (Math.random() * 100) <= 50;
    }

    public float computeBottomY() {
        // restY minus half the body height at sizeScale alone (animation scale 1), which is the
        // body's top edge when it is centred at rest.
        return restY - sizeScale * halfBodyHeight;
    }


    // Linear interpolation from start to end.
    private float lerp(float progress, float start, float end) {
        // Example: lerp(0.5, 1.8, 1.4) = 0.5 * -0.4 + 1.8 = 1.6.
        return progress * (end - start) + start;
    }

}
