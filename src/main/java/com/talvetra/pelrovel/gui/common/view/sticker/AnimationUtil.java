/*
 * Static factories build view animations (scale, translate, alpha and AnimationSet mixes of them)
 * and return them for the caller to start, while the other helpers start fades, a bounce, or a
 * collapse or expand on the given view themselves. Methods that take an interpolator name wrap it
 * in a ZKInterpolator. The collapse and expand helpers are Animation subclasses that rewrite the
 * view's layout-params height on every frame and request layout, instead of using the
 * Transformation. No state is kept between calls.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Grows the view from zero to full size about its own centre over 300 ms; fill-after holds it
     * at full size once finished.
     */
    public static Animation createScaleInAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new ZKInterpolator("BackEaseOut"));
        return scaleAnimation;
    }

    /**
     * Moves and grows a view from the anchor rect to the gift rect while the caller's
     * translucentAnimation runs alongside. Translate deltas are added to the view's laid-out
     * position, so the rects' left/top act as positions only for a view laid out at its parent's
     * origin.
     */
    public static Animation createTransitionAnimation(Animation translucentAnimation, Rect mAnchorBounds, Rect giftBounds, int time, String interpolatorName) {
        TranslateAnimation translateAnimation = new TranslateAnimation(mAnchorBounds.left,
                giftBounds.left,
                mAnchorBounds.top,
                giftBounds.top);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new ZKInterpolator(interpolatorName));

        // The scale starts at the anchor/gift width ratio and ends at 1, e.g. anchor 50 px and
        // gift 200 px wide give 0.25 growing to 1; a gift width of 0 makes the ratio infinite or
        // NaN.
        float scale = mAnchorBounds.width() / ((float) giftBounds.width());
        // A pivot at parent-relative 0.0 is the view's own top-left, so the scale grows from the
        // corner that the translation moves rather than from the centre.
        Animation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setFillAfter(true);

        translateAnimation.setDuration(time);
        scaleAnimation.setInterpolator(new ZKInterpolator(interpolatorName));

        // The set's duration is applied to every child, translucentAnimation included, so all
        // three end together; fill-after keeps the final frame.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translucentAnimation);
        animationSet.setDuration(time);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        return animationSet;
    }

    /**
     * Moves from `from` to `to` while scaling by their width ratio and fading out, all in one set
     * with a shared duration.
     */
    public static Animation createAlphaTranslateScaleAnimation(Rect from, Rect to, int time, String interpolatorName) {

        // The end scale is to/from width, e.g. from 100 px to 40 px gives 1.0 → 0.4; the height is
        // scaled by the same factor.
        float scale = to.width() / ((float) from.width());
        TranslateAnimation translateAnimation = new TranslateAnimation(
                from.left, to.left, from.top, to.top);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new ZKInterpolator(interpolatorName));

        Animation scaleAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        scaleAnim.setDuration(time);
        scaleAnim.setFillAfter(true);
        translateAnimation.setDuration(time);

        // Fades from opaque to fully transparent over the same time, so the view is invisible by
        // the time it reaches `to`.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(time);
        alphaAnimation.setInterpolator(new ZKInterpolator(interpolatorName));
        alphaAnimation.setFillAfter(true);

        scaleAnim.setInterpolator(new ZKInterpolator(interpolatorName));
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(time);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        return animationSet;
    }

    /**
     * Fades the view out over 300 ms; fill-after keeps it transparent afterwards, but its
     * visibility is not changed, so it still takes layout space.
     */
    public static void fadeOut(final View view) {
        Animation translucentAnimation = new AlphaAnimation(1.0f, 0.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setStartTime(300);

        translucentAnimation.setFillAfter(true);

        view.startAnimation(translucentAnimation);
    }

    /**
     * Fades out while sliding down 100 px, both in one set attached with setAnimation and started
     * by startNow. Fill-after is not set, so position and opacity return when the set ends.
     */
    public static void fadeOutAndSlideDown(final View view) {
        Animation translucentAnimation = new AlphaAnimation(1.0f, 0.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setStartTime(300);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 100);
        animation.setDuration(300);
        animation.setStartTime(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(translucentAnimation);
        view.setAnimation(animationSet);
        animationSet.startNow();
    }

    /**
     * Same fade as fadeOut, but the listener gets the animation callbacks, so the caller can act
     * once the view is transparent.
     */
    public static void fadeOutWithListener(final View view, Animation.AnimationListener listener) {
        Animation translucentAnimation = new AlphaAnimation(1.0f, 0.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setStartTime(300);

        translucentAnimation.setFillAfter(true);

        translucentAnimation.setAnimationListener(listener);

        view.startAnimation(translucentAnimation);
    }


    /**
     * Fades from transparent to opaque over 300 ms and holds at opaque; the fade shows only if the
     * view is already visible.
     */
    public static void fadeIn(final View view) {
        Animation translucentAnimation = new AlphaAnimation(0f, 1.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setStartTime(300);

        translucentAnimation.setFillAfter(true);

        view.startAnimation(translucentAnimation);
    }

    public static void fadeInWithListener(final View view, Animation.AnimationListener listener) {
        Animation translucentAnimation = new AlphaAnimation(0f, 1.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setStartTime(300);

        translucentAnimation.setFillAfter(true);
        translucentAnimation.setAnimationListener(listener);

        view.startAnimation(translucentAnimation);
    }

    /**
     * Returns a set of two 0→1 alpha fades that repeats without end (Animation.INFINITE), so it
     * runs until the caller cancels or clears it.
     */
    public static Animation createPulseAnimation(String interpolatorName) {
        Animation translucentAnimation = new AlphaAnimation(0f, 1.0f);
        translucentAnimation.setDuration(300);
        translucentAnimation.setFillAfter(true);
        translucentAnimation.setInterpolator(new ZKInterpolator(interpolatorName));

        Animation scaleOut = new AlphaAnimation(0f, 1.0f);
        scaleOut.setDuration(300);
        scaleOut.setStartTime(300);
        scaleOut.setFillAfter(true);
        scaleOut.setInterpolator(new ZKInterpolator(interpolatorName));

        Animation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translucentAnimation);
        animationSet.addAnimation(scaleOut);
        animationSet.setDuration(600);
        animationSet.setRepeatCount(Animation.INFINITE);

        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        return animationSet;
    }

    /**
     * Blinks down to 0.3 alpha while growing to 2.6× about its centre, 900 ms per cycle, repeating
     * without end.
     */
    public static Animation createBlinkScaleAnimation() {
        Animation containerAlphaAnim = new AlphaAnimation(1.0f, 0.3f);
        containerAlphaAnim.setDuration(900);
        containerAlphaAnim.setRepeatCount(Animation.INFINITE);
        Animation containerScaleAnim = new ScaleAnimation(1f, 2.6f, 1f, 2.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        containerScaleAnim.setRepeatCount(Animation.INFINITE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(containerAlphaAnim);
        set.addAnimation(containerScaleAnim);
        set.setDuration(900);
        set.setRepeatCount(Animation.INFINITE);

        return set;
    }

    /**
     * Slides along X from startX to targetX pixels, measured from the view's laid-out position; Y
     * is unchanged.
     */
    public static Animation createHorizontalSlideAnimation(int startX, int targetX, int time, String interpolatorName) {
        Animation anim = new TranslateAnimation(startX, targetX, 0, 0);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setInterpolator(new ZKInterpolator(interpolatorName));
        return anim;
    }

    /**
     * Slides along Y from startY to targetY pixels, measured from the view's laid-out position; X
     * is unchanged.
     */
    public static Animation createVerticalSlideAnimation(int startY, int targetY, int time, String interpolatorName) {
        Animation anim = new TranslateAnimation(0, 0, startY, targetY);
        anim.setDuration(time);
        anim.setFillAfter(true);
        anim.setInterpolator(new ZKInterpolator(interpolatorName));
        return anim;
    }

    /**
     * Pops the view in and out once: from 0 to 330 ms it scales from 0 to 1 about its centre and
     * fades in, it holds until 630 ms, then it shrinks and fades out by 960 ms. Fill-after is off,
     * so the view draws normally again after the end callback.
     */
    public static void playBounceAnimation(final View view, Animation.AnimationListener listener) {

        int offset = 0;
        int delay = 330;
        ScaleAnimation inScale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        AlphaAnimation inFade = new AlphaAnimation(0F, 1F);
        inScale.setInterpolator(new ZKInterpolator("BackEaseOut"));
        inFade.setInterpolator(new ZKInterpolator("BackEaseOut"));
        inScale.setStartOffset(offset);
        inScale.setDuration(delay);
        inFade.setStartOffset(offset);
        inFade.setDuration(delay);
        offset += delay;
        // offset is the 330 ms in-phase plus a 300 ms hold, so the out-phase animations are given
        // start offset 630.
        offset += 300;

        ScaleAnimation outScale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // 透明度
        AlphaAnimation outFade = new AlphaAnimation(1F, 0F);
        // outScale and outFade start at 1, so while they are composed with the in-phase they leave
        // the view as the in-phase sets it until 630 ms.
        outScale.setStartOffset(offset);
        outScale.setDuration(delay);
        outFade.setStartOffset(offset);
        outFade.setDuration(delay);


        // The four transforms are composed in one set, so the scale and alpha at any moment come
        // from whichever phase is active.
        AnimationSet container = new AnimationSet(true);
        container.addAnimation(inScale);
        container.addAnimation(outScale);
        container.addAnimation(inFade);
        container.addAnimation(outFade);
        container.setFillAfter(false);
        container.setAnimationListener(listener);
        view.startAnimation(container);
    }

    /**
     * Shrinks the layout height to zero while moving X left by the view's width over 300 ms, then
     * sets the view GONE. The sizes come from the last measure, so an unmeasured view (height 0)
     * has nothing to animate.
     */
    public static void collapseHorizontal(final View v, Animation.AnimationListener listener) {
        final int height = v.getMeasuredHeight();
        final int width = v.getMeasuredWidth();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view goes GONE instead of being given height 0; the
                // layout-params height and X keep their last computed values.
                if(interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                }else{
                    // Example: height 200 and width 300 at t 0.25 give height 150 and X −75.
                    v.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    v.setX(-(int) (width * interpolatedTime));
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if(listener!=null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Vertical-only collapse: the height goes from its measured value to 0 over 300 ms (e.g. 120 →
     * 60 at t 0.5), then the view is set GONE.
     */
    public static void collapseVertical(final View v, Animation.AnimationListener listener) {
        final int height = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if(listener!=null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Makes the view VISIBLE first so that the growing height can be drawn, then raises its layout
     * height from 0 to targetHeight over 300 ms, e.g. 300 → 150 at t 0.5 and exactly 300 at the
     * last frame.
     */
    public static void expandVertical(final View v, final int targetHeight, Animation.AnimationListener listener) {
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if(listener!=null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }
}
