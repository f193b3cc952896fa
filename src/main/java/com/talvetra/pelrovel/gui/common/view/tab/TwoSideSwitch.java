/*
 * Two-state switch built from an inflated layout: a colored oval track, a sliding thumb and a text
 * label. Its state is stored in PrivatePreference under one boolean key. syncState snaps the views
 * to that stored value. toggle flips it with a 200 ms animation set that moves thumb and label and
 * blends the track color together. A touch lift calls toggle, which stores the new value and
 * notifies the switchChangerListener at once.
 */
package com.talvetra.pelrovel.gui.common.view.tab;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

public class TwoSideSwitch extends RelativeLayout {
    /**
     * The track's drawable, recolored in place by the color animators and by syncState.
     */
    GradientDrawable background;
    FrameLayout thumbView;
    TextView label;
    ValueAnimator thumbSlideOnAnimator;
    ValueAnimator thumbSlideOffAnimator;
    ValueAnimator textSlideOnAnimator;
    ValueAnimator textSlideOffAnimator;
    ValueAnimator colorToOnAnimator;
    ValueAnimator colorToOffAnimator;
    AnimatorSet onAnimatorSet;
    AnimatorSet offAnimatorSet;
    /**
     * Sizes in pixels, converted from dp in initView.
     */
    int thumbWidth;
    int trackWidth;
    int textOnX;
    int textOffX;
    /**
     * Never assigned, so it stays 0: the thumb rests at translation 0 when off and at trackWidth -
     * thumbWidth when on.
     */
    int thumbStartX;
    boolean checked;
    private switchChangerListener changeListener;

    public TwoSideSwitch(Context context) {
        super(context);
        initView(context);
    }

