/*
 * Pans an image with the device's tilt. When a drawable is set, it is scaled so it overhangs the
 * view by a fixed horizontal padding and by a computed vertical overflow. Accelerometer readings
 * are then turned into a target offset inside that overhang, and the image slides there with a
 * short animation on the image matrix. The sensor listener is registered while the view is
 * attached to a window. Readings are ignored while a new drawable is still being fitted.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class SensorImageView extends ImageView {

    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private Sensor accelerometer;
    private ValueAnimator animator;
    private int drawableWidth;
    private int drawableHeight;
    private static final float referenceSize = 5000f;
    /**
     * Vertical slack in pixels on each side of the resting position. Vertical tilt moves the image
     * between 0 and -2*overflowY.
     */
    private float overflowY = 0;
    private static final float screenWidth = PelrovelKit.getScreenWidth();
    private static final float scaledReference = referenceSize / screenWidth;
    /**
     * Readings are clamped to ±tilt, and the target formulas map the magnitude band 1..8 linearly
     * onto the travel range.
     */
    private static final int tilt = 8;
    /**
     * Horizontal slack on each side of the view. The scaled image is 2*padding wider than the
     * view, so horizontal travel is 0 to -2*padding.
     */
    private static final int padding = PelrovelKit.dpToPx(30f);
    /**
     * Tilt offset currently applied to the matrix, advanced frame by frame by the animator.
     * translateY excludes the fixed extraOffsetY crop.
     */
    private float translateX;
    private float translateY;
    private int animationDuration = 500;
    private static final int accelerometerType = 1;

    /**
     * Timestamps used to throttle sensor events to at most one applied update per 100 ms.
     */
    private long lastEventTime;
    private long lastUpdateTime;
    private boolean overflowing = false;
    /**
     * Fixed upward shift that crops the excess height beyond 2*padding, split evenly above and
     * below, so that tilt only pans within the padding band.
     */
    private float extraOffsetY = 0;
    /**
     * Set from setImageDrawable until the posted fitting runnable finishes. It keeps tilt from
     * moving a matrix that is about to be reset.
     */
    private boolean drawableChanging = false;

    public SensorImageView(Context context) {
        super(context);
        initSensor(context);
    }

    public SensorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSensor(context);
    }

    public SensorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSensor(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SensorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSensor(context);
    }

    private void initSensor(Context context) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent sensorEvent) {

                    if (sensorEvent.sensor.getType() == accelerometerType) {

                        lastEventTime = System.currentTimeMillis();

                        // throttle updates and skip while a new drawable is being laid out
                        if (lastEventTime - lastUpdateTime > 100 && !drawableChanging) {

                            // The x and y acceleration axes drive horizontal and vertical panning.
                            // The z axis is ignored.
                            float deltaX = sensorEvent.values[0];
                            float deltaY = sensorEvent.values[1];

                            applyTilt(deltaX, deltaY);
                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int i) {

                }
            };
        }

        // getDefaultSensor returns null on devices without an accelerometer, and the attach and
        // detach hooks then skip registration.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Turns one reading into a target offset and animates the image matrix from the current offset
     * to that target.
     */
    private void applyTilt(float rx, float ry) {

        final Matrix matrix = getImageMatrix();

        if (matrix == null) return;
        // Dead zone: a device held nearly flat on both axes produces no movement.
        if (Math.abs(ry) < 1 && Math.abs(rx) < 1) return;
        // Readings beyond the clamp on both axes at once are dropped rather than clamped.
        if (Math.abs(ry) > tilt && Math.abs(rx) > tilt) return;

        //重力传感器可能传回这些0~1
        if (rx > 0 && rx < 1) {
            rx = 1;
        } else if (rx < 0 && rx > -1) {
            rx = -1;
        }

        if (ry > 0 && ry < 1) {
            ry = 1;
        } else if (ry < 0 && ry > -1) {
            ry = -1;
        }

        // Clamping keeps every value in [-8,-1] or [1,8], the domain the target formulas expect.
        if (rx > tilt)
            rx = tilt;
        if (rx < -tilt)
            rx = -tilt;
        if (ry > tilt)
            ry = tilt;
        if (ry < -tilt)
            ry = -tilt;

        final float finalTx = computeTargetX(rx);
        final float finalTy = computeTargetY(ry);

        // Deltas are taken from the live offsets, so an animation cancelled midway continues from
        // wherever it stopped.
        final float deltaX = finalTx - translateX;
        final float deltaY = finalTy - translateY;

        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }

        new ValueAnimator();
        // Animates a progress value from 0 to 50, which each frame scales against the total delta.
        animator = ValueAnimator.ofFloat(0, 50);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float lastX = 0;
            float lastY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float val = (float) valueAnimator.getAnimatedValue();

                // Cumulative share of the move. With deltaX -90, val 25 gives -45, and the next
                // frame only adds the difference from lastX.
                float currentX = deltaX * val / 50;
                float currentY = deltaY * val / 50;

                float animateX = currentX - lastX;
                float animateY = currentY - lastY;

                lastX = currentX;
                lastY = currentY;

                translateX += animateX;
                translateY += animateY;

                // The same matrix returned by getImageMatrix is post-translated and set again, so
                // offsets accumulate on top of the fitted scale.
                translateMatrix(matrix, animateX, animateY);
                setImageMatrix(matrix);
                invalidate();
            }
        });
        animator.start();
    }

    private void translateMatrix(Matrix matrix, float animateX, float animateY) {
        matrix.postTranslate(animateX, animateY);
    }

    /**
     * Maps rx in [1,8] to [-padding, -2*padding] and rx in [-8,-1] to [0, -padding]. With padding
     * 90, rx 4.5 gives 90*(-3.5/7)-90 = -135.
     */
    private float computeTargetX(float rx) {
        if (rx > 0) {
            return padding * ((1 - rx) / (7)) - padding;
        } else {
            return -padding * ((rx + 8) / (7));
        }
    }

    /**
     * Returns 0 when the image has no vertical overflow. Otherwise ry in [1,8] maps to
     * [-overflowY, 0] and ry in [-8,-1] to [-overflowY, -2*overflowY].
     */
    private float computeTargetY(float ry) {
        if (!overflowing) return 0;
        if (ry > 0) {
            return overflowY * ((ry - 1) / (7)) - overflowY;
        } else {
            return overflowY * ((ry + 1) / (7)) - (overflowY);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The requested type is replaced by MATRIX because ImageView uses the custom image matrix
        // only in that mode.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        drawableChanging = true;
        if (drawable != null) {
            // Fitting is deferred with post so that measured view sizes are available after
            // layout.
            post(new Runnable() {
                @Override
                public void run() {
                    drawableWidth = drawable.getIntrinsicWidth();
                    drawableHeight = drawable.getIntrinsicHeight();

                    int viewWidth = getMeasuredWidth();
                    int viewHeight = getMeasuredHeight();

                    // Missing intrinsic size or an unmeasured view leaves the matrix untouched and
                    // re-enables tilt.
                    if (drawableHeight <= 0 || drawableWidth <= 0 || viewHeight == 0 || viewWidth == 0) {
                        drawableChanging = false;
                        return;
                    }

                    // Width is scaled to cover the view plus padding on both sides. Height uses
                    // the same factor unless that would leave gaps.
                    float scale = (float) (viewWidth + 2 * padding) / drawableWidth;
                    float scaleY = scale;
                    // Image too short: height is stretched independently to fill the view, and
                    // vertical tilt is disabled.
                    if (drawableHeight * scale <= viewHeight) {
                        extraOffsetY = 0;
                        overflowY = 0;
                        scaleY = (float) viewHeight / (float) drawableHeight;
                        overflowing = false;
                    } else if (drawableHeight * scale - viewHeight < 2 * padding) {
                        overflowY = (drawableHeight * scale - viewHeight) / 2;
                        extraOffsetY = 0;
                        overflowing = true;
                    } else {
                        overflowY = padding;
                        extraOffsetY = (drawableHeight * scale - viewHeight - overflowY * 2) / 2;
                        overflowing = true;
                    }

                    Matrix center = getImageMatrix();
                    if (center == null) {
                        center = new Matrix();
                    }

                    center.reset();
                    center.postScale(scale, scaleY);
                    center.postTranslate(-padding, -overflowY - extraOffsetY);
                    // The resting offset is the middle of each travel range, matching the targets
                    // for readings of ±1.
                    translateX = -padding;
                    translateY = -overflowY;

                    setImageMatrix(center);
                    drawableChanging = false;
                }
            });
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SENSOR_DELAY_NORMAL events are thinned further by the 100 ms throttle in the listener.
        if (sensorManager != null && sensorListener != null && accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sensorManager != null && sensorListener != null && accelerometer != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
