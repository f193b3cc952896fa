/*
 * Draws a three-segment horizontal score bar whose widths follow three counts, each segment
 * labelled with its count and, when room allows, a thumb bitmap. computeRatios turns the counts
 * into target width fractions for the first two segments, and the third takes what remains.
 * updateValues restarts one shared animator that moves the current fractions from the start
 * fractions toward the targets and invalidates on each frame, so draw lays the rounded segments
 * out from whatever fractions the animation has reached. Paints are created on the first draw
 * because the gradient needs the canvas size.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.OvershootInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PkMoreProgressDrawable extends Drawable {

    private static final String TAG = "PkMoreProgressDrawable";

    private static final int MARGIN_PX = PelrovelKit.dpToPx(5.0f);
    private static final int TEXT_SIZE_PX = PelrovelKit.dpToPx(12.0f);
    private static final int PADDING_PX = PelrovelKit.dpToPx(5.0f);


    /**
     * Fraction of the width left blank between the left and middle segments; the middle and right
     * segments touch.
     */
    private static final float GAP_RATIO = 0.01f;

    /**
     * Used when the counts sum to zero: left 0.495 and middle 0.2475 leave 1 - 0.495 - 0.2475 -
     * 0.01 = 0.2475 for the right.
     */
    private static final float DEFAULT_LEFT_RATIO = 0.495f;
    private static final float DEFAULT_RIGHT_RATIO = 0.2475f;

    /**
     * A share s of the total becomes base + s * RATIO_SCALE, so for non-negative counts the left
     * stays in 0.3..0.69, the middle in 0.15..0.54, and the right keeps at least 1 - 0.84 - 0.01 =
     * 0.15.
     */
    private static final float FIRST_BASE_RATIO = 0.3f;
    private static final float SECOND_BASE_RATIO = 0.15f;
    private static final float RATIO_SCALE = 0.39f;

    private static int THUMB_SIZE_PX = PelrovelKit.dpToPx(8.0f);

    private Paint gradientPaint;
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint textPaint;
    private Path path;

    // 动画相关
    private ValueAnimator animator;
    private int duration = 500;

    /**
     * draw reads only the current fractions. The RightRatio fields hold the middle segment's
     * fraction, and the right segment's width is derived from the rest.
     */
    private float currentLeftRatio;
    private float currentRightRatio;
    private float startLeftRatio;
    private float startRightRatio;
    private float targetLeftRatio;
    private float targetRightRatio;

    /**
     * onAnimationEnd also arrives after a cancel, so this flag stops it from overwriting the start
     * fractions saved on cancel.
     */
    private boolean wasCancelled;

    /**
     * Kept apart from the paints so that setAlpha and setColorFilter calls made before the first
     * draw still take effect once initPaints runs.
     */
    private int paintAlpha = 255;
    private ColorFilter paintColorFilter;

    // 存储当前显示的数字
    private long leftValue = 0;
    private long middleValue = 0;
    private long rightValue = 0;

    private float textBaselineOffset;
    private float thumbScale = 1;
    Bitmap thumb;
    Matrix thumbMatrix;
    private int thumbWidth;
    private int thumbHalfHeight;


    public PkMoreProgressDrawable(long leftValue, long middleValue, long rightValue, Bitmap thumb) {
        computeRatios(leftValue, middleValue, rightValue);
        this.thumb = thumb;
        if (this.thumb != null) {
            thumbMatrix = new Matrix();
            thumbWidth = thumb.getWidth();
            thumbHalfHeight = thumb.getHeight() / 2;
            // Fits the bitmap in a THUMB_SIZE_PX square and keeps its aspect ratio: a 24 px square
            // and a 48x32 bitmap give min(0.5, 0.75) = 0.5, so the thumb draws at 24x16.
            thumbScale = Math.min((float) THUMB_SIZE_PX / thumb.getWidth(), (float) THUMB_SIZE_PX / thumb.getHeight());
        }
        // Start and current begin at the targets, so the first frame is drawn at rest instead of
        // animating from zero.
        currentLeftRatio = targetLeftRatio;
        currentRightRatio = targetRightRatio;
        startLeftRatio = targetLeftRatio;
        startRightRatio = targetRightRatio;
        init();
    }

    private void init() {
        createPath();
        setupAnimator();
    }

    private void setupAnimator() {
        // The animated value is the blend fraction from 0 to 1; the overshoot interpolator briefly
        // pushes it past 1, so the segments pass their targets before settling.
        animator = ObjectAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: start 0.3, target 0.417 and a value of 0.5 give 0.5 * 0.117 + 0.3 =
                // 0.3585.
                currentLeftRatio = ((float) animation.getAnimatedValue()) * (targetLeftRatio - startLeftRatio) + startLeftRatio;
                currentRightRatio = ((float) animation.getAnimatedValue()) * (targetRightRatio - startRightRatio) + startRightRatio;
                invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                wasCancelled = true;
                // The next run then continues from where the bar stopped instead of jumping back.
                startLeftRatio = currentLeftRatio;
                startRightRatio = currentRightRatio;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!wasCancelled) {
                    startLeftRatio = targetLeftRatio;
                    startRightRatio = targetRightRatio;
                }
                wasCancelled = false;
            }

        });
    }

    private void createPath() {
        path = new Path();
    }

    private void initPaints(Canvas canvas) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs from x = 0 to half the width of the first canvas drawn on, and mirrors
        // beyond that; later size changes do not rebuild it.
        LinearGradient linearGradient = new LinearGradient(0, canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getHeight() / 2, Color.parseColor("#ff2d55"), Color.parseColor("#ff7c3c"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
        leftPaint.setColor(PelrovelKit.getColorById(R.color.hani_color_45b0f3));
        rightPaint.setColor(PelrovelKit.getColorById(R.color.hani_color_418aec));
        // The text paint, which also draws the thumbs, is not touched by setAlpha or
        // setColorFilter.
        applySegmentPaintState();
        // 设置文字白色和大小
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TEXT_SIZE_PX);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // baseY subtracts this from the vertical centre; FontMetrics top is negative and bottom
        // positive, so the sign of their sum decides the direction of the shift.
        textBaselineOffset = (fontMetrics.bottom + fontMetrics.top) / 2.5f;
    }

    public void updateValues(long left, long middle, long right) {
        computeRatios(left, middle, right);
        restartAnimation();
    }

    private void computeRatios(long left, long middle, long right) {
        this.leftValue = left;
        this.middleValue = middle;
        this.rightValue = right;
        // A zero sum would divide by zero, so it falls back to the default split.
        long total = left + middle + right;

        if (total == 0) {
            targetLeftRatio = DEFAULT_LEFT_RATIO;
            targetRightRatio = DEFAULT_RIGHT_RATIO;
        } else {
            // Example: counts 30, 10, 60 give left 0.3 * 0.39 + 0.3 = 0.417 and middle 0.1 * 0.39
            // + 0.15 = 0.189, which leaves the right 1 - 0.417 - 0.189 - 0.01 = 0.384.
            targetLeftRatio = left / (float) total * RATIO_SCALE + FIRST_BASE_RATIO;
            targetRightRatio = middle / (float) total * RATIO_SCALE + SECOND_BASE_RATIO;
        }
    }

    private void restartAnimation() {
        // The cancel saves the current fractions as the new start, so the fresh run heads from
        // there toward the targets that computeRatios just set.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (gradientPaint == null || leftPaint == null) {
            initPaints(canvas);
        }
        // The right rect fills from the end of the middle one to the canvas edge.
        int leftWidth = (int) (canvas.getWidth() * currentLeftRatio);
        int rightWidth = (int) (canvas.getWidth() * currentRightRatio);
        int gap = (int) (canvas.getWidth() * GAP_RATIO);
        float py = canvas.getHeight() / 2;
        float baseY = py - textBaselineOffset;
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, and half
        // the height gives pill ends. The middle segment is rounded only on its left corners and
        // the right segment only on its right corners.
        float[] leftRadii = new float[]{py, py, py, py, py, py, py, py};
        float[] middleRadii = new float[]{py, py, 0, 0, 0, 0, py, py};
        float[] rightRadii = new float[]{0, 0, py, py, py, py, 0, 0};
        RectF leftRect = new RectF(0, 0, leftWidth, canvas.getHeight());
        RectF middleRect = new RectF(leftWidth + gap, 0, leftWidth + gap + rightWidth, canvas.getHeight());
        RectF rightRect = new RectF(leftWidth + gap + rightWidth, 0, canvas.getWidth(), canvas.getHeight());

        float leftValueWidth = textPaint.measureText(leftValue + "");
        float middleValueWidth = textPaint.measureText(middleValue + "");
        float rightValueWidth = textPaint.measureText(rightValue + "");
        // thumbs are drawn only when every segment's text fits beside its thumb at the target ratios
        boolean drawThumb = thumb != null &&
                leftValueWidth <= (targetLeftRatio * canvas.getWidth() - (MARGIN_PX + THUMB_SIZE_PX + PADDING_PX)) &&
                middleValueWidth < (targetRightRatio * canvas.getWidth() - (MARGIN_PX + THUMB_SIZE_PX + PADDING_PX)) &&
                rightValueWidth < ((1 - targetLeftRatio - targetRightRatio - GAP_RATIO) * canvas.getWidth() - (MARGIN_PX + THUMB_SIZE_PX + PADDING_PX));
        // With thumbs shown, each label moves inward by the margin plus the thumb size.
        int offset = drawThumb ? MARGIN_PX + THUMB_SIZE_PX : 0;
        // left段
        path.reset();
        path.addRoundRect(leftRect, leftRadii, Path.Direction.CW);
        canvas.drawPath(path, gradientPaint);
        if (drawThumb) {
            thumbMatrix.reset();
            // Centres the bitmap on the origin, scales it, then puts its centre MARGIN_PX +
            // THUMB_SIZE_PX / 2 from the segment start, at mid-height.
            thumbMatrix.preTranslate(-thumb.getWidth() / 2f, -thumb.getHeight() / 2f);
            thumbMatrix.postScale(thumbScale, thumbScale);
            thumbMatrix.postTranslate(MARGIN_PX + THUMB_SIZE_PX / 2, py);
            canvas.drawBitmap(thumb, thumbMatrix, textPaint);
        }
        canvas.drawText(leftValue + "", PADDING_PX + offset, baseY, textPaint);

        // middle段
        path.reset();
        path.addRoundRect(middleRect, middleRadii, Path.Direction.CW);
        canvas.drawPath(path, leftPaint);
        if (drawThumb) {
            thumbMatrix.reset();
            thumbMatrix.preTranslate(-thumb.getWidth() / 2f, -thumb.getHeight() / 2f);
            thumbMatrix.postScale(thumbScale, thumbScale);
            thumbMatrix.postTranslate(MARGIN_PX + leftWidth + gap + THUMB_SIZE_PX / 2, py);
            canvas.drawBitmap(thumb, thumbMatrix, textPaint);
        }
        canvas.drawText(middleValue + "", PADDING_PX + leftWidth + gap + offset, baseY, textPaint);

        // right段
        path.reset();
        path.addRoundRect(rightRect, rightRadii, Path.Direction.CW);
        canvas.drawPath(path, rightPaint);
        if (drawThumb) {
            thumbMatrix.reset();
            thumbMatrix.preTranslate(-thumb.getWidth() / 2f, -thumb.getHeight() / 2f);
            thumbMatrix.postScale(thumbScale, thumbScale);
            thumbMatrix.postTranslate(canvas.getWidth() - MARGIN_PX - THUMB_SIZE_PX / 2, py);
            canvas.drawBitmap(thumb, thumbMatrix, textPaint);
        }
        // Right-aligned: the text ends offset + PADDING_PX before the canvas edge, mirroring the
        // thumb at the right end.
        canvas.drawText(rightValue + "", canvas.getWidth() - offset - PADDING_PX - rightValueWidth, baseY, textPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        paintAlpha = alpha;
        applySegmentPaintState();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paintColorFilter = colorFilter;
        applySegmentPaintState();
    }

    private void applySegmentPaintState() {
        if (gradientPaint == null || leftPaint == null || rightPaint == null) {
            return;
        }
        gradientPaint.setAlpha(paintAlpha);
        leftPaint.setAlpha(paintAlpha);
        rightPaint.setAlpha(paintAlpha);
        gradientPaint.setColorFilter(paintColorFilter);
        leftPaint.setColorFilter(paintColorFilter);
        rightPaint.setColorFilter(paintColorFilter);
    }

    /**
     * Sets the duration on the shared animator that every later updateValues restarts.
     */
    public void setAnimationDuration(int durationMs) {
        this.duration = durationMs;
        animator.setDuration(durationMs);
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
