/*
 * Pulsing ring over a background: startWaveAnimation shows the wave image and loops it through a
 * growing, fading cycle, and stopWaveAnimation hides it and drops the running set. The two share
 * animatorSet, which is non-null only between a start and a stop, and detaching from the window
 * stops the loop.
 */
package com.talvetra.pelrovel.gui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.sdk.R;

public class RadioWaveView extends FrameLayout {


    private ImageView waveImageView;
    private AnimatorSet animatorSet;
    private View rootView;

    public RadioWaveView(Context context) {
        this(context, null);
    }

    public RadioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.hani_live_audio_lottie_bg);
        rootView = inflate(getContext(), R.layout.hani_view_radio_wave, this);
        waveImageView = (ImageView) rootView.findViewById(R.id.hani_radio_wave);
    }

    /**
     * The cast needs the wave image's layout params to be FrameLayout.LayoutParams.
     */
    public void setWaveSize(int w, int h) {
        LayoutParams layoutParams = (LayoutParams) waveImageView.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        waveImageView.setLayoutParams(layoutParams);
    }

    public void startWaveAnimation() {
        // Repeated starts while running are ignored, so only one set animates the image.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        waveImageView.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(waveImageView, View.SCALE_X, 0.5f, 1.5f);
        objectAnimator1.setRepeatCount(-1);
        objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(waveImageView, View.SCALE_Y, 0.5f, 1.5f);
        objectAnimator2.setRepeatCount(-1);
        objectAnimator2.setRepeatMode(ObjectAnimator.RESTART);

        // The seven alpha keyframes are evenly spaced over the 3000 ms cycle: 0 at 0 s, 1 from 0.5
        // s to 1.5 s, then 0.66, 0.33 and 0 at 2, 2.5 and 3 s, while the scale grows from 0.5 to
        // 1.5.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(waveImageView, View.ALPHA, 0f, 1f, 1f, 1f, 0.66f, 0.33f, 0f);
        objectAnimator3.setRepeatCount(-1);
        objectAnimator3.setRepeatMode(ObjectAnimator.RESTART);

        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        // Applied to all three children, so each repeat of every animator lasts 3 s and they stay
        // in step.
        animatorSet.setDuration(3000);
        animatorSet.start();
    }

    public void stopWaveAnimation() {
        // Only a running set is torn down; nulling it lets the next start build a fresh one.
        if (animatorSet != null && animatorSet.isRunning()) {
            waveImageView.setVisibility(GONE);
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animators before the view leaves its window.
        stopWaveAnimation();
        super.onDetachedFromWindow();
    }
}
