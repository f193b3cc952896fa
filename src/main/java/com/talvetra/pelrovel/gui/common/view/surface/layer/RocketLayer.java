/*
 * Animates a bitmap and an overlay bitmap along a fixed timeline measured from beginTime, moving,
 * scaling, turning around the vertical axis and fading them. update() runs five separate tracks.
 * For each track, getXStage() maps elapsed time to a stage, setXStage() loads that stage's from
 * and to values only when the stage changes, and updateX() blends them through the decelerate
 * interpolator. draw() combines the results into one matrix. A listener is told once when the
 * shrink stage begins, and release() drops both bitmaps under a write lock whose read side draw()
 * takes.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RocketLayer extends AbsLayer {
    Log4Android logger = new Log4Android(this);

    /**
     * startPoint and endPoint are the current position stage's endpoints; currentPoint is the
     * blended point that draw() uses.
     */
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private PointF currentPoint = new PointF();

    /**
     * Equals 330 + 1850 + 1680 + 200 = 4060 ms, the end of scale stage 3.
     */
    public static final int TOTAL_DURATION_MS = 4060;
    public static final int START_DELAY_MS = 0;

    /**
     * A and B time position stages 2 and 3 and, together, scale stage 2; E and C time rotation
     * stages 3 and 4; D times scale stage 3.
     */
    public static final int PHASE_A_MS = 1850;
    public static final int PHASE_B_MS = 1680;
    public static final int PHASE_C_MS = 660;
    public static final int PHASE_D_MS = 200;
    public static final int PHASE_E_MS = 1350;


    /**
     * Position stage 1 covers 0–330 ms, stage 2 330–2180, stage 3 2180–3860, stage 4 3860–4190;
     * stage 0 is before the start and after the end.
     */
    public static final int POSITION_STAGE_0 = 0;
    public static final int POSITION_STAGE_1 = 1;
    public static final int POSITION_STAGE_2 = 2;
    public static final int POSITION_STAGE_3 = 3;
    public static final int POSITION_STAGE_4 = 4;


    /**
     * Starts at 0, so the first update, which selects stage 1, triggers the endpoint setup in
     * setPositionStage().
     */
    private int positionStage = POSITION_STAGE_0;

    /**
     * Rotation stage 1 covers 0–330 ms, stage 2 330–2180, stage 3 2180–3530, stage 4 3530–4190;
     * stage 0 covers other times.
     */
    public static final int ROTATION_STAGE_0 = 0;
    public static final int ROTATION_STAGE_1 = 1;
    public static final int ROTATION_STAGE_2 = 2;
    public static final int ROTATION_STAGE_3 = 3;
    public static final int ROTATION_STAGE_4 = 4;

    /**
     * Stage 1 covers the first 330 ms and stage 2 everything after; getBitmapAlphaStage() never
     * returns 0.
     */
    public static final int BITMAP_ALPHA_STAGE_0 = 0;
    public static final int BITMAP_ALPHA_STAGE_1 = 1;
    public static final int BITMAP_ALPHA_STAGE_2 = 2;

    /**
     * From and to pairs are written only by the setXStage() methods; the blended values are what
     * draw() reads.
     */
    private float scaleFrom = 0;
    private float scaleTo = 0;

    private float scale = 0;
    private int scaleStage = SCALE_STAGE_0;

    private float rotationFrom = 0;
    private float rotationTo = 0;
    private float rotation = 0;

    private float bitmapAlphaFrom = 0;
    private float bitmapAlphaTo = 0;
    private float bitmapAlpha = 0;
    private int bitmapAlphaStage = BITMAP_ALPHA_STAGE_0;

    private float overlayAlphaFrom = 0;
    private float overlayAlphaTo = 0;
    private float overlayAlpha = 0;
    private int overlayAlphaStage = OVERLAY_ALPHA_STAGE_0;

    private int rotationStage = 0;

    /**
     * Box in which draw() fits the bitmap before applying the stage scale.
     */
    private int targetWidth = PelrovelKit.dpToPx(240f);
    private int targetHeight = PelrovelKit.dpToPx(240f);


    /**
     * Overlay stage 1 covers 230–330 ms and stage 2 330–530; stage 0 covers other times and keeps
     * the overlay invisible.
     */
    public static final int OVERLAY_ALPHA_STAGE_0 = 0;
    public static final int OVERLAY_ALPHA_STAGE_1 = 1;
    public static final int OVERLAY_ALPHA_STAGE_2 = 2;


    /**
     * Scale stage 1 covers 0–330 ms, stage 2 330–3860, stage 3 3860–4060, stage 4 4060–4290; after
     * that stage 0 sets the scale to 0.
     */
    public static final int SCALE_STAGE_0 = 0;
    public static final int SCALE_STAGE_1 = 1;
    public static final int SCALE_STAGE_2 = 2;
    public static final int SCALE_STAGE_3 = 3;
    public static final int SCALE_STAGE_4 = 4;


    /**
     * FIRST_PHASE_MS opens every track and also times position stage 4; scale stage 4 uses a
     * literal 230 ms instead.
     */
    public static final int FIRST_PHASE_MS = 330;
    public static final int OVERLAY_DELAY_MS = 230;
    public static final int OVERLAY_FADE_IN_MS = 100;
    public static final int OVERLAY_FADE_OUT_MS = 200;

    Matrix matrix;
    Bitmap bitmap;
    Bitmap overlayBitmap;
    Camera camera;
    Paint bitmapPaint;
    Paint overlayPaint;
    private NoticeGiftListener listener;

    public void setNoticeGiftListener(NoticeGiftListener listener) {
        this.listener = listener;
    }

    /**
     * startPosition needs at least two entries, x then y; the array reference is kept and read
     * again at each position stage change.
     */
    public RocketLayer(Bitmap bitmap, Bitmap overlayBitmap, float[] startPosition) {
        super();
        this.bitmap = bitmap;
        this.overlayBitmap = overlayBitmap;
        initialize(startPosition);
    }


    private void initialize(float[] startPosition) {
        long millis = System.currentTimeMillis();
        duration = TOTAL_DURATION_MS;
        delay = 0;
        // Every track eases through 1 - (1 - x)^2, so a ratio of 0.5 becomes 0.75.
        interpolator = new DecelerateInterpolator();
        camera = new Camera();
        matrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.FILL);
        this.startPosition = startPosition;
        startPoint.set(startPosition[0], startPosition[1]);
        currentPoint.set(startPosition[0], startPosition[1]);
    }

    float[] startPosition;

    @Override
    public float getAnimationProgress(long totalElapsedTime) {
        // Always 0; this layer reports its timeline through update() instead.
        return 0;
    }

    @Override
    public boolean update(long totalElapsedTime) {
        // Before beginTime nothing changes and false is returned; from then on every track updates
        // and true is returned.
        if (totalElapsedTime - beginTime < 0) {
            return false;
        }
        updateScale(totalElapsedTime);
        updateBitmapAlpha(totalElapsedTime);
        updatePosition(totalElapsedTime);
        updateRotation(totalElapsedTime);
        updateOverlayAlpha(totalElapsedTime);
        return true;
    }

    private void updatePosition(long totalElapsedTime) {
        // A stage change resets the endpoints before the ratio is computed, so the ratio is
        // measured within the new stage.
        setPositionStage(getPositionStage(totalElapsedTime));
        float anim_ratio = 1;
        int elapse = (int) (totalElapsedTime - beginTime);
        switch (positionStage) {
            case POSITION_STAGE_1:
                elapse = elapse - START_DELAY_MS;
                anim_ratio = elapse / (float) FIRST_PHASE_MS;
                break;
            case POSITION_STAGE_2:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = elapse / (float) PHASE_A_MS;
                break;
            case POSITION_STAGE_3:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS;
                anim_ratio = elapse / (float) PHASE_B_MS;
                break;
            case POSITION_STAGE_4:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS;
                anim_ratio = elapse / (float) FIRST_PHASE_MS;
                float[] smashGiftCenter = getSmashGiftCenter();
                // The target is fetched again on every stage 4 frame, so the motion follows the
                // target rectangle if it changes.
                endPoint.set(smashGiftCenter[0], smashGiftCenter[1]);
                break;
        }
        // Stage 0 keeps ratio 1, leaving currentPoint on endPoint. At 1255 ms in stage 2 the ratio
        // is (1255 - 330) / 1850 = 0.5, eased to 0.75, putting x 10 dp left plus 0.75 × 20 dp,
        // i.e. 5 dp right of the start x.
        anim_ratio = interpolator.getInterpolation(anim_ratio);
        currentPoint.set(startPoint.x + (endPoint.x - startPoint.x) * anim_ratio, startPoint.y + (endPoint.y - startPoint.y) * anim_ratio);
    }


    private void updateScale(long totalElapsedTime) {
        setScaleStage(getScaleStage(totalElapsedTime));
        float anim_ratio = 0;
        int elapse = (int) (totalElapsedTime - beginTime);
        switch (scaleStage) {
            case SCALE_STAGE_0:
                // Stage 0 has both ends at 0, so the scale is 0 and the bitmap collapses.
                anim_ratio = 1;
                break;
            case SCALE_STAGE_1:
                anim_ratio = (elapse) / (float) FIRST_PHASE_MS;
                break;
            case SCALE_STAGE_2:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = elapse / (float) (PHASE_A_MS + PHASE_B_MS);
                break;
            case SCALE_STAGE_3:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = (elapse - PHASE_B_MS - PHASE_A_MS) / (float) PHASE_D_MS;
                // Fires on the first stage 3 frame that has a listener; without a listener the
                // flag stays set, so one registered later in this stage is still called, once.
                if (pendingNotify && listener != null) {
                    listener.onNoticeGift(giftId);
                    pendingNotify = false;
                }
                break;
            case SCALE_STAGE_4:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                // Ratio over 230 ms; both ends are 0.3, so the scale holds at 0.3.
                anim_ratio = (elapse - PHASE_B_MS - PHASE_A_MS - PHASE_D_MS) / 230f;
                break;
        }
        anim_ratio = interpolator.getInterpolation(anim_ratio);
        scale = scaleFrom + (scaleTo - scaleFrom) * anim_ratio;
    }

    private boolean pendingNotify = true;

    private void updateRotation(long totalElapsedTime) {
        setRotationStage(getRotationStage(totalElapsedTime));
        float anim_ratio = 1;
        int elapse = (int) (totalElapsedTime - beginTime);
        switch (rotationStage) {
            case ROTATION_STAGE_0:
                anim_ratio = 1;
                break;
            case ROTATION_STAGE_1:
                anim_ratio = elapse / (float) FIRST_PHASE_MS;
                break;
            case ROTATION_STAGE_2:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = elapse / (float) PHASE_A_MS;
                break;
            case ROTATION_STAGE_3:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = (elapse - PHASE_A_MS) / (float) PHASE_E_MS;
                break;
            case ROTATION_STAGE_4:
                elapse = elapse - START_DELAY_MS - FIRST_PHASE_MS;
                anim_ratio = (elapse - PHASE_A_MS - PHASE_E_MS) / (float) PHASE_C_MS;
                break;
        }
        // At 165 ms in stage 1 the ratio 0.5 eases to 0.75, giving -270 + 260 × 0.75 = -75
        // degrees.
        anim_ratio = interpolator.getInterpolation(anim_ratio);
        rotation = rotationFrom + (rotationTo - rotationFrom) * anim_ratio;
    }

    private void updateBitmapAlpha(long totalElapsedTime) {
        setBitmapAlphaStage(getBitmapAlphaStage(totalElapsedTime));
        float anim_ratio = 1;
        int elapse = (int) (totalElapsedTime - beginTime);
        switch (bitmapAlphaStage) {
            case BITMAP_ALPHA_STAGE_0:
                anim_ratio = 1;
                break;
            case BITMAP_ALPHA_STAGE_1:
                // Fades the bitmap in over the first 330 ms; stage 2 holds it opaque.
                anim_ratio = elapse / (float) FIRST_PHASE_MS;
                break;
            case BITMAP_ALPHA_STAGE_2:
                anim_ratio = 1;
                break;
            default:
                anim_ratio = 0;
        }
        anim_ratio = interpolator.getInterpolation(anim_ratio);
        bitmapAlpha = bitmapAlphaFrom + (bitmapAlphaTo - bitmapAlphaFrom) * anim_ratio;
    }

    private void updateOverlayAlpha(long totalElapsedTime) {
        setOverlayAlphaStage(getOverlayAlphaStage(totalElapsedTime));
        float anim_ratio = 1;
        int elapse = (int) (totalElapsedTime - beginTime);
        switch (overlayAlphaStage) {
            case OVERLAY_ALPHA_STAGE_0:
                anim_ratio = 1;
                break;
            case OVERLAY_ALPHA_STAGE_1:
                anim_ratio = (elapse - OVERLAY_DELAY_MS) / (float) OVERLAY_FADE_IN_MS;
                break;
            case OVERLAY_ALPHA_STAGE_2:
                anim_ratio = (elapse - OVERLAY_DELAY_MS - OVERLAY_FADE_IN_MS) / (float) OVERLAY_FADE_OUT_MS;
                break;
        }
        // At 280 ms the ratio is (280 - 230) / 100 = 0.5, eased to an overlay alpha of 0.75.
        overlayAlpha = overlayAlphaFrom + (overlayAlphaTo - overlayAlphaFrom) * interpolator.getInterpolation(anim_ratio);
    }


    /**
     * Each window includes its start and excludes its end.
     */
    public int getPositionStage(long totalElapsedTime) {
        int elapse = (int) (totalElapsedTime - beginTime);
        int result = POSITION_STAGE_0;
        if (elapse < 0) {
            result = POSITION_STAGE_0;
        } else if (elapse >= 0 && elapse < START_DELAY_MS + FIRST_PHASE_MS) {
            result = POSITION_STAGE_1;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS < PHASE_A_MS) {
            result = POSITION_STAGE_2;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS < PHASE_B_MS) {
            result = POSITION_STAGE_3;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS < FIRST_PHASE_MS) {
            result = POSITION_STAGE_4;
        }
        return result;
    }

    /**
     * The early return keeps startPoint from being reset every frame. In stage 0, start and end
     * both become the last endPoint, so after stage 4 the bitmap stays at the target center.
     */
    public void setPositionStage(int positionStage) {
        if (this.positionStage == positionStage) {
            return;
        }
        this.positionStage = positionStage;

        switch (this.positionStage) {
            case POSITION_STAGE_1:
                // Stage 1 rises 100 dp onto the start height, 10 dp left of it; stage 2 sways 20
                // dp right; stage 3 returns to startPosition; stage 4 heads to the target center.
                startPoint.set(startPosition[0] - PelrovelKit.dpToPx(10f), startPosition[1] + PelrovelKit.dpToPx(100f));
                endPoint.set(startPosition[0] - PelrovelKit.dpToPx(10f), startPosition[1]);
                break;
            case POSITION_STAGE_2:
                startPoint.set(startPosition[0] - PelrovelKit.dpToPx(10f), startPosition[1]);
                endPoint.set(startPosition[0] + PelrovelKit.dpToPx(10f), startPosition[1]);
                break;
            case POSITION_STAGE_3:
                startPoint.set(startPosition[0] + PelrovelKit.dpToPx(10f), startPosition[1]);
                endPoint.set(startPosition[0], startPosition[1]);
                break;
            case POSITION_STAGE_4:
                startPoint.set(startPosition[0], startPosition[1]);
                float[] smashGiftCenter = getSmashGiftCenter();
                endPoint.set(smashGiftCenter[0], smashGiftCenter[1]);
                break;
            default:
                startPoint.set(endPoint.x, endPoint.y);
                endPoint.set(endPoint.x, endPoint.y);
        }
    }

    /**
     * Center of the screen rectangle returned for giftId.
     */
    private float[] getSmashGiftCenter() {
        Rect smashGiftScreenRect = LiveGiftTrayLiveController.getSmashGiftScreenRect(giftId);
        float toX = smashGiftScreenRect.left + (smashGiftScreenRect.right - smashGiftScreenRect.left) / 2f;
        float toY = smashGiftScreenRect.top + (smashGiftScreenRect.bottom - smashGiftScreenRect.top) / 2f;
        return new float[]{toX, toY};
    }

    public int getOverlayAlphaStage(long totalElapsedTime) {
        int result = OVERLAY_ALPHA_STAGE_0;
        int elapse = (int) (totalElapsedTime - beginTime);
        if (elapse < 0) {
            result = OVERLAY_ALPHA_STAGE_0;
        } else if (elapse >= 0 && elapse < OVERLAY_DELAY_MS) {
            result = OVERLAY_ALPHA_STAGE_0;
        } else if (elapse - OVERLAY_DELAY_MS >= 0
                && elapse - OVERLAY_DELAY_MS < OVERLAY_FADE_IN_MS) {
            result = OVERLAY_ALPHA_STAGE_1;
        } else if (elapse - OVERLAY_DELAY_MS - OVERLAY_FADE_IN_MS >= 0
                && elapse - OVERLAY_DELAY_MS - OVERLAY_FADE_IN_MS < OVERLAY_FADE_OUT_MS) {
            result = OVERLAY_ALPHA_STAGE_2;
        }
        return result;
    }

    public void setOverlayAlphaStage(int overlayAlphaStage) {
        if (this.overlayAlphaStage == overlayAlphaStage) {
            return;
        }
        this.overlayAlphaStage = overlayAlphaStage;
        switch (this.overlayAlphaStage) {
            case OVERLAY_ALPHA_STAGE_0:
                overlayAlphaFrom = 0;
                overlayAlphaTo = 0;
                break;
            case OVERLAY_ALPHA_STAGE_1:
                overlayAlphaFrom = 0;
                overlayAlphaTo = 1;
                break;
            case OVERLAY_ALPHA_STAGE_2:
                overlayAlphaFrom = 1;
                overlayAlphaTo = 0;
                break;
            default:
                overlayAlphaFrom = 0;
                overlayAlphaTo = 0;
        }

    }

    /**
     * Negative elapsed values also give stage 1, since only the 330 ms boundary is tested.
     */
    public int getBitmapAlphaStage(long totalElapsedTime) {
        int result = BITMAP_ALPHA_STAGE_1;
        int elapse = (int) (totalElapsedTime - beginTime);
        if (elapse < FIRST_PHASE_MS) {
            result = BITMAP_ALPHA_STAGE_1;
        } else {
            result = BITMAP_ALPHA_STAGE_2;
        }
        return result;
    }

    public void setBitmapAlphaStage(int bitmapAlphaStage) {
        if (this.bitmapAlphaStage == bitmapAlphaStage) {
            return;
        }
        this.bitmapAlphaStage = bitmapAlphaStage;
        switch (this.bitmapAlphaStage) {
            case BITMAP_ALPHA_STAGE_0:
                bitmapAlphaFrom = 1;
                bitmapAlphaTo = 1;
                break;
            case BITMAP_ALPHA_STAGE_1:
                bitmapAlphaFrom = 0;
                bitmapAlphaTo = 1;
                break;
            case BITMAP_ALPHA_STAGE_2:
                bitmapAlphaFrom = 1;
                bitmapAlphaTo = 1;
                break;
            default:
                bitmapAlphaFrom = 1;
                bitmapAlphaTo = 1;
        }

    }

    public int getRotationStage(long totalElapsedTime) {
        int result = ROTATION_STAGE_0;
        int elapse = (int) (totalElapsedTime - beginTime);
        if (elapse < 0) {
            result = ROTATION_STAGE_0;
        } else if (elapse >= 0 && elapse < START_DELAY_MS + FIRST_PHASE_MS) {
            result = ROTATION_STAGE_1;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS < PHASE_A_MS) {
            result = ROTATION_STAGE_2;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS < PHASE_E_MS) {
            result = ROTATION_STAGE_3;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_E_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_E_MS < PHASE_C_MS) {
            result = ROTATION_STAGE_4;
        }
        return result;
    }

    public void setRotationStage(int rotationStage) {
        if (this.rotationStage == rotationStage) {
            return;
        }
        this.rotationStage = rotationStage;
        switch (this.rotationStage) {
            case ROTATION_STAGE_0:
                rotationFrom = 0;
                rotationTo = 0;
                break;
            case ROTATION_STAGE_1:
                // Stage 1 turns from -270 to -10 degrees, stage 2 sways from -10 to 10, stage 3
                // settles to 0, and stage 4 turns two full turns backward to -720.
                rotationFrom = -270;
                rotationTo = -10;
                break;
            case ROTATION_STAGE_2:
                rotationFrom = -10;
                rotationTo = 10;
                break;
            case ROTATION_STAGE_3:
                rotationFrom = 10;
                rotationTo = 0;
                break;
            case ROTATION_STAGE_4:
                rotationFrom = 0;
                rotationTo = -720;
                break;
            default:
                scaleFrom = 0;
                scaleTo = 0;
        }

    }

    public int getScaleStage(long totalElapsedTime) {
        int result = SCALE_STAGE_0;
        int elapse = (int) (totalElapsedTime - beginTime);
        if (elapse < 0) {
            result = SCALE_STAGE_0;
        } else if (elapse >= 0 && elapse < START_DELAY_MS + FIRST_PHASE_MS) {
            result = SCALE_STAGE_1;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS < PHASE_A_MS + PHASE_B_MS) {
            result = SCALE_STAGE_2;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS < PHASE_D_MS) {
            result = SCALE_STAGE_3;
        } else if (elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS - PHASE_D_MS >= 0
                && elapse - START_DELAY_MS - FIRST_PHASE_MS - PHASE_A_MS - PHASE_B_MS - PHASE_D_MS < 230) {
            result = SCALE_STAGE_4;
        }
        return result;
    }

    public void setScaleStage(int scaleStage) {
        if (this.scaleStage == scaleStage) {
            return;
        }
        this.scaleStage = scaleStage;
        switch (this.scaleStage) {
            case SCALE_STAGE_0:
                scaleFrom = 0;
                scaleTo = 0;
                break;
            case SCALE_STAGE_1:
                scaleFrom = 0;
                scaleTo = 1;
                break;
            case SCALE_STAGE_2:
                scaleFrom = 1;
                scaleTo = 1;
                break;
            case SCALE_STAGE_3:
                scaleFrom = 1;
                // The shrink from full size to 0.3 over 200 ms; stage 4 then holds 0.3.
                scaleTo = 0.3f;
                break;
            case SCALE_STAGE_4:
                scaleFrom = 0.3f;
                scaleTo = 0.3f;
                break;
            default:
                scaleFrom = 0;
                scaleTo = 0;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // A local copy, so the matrix steps use one bitmap even if release() clears the field
        // meanwhile; the field is checked again under the read lock before drawing.
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        matrix.reset();
        // rotateY gives a perspective turn around the vertical axis; save and restore leave the
        // camera unrotated for the next frame.
        camera.save();
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        camera.restore();
        // preTranslate applies the centering before the camera turn, so the turn pivots on the
        // bitmap center; the post calls then scale and move it.
        matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        // A 480 × 360 bitmap in a 720 × 720 box gives min(1.5, 2.0) = 1.5, fitting the longer
        // side.
        float targetScale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        matrix.postScale(targetScale, targetScale);
        matrix.postScale(scale, scale);
        bitmapPaint.setAlpha((int) (255 * bitmapAlpha));
        overlayPaint.setAlpha((int) (255 * overlayAlpha));
        matrix.postTranslate(currentPoint.x, currentPoint.y);

        lock.readLock().lock();
        if (this.bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        // The overlay uses the same matrix and is drawn only while its alpha is above zero.
        if (overlayBitmap != null && !overlayBitmap.isRecycled() && overlayPaint.getAlpha() > 0) {
            canvas.drawBitmap(overlayBitmap, matrix, overlayPaint);
        }
        lock.readLock().unlock();

    }

    /**
     * draw() holds the read lock and release() the write lock, so the bitmaps are not cleared in
     * the middle of a draw.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void release() {
        lock.writeLock().lock();
        // The bitmaps are only dereferenced here, not recycled.
        this.bitmap = null;
        overlayBitmap = null;
        lock.writeLock().unlock();
    }

    /**
     * Implemented by the caller to hear, once per layer, that scale stage 3 has begun, receiving
     * the layer's giftId.
     */
    public interface NoticeGiftListener {
        /**
         * 砸击礼物的通知
         */
        void onNoticeGift(String giftId);
    }


}
