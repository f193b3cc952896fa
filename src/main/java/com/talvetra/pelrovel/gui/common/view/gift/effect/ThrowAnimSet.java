package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The two parts of a thrown gift: it flies from where it was thrown to its place, then its count
 * pops up and fades.
 */
public class ThrowAnimSet {

    /**
     * Moves from (fromX, fromY) to (toX, toY), in pixels relative to the view's place.
     */
    public static AnimationSet createMoveSet(float fromX, float fromY, float toX, float toY, long duration) {
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation move = new TranslateAnimation(fromX, toX, fromY, toY);
        move.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(move);
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }

    /**
     * Grows the view to twice its size about its centre while it fades out.
     */
    public static AnimationSet createZoomSet(long duration) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation zoom = new ScaleAnimation(1f, 2f, 1f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(zoom);
        android.view.animation.AlphaAnimation fade = new android.view.animation.AlphaAnimation(1f, 0f);
        set.addAnimation(fade);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
