package com.talvetra.pelrovel.connect.compere;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The wait progress around a compere window on devices older than Lollipop (CompereWaitView
 * uses ProgressTipView from Lollipop on): a square outline, with an optional base bar under it,
 * whose coloured part runs down from a percentage (0-100) to 0.
 */
public class SquareProgressView extends View {

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private boolean baseBar;
    private float progress;
    private ValueAnimator animator;

    public SquareProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public SquareProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setColor(Color.GRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.YELLOW);
        setWidthInDp(2);
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setBaseColor(int color) {
        basePaint.setColor(color);
        invalidate();
    }

    /** Whether the full outline is drawn in the base colour under the progress. */
    public void setBaseBar(boolean baseBar) {
        this.baseBar = baseBar;
        invalidate();
    }

    public void setWidthInDp(int width) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        basePaint.setStrokeWidth(px);
        progressPaint.setStrokeWidth(px);
        invalidate();
    }

    /** Percentage of the outline drawn, 0 to 100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Runs the progress down from {@code from} percent to 0 over {@code duration} ms. */
    public void startProgress(float from, long duration) {
        stopProgress();
        setProgress(from);
        animator = ValueAnimator.ofFloat(progress, 0);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopProgress();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        outline.reset();
        outline.moveTo(getWidth() / 2f, inset);
        outline.lineTo(getWidth() - inset, inset);
        outline.lineTo(getWidth() - inset, getHeight() - inset);
        outline.lineTo(inset, getHeight() - inset);
        outline.lineTo(inset, inset);
        outline.close();
        if (baseBar) {
            canvas.drawPath(outline, basePaint);
        }
        PathMeasure measure = new PathMeasure(outline, false);
        segment.reset();
        measure.getSegment(0, measure.getLength() * progress / 100f, segment, true);
        canvas.drawPath(segment, progressPaint);
    }
}
