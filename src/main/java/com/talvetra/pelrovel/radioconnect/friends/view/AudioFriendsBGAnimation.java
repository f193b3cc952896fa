package com.talvetra.pelrovel.radioconnect.friends.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;

/**
 * Background behind the audio friends seats, as the normal audio link draws it.
 */
public class AudioFriendsBGAnimation extends NomalConnectBackGroundView {

    public AudioFriendsBGAnimation(Context context) {
        super(context);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private ObjectAnimator breathAnimator;

    /**
     * Breathes the background while anyone sits on a seat.
     */
    public void start() {
        if (breathAnimator == null) {
            breathAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
            breathAnimator.setDuration(1500);
            breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
            breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!breathAnimator.isStarted()) {
            breathAnimator.start();
        }
    }

    public void stop() {
        if (breathAnimator != null) {
            breathAnimator.cancel();
        }
        setAlpha(1f);
    }
}
