package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * A prize badge that appears large in the middle of the room, then shrinks and flies to the prize
 * icon's place on screen, and reports when it got there.
 */
public class AnimatorPrizeImageView extends RelativeLayout {

    private static final int SHOW_DURATION = 600;
    private static final int FLY_DURATION = 500;

    public interface AnimationListener {
        void onAnimationEnd();
    }

    private TextView badge;
    private AnimatorSet animatorSet;
    private AnimationListener animationListener;

    public AnimatorPrizeImageView(Context context) {
        super(context);
        badge = new TextView(context);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FFB400"));
        badge.setBackgroundDrawable(background);
        int size = PelrovelKit.dpToPx(80f);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        addView(badge, params);
    }

    public void attachTo(RelativeLayout parent) {
        if (getParent() == null) {
            parent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void detachFrom(RelativeLayout parent) {
        stopAnimation();
        parent.removeView(this);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * target is the screen point, in pixels, that the badge flies to.
     */
    public void showPrize(int countDown, final int[] target) {
        badge.setText(String.valueOf(countDown));
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation(target);
            }
        });
    }

    private void startAnimation(int[] target) {
        stopAnimation();
        int[] badgeLocation = new int[2];
        badge.getLocationOnScreen(badgeLocation);
        float dx = target[0] - (badgeLocation[0] + badge.getWidth() / 2f);
        float dy = target[1] - (badgeLocation[1] + badge.getHeight() / 2f);

        AnimatorSet show = new AnimatorSet();
        show.playTogether(ObjectAnimator.ofFloat(badge, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(badge, "scaleY", 0f, 1f));
        show.setDuration(SHOW_DURATION);

        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(ObjectAnimator.ofFloat(badge, "translationX", 0f, dx),
                ObjectAnimator.ofFloat(badge, "translationY", 0f, dy),
                ObjectAnimator.ofFloat(badge, "scaleX", 1f, 0.4f),
                ObjectAnimator.ofFloat(badge, "scaleY", 1f, 0.4f));
        fly.setDuration(FLY_DURATION);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(show, fly);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
        animatorSet.start();
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
