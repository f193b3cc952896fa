/*
 * Scrolls a TextView's text sideways in an endless loop when it is wider than the space inside its
 * padding. startMarqueeIfNeeded starts the loop once. A linear scroll moves the text out by its
 * full width, a 300 ms pause follows, a 500 ms scroll brings it back to the start, and then the
 * cycle repeats. The overflowing flag blocks a second loop and is checked at each hand-off, so
 * stopMarquee ends the cycle by clearing it and cancelling both animators. Detaching from the
 * window also cancels the animators.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class MarqueeText extends TextView {
    ValueAnimator scrollAnimator;
    ValueAnimator resetAnimator;
    /**
     * Set when a loop starts and cleared only by stopMarquee.
     */
    boolean overflowing;

    static final int MAX_SCROLL_DURATION = 5000;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    public void startMarqueeIfNeeded() {
        // Compares the full text width with the width inside the padding. Text that fits, or a view
        // not laid out yet, does not start the loop.
        if (getWidth() == 0 || getPaint().measureText(getText().toString()) <= getWidth() - getPaddingLeft() - getPaddingRight()) {
            // no need to scroll
            return;
        }

        if (!overflowing) {
            overflowing = true;
            startScrollAnimation();
        }
    }

    private void startScrollAnimation() {
        float scrollOffset = getPaint().measureText(getText().toString());
        // The duration grows with the text width, so the speed stays at one view width per 5000
        // ms; for example, 600 px of text in a 300 px view scrolls for 10000 ms.
        int durationMs = (int) (scrollOffset / getWidth() * MAX_SCROLL_DURATION);
        // The scroll runs through the full text width, so at the end the text has moved entirely
        // out of view.
        scrollAnimator = ValueAnimator.ofInt(0, (int) scrollOffset);
        scrollAnimator.setDuration(durationMs);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                scrollTo(offset, 0);
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The field is cleared so that cancelAnimations skips the finished animator. The
                // delayed check means a stopMarquee during the pause prevents the scroll back.
                scrollAnimator = null;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOverflowing()) {
                            scrollBack();
                        }
                    }
                }, 300);
            }
        });
        scrollAnimator.start();
    }

    private void scrollBack() {
        // Already at the start, so there is nothing to scroll back.
        if (getScrollX() <= 0) {
            return;
        }

        resetAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        resetAnimator.setDuration(500);
        resetAnimator.setInterpolator(new LinearInterpolator());
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                scrollTo(offset, 0);
            }
        });
        resetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The next pass starts only if the marquee was not stopped meanwhile.
                if (isOverflowing()) {
                    startScrollAnimation();
                }
            }
        });
        resetAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    private void cancelAnimations() {
        cancelAnimator(scrollAnimator);
        cancelAnimator(resetAnimator);
    }

    public boolean isOverflowing() {
        return overflowing;
    }

    public void stopMarquee() {
        cancelAnimations();
        overflowing = false;
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            // Listeners are removed before cancelling because cancel fires onAnimationEnd, which
            // would otherwise schedule the next step.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
