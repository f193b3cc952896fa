/*
 * Draws a rounded-rectangle outline that doubles as a timed progress indicator. startProgress sets
 * the running flag and duration and invalidates; onDraw then lazily builds the outline path from
 * the size stored by onMeasure and, when showProgress is set, starts a ValueAnimator that moves
 * progress from 0 to the path length over the duration, redrawing on each update. While running,
 * the whole outline is drawn in the back color with the progress stroke over it, starting a
 * quarter along the path and wrapping past its end. Once stopped, only the segment from the path's
 * start to the last progress value is drawn, in the progress color.
 */
package com.talvetra.pelrovel.connect.compere;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talvetra.pelrovel.media.ext.utils.Flow;

public class ProgressTipView extends View {

    private Path roundPath;
    private PathMeasure pathMeasure;
    /**
     * Total outline length in pixels; it is the animator's end value and the unit for progress and
     * the quarter offset.
     */
    float pathLength;
    private Paint backPaint;
    /**
     * Stroke width in pixels, 2 dp by default.
     */
    private int strokeWidth = dpToPx(2);
    private Paint progressPaint;
    private Path segmentPath, secondPath, thirdPath;
    private boolean running;
    int width, height;
    /**
     * Kept so onDetachedFromWindow can cancel it and startAnimator can avoid starting a second
     * one.
     */
    ValueAnimator animator;
    private boolean showProgress;
    /**
     * Milliseconds for one full pass of the progress stroke, set by startProgress.
     */
    private long duration;
    /**
     * Distance along the outline, from 0 to pathLength, updated by the animator.
     */
    float progress = 0;

    public ProgressTipView(@NonNull Context context) {
        super(context);
        initPaints();
    }

    public ProgressTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressTipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    private int dpToPx(float dp) {
        // Truncated toward zero, so fractional pixels are dropped.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setColor(Color.BLACK);
        backPaint.setAntiAlias(true);
        backPaint.setStrokeWidth(strokeWidth);
        backPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setColor(getContext().getResources().getColor(android.R.color.holo_green_dark));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

    }


    /**
     * Runs once on the first draw, so it needs width and height from onMeasure; later changes to
     * stroke width or size do not rebuild the outline.
     */
    private void initPath() {
        Flow.getInstance().logFlow(this.getClass(), "strokeWidth:" + strokeWidth + ",width:" + width + ",height:" + height);
        roundPath = new Path();
        // Inset by the stroke width on every side so the stroke stays inside the view; the corners
        // use a 90 px radius on both axes.
        roundPath.addRoundRect(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth, 90, 90, Path.Direction.CW);
        pathMeasure = new PathMeasure(roundPath, false);
        pathLength = pathMeasure.getLength();
        segmentPath = new Path();
        secondPath = new Path();
        thirdPath = new Path();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * setShowProgress(true) must be called before the next draw for the animator to start;
     * otherwise only the back outline is drawn while running.
     */
    public void startProgress(long duration) {
        Flow.getInstance().logFlow(this.getClass(), "duration->" + duration);
        running = true;
        this.duration = duration;
        postInvalidate();
    }

    public void stopProgress() {
        // The animator notices this on its next update and cancels itself; progress keeps its last
        // value for the stopped drawing.
        this.running = false;
    }

    public void setWidthInDp(int strokeWidth) {
        // Takes dp and stores pixels; an outline path already built at the first draw keeps its
        // earlier inset.
        this.strokeWidth = dpToPx(strokeWidth);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setColor(int color) {
        backPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates once the view leaves the window, so the animator does not keep posting
        // invalidations.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthType = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightType = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // wrap_content on an axis gives a fixed default of 700 dp wide or 150 dp high, ignoring
        // the parent's limit; exact or unspecified specs keep the given size.
        if (widthType == MeasureSpec.AT_MOST && heightType == MeasureSpec.AT_MOST) {
            // both wrap_content: default size
            widthSize = dpToPx(700);
            heightSize = dpToPx(150);

        } else if (widthType == MeasureSpec.AT_MOST) {
            // only width is wrap_content
            widthSize = dpToPx(700);
        } else if (heightType == MeasureSpec.AT_MOST) {
            // only height is wrap_content
            heightSize = dpToPx(150);
        }
        // Stored for initPath, which builds the outline from these values.
        width = widthSize;
        height = heightSize;
        setMeasuredDimension(width, height);

    }

    private void startAnimator() {
        // onDraw calls this on every frame while running, so an animator that is still active must
        // not be restarted.
        if (animator != null && animator.isRunning()) {
            return;
        }
        Flow.getInstance().logFlow(this.getClass(), "startAnim---------");
        animator = ValueAnimator.ofFloat(0, pathLength);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Checked on every frame so stopProgress can halt the animation without a
                // reference to the animator.
                if (!running) {
                    animation.cancel();
                    return;
                }
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears running so the next draw switches to the stopped form, which, with
                // progress at pathLength, draws the whole outline in the progress color.
                running = false;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The float addRoundRect overload used by initPath requires API 21, so older devices draw
        // nothing.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (roundPath == null) {
            initPath();
        }
        if (running && showProgress) {
            startAnimator();

        }
        // Stopped form: the segment from the path's start up to progress, so nothing shows before
        // the first run.
        if (!running) {
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            segmentPath.reset();
            pathMeasure.getSegment(0, progress, segmentPath, true);
            canvas.drawPath(segmentPath, progressPaint);
        } else {
            backPaint.setStyle(Paint.Style.STROKE);
            backPaint.setStrokeWidth(strokeWidth);
            segmentPath.reset();
            pathMeasure.getSegment(0, pathLength, segmentPath, true);
            canvas.drawPath(segmentPath, backPaint);
            if (!showProgress) {
                return;
            }
            // progress starts a quarter along the path and wraps around past its end
            if (progress >= 0 && progress + pathLength / 4f < pathLength) {
                progressPaint.setStyle(Paint.Style.STROKE);
                progressPaint.setStrokeWidth(strokeWidth);
                secondPath.reset();
                pathMeasure.getSegment(pathLength / 4f, progress + pathLength / 4f, secondPath, true);
                canvas.drawPath(secondPath, progressPaint);
            } else {
                progressPaint.setStyle(Paint.Style.STROKE);
                progressPaint.setStrokeWidth(strokeWidth);
                secondPath.reset();
                pathMeasure.getSegment(pathLength / 4f, pathLength, secondPath, true);
                canvas.drawPath(secondPath, progressPaint);

                thirdPath.reset();
                pathMeasure.getSegment(0, pathLength / 4f - (pathLength - progress), thirdPath, true);
                canvas.drawPath(thirdPath, progressPaint);
            }

        }

    }
}
