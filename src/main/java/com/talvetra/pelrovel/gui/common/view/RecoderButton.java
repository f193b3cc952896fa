/*
 * Switches a button between an idle icon and a recording indicator. showRecording crossfades
 * normalIcon out and animIcon in through setViewAlpha over 300 ms; startBreathing then shows
 * animNormalIcon and makes animIcon blink in an endless loop. hideRecording plays the fade back
 * and hides both animation icons. cancelAnimations clears both animators before a new one starts,
 * on visibility changes and on detach.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.sdk.R;

public class RecoderButton extends FrameLayout {

    /**
     * Read once at construction from PelroVelConfigs.p(); when false, showRecording and
     * hideRecording return at once.
     */
    private boolean enabled;
    /**
     * Set as soon as showRecording starts, before the fade finishes, and cleared at the start of
     * hideRecording; setVisibility uses it to decide whether to resume breathing.
     */
    private boolean recording;
    private ValueAnimator breathAnimator;
    private ValueAnimator fadeAnimator;

    private ImageView normalIcon;
    private ImageView animIcon;
    private ImageView animNormalIcon;
    private boolean contributionMode;

    public RecoderButton(Context context) {
        super(context);
        this.enabled = PelroVelConfigs.p();
        this.recording = false;
        initViews(context);
    }


    public RecoderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = PelroVelConfigs.p();
        this.recording = false;
        initViews(context);
    }

    public RecoderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.enabled = PelroVelConfigs.p();
        this.recording = false;
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecoderButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.enabled = PelroVelConfigs.p();
        this.recording = false;
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = inflate(context, R.layout.hani_live_recoder_btn, this);

        this.normalIcon = (ImageView) rootView.findViewById(R.id.live_screen_recoder_nomal);
        this.animIcon = (ImageView) rootView.findViewById(R.id.live_screen_recoder_anim);
        this.animNormalIcon = (ImageView) rootView.findViewById(R.id.live_screen_recoder_anim_nomal);
    }

    /**
     * Cancels only running animators, then drops both references; cancelling fires the fade
     * listeners, which snap the icons to that fade's end state.
     */
    private void cancelAnimations() {
        if (breathAnimator != null && breathAnimator.isRunning()) {
            breathAnimator.cancel();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        breathAnimator = null;
        fadeAnimator = null;
    }

    /**
     * Calls while already recording are ignored. The animator runs 0 to 1 but passes 1 - value, so
     * progress goes from 1 (idle look) to 0 (recording look) and animIcon turns from 360 to 0
     * degrees as it grows in.
     */
    public void showRecording() {
        if (!enabled || recording) {
            return;
        }
        cancelAnimations();
        this.recording = true;

        ValueAnimator valueAnimator = new ValueAnimator();
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setViewAlpha(1 - value);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            // Needed because cancelling an animator also delivers onAnimationEnd; without the
            // flag, a fade cancelled by cancelAnimations would still start breathing.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                animIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    startBreathing();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                setViewAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }


    /**
     * recording is cleared before cancelAnimations, so a fade-in cancelled here snaps to the
     * recording look and is then replaced by this fade-out. While the view is visible, progress
     * runs 0 to 1 and animIcon spins out; otherwise the idle look is applied at once.
     */
    public void hideRecording() {
        if (!enabled || !recording) {
            return;
        }
        recording = false;
        cancelAnimations();
        if (getVisibility() == VISIBLE) {
            ValueAnimator valueAnimator = new ValueAnimator();
            fadeAnimator = ValueAnimator.ofFloat(0, 1);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setViewAlpha(value);
                }
            });
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animIcon.setVisibility(GONE);
                    animNormalIcon.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade-out still lands on the idle look with both animation icons
                    // hidden.
                    setViewAlpha(1);
                    animIcon.setVisibility(GONE);
                    animNormalIcon.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeAnimator.setDuration(300);
            fadeAnimator.start();
        } else {
            setViewAlpha(1);
            animIcon.setVisibility(GONE);
            animNormalIcon.setVisibility(GONE);
        }
    }

    /**
     * The nine keyframes are spread evenly over each 4000 ms cycle and the default interpolator is
     * symmetric, so animIcon blinks off and on twice in about the first half and stays opaque for
     * the second half, repeating until cancelled.
     */
    private void startBreathing() {
        animNormalIcon.setVisibility(VISIBLE);
        breathAnimator = ObjectAnimator.ofFloat(animIcon, View.ALPHA, 1, 0, 1, 0, 1, 1, 1, 1, 1);
        breathAnimator.setDuration(4000);
        breathAnimator.setRepeatMode(ValueAnimator.RESTART);
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.start();
    }

    /**
     * Progress 1 is the idle look (normalIcon full size and opaque, animIcon invisible) and 0 is
     * the recording look; each icon's scale follows its alpha, and animIcon's rotation is progress
     * times 360 degrees.
     */
    private void setViewAlpha(float progress) {
        normalIcon.setAlpha(progress);
        normalIcon.setScaleX(progress);
        normalIcon.setScaleY(progress);

        animIcon.setAlpha(1 - progress);
        animIcon.setScaleX(1 - progress);
        animIcon.setScaleY(1 - progress);

        animIcon.setRotation(progress * 360);
    }

    /**
     * Every visibility change cancels both animators, including a fade in progress; becoming
     * visible while recording resumes breathing directly, without the fade.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        cancelAnimations();
        if (visibility == VISIBLE && recording) {
            startBreathing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    /**
     * Only swaps the idle icon's image; the recording animation is unaffected.
     */
    public void setContribution() {
        this.contributionMode = true;
        normalIcon.setImageResource(R.drawable.hani_btn_contribution);
    }

    public void setNormal() {
        this.contributionMode = false;
        normalIcon.setImageResource(R.drawable.hani_screen_recoder_icon_nomal);
    }

    public boolean isContribution() {
        return contributionMode;
    }
}
