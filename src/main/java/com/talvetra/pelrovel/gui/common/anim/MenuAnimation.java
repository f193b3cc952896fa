/*
 * Animates a view's layout size with one reused ValueAnimator. Expanding widens the view by half
 * the animated value and shortens it by the whole value; collapsing first sets it to 35dp square
 * and then does the reverse. Each animateViewSize call cancels a running animation before starting
 * again.
 */
package com.talvetra.pelrovel.gui.common.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class MenuAnimation {

    private static final int DEFAULT_DURATION = 350;

    ValueAnimator animator;

    /**
     * -1 means unset; the first animateViewSize stores the 350 ms default here, and setDuration
     * ignores negative values.
     */
    private int duration = -1;

    public MenuAnimation() {
        animator = ValueAnimator.ofFloat(0, 16);
    }

    /**
     * Builds a new animator, so it must come before animateViewSize for the range to be used.
     */
    public void setAnimationRange(float range) {
        animator = ValueAnimator.ofFloat(0, range);
    }

    public void setDuration(int duration) {
        if (duration >= 0) {
            this.duration = duration;
        }
    }

    public void cancelAnimation(){
        if(animator!=null && animator.isRunning()){
            animator.cancel();
        }
    }

    public void animateViewSize(final boolean expand, final View view) {
        if (view == null) {
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if(!expand) {
            params.width = PelrovelKit.dpToPx(35);
            params.height = PelrovelKit.dpToPx(35);
            view.setLayoutParams(params);
        }

        cancelAnimation();
        // Read after the collapse reset, so collapsing always starts from 35dp.
        final int originalWidth = params.width;
        final int originalHeight = params.height;
        // Each call replaces the update listener on the animator, so only the latest one runs.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (expand) {
                    // E.g. a range of 16 from 100x100 px ends at 108x84; OvershootInterpolator(5)
                    // briefly runs past those values.
                    params.width = (int) (originalWidth + value / 2);
                    params.height = (int) (originalHeight - value);
                } else {
                    params.width = (int) (originalWidth - value / 2);
                    params.height = (int) (originalHeight + value);
                }
                view.setLayoutParams(params);
            }
        });
        animator.setInterpolator(new OvershootInterpolator(5));
        if (duration < 0) {
            duration = DEFAULT_DURATION;
        }
        animator.setDuration(duration);
        animator.start();
    }
}
