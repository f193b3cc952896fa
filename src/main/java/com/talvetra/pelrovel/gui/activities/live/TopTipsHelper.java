/*
 * Shows a "follow me" tip popup below an anchor view when the viewer has stayed long enough or
 * when a star value reaches a threshold. A Timer fires once after NEED_SHOW_TIME and
 * setCurrentStarVaules watches star values; both record a condition flag and call showTips.
 * showTips posts hide and show messages to mTopTipsHandler. The handler shows a tip only on the
 * Normal page while not paused, logs a stat event, cancels the timer and clears the flags, so each
 * trigger shows at most once. onPause, onResume and setCurrentPage gate and replay pending tips,
 * and releaseTopTipsView stops the timer and resets all state.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TopTipsHelper {

    /**
     * A star value of at least this (1000) sets mCondition2 and requests the "support" tip.
     */
    private static final int START_VALUE_CONDITION = 1000;
    /**
     * How long, in milliseconds, a shown tip stays visible; passed to showBelowFor.
     */
    private static final int HIDE_CONTROLS_TIMEOUT = 10000;
    private static final int MSG_HIDE_CONTROLS = 0x101;
    private static final int MSG_SHOW_CONTROLS = MSG_HIDE_CONTROLS + 1;
    View mAnchor;
    TipsPopupWindow mTipsFollowWindpow;
    /**
     * Baseline star value taken from the first reading after construction or after a threshold
     * hit; -1 means no baseline yet.
     */
    long mStartStarValue = -1;
    /**
     * Set by the timer once the viewer has stayed NEED_SHOW_TIME; cleared only when a tip is
     * actually shown or on release, so a tip skipped while paused or off-page can be replayed.
     */
    boolean mCondition1;
    /**
     * Set when star values reach START_VALUE_CONDITION; when both flags are set, the handler shows
     * the "support" tip instead of the long-stay tip.
     */
    boolean mCondition2;
    boolean mIsShowing = false;
    private int NEED_SHOW_TIME = 60 * 1000;


    /**
     * Handler() binds to the Looper of the constructing thread, so messages posted from the Timer
     * thread are handled on that thread.
     */
    Handler mTopTipsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    if (mTipsFollowWindpow != null) {
                        mTipsFollowWindpow.dismiss();
                    }
                    break;
                case MSG_SHOW_CONTROLS:
                    // The page and pause state are rechecked here because they may change between
                    // posting in showTips and handling. If either check fails, the flags stay set
                    // for onResume or setCurrentPage.
                    if (mPage == SideslipHelper.Page.Normal && !mPased) {
                        // The star-threshold case wins over the long-stay case and uses its own
                        // string rather than msg.obj.
                        if (mCondition2 && !mPased && mPage == SideslipHelper.Page.Normal) {
                            mCondition2 = false;
                            mCondition1 = false;
                            mIsShowing = true;
                            // Once any tip is shown, the pending long-stay timer is cancelled, so
                            // that tip cannot follow later.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            StatManager.getInstance().logEvent("honey_user_most_support_follow", mStatMap);
                            mTipsFollowWindpow.showBelowFor(mAnchor, PelrovelKit.getString(R.string.tips_pls_follow_me2), HIDE_CONTROLS_TIMEOUT);
                        } else if (mCondition1 && !mPased && mPage == SideslipHelper.Page.Normal) {
                            mCondition1 = false;
                            mIsShowing = true;
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            StatManager.getInstance().logEvent("honey_user_long_time_follow", mStatMap);
                            mTipsFollowWindpow.showBelowFor(mAnchor, (String) msg.obj, HIDE_CONTROLS_TIMEOUT);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by onPause; while true the handler drops show requests.
     */
    boolean mPased = false;

    Timer mTimer;
    HashMap<String, String> mStatMap;
    SideslipHelper.Page mPage = SideslipHelper.Page.Normal;

    public TopTipsHelper(Activity activity, View anchor, HashMap<String, String> statMap) {
        mStatMap = statMap;
        mAnchor = anchor;
        mStartStarValue = -1;
        mCondition1 = false;
        mCondition2 = false;
        mIsShowing = false;
        mPage = SideslipHelper.Page.Normal;
        mTipsFollowWindpow = new TipsPopupWindow(activity);
        mTimer = new Timer("LiveTimer-TopTipsHelper");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCondition1 = true;
                showTips(Tipstype.LONG_TIME_ENOUGH);
            }
        }, NEED_SHOW_TIME);
    }

    /**
     * Same as the other constructor, but a positive time in milliseconds replaces the default 60 s
     * delay; for example, time 30000 makes the timer fire after 30 s. A time of 0 or less keeps
     * 60000.
     */
    public TopTipsHelper(Activity activity, View anchor, HashMap<String, String> statMap, int time) {
        mStatMap = statMap;
        mAnchor = anchor;
        mStartStarValue = -1;
        mCondition1 = false;
        mCondition2 = false;
        mIsShowing = false;
        mPage = SideslipHelper.Page.Normal;
        mTipsFollowWindpow = new TipsPopupWindow(activity);
        mTimer = new Timer("LiveTimer-TopTipsHelper");
        if (time > 0 && time != NEED_SHOW_TIME) {
            NEED_SHOW_TIME = time;
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCondition1 = true;
                showTips(Tipstype.LONG_TIME_ENOUGH);
            }
        }, NEED_SHOW_TIME);


    }

    /**
     * Feed star values in as they update. The first call records a baseline. If that baseline is
     * already above 1000, for example 1500, mCondition2 is set with no tip and every later call
     * returns early. With baseline 200, a later value of 1000 sets mCondition2, clears the
     * baseline and requests the tip. Any value below 1000 against a low baseline clears
     * mCondition2.
     */
    public void setCurrentStarVaules(long value) {
        if (mStartStarValue < 0) {
            mStartStarValue = value;
        }
        if (mStartStarValue > START_VALUE_CONDITION) {
            mCondition2 = true;
            return;
        }
        if (value >= START_VALUE_CONDITION) {
            mCondition2 = true;
            mStartStarValue = -1;
            showTips(Tipstype.JUST_SUPPORT_ME);
        } else {
            mCondition2 = false;
        }

    }

    private enum Tipstype {
        LONG_TIME_ENOUGH,
        JUST_SUPPORT_ME
    }

    ;

    /**
     * Picks the text for the tip type and posts it as msg.obj. If a popup is already showing, a
     * hide message is posted first, and since messages are handled in order the old tip is
     * dismissed before the new show is processed.
     */
    private synchronized void showTips(Tipstype tipstype) {
        String pantString = (tipstype == Tipstype.JUST_SUPPORT_ME) ? PelrovelKit.getString(R.string.tips_pls_follow_me2)
                : PelrovelKit.getString(R.string.tips_pls_follow_me1);
        if (mTipsFollowWindpow != null && mTipsFollowWindpow.isShowing()) {
            mTopTipsHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        }
        Message msg = mTopTipsHandler.obtainMessage(MSG_SHOW_CONTROLS);
        msg.obj = pantString;
        mTopTipsHandler.sendMessage(msg);
    }

    /**
     * Pending messages are removed before the final hide is sent; reversing the order would drop
     * that hide and leave a visible popup up.
     */
    public void releaseTopTipsView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mStartStarValue = -1;
        mCondition1 = false;
        mCondition2 = false;
        mIsShowing = false;
        mPage = SideslipHelper.Page.Normal;
        mTopTipsHandler.removeMessages(MSG_HIDE_CONTROLS);
        mTopTipsHandler.removeMessages(MSG_SHOW_CONTROLS);
        mTopTipsHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
    }

    public void onPause() {
        mPased = true;
    }

    /**
     * Both branches do the same thing. If the long-stay trigger fired, the pause flag is cleared
     * first so that setCurrentPage's replay is not dropped by the handler. Otherwise only the
     * pause is lifted.
     */
    public void onResume() {
        if (mCondition1 && mPased && mCondition2) {
            mPased = false;
            setCurrentPage(mPage);
        } else if (mCondition1 && mPased) {
            mPased = false;
            setCurrentPage(mPage);
        }
        mPased = false;
    }

    /**
     * Set when a tip is shown and cleared only by releaseTopTipsView; hiding the popup here does
     * not clear it.
     */
    public boolean ismIsShowing() {
        return mIsShowing;
    }

    /**
     * Stores the page. On returning to Normal, requests the tip only if the long-stay flag is set,
     * so a star threshold reached on another page is replayed only after the timer has also fired.
     */
    public void setCurrentPage(SideslipHelper.Page mPage) {
        this.mPage = mPage;
        if (mPage == SideslipHelper.Page.Normal) {
            if (mCondition1 && SideslipHelper.Page.Normal == mPage && mCondition2) {
                showTips(Tipstype.JUST_SUPPORT_ME);
            } else if (mCondition1 && SideslipHelper.Page.Normal == mPage) {
                showTips(Tipstype.LONG_TIME_ENOUGH);
            }
        }
    }
}
