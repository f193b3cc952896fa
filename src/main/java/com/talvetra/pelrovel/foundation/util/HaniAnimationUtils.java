/*
 * Fades a view in or out while sliding it along the y axis over 150 ms. After a show the view is
 * visible at rest; after a hide it is GONE, with alpha and translation reset.
 */
package com.talvetra.pelrovel.foundation.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class HaniAnimationUtils {
    public static void showWithSlide(final View v, int slidSize) {
        // The view starts slidSize pixels below its place, so 40 makes it rise 40 pixels while
        // fading in. A negative size makes it come down from above.
        ObjectAnimator aniA = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, slidSize, 0);
        ObjectAnimator aniB = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(aniB, aniA);
        set.setDuration(150);
        set.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // Alpha is zeroed before the view becomes visible, so it does not flash at full
                // opacity before the first frame.
                v.setAlpha(0);
                v.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                v.setAlpha(1);
            }

            @Override public void onAnimationCancel(Animator animation) {
                // A cancelled show snaps to the fully shown state instead of stopping half faded.
                v.setAlpha(1);
                v.setTranslationY(0);
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public static void hideWithSlide(final View v, int slidSize) {
        ObjectAnimator aniA = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0, slidSize);
        ObjectAnimator aniB = ObjectAnimator.ofFloat(v, View.ALPHA, 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(aniB, aniA);
        set.setDuration(150);
        set.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                // Resetting alpha and translation after hiding leaves the view in a clean state
                // for the next show.
                v.setVisibility(View.GONE);
                v.setAlpha(1);
                v.setTranslationY(0);
            }

            @Override public void onAnimationCancel(Animator animation) {
                v.setVisibility(View.GONE);
                v.setAlpha(1);
                v.setTranslationY(0);
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }
}
