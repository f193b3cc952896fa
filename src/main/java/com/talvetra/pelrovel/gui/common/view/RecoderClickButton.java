/*
 * Drives a circular press-and-hold control made of two parts from an inflated layout: a solid
 * circle and a hollow ring. playPressAnimation pops the ring larger and squeezes the solid circle,
 * and once the pop ends it starts an endless alpha pulse on the ring. playReleaseAnimation shrinks
 * the ring back and fades the solid circle's color toward the ring color. The running and released
 * flags are shared between these calls and the animator callbacks: running lets a release animate
 * only after a press, and released keeps a pending pulse from starting. The press, release and
 * detach paths each call cancelAnimators before starting anything new.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.sdk.R;

public class RecoderClickButton
        extends FrameLayout
{
    private ObjectAnimator  pulseAnimator;
    private ValueAnimator  solidAnimator;
    private ValueAnimator  popAnimator;
    private ValueAnimator  releaseAnimator;
    private ValueAnimator  colorAnimator;
    private CircleSolidView  solidView;
    private CircleHollowView  hollowView;
    /**
     * Fill color of the solid circle during a press, and the start color of the release fade.
     */
    private int solidColor = 0xFFF7474B;
    /**
     * End color of the release fade; the 0x80 alpha byte makes it about half transparent.
     */
    private int hollowColor = 0x80FFFFFF;
    /**
     * True from a press until the next release consumes it; it lets playReleaseAnimation tell a
     * real release from a repeated one.
     */
    private boolean running = false;
    /**
     * Read by the pop animator's end callback; once true, the pulse is not started.
     */
    private boolean released = false;

    public RecoderClickButton(Context context)
    {
        super(context);
        initView(context);
    }

    public RecoderClickButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RecoderClickButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecoderClickButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hani_recoder_btn, this);
        solidView = (CircleSolidView) view.findViewById(R.id.solid_view);
        hollowView = (CircleHollowView) view.findViewById(R.id.hollow_view);
    }

    public void playPressAnimation()
    {
        // Old animators are stopped before new ones are built, so two sets never fight over the
        // same scale and alpha properties.
        cancelAnimators();
        released = false;
        running = true;

        // Ring alpha goes 1 → 0.15 → 1 every 2000 ms and restarts forever; it is built here but
        // started only from the pop animator's end callback.
        pulseAnimator = ObjectAnimator.ofFloat(hollowView, ALPHA, 1, 0.15f, 1);
        pulseAnimator.setDuration(2000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Ring scale keyframes 1 → 1.5 → 1.3 over 500 ms with overshoot; ending at 1.3 leaves the
        // ring enlarged while held, which is where releaseAnimator starts.
        popAnimator = ObjectAnimator.ofFloat( 1, 1.5f, 1.3f);
        popAnimator.setDuration(500);
        popAnimator.setInterpolator(new OvershootInterpolator());
        popAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                hollowView.setScaleX(value);
                hollowView.setScaleY(value);
            }
        });
        popAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Android also calls onAnimationEnd when an animator is cancelled, so this check
                // keeps a release or detach that cancels the pop from starting the pulse anyway.
                if (pulseAnimator != null && released == false)
                {
                    pulseAnimator.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        solidAnimator = ObjectAnimator.ofFloat(1, 0.2f, 1);
        solidAnimator.setDuration(500);
        solidAnimator.setInterpolator(new OvershootInterpolator(1.5f));
        solidAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                // Setting the color on every frame brings back solidColor after an earlier release
                // fade left the circle at hollowColor.
                solidView.setColor(solidColor);
                solidView.setScaleX(value);
                solidView.setScaleY(value);
            }
        });
        solidAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

            }
        });
        // Both 500 ms animators start together, so the ring pop and the circle squeeze run in
        // step.
        popAnimator.start();
        solidAnimator.start();
    }

    public void playReleaseAnimation()
    {
        // Set before cancelAnimators so that the pop end callback fired by the cancel already sees
        // it and skips the pulse.
        released = true;
        cancelAnimators();

        // A release with no press since the last one only cancels; two releases in a row animate
        // once.
        if (!running)
        {
            return;
        }
        running = false;

        // Ring scale goes from 1.3 back to 1 over 300 ms, starting at 1.3 whatever scale the
        // cancelled pop had reached.
        releaseAnimator = ObjectAnimator.ofFloat(1.3f, 1);
        releaseAnimator.setDuration(300);
        releaseAnimator.setInterpolator(new OvershootInterpolator());
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float value = (float) animation.getAnimatedValue();
                hollowView.setScaleX(value);
                hollowView.setScaleY(value);
            }
        });
        // ArgbEvaluator blends alpha and each color channel separately, so the circle loses
        // opacity while changing hue; AccelerateInterpolator puts most of the change late in the
        // 300 ms.
        colorAnimator = ValueAnimator.ofInt(solidColor, hollowColor);
        colorAnimator.setDuration(300);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setInterpolator(new AccelerateInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = (int) animation.getAnimatedValue();
                solidView.setColor(value);
            }
        });
        releaseAnimator.start();
        colorAnimator.start();
    }

    public void cancelAnimators()
    {
        // Each animator is cancelled only if it is running; only the pulse and solid animators get
        // their properties reset (alpha 1, scale 1), and the others leave values where they
        // stopped.
        if (pulseAnimator != null && pulseAnimator.isRunning())
        {
            pulseAnimator.cancel();
            hollowView.clearAnimation();
            hollowView.setAlpha(1f);
        }
        if (popAnimator != null && popAnimator.isRunning())
        {
            popAnimator.cancel();
        }
        if (solidAnimator != null && solidAnimator.isRunning())
        {
            solidAnimator.cancel();
            solidView.clearAnimation();
            solidView.setScaleX(1f);
            solidView.setScaleY(1f);
        }
        if (releaseAnimator != null && releaseAnimator.isRunning())
        {
            releaseAnimator.cancel();
        }
        if (colorAnimator != null && colorAnimator.isRunning())
        {
            colorAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Same order as a release: the flag comes first, so the end callback fired by cancelling
        // the pop does not restart the pulse on a detached view.
        released = true;
        cancelAnimators();
    }
}
