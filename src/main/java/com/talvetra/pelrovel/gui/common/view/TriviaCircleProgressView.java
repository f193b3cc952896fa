/*
 * Draws one stroked arc that grows clockwise from the top as progress rises toward maxProgress,
 * inside a square fitted to the smaller measured side. Color and stroke width come from XML
 * attributes or from setters. Progress can be set directly or animated over a number of seconds by
 * an ObjectAnimator that calls setProgress by reflection. A Handler posts a tick runnable when an
 * animation starts, and any pending post is removed when the view leaves the window.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class TriviaCircleProgressView extends View {

    private int progressColor = Color.RED;
    private Paint progressPaint;
    /**
     * Default stroke in pixels; XML or setStrokeWidth can override it, and onMeasure insets the
     * arc by half of it.
     */
    private float strokeWidth = PelrovelKit.dpToPx(20);
    private float progress = 0;
    private int maxProgress = 100;
    private RectF progressRect;
    /**
     * Animation length in seconds, multiplied by 1000 when applied.
     */
    private int duration = 10;
    /**
     * -90 degrees starts the arc at the top; positive sweeps go clockwise.
     */
    private float startAngle = -90;

    /**
     * Bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler();
    private Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };


    public TriviaCircleProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TriviaCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TriviaCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TriviaCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        progressRect = new RectF();
        if (attrs != null) {
            // Color and width keep their current defaults when the attributes are absent; the
            // array is recycled even if a read throws.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HaniCircleProgressView);
            if (array != null) {
                try {
                    progressColor = array.getColor(R.styleable.HaniCircleProgressView_hani_circle_progress_color, progressColor);
                    strokeWidth = array.getDimension(R.styleable.HaniCircleProgressView_hani_circle_progress_width, strokeWidth);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    array.recycle();
                }
            }
        }

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Square on the smaller side, with the arc rect inset by half the stroke so the stroke
        // stays inside the bounds: width 200 and stroke 20 give a rect from 10 to 190.
        int width = Math.min(desiredWidth, desiredHeight);
        setMeasuredDimension(width, width);
        progressRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress 25 of 100 gives a sweep of 90, a quarter turn from the top.
        float sweepAngle = 360 * progress / maxProgress;
        canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);
    }

    public void setProgress(float progress) {
        // Negative values clamp to 0; values above maxProgress are kept as given.
        this.progress = progress < 0 ? 0 : progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // A non-positive maximum falls back to 100, which keeps the division in onDraw away from
        // zero.
        this.maxProgress = (maxProgress <= 0 ? 100 : maxProgress);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        progressPaint.setStrokeWidth(strokeWidth);
        // requestLayout is needed because onMeasure computes the arc inset from strokeWidth.
        requestLayout();
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(this.progressColor);
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setProgressWithAnim(float progress) {
        animateProgress(progress, duration);
    }

    public void animateProgress(float progress, int duration) {
        animateProgressWithInterpolator(progress, duration, new LinearInterpolator());
    }

    public void animateProgressWithInterpolator(float progress, int duration, Interpolator interpolator) {
        // With a single value the animator reads the start from getProgress and calls setProgress
        // each frame, so both must stay public under these names; duration 10 becomes 10000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration * 1000);
        animator.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
        animator.start();
        postTick();
    }

    public void postTick() {
        handler.post(progressTick);
    }

    private void onTick() {}

    private void stopTick() {}

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTick();
        // Removes any tick still queued so the runnable does not run after detach.
        handler.removeCallbacks(progressTick);
    }
}