    public TwoSideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoSideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, R.layout.hani_view_two_side_switch, this);
        // The cast requires the oval_outer view's background to be a GradientDrawable; any other
        // drawable throws ClassCastException.
        background = (GradientDrawable) root.findViewById(R.id.oval_outer).getBackground();
        thumbView = (FrameLayout) root.findViewById(R.id.bar_view);
        label = (TextView) root.findViewById(R.id.show_text);
        // A 24 dp thumb on a 60 dp track leaves 36 dp of travel; the label sits at 8 dp when on
        // and 32 dp when off.
        thumbWidth = PelrovelKit.dpToPx(24.0F);
        trackWidth = PelrovelKit.dpToPx(60.0F);
        textOnX = PelrovelKit.dpToPx(8.0F);
        textOffX = PelrovelKit.dpToPx(32.0F);

        // init animator
        thumbSlideOnAnimator = ValueAnimator.ofInt(thumbStartX, trackWidth - thumbWidth - thumbStartX);
        // The start and end values were fixed from the sizes when the animator was created, so
        // later changes to trackWidth or thumbStartX do not reach the animators.
        thumbSlideOnAnimator.setDuration(200);
        thumbSlideOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                thumbView.setTranslationX(tx);
            }
        });

        thumbSlideOffAnimator = ValueAnimator.ofInt(trackWidth - thumbWidth - thumbStartX, thumbStartX);
        thumbSlideOffAnimator.setDuration(200);
        thumbSlideOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                thumbView.setTranslationX(tx);
            }
        });

        // The label moves opposite to the thumb: left to 8 dp when turning on, right to 32 dp when
        // turning off.
        textSlideOnAnimator = ValueAnimator.ofInt(textOffX, textOnX);
        textSlideOnAnimator.setDuration(200);
        textSlideOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                label.setTranslationX(tx);
            }
        });

        textSlideOffAnimator = ValueAnimator.ofInt(textOnX, textOffX);
        textSlideOffAnimator.setDuration(200);
        textSlideOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tx = (int) animation.getAnimatedValue();
                label.setTranslationX(tx);
            }
        });

        // A 0 to 1 fraction fed to blendColor, running from the off color to the on color;
        // colorToOffAnimator blends the other way.
        colorToOnAnimator = ValueAnimator.ofFloat(0, 1);
        colorToOnAnimator.setDuration(200);
        colorToOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                background.setColor(blendColor(fraction,
                        getResources().getColor(R.color.bg_inner_side_switch),
                        getResources().getColor(R.color.hani_c26)));
            }
        });

        colorToOffAnimator = ValueAnimator.ofFloat(0, 1);
        colorToOffAnimator.setDuration(200);
        colorToOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                background.setColor(blendColor(fraction,
                        getResources().getColor(R.color.hani_c26),
                        getResources().getColor(R.color.bg_inner_side_switch)));
            }
        });

        onAnimatorSet = new AnimatorSet();
        offAnimatorSet = new AnimatorSet();
        // Each set runs its three animators together over the same 200 ms.
        onAnimatorSet.playTogether(thumbSlideOnAnimator, textSlideOnAnimator, colorToOnAnimator);
        offAnimatorSet.playTogether(thumbSlideOffAnimator, textSlideOffAnimator, colorToOffAnimator);

        // The views start in the stored state, without animation.
        syncState();

    }

    public void syncState() {
        // Defaults to on when the key has never been stored. The listener is not called from here.
        boolean enable = PrivatePreference.getBoolean("KEY_CAMERA_FILTER_BEAUTE_ENABLE", true);
        if (enable) {
            thumbView.setTranslationX(trackWidth - thumbWidth - thumbStartX);
            label.setTranslationX(textOnX);
            background.setColor(getResources().getColor(R.color.hani_c26));
            checked = true;
        } else {
            thumbView.setTranslationX(thumbStartX);
            label.setTranslationX(textOffX);
            background.setColor(getResources().getColor(R.color.bg_inner_side_switch));
            checked = false;
        }
    }

    /**
     * Touches are refused while a thumb slide is running, so toggle cannot start the opposite set
     * over a running one. Only ACTION_UP toggles; ACTION_CANCEL does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so actions that carry a pointer index fall through to
        // the final return false.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (((thumbSlideOnAnimator != null && thumbSlideOnAnimator.isRunning()))
                        || (thumbSlideOffAnimator != null && thumbSlideOffAnimator.isRunning())) {
                    return false;
                }
                if (action == MotionEvent.ACTION_UP) {
                    toggle();
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN during a slide means the rest of that gesture is not
                // delivered to this view.
                if (((thumbSlideOnAnimator != null && thumbSlideOnAnimator.isRunning()))
                        || (thumbSlideOffAnimator != null && thumbSlideOffAnimator.isRunning())) {
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Flips the state, stores it and notifies immediately, so the listener sees the new value
     * while the animation is still running. Unlike onTouchEvent, it does not check whether a slide
     * is running.
     */
    public void toggle() {
        if (!checked) {
            onAnimatorSet.start();
            checked = true;
            PrivatePreference.putBoolean("KEY_CAMERA_FILTER_BEAUTE_ENABLE", true);
            if (changeListener != null)
                changeListener.onSwitchChanged(true);
        } else {
            offAnimatorSet.start();
            checked = false;
            PrivatePreference.putBoolean("KEY_CAMERA_FILTER_BEAUTE_ENABLE", false);
            if (changeListener != null)
                changeListener.onSwitchChanged(false);
        }
    }

    public interface switchChangerListener {
        public void onSwitchChanged(boolean isChecked);
    }

    public void setSwitchChangeListener(switchChangerListener listener) {
        this.changeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Interpolates red, green and blue separately and forces full alpha, so both colors' alpha is
     * dropped. For example, fraction 0.5 from 0x000000 to 0x0000FF gives blue 0 + (int)(0.5*255) =
     * 127, truncated toward zero.
     */
    private int blendColor(float fraction, int startColor, int endColor) {
        int redStart = (startColor >> 16) & 0xFF;
        int redEnd = (endColor >> 16) & 0xFF;
        int blue = (startColor & 0xFF) + (int) (fraction * ((endColor & 0xFF) - (startColor & 0xFF)));
        int green = ((startColor >> 8) & 0xFF) + (int) (fraction * (((endColor >> 8) & 0xFF) - ((startColor >> 8) & 0xFF)));
        int red = redStart + (int) (fraction * (redEnd - redStart));
        return (0xFF << 24) | (red << 16) | (green << 8) | blue;
    }

}
