/*
 * Shows "+N" labels that float up and fade out in a full-screen, non-touchable popup shown over
 * the anchor view. showThrowText takes a label from the pool or creates one, adds it to the
 * container, shows the popup if it is hidden, and starts the float-up. recycle runs when the
 * animation ends: it detaches the label, returns it to the pool and dismisses the popup once the
 * container is empty.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.ZOrderPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class SimpleGiftThrowManager {

    private View anchor;
    private RelativeLayout container;
    private ZOrderPopupWindow popup;
    /**
     * Labels that are detached and free for reuse. Reused labels keep the properties left by their
     * last animation until playFloatUp resets them.
     */
    private ArrayList<PlusThumbTextView> pool = new ArrayList<PlusThumbTextView>();
    private Handler handler = new Handler();
    /**
     * One LayoutParams object shared by every label, so all labels sit at the same (x, y) margin
     * in the container.
     */
    private RelativeLayout.LayoutParams params;

    public SimpleGiftThrowManager(View anchorView, int x, int y) {
        this.anchor = anchorView;
        container = new RelativeLayout(anchorView.getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup = new ZOrderPopupWindow(container);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setTouchable(false);
        popup.setZOrder(1002);
        // A fully transparent background, so the popup itself is not visible.
        popup.setBackgroundDrawable(new ColorDrawable(0x00));
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
    }

    public void showThrowText(int num) {
        PlusThumbTextView view;
        // Reuses the first pooled label when there is one, instead of creating a new view.
        if (pool.size() > 0) {
            view = pool.remove(0);
        } else {
            view = new PlusThumbTextView(PelrovelKit.getContext());
        }
        view.setText("+" + num);
        container.addView(view, params);
        // The popup is sized and shown only when it is hidden; labels added while it is showing
        // just join the container.
        if (!popup.isShowing()) {
            popup.setWidth(PelrovelKit.getScreenWidth());
            popup.setHeight(PelrovelKit.getScreenHeight());
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            popup.update();
        }

        playFloatUp(view);
    }

    /**
     * Fades the label from opaque to clear while doubling its size over 500 ms, then posts
     * recycle. fillAfter keeps the faded, enlarged state until the label is reused.
     */
    protected void playFadeOut(final PlusThumbTextView view) {
        AnimationSet anim = new AnimationSet(false);
        Animation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(500);

        anim.addAnimation(alphaAni);

        // The pivot is at half the width and 1.5 times the label's height, a point below the
        // label, so it grows upward and outward.
        Animation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.5f);
        scaleAnim.setDuration(500);
        anim.addAnimation(scaleAnim);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so that the label is removed from its parent after this animation
                // callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recycle(view);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);

    }

    /**
     * Over 1000 ms the fraction vf runs from 0 to 1. Scale goes from 1.5 to 0.5, the label rises
     * 50dp and alpha drops from 1 to 0. At vf 0.5 the label is at scale 1.0, 25dp up and half
     * transparent.
     */
    protected void playFloatUp(final PlusThumbTextView view) {
        // Resets every animated property first, because a pooled label still carries the end state
        // of its last run: alpha 0, scale 0.5, moved up.
        view.setScaleX(1.5f);
        view.setScaleY(1.5f);
        view.setTranslationY(0);
        view.setAlpha(1f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float vf = (float) animation.getAnimatedValue();
                view.setScaleX(1.5f - vf);
                view.setScaleY(1.5f - vf);
                view.setTranslationY(-PelrovelKit.dpToPx(50.0f) * vf);
                view.setAlpha(1 - vf);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recycle(view);
            }
        });
        valueAnimator.start();
    }

    /**
     * Every path that ends a label's animation goes through here. The pool does not check for
     * duplicates, so recycling the same label twice adds it twice.
     */
    public void recycle(PlusThumbTextView view) {
        container.removeView(view);
        pool.add(view);
        // The popup is dismissed only when no label is left, so labels that overlap in time share
        // one popup session.
        if (container.getChildCount() == 0) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * An inner class, so each instance holds a reference to its manager. It renders the count as
     * 20sp bold single-line text in the hani_c12 colour.
     */
    public class PlusThumbTextView extends TextView {

        public PlusThumbTextView(Context context) {
            super(context);
            setTextColor(getResources().getColor(R.color.hani_c12));
            setTextSize(20);
            setTypeface(Typeface.DEFAULT_BOLD);
            setSingleLine(true);
        }
    }

}
