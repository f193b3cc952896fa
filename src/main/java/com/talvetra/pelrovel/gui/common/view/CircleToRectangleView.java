package com.talvetra.pelrovel.gui.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The record button's red mark: a circle that shrinks into a rounded square while recording and
 * grows back when it stops.
 */
public class CircleToRectangleView extends View {

    private static final int DURATION = 300;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircleToRectangleView(Context context) {
        this(context, null);
    }

    public CircleToRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    public void playAnimation() {
        animateTo(1f);
    }

    public void stopAnimation() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float full = Math.min(getWidth(), getHeight()) / 2f;
        // Half size goes from the full radius to half of it; the corner from round to a quarter.
        float half = full * (1f - 0.5f * progress);
        float corner = half * (1f - 0.75f * progress);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        rect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(rect, corner, corner, paint);
    }
}
