/*
 * A TextView shows a long with default-locale digit grouping, can parse that text back to an int,
 * and can count from one value to another. animateFromTo and setNumberWithAnimation first end any
 * running count, then start a 400 ms decelerating animation from createCountAnimator. Each frame
 * writes the value through setNumber.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;

public class NumberText extends TextView {

    public NumberText(Context context) {
        super(context);
    }

    public NumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Parses the shown text with commas and the locale grouping separator removed. Any failure
     * gives 0, including empty text or a value beyond int range.
     */
    public int getNumber() {
        try {
            return Integer.parseInt(getText().toString().replace(",", "")
                    .replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Grouping follows the default locale; getNumber strips ',' and the locale grouping separator.
     */
    public void setNumber(long number) {
        setText(String.format("%,d", number));
    }

    /**
     * Only one count animation is kept, so a new count can end the previous one first.
     */
    private Animator animator;

    public void animateFromTo(long from, long to) {
        if (animator != null && animator.isRunning()) {
            // end() jumps the running count to its final value, so the text shows the old target
            // before the new count begins.
            animator.end();
        }
        // Shows the start value at once, before the first animation frame runs.
        setNumber(from);
        animator = createCountAnimator(from, to);
        animator.start();
    }

    public void setNumberWithAnimation(long to) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        // Starts from whatever the text parses to. Text that getNumber cannot parse, including
        // values beyond int range, makes the count start from 0.
        animator = createCountAnimator(getNumber(), to);
        animator.start();

    }

    /**
     * Returns the animator without starting it. diff is fixed when it is created, and each frame
     * shows from plus ratio times diff, cut toward zero: from 100 to 350 at ratio 0.5 shows 225,
     * and ratio 1 shows 350.
     */
    public Animator createCountAnimator(final long from, long to) {
        final long diff = to - from;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                setNumber(from + (long) (ratio * diff));
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }
}
