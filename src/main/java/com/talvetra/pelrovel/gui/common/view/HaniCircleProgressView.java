/*
 * Draws a square ring progress indicator. A full background circle is drawn first, then an arc in
 * a second color whose sweep is proportional to a progress value from 0 to 100. Colors and stroke
 * width come from XML attributes read in initAttributes and are copied into two stroke paints.
 * Later setters update those paints and redraw. onMeasure fixes the arc rectangle that onDraw
 * uses, so any change to the stroke width needs a new layout pass. Animated updates go through
 * ObjectAnimator, which drives the view by calling setProgress on each frame.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * 这个是一个圆变形的进度条的view
 */
public class HaniCircleProgressView extends View {

    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.RED;
    /**
     * Defaults to 5 dp converted to pixels; an XML dimension, if given, replaces it.
     */
    private float strokeWidth = PelrovelKit.dpToPx(5.0F);
    /**
     * Bucket index from 0 to 4, computed by setProgressClass; it is read from XML with 0 as the
     * fallback.
     */
    private int progressClass = 0;
    /**
     * Percentage that setProgress keeps within 0..100; a value of 0 draws no visible arc.
     */
    private float progress = 0;

    private Paint backgroundPaint;//背景的画笔
    private Paint progressPaint;//进度条画笔

    /**
     * -90 degrees is the top of the circle, so the arc starts at 12 o'clock and grows clockwise.
     */
    private float startAngle = -90;//开始角度
  
    /**
     * Allocated in initAttributes before any measure pass, then recomputed in each onMeasure.
     */
    private RectF arcBounds;//绘制的椭圆属性



    private int[] roundColors = new int[] {
            R.color.hani_rank_color_round_1, R.color.hani_rank_color_round_10,
            R.color.hani_rank_color_round_20, R.color.hani_rank_color_round_30,
            R.color.hani_rank_color_round_40, R.color.hani_rank_color_round_50
    };//所有等级的颜色

    public HaniCircleProgressView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public HaniCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HaniCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HaniCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.arcBounds = new RectF();
        // Views built from code pass null attrs, so the field defaults are kept.
        if (null != attrs) {
            TypedArray attrsArray = context.obtainStyledAttributes(attrs,
                    R.styleable.HaniCircleProgressView);
            if (null != attrsArray) {
                try {
                    this.backgroundColor = attrsArray.getColor(
                            R.styleable.HaniCircleProgressView_hani_circle_progress_background_color,
                            this.backgroundColor);
                    this.progressColor = attrsArray.getColor(
                            R.styleable.HaniCircleProgressView_hani_circle_progress_color,
                            this.progressColor);
                    this.strokeWidth = attrsArray.getDimension(
                            R.styleable.HaniCircleProgressView_hani_circle_progress_width,
                            this.strokeWidth);
                    this.progressClass = attrsArray.getInteger(
                            R.styleable.HaniCircleProgressView_hani_circle_progress_class, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // recycle runs in finally, so the TypedArray is released even if one of the
                    // reads throws.
                    attrsArray.recycle();
                }
            }
        }

        // Both paints are built after the attributes are read, so they pick up the XML colors and
        // width.
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStyle(Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);


        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Takes the smaller side so the view is always square; for example, 200x150 gives 150x150.
        int defaultSize = defaultHeight < defaultWidth ? defaultHeight : defaultWidth;
        this.setMeasuredDimension(defaultSize, defaultSize);

        // Insets the rectangle by half the stroke, because the stroke is centred on the oval edge
        // and would otherwise be cut off. With size 150 and stroke 10, the rectangle runs from 5,5
        // to 145,145.
        this.arcBounds.set(0f + strokeWidth / 2, 0f + strokeWidth / 2, defaultSize - strokeWidth / 2,
                defaultSize - strokeWidth / 2);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background ring is a full oval in the same bounds, and the arc is drawn over it.
        canvas.drawOval(this.arcBounds, this.backgroundPaint);

        // Maps percent to degrees: progress 25 gives a sweep of 90, a quarter ring ending at 3
        // o'clock.
        float sweepAngle = this.progress * 360 / 100;
        canvas.drawArc(this.arcBounds, this.startAngle, sweepAngle, false, this.progressPaint);
    }



    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (!(progress <= 100)) {
            progress = 100;
        }

        this.progress = progress;

        invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setStrokeWidth(this.strokeWidth);

        // requestLayout is needed because arcBounds depends on the stroke width and is only
        // recomputed in onMeasure.
        requestLayout();
        invalidate();
    }

    public int getProgressColor() {
        return this.progressColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        this.progressPaint.setColor(this.progressColor);
        invalidate();
    }

    /**
     * Overrides the View method: it recolors the background ring instead of filling the view's own
     * background.
     */
    @Override public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundPaint.setColor(this.backgroundColor);
        invalidate();
    }

    public void setProgressClass(int level) {
        // Levels map in steps of ten: up to 10 gives 0, 11 to 20 gives 1, and so on up to 41 to
        // 50, which gives 4. Zero and negative levels also give 0. A level above 50 leaves the
        // previous class in place.
        if (level <= 10) {
            progressClass = 0;
        } else if (level <= 20) {
            progressClass = 1;
        } else if (level <= 30) {
            progressClass = 2;
        } else if (level <= 40) {
            progressClass = 3;
        } else if (level <= 50) {
            progressClass = 4;
        }
    }

 

    public void setProgressWithAnim(float progress) {
        // Uses a fixed 1500 ms animation with the default deceleration.
        animateProgress(progress, 1500);
    }

    public void animateProgress(float progress, int duration) {
        animateProgressWithInterpolator(progress, duration, new DecelerateInterpolator());
    }

    public void animateProgressWithInterpolator(float progress, int duration,
                                                Interpolator interpolator) {
        // ObjectAnimator finds setProgress and getProgress through the "progress" name and starts
        // from the current value. It calls setProgress on each frame, so clamping and invalidate
        // still apply. For example, going from 20 to 80, the arc grows quickly at first and then
        // slows.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration);
        // A null interpolator falls back to deceleration.
        animator.setInterpolator(interpolator == null ? new DecelerateInterpolator() : interpolator);
        animator.start();
    }
}
