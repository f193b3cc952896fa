/*
 * Turns a tag label into a circle. One AnimatorSet starts four animations together: it resizes the
 * label to a fixed circle size, blends its drawable's stroke color, changes the corner radius and
 * slides the bottom margin. Callers set the colors, radii and an optional end margin before
 * calling playPublishAnimation, which reads them once, and the end listener fires when the set
 * finishes. Two more methods scale a given view in from 4x or out to zero to show and hide the
 * circle.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class StartPublishAnimation {


    /**
     * The longest duration, so the margin slide decides when the whole set ends; the other
     * animations last 200 ms.
     */
    private static final int MARGIN_DURATION = 300;
    private static final int DURATION_ONE = 200;
    private static final int DURATION_TWO = 200;
    private static final int DURATION_THREE = 200;
    private static final int DURATION_FOUR = 200;
    // 起始宽度
    private int startWidth;
    private int startHeight;
    private int endWidth;
    private float cornerRadiusStart;
    private float cornerRadiusEnd;
    private int strokeStartColor;
    private int strokeEndColor;
    /**
     * When zero or negative, playPublishAnimation computes a centering value and writes it back
     * here, so later plays reuse it.
     */
    private int endMargin;
    private TextView label;
    /**
     * The drawable whose stroke color and corner radius are animated by property name.
     */
    private GradientDrawable background;

    private OnAnimationEndListener endListener;
    /**
     * Stays 0 unless the constructor is given a container.
     */
    private int parentHeight;

    public StartPublishAnimation() {
    }

    public StartPublishAnimation(TextView label, GradientDrawable shape, View textContainer) {
        this.label = label;
        this.background = shape;
        if (textContainer != null) {
            // The measured height is read now, so the container must already be measured; if it is
            // 0, the computed end margin comes out negative.
            parentHeight = textContainer.getMeasuredHeight();
        }
    }

    public void setStartWidth(int startWidth) {
        this.startWidth = startWidth;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public void setEndWidth(int endWidth) {
        this.endWidth = endWidth;
    }

    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    public void setCornerRadiusStart(float cornerRadiusStart) {
        this.cornerRadiusStart = cornerRadiusStart;
    }

    public void setCornerRadiusEnd(float cornerRadiusEnd) {
        this.cornerRadiusEnd = cornerRadiusEnd;
    }

    public void setStrokeStartColor(int strokeStartColor) {
        this.strokeStartColor = strokeStartColor;
    }

    public void setStrokeEndColor(int strokeEndColor) {
        this.strokeEndColor = strokeEndColor;
    }

    /**
     * Needs label and background from the three-argument constructor, because the no-argument
     * constructor leaves both null.
     */
    public void playPublishAnimation() {
        // 第一步形状变圆
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        // Int values from 1 to 100 act as a percentage, and each frame divides by 100 to get the
        // fraction.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Integer) animation.getAnimatedValue()) / 100.0f;
                int standardCircle = PelrovelKit.getDimensionPixelSize(R.dimen.live_start_publish_circle);
                // The start value is the label's current size, read again on every frame, so each
                // frame covers a fraction of the remaining distance: at fraction 0.5, with current
                // height 200 and circle 100, the height becomes 150.
                label.getLayoutParams().height = evaluator.evaluate(fraction, label.getHeight(),
                        standardCircle);
                label.getLayoutParams().width = evaluator.evaluate(fraction, label.getWidth(),
                        standardCircle);
                // The layout params are changed in place, so requestLayout is needed before the
                // new size is measured.
                label.requestLayout();
            }
        });
        animator.setDuration(DURATION_ONE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // 第二步边框变色
        ObjectAnimator animator1 = ObjectAnimator.ofInt(background, "strokeColor",
                strokeStartColor, strokeEndColor);
        // ArgbEvaluator blends each color channel separately; interpolating the packed int
        // directly would pass through unrelated colors.
        animator1.setEvaluator(new ArgbEvaluator());
        animator1.setDuration(DURATION_TWO);

        // 第三步圆角变化
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(background, "cornerRadius",
                cornerRadiusStart, cornerRadiusEnd);
        animator2.setDuration(DURATION_THREE);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The cast assumes the label sits in a RelativeLayout.
        int initBottomMargin = ((RelativeLayout.LayoutParams) label.getLayoutParams()).bottomMargin;
        // Read once, so every frame interpolates from the margin the label had when the animation
        // started.
        final int startBottomMargin = initBottomMargin;
        // 确定最终的底部margin 需要计算目标按钮到底部的距离，动态获取
        int standardCircle = PelrovelKit.getDimensionPixelSize(R.dimen.live_start_publish_circle);

        // A margin is computed only when endMargin is not positive; a positive value from
        // setEndMargin is used as it is.
        if (endMargin <= 0) {
            if (Build.VERSION.SDK_INT >= 19) {
                // Centers the circle vertically in the container: a parent of 600 and a circle of
                // 100 give (600 - 100) / 2 = 250.
                endMargin = (parentHeight - standardCircle) / 2;
            } else {
                // Below API 19, the margin is computed from the screen height minus the status bar
                // height instead: 1920, 100 and 60 give (1920 - 100 - 60) / 2 = 880.
                endMargin =
                        (PelrovelKit.getScreenHeight() - standardCircle - PelrovelKit.getStatusBarHeight()) / 2;
            }
        }


        ValueAnimator animator4 = ValueAnimator.ofInt(1, 100);
        animator4.setDuration(MARGIN_DURATION);
        animator4.setInterpolator(new AccelerateDecelerateInterpolator());
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Uses the same percentage scheme as the size animator, so the first frame already
                // uses 0.01, not 0.
                float fraction = ((Integer) animation.getAnimatedValue()) / 100.0f;
                ((RelativeLayout.LayoutParams) label.getLayoutParams()).bottomMargin =
                        evaluator.evaluate(fraction, startBottomMargin, endMargin);
                label.requestLayout();
            }
        });


        AnimatorSet set = new AnimatorSet();

        // with() starts all four together; size, stroke and corner finish at 200 ms and the margin
        // at 300 ms.
        set.play(animator).with(animator1).with(animator2).with(animator4);

        // 动画完成回调
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // resetState runs before the caller's listener is told that the set has ended.
                resetState();
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Scales the target from 4x down to normal size while fading alpha from 0.2 to 1, both over
     * 200 ms, and attaches the caller's listener to the set.
     */
    public void playShowCircle(View target, Animator.AnimatorListener listener) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 4f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 4f, 1.0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        objectAnimator.setDuration(DURATION_FOUR);
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
        animator.setDuration(DURATION_FOUR);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).with(animator);
        // The interpolator set on the AnimatorSet applies to both child animators.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Shrinks the target to scale 0 on both axes with an accelerating curve; the scale stays at 0
     * afterwards, and a later playShowCircle sets it again from 4 to 1.
     */
    public void playHideCircle(View target, Animator.AnimatorListener listener) {
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f,
                0.0f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1.0f,
                0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animScaleX, animScaleY);
        set.setDuration(DURATION_FOUR);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(listener);
        set.start();
    }

    private void resetState() {
    }
}
