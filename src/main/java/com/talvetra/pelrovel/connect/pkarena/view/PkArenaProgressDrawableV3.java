/*
 * Draws a two-colour PK bar whose left and right shapes meet at a slanted edge placed at the
 * fraction progress of the canvas width. setTargetRate starts an overshoot animator that moves
 * progress from lastRate toward targetRate, and its cancel and end listeners record where the next
 * run must start. A second, endlessly repeating animator advances shimmerPhase and calls
 * invalidateSelf, and that is what makes draw run each frame. draw rebuilds both gradients and
 * both paths from the current progress. release stops both animators.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.animation.OvershootInterpolator;

public class PkArenaProgressDrawableV3 extends Drawable {

    private static final String TAG = PkArenaProgressDrawableV3.class.getSimpleName();
    private Paint leftPaint;
    private Paint rightPaint;
    /**
     * Length of one progress animation in milliseconds; setDuration changes it later.
     */
    private int duration = 500;
    /**
     * Length in milliseconds of one shimmer sweep from phase 0 to 1, repeated without end.
     */
    private int repeatDuration = 5000;
    private float targetRate;
    private float progress;
    /**
     * Horizontal shift of the split edge per unit of half-height: with height 40, the edge runs
     * from splitX - 10 at the top to splitX + 10 at the bottom.
     */
    private float slant = 0.5f;
    private ValueAnimator progressAnimator;
    private float shimmerPhase;
    private ValueAnimator shimmerAnimator;
    private float lastRate;
    private boolean cancelled;
    private Path leftPath;
    private Path rightPath;

    /**
     * progress, targetRate and lastRate stay 0 here, so the bar starts fully on the right side.
     */
    public PkArenaProgressDrawableV3(Paint leftPaint, Paint rightPaint) {
        this.leftPaint = leftPaint;
        this.rightPaint = rightPaint;
        initPaths();
    }

    public PkArenaProgressDrawableV3(float targetRate, Paint leftPaint, Paint rightPaint) {
        this.targetRate = targetRate;
        this.progress = targetRate;
        this.lastRate = targetRate;

        this.leftPaint = leftPaint;
        this.rightPaint = rightPaint;
        initPaths();
    }

    public PkArenaProgressDrawableV3(@FloatRange(from = 0, to = 1) float targetRate) {
        this.targetRate = targetRate;
        this.progress = targetRate;
        this.lastRate = targetRate;
        this.leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaths();
    }

    private void initPaths() {
        createPaths();
        initAnimators();
    }

    private void createPaths() {
        this.leftPath = new Path();
        this.rightPath = new Path();
    }

    private void initAnimators() {
        progressAnimator = ObjectAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new OvershootInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the animated fraction onto the span lastRate..targetRate: from 0.5 to 0.7,
                // fraction 0.5 gives 0.6. The overshoot interpolator can return more than 1, and
                // fraction 1.1 gives 0.72, briefly past the target. Nothing here invalidates, so
                // the new progress appears on the next shimmer frame.
                progress = (float) animation.getAnimatedValue() * (targetRate - lastRate) + lastRate;
                Log.d(TAG, "onAnimationUpdate: progress=" + progress);
            }
        });

        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Android calls onAnimationEnd after onAnimationCancel. The flag stops that end
                // callback from replacing the recorded mid-run progress with the new target.
                cancelled = true;
                lastRate = progress;
                Log.d(TAG, "onAnimationCancel: mlastRate=" + lastRate);
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled) {
                    lastRate = targetRate;
                }
                // Cleared so the next run that finishes normally stores its target again.
                cancelled = false;
                Log.d(TAG, "onAnimationEnd: mlastRate=" + lastRate);
            }
        });

        shimmerAnimator = ObjectAnimator.ofFloat(0, 1);
        shimmerAnimator.setDuration(repeatDuration);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                shimmerPhase = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        // Runs from construction until release, keeping the drawable redrawing even when progress
        // is still.
        shimmerAnimator.start();
    }

    /**
     * Builds new shaders on every draw. Each gradient spans half the width and repeats mirrored,
     * so raising shimmerPhase slides the colour bands along the bar.
     */
    private void applyGradients(Canvas canvas) {
        if (leftPaint == null) {
            leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (rightPaint == null) {
            rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Left gradient runs from width*phase to width*phase + width/2: at phase 0 that is 0..w/2,
        // and at phase 1 it is w..1.5w.
        LinearGradient linearGradient = new LinearGradient(
                canvas.getWidth() * shimmerPhase, canvas.getHeight() / 2, canvas.getWidth() / 2 * (shimmerPhase * 2 + 1), canvas.getHeight() / 2,
                Color.parseColor("#ff2d55"), Color.parseColor("#ff7c3c"),
                Shader.TileMode.MIRROR);
        // Right gradient starts a full width later and ends at the same point as the left one, so
        // its colours run in the opposite direction.
        LinearGradient linearGradient1 = new LinearGradient(
                canvas.getWidth() + canvas.getWidth() * shimmerPhase, canvas.getHeight() / 2, canvas.getWidth() / 2 * (shimmerPhase * 2 + 1), canvas.getHeight() / 2,
                Color.parseColor("#408aed"), Color.parseColor("#00c4ff"),
                Shader.TileMode.MIRROR);
        leftPaint.setShader(linearGradient);
        rightPaint.setShader(linearGradient1);
    }

    public void setTargetRate(@FloatRange(from = 0, to = 1) float targetRate) {
        this.targetRate = targetRate;
        // Cancelling first stores the current progress in lastRate, so the new run starts where
        // the bar is now.
        if (progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator.start();
    }

    /**
     * Removes the update listeners as well, so neither animator changes state or invalidates after
     * this.
     */
    public void release() {
        progressAnimator.cancel();
        progressAnimator.removeAllUpdateListeners();
        shimmerAnimator.cancel();
        shimmerAnimator.removeAllUpdateListeners();
    }

    /**
     * Geometry recomputed on every draw. Each float array is an (x, y) point.
     */
    RectF leftArcBounds;
    RectF rightArcBounds;
    float splitX;
    float[] pointA, pointB, pointC, pointD;
    float[] pointE, pointF, pointG, pointH;
    float height;
    float remainingWidth;
    float cornerSize;

    @Override
    public void draw(@NonNull Canvas canvas) {
        applyGradients(canvas);

        // Above 0.5 the left shape keeps full height and the right shape shrinks upward from the
        // bottom. At or below 0.5 the reverse holds. At exactly 0.5 both formulas give full
        // height, so the bar has no jump between the branches.
        if (progress > 0.5f) {
            height = canvas.getHeight();
            splitX = canvas.getWidth() * progress;
            remainingWidth = canvas.getWidth() * (1 - progress);
            // Right shape height: progress 0.7 on a 40px canvas gives 32, so the right shape's top
            // sits at y = 8.
            cornerSize = canvas.getHeight() * (1.5f - progress);

            pointA = new float[] { height / 2, 0 };
            pointB = new float[] { splitX - (height / 2 * slant), 0 };
            pointC = new float[] { splitX + (height / 2 * slant), height };
            pointD = new float[] { height / 2, height };
            leftArcBounds = new RectF(0, 0, height, height);

            // Put on the slanted edge x = splitX + (y - h/2) * slant at the right shape's top y,
            // so the right shape's edge stays in line with the left one.
            pointE = new float[] { splitX - (cornerSize - canvas.getHeight() / 2) * slant, canvas.getHeight() - cornerSize };
            pointF = new float[] { canvas.getWidth() - cornerSize / 2, canvas.getHeight() - cornerSize };
            pointG = new float[] { canvas.getWidth() - cornerSize / 2, height };
            pointH = pointC;
            rightArcBounds = new RectF(canvas.getWidth() - cornerSize, canvas.getHeight() - cornerSize, canvas.getWidth(), canvas.getHeight());
        } else {
            // Left shape height: progress 0.3 on a 40px canvas gives 32, bottom-aligned with its
            // top at y = 8.
            height = (progress + 0.5f) * canvas.getHeight();
            splitX = canvas.getWidth() * progress;
            remainingWidth = canvas.getWidth() * (1 - progress);
            cornerSize = canvas.getHeight();

            pointA = new float[] { height / 2, canvas.getHeight() - height };
            // Same slant-line formula as pointE above, evaluated at the shortened left shape's
            // top.
            pointB = new float[] { splitX - (height - canvas.getHeight() / 2) * slant, canvas.getHeight() - height };
            pointC = new float[] { splitX + (canvas.getHeight() / 2 * slant), canvas.getHeight() };
            pointD = new float[] { height / 2, canvas.getHeight() };
            leftArcBounds = new RectF(0, canvas.getHeight() - height, height, canvas.getHeight());

            pointE = new float[] { splitX - (cornerSize / 2 * slant), 0 };
            pointF = new float[] { canvas.getWidth() - cornerSize / 2, 0 };
            pointG = new float[] { pointF[0], cornerSize };
            pointH = new float[] { splitX + (cornerSize / 2 * slant), cornerSize };
            rightArcBounds = new RectF(canvas.getWidth() - cornerSize, 0, canvas.getWidth(), cornerSize);
        }

        leftPath.reset();
        leftPath.moveTo(pointA[0], pointA[1]);
        leftPath.lineTo(pointB[0], pointB[1]);
        leftPath.lineTo(pointC[0], pointC[1]);
        leftPath.lineTo(pointD[0], pointD[1]);
        // Android angles run clockwise from the x-axis. Starting at 90 (bottom centre, equal to
        // pointD) and sweeping 180 degrees through the left side ends at the top centre, rounding
        // the left end before close returns to pointA.
        leftPath.arcTo(leftArcBounds, 90, 180);
        leftPath.close();

        rightPath.reset();
        rightPath.moveTo(pointE[0], pointE[1]);
        rightPath.lineTo(pointF[0], pointF[1]);
        // Sweeps from the top centre through the right side to the bottom centre, rounding the
        // right end. The path then runs along the bottom to pointH and back up the slanted edge.
        rightPath.arcTo(rightArcBounds, 270, 180);
        rightPath.lineTo(pointH[0], pointH[1]);
        rightPath.lineTo(pointE[0], pointE[1]);
        rightPath.close();

        canvas.drawPath(leftPath, leftPaint);
        canvas.drawPath(rightPath, rightPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        // Alpha and colour filter apply to both paints and carry over to later frames, because
        // applyGradients only swaps the shaders.
        leftPaint.setAlpha(i);
        rightPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        leftPaint.setColorFilter(colorFilter);
        rightPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setDuration(int duration) {
        // Takes effect on the next progress animation. The shimmer duration is unaffected.
        this.duration = duration;
        progressAnimator.setDuration(duration);
    }
}
