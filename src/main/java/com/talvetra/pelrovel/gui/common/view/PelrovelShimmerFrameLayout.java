package com.talvetra.pelrovel.gui.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder that shimmers, fading its content in and out, while it is shown.
 */
public class PelrovelShimmerFrameLayout extends FrameLayout {

    private static final int DURATION = 800;

    private ObjectAnimator animator;

    public PelrovelShimmerFrameLayout(Context context) {
        super(context);
    }

    public PelrovelShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelrovelShimmerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    public void startShimmer() {
        if (animator != null) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        animator.setDuration(DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            setAlpha(1f);
        }
    }
}
