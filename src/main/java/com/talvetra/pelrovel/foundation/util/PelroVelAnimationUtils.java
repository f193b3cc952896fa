package com.talvetra.pelrovel.foundation.util;

import android.view.animation.Animation;

/**
 * Animation helpers.
 */
public class PelroVelAnimationUtils {

    /**
     * An AnimationListener whose callbacks do nothing, so subclasses override only what they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
