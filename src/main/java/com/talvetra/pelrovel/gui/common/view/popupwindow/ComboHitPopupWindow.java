/*
 * Shows floating "xN" combo counters above an anchor view in a full-screen, non-touchable overlay.
 * Each showAt call counts one hit, takes a TextView from a reuse pool and places it centred above
 * the anchor. The counter then fades upward over one second. When the animation ends, the view
 * goes back to the pool, and the window closes once no counters remain. A delayed MSG_HIDE message
 * is rescheduled on every hit and resets the count after a quiet period. A hit on a different
 * anchor also restarts the count.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.ArrayList;

/**
 * 连击
 */

public class ComboHitPopupWindow extends CommonPopupWindow {
    private static final int DISPLAY_DELAY_MS = 3 * 1000;
    /**
     * The offset is negative, so the counter rises as the animation runs and ends 60 dp above its
     * start.
     */
    private static final int FLOAT_OFFSET_Y = PelroVelUtils.dp2px(-60);
    private static final int ANIM_DURATION_MS = 1 * 1000;
    private static final int MSG_HIDE = 0;
    RelativeLayout container;    //显示连击使用的容器
    ArrayList<TextView> recycledViews = new ArrayList<>(); //被回收再利用的连击View
    RelativeLayout.LayoutParams layoutParams;
    View anchorView;
    /**
     * Holds the hash of the previous hit's anchor; showAt compares it to decide whether the streak
     * continues.
     */
    int lastViewHash;
    int comboCount = 0;
    /**
     * Bound to the looper of the thread that constructs the window, so the delayed reset runs on
     * that thread.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                resetCombo();
            }
        }
    };

    public ComboHitPopupWindow(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        setZOrder(1002);
        setWidth(PelrovelKit.getScreenWidth());
        setHeight(PelrovelKit.getScreenHeight());
        setType(CommonPopupWindow.TYPE_ONLIT_DISPLAY_VIEW);
    }

    public void show(View anchorView) {
        showAt(anchorView, DISPLAY_DELAY_MS);
    }

    public void showAt(View anchorView, long delayTime) {
        if (anchorView == null)
            return;
        if (delayTime <= 0)
            delayTime = DISPLAY_DELAY_MS;
        if (anchorView.hashCode() != lastViewHash) {  //不是原来那个View,重置连击
            resetCombo();
            lastViewHash = anchorView.hashCode();
        }
        // The pending reset is removed first, so only the latest hit's timer counts. With a 3 s
        // delay, hits 2 s apart keep the streak, while a 3 s gap resets it to 0.
        hideHandler.removeMessages(MSG_HIDE);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE, delayTime);

        int[] viewPosition = new int[2];
        anchorView.getLocationOnScreen(viewPosition);   //获取View在屏幕上的位置坐标
        TextView comboCountView = obtainTextView();
        // Measuring with 0 specs (unspecified) gives the text's natural size, which is needed to
        // centre it. Example: an anchor at screen x 100, y 800 that is 120 wide, with a text of 40
        // by 30, gives a start of x 140, y 770.
        comboCountView.measure(0, 0);
        animateFloatUp(comboCountView,
                (anchorView.getMeasuredWidth() - comboCountView.getMeasuredWidth()) / 2 + viewPosition[0],
                viewPosition[1] - comboCountView.getMeasuredHeight());

        if (!isShowing()) {
            // Shown against the anchor given to the constructor, not the one passed here. Because
            // the window fills the screen, counters are placed from screen coordinates.
            showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void animateFloatUp(final TextView comboCountView, final int startX, final int startY) {
        ValueAnimator floatUpAnimation = ValueAnimator.ofFloat(0, 1);
        floatUpAnimation.setDuration(ANIM_DURATION_MS);
        floatUpAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                recycleTextView(comboCountView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                recycleTextView(comboCountView);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        comboCountView.setAlpha(1f);
        comboCountView.setTranslationX(startX);
        comboCountView.setTranslationY(startY);
        floatUpAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At animated value 0.5, the counter is half transparent and has risen half the
                // offset from startY.
                comboCountView.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
                comboCountView.setTranslationY(startY + (float) valueAnimator.getAnimatedValue
                        () * FLOAT_OFFSET_Y);
            }
        });
        floatUpAnimation.start();
    }


    private TextView obtainTextView() {
        TextView textView;
        // Pooled views are reused first in, first out; a new view is created and styled only when
        // the pool is empty.
        if (recycledViews.size() > 0) {
            textView = recycledViews.get(0);
            recycledViews.remove(0);
        } else {
            textView = new TextView(getContext());
            textView.setTextSize(18);
            textView.setTextColor(Color.RED);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        container.addView(textView);
        // The count is incremented before it is shown, so the first hit after a reset reads x1.
        textView.setText("x" + (++comboCount) + "");
        return textView;
    }

    private void resetCombo() {
        comboCount = 0;
        hideHandler.removeMessages(MSG_HIDE);
    }

    /**
     * @param textView 回收View
     */
    private void recycleTextView(TextView textView) {
        // The view is removed from the container before pooling, so obtainTextView can add it
        // again without it still having a parent.
        textView.clearAnimation();
        container.removeView(textView);
        recycledViews.add(textView);
        // The window is dismissed only when the last floating counter finishes, so overlapping
        // hits keep it open.
        if (container.getChildCount() == 0 && isShowing()) {
            dismiss();
        }
    }

    public int getComboCount() {
        return comboCount;
    }
}
