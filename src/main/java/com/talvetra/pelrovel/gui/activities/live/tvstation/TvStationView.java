/*
 * Shows a live-room TV station card built from two stacked TvStationItemView children. Each change
 * swaps which child is front, fills the front one and animates it in with
 * TvStationSwitchAnimation. Only the first showStationView fills both children without animation.
 * A Handler runs two delayed tasks: hiding the next-room tip after 7.5 s, and returning to the
 * stored default station after 10 s of tip, info or switch content.
 */
package com.talvetra.pelrovel.gui.activities.live.tvstation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.common.anim.DesignBounceInterpolator;

/**
 * 直播间电视台view
 */
public class TvStationView extends FrameLayout {

    /**
     * Front child; startSwitchAnimation moves it to index 1 so it draws above the back one.
     */
    private TvStationItemView mForwordView;
    private TvStationItemView mBackwordView;
    private String mIcon;
    private String mName;
    private String mTip;
    private String mBg;
    private String mTopBg;
    private String mBottomBg;
    /**
     * False until the first showStationView; it decides whether content is set directly or
     * animated in.
     */
    private boolean mInit = false;
    private static final long ANIMATION_DURATION = 1500;
    private static final long TIP_DURATION = 7500;
    /**
     * Milliseconds before revertBack's message restores the default station content.
     */
    private static final int STATY_DURATION = 10000;

    private static final int MSG_WHAT_HIDE_TIP = 100;
    private static final int MSG_WHAT_SWITCH_NORMAL = 200;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_HIDE_TIP:
                    hideNextTipView();
                    break;
                case MSG_WHAT_SWITCH_NORMAL:
                    // Re-shows the saved default content. Because mInit is already true, this
                    // animates without revert, so it does not schedule itself again.
                    showStationView(mIcon, mName, mTip, mBg, mTopBg, mBottomBg);
                    break;
            }
        }
    };

    public TvStationView(Context context) {
        super(context);
        init(context);
    }

    public TvStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TvStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mForwordView = new TvStationItemView(context);
        mBackwordView = new TvStationItemView(context);
        addView(mBackwordView);
        addView(mForwordView);

    }

    /**
     * Stores default content without showing it; a pending revert message will display these
     * values.
     */
    public void setInfo(String icon, String name, String tip, String bg, String topBg, String bottomBg) {
        mIcon = icon;
        mName = name;
        mTip = tip;
        mBg = bg;
        mTopBg = topBg;
        mBottomBg = bottomBg;
    }

    public void showStationView(String icon, String name, String tip, String bg, String topBg, String bottomBg) {
        // An empty name returns early, leaving visibility and stored content unchanged.
        if (TextUtils.isEmpty(name)) return;
        setVisibility(VISIBLE);
        mIcon = icon;
        mName = name;
        mTip = tip;
        mBg = bg;
        mTopBg = topBg;
        mBottomBg = bottomBg;
        if (!mInit) {
            // 初始化
            mBackwordView.showStationView(icon, name, tip, bg, topBg, bottomBg);
            mForwordView.showStationView(icon, name, tip, bg, topBg, bottomBg);
            mInit = true;
        } else {
            switchViewQueue();
            mForwordView.showStationView(icon, name, tip, bg, topBg, bottomBg);
            startSwitchAnimation(false);

        }
        hideNextTipView();
    }

    /**
     * Swaps only the references. The child order is fixed later by startSwitchAnimation.
     */
    public void switchViewQueue() {
        TvStationItemView temp = mBackwordView;
        mBackwordView = mForwordView;
        mForwordView = temp;
    }

    public void showNextView() {
        showNextView(null);
    }


    /**
     * If the front tip is showing, only the tip is animated out and the listener is never called.
     * So a showNextTipView call in that state shows no new tip.
     */
    public void showNextView(final OnAnimationListener listener) {

        if (mForwordView.isTipShowing()){
            mForwordView.startTipAnimation(false);
        } else {
            switchViewQueue();
            mForwordView.showNextView();
            startSwitchAnimation(listener, true);
        }
    }

    public void hideNextTipView() {
        if (mForwordView.isTipShowing()) {
            mForwordView.startTipAnimation(false);
        }
        if (mBackwordView.isTipShowing()) {
            mBackwordView.startTipAnimation(false);
        }
    }

    /**
     * 一定时间之后回到默认显示状态
     */
    private void revertBack() {
        // Removing first restarts the 10 s wait, so repeated calls keep postponing the revert.
        mHandler.removeMessages(MSG_WHAT_SWITCH_NORMAL);
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_SWITCH_NORMAL, STATY_DURATION);
    }

    public void showNextTipView(final String nextTip) {
        showNextView(new OnAnimationListener() {
            @Override
            public void onEnd() {
                mForwordView.showNextTipView(nextTip);
                // Resetting the message gives each new tip the full 7500 ms.
                mHandler.removeMessages(MSG_WHAT_HIDE_TIP);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_TIP, TIP_DURATION);
            }
        });
    }


    public void showInfoView(String info) {
        switchViewQueue();
        mForwordView.showInfoView(info);
        startSwitchAnimation(true);
        hideNextTipView();
    }

    public void showSwitchView(String info) {
        switchViewQueue();
        mForwordView.showSwitchView(info);
        startSwitchAnimation(true);
        hideNextTipView();
    }

    public void startSwitchAnimation(boolean needRevert) {
        startSwitchAnimation(null, needRevert);
    }

    public void startSwitchAnimation(final OnAnimationListener listener, boolean needRevert) {
        // Re-adding at index 1 puts the new front above the back child, since FrameLayout draws
        // later children on top.
        removeView(mForwordView);
        addView(mForwordView, 1);
        TvStationSwitchAnimation animation = new TvStationSwitchAnimation();
        // Fill-after keeps the end transform, so the front child stays in place after 1500 ms.
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DesignBounceInterpolator(3, 40, 100));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing both children stops a running transition before the new one starts.
        mBackwordView.clearAnimation();
        mForwordView.clearAnimation();
        mForwordView.startAnimation(animation);
        if (needRevert) {
            revertBack();
        }
    }

    public void hideStationView() {
        // Cancelling the pending revert keeps showStationView from making the card visible again.
        mHandler.removeMessages(MSG_WHAT_SWITCH_NORMAL);
        setVisibility(INVISIBLE);
    }

    /**
     * Called once the switch animation ends.
     */
    public interface OnAnimationListener {
        void onEnd();
    }

}
