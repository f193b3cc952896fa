/*
 * Draws a pie-wedge countdown: a filled arc in rect over an optional background circle.
 * beginProgress animates sweepAngle linearly down to 0 over duration. On every frame it sets the
 * start angle to 270 - sweep, so the wedge always ends at the top and shrinks from its leading
 * edge. The listener receives onProgress on every frame, and onComplete only when the animation
 * ends without being cancelled. setProgress sets the same two angles directly, without animating.
 */
package com.talvetra.pelrovel.gui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.sdk.R;

public class CircleProgressView extends View {
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 is 12 o'clock.
     */
    private float startAngle = -90;
    private float sweepAngle = 360;
    private int color = Color.GRAY;
    /**
     * 0 means no background circle is drawn.
     */
    private int bgColor = 0;
    /**
     * 10,000 ms unless setDuration changes it before beginProgress.
     */
    private long duration = 10 * 1000;

    private Paint paint;
    private Animator animator;
    private RectF rect;
    private ProgressListener progressListener;
    /**
     * Shared by every animator this view creates. Android calls onAnimationEnd after
     * onAnimationCancel, so this flag is what tells a cancelled end from a completed one.
     */
    private boolean cancelled = false;


    public CircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        // Replaces the GRAY initializer at construction.
        color = getResources().getColor(R.color.hani_c01with15alpha);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc fills the whole view bounds, so in a non-square view it is an elliptical wedge.
        rect = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgColor != 0) {
            paint.setColor(bgColor);
            // Centred circle with radius half the width, computed with integer division.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }
        paint.setColor(color);
        // useCenter true closes the arc through the centre, giving a pie wedge.
        canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the update listener from invalidating and calling back after the view leaves the
        // window.
        cancelAnimator(animator);
    }

    public void beginProgress() {
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current sweepAngle, not from 360. A second call after a partial run
        // continues from what remains, so setProgress(1) first gives a full circle.
        animator = ValueAnimator.ofFloat(sweepAngle, 0).setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float sweep = (float) animation.getAnimatedValue();
                // For example, sweep 180 gives start 90, and the wedge runs clockwise from 6
                // o'clock through 9 o'clock to 12, which is the left half.
                float start = 360 - sweep + (-90);
                setStartAngle(start);
                setSweepAngle(sweep);
                if (progressListener != null) {
                    // Maps 360..0 degrees to 60..0. For example, sweep 95 reports 15.
                    progressListener.onProgress((int) (sweep / 6f));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A cancel, including the one in stopProgress or on detach, reaches here with the
                // flag set, so onComplete is skipped.
                if (cancelled) return;
                if (progressListener != null) {
                    progressListener.onComplete();
                }
                cancelled = false;
            }
        });
        animator.start();
        // Resets the flag after start, because cancelling the previous animator above set it to
        // true.
        cancelled = false;
    }

    public void stopProgress() {
        cancelAnimator(animator);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgress(float percent) {
        // Expects a fraction. For example, 0.25 gives sweep 90 and start 180, a wedge from 9
        // o'clock to 12.
        float sweep = 360 * percent;
        float start = 360 - sweep + (-90);
        setStartAngle(start);
        setSweepAngle(sweep);
    }

    private void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Public, unlike setSweepAngle. It moves the wedge without changing its size.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     * 设置进度背景色
     *
     * @param bgColor
     */
    public void setProgressBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * 设置进度颜色
     *
     * @param color
     */
    public void setProgressColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unrecognised string. There is no
        // invalidate here, so the new color appears on the next redraw.
        this.color = Color.parseColor(color);
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public interface ProgressListener {
        void onProgress(int progress);

        void onComplete();
    }
}
