/*
 * Builds three reusable Android view-animation sets for a gift board, hands them out through
 * getters, and fires BoardAnimListener callbacks when the slide and scale parts end. The slide set
 * enters from one board-width to the left and fades out so that it ends at DISPLAY_DURATION_MS.
 * The scale set is meant to start when the slide ends; it zooms the icon in and fades so that it
 * ends at the same moment. The fade set is a plain 300 ms fade-out. Each set is built once in the
 * constructor and shared across plays, so callbacks reach a listener only after setListener has
 * been called.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class LiveBoardGiftAnimSets {

    /**
     * Also read by LiveBoardGiftManager to decide when a board may take a new message.
     */
    public static final long DISPLAY_DURATION_MS = 2000;
    private static final int SPLIT_DELAY = 100;
    private static final int HIDE_DELAY = 100;
    private static final int STEP_DELAY = 100;

    private static final int SLIDE_DURATION = 240;
    private static final int FADE_DURATION = 400;
    private static final int SHORT_DURATION = 200;
    /**
     * false: each child animation keeps its own interpolator instead of sharing the set's.
     */
    private AnimationSet slideSet = new AnimationSet(false);
    private AnimationSet scaleSet = new AnimationSet(false);
    /**
     * true: the children share the set's interpolator.
     */
    private AnimationSet fadeSet = new AnimationSet(true);

    //动画尺寸
    private int screenWidth;
    private int boardWidth;
    private int boardHeight;

    private BoardAnimListener listener = null;

    public interface BoardAnimListener {
        void onSlideFinished();
        void onScaleFinished();
    }

    public LiveBoardGiftAnimSets(int width, int bWidth, int bHeight) {
        setSizes(width, bWidth, bHeight);
        initAnimations();
    }

    public AnimationSet getSlideSet() {
        return slideSet;
    }

    public AnimationSet getScaleSet() {
        return scaleSet;
    }

    public AnimationSet getFadeSet() {
        return fadeSet;
    }

    public void setListener(BoardAnimListener l) {
        listener = l;
    }

    private void initAnimations() {
        initSlideAnimation();
        initScaleAnimation();
        initFadeAnimation();
    }

    private void setSizes(int width, int bWidth, int bHeight) {
        screenWidth = width;
        boardHeight = bHeight;
        boardWidth = bWidth;
    }

    private void initSlideAnimation() {
        // Moves from -1.0 to 0 of the view's own width on X, so the view slides in from just off
        // its left edge to its laid-out place; Y does not change.
        TranslateAnimation slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideAnim.setInterpolator(new AccelerateInterpolator());
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The null check lets the sets play before any listener is attached.
                if (listener != null) {
                    listener.onSlideFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnim.setDuration(SLIDE_DURATION);

        AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(FADE_DURATION);
        // Starts at 2000 - 400 = 1600 ms, so the fade runs from 1600 to 2000 ms and the whole set
        // ends exactly at DISPLAY_DURATION_MS.
        hideAnim.setStartOffset(DISPLAY_DURATION_MS - FADE_DURATION);

        slideSet.addAnimation(slideAnim);
        slideSet.addAnimation(hideAnim);
        // Fill-after holds the last frame, alpha 0, so the board stays hidden after the set ends
        // instead of snapping back to full opacity.
        slideSet.setFillAfter(true);
        slideSet.setFillEnabled(true);
    }

    private void initScaleAnimation() {
        AlphaAnimation alphaInAnim = new AlphaAnimation(0.5f, 1.0f);
        alphaInAnim.setDuration(SHORT_DURATION);
        alphaInAnim.setStartOffset(0);

        // Shrinks from 3x to normal size around the view's own centre (0.5, 0.5 of itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(SHORT_DURATION);
        scaleAnimation.setStartOffset(0);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onScaleFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(FADE_DURATION);
        // Offset 2000 - 400 - 240 = 1360 ms; since this set is started when the 240 ms slide ends,
        // its fade finishes at 240 + 1360 + 400 = 2000 ms, in step with the slide set's fade.
        hideAnim.setStartOffset(DISPLAY_DURATION_MS - FADE_DURATION
                - SLIDE_DURATION);

        scaleSet.addAnimation(alphaInAnim);
        scaleSet.addAnimation(scaleAnimation);
        scaleSet.addAnimation(hideAnim);
        scaleSet.setFillAfter(true);
        scaleSet.setFillEnabled(true);
    }

    private void initFadeAnimation() {
        // A 300 ms fade-out with no delay, unlike the two sets above.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(0);
        fadeSet.addAnimation(alphaAnimation);
        fadeSet.setFillAfter(true);
        fadeSet.setFillEnabled(true);
    }

}
