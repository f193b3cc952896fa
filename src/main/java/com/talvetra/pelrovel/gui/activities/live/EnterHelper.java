/*
 * Shows and hides the live-room overlay for a phone holder or a radio holder. Each constructor
 * stores one holder and leaves the other null, and setBottomViewVisibility uses whichever one is
 * set. enterLive shows the bottom bar (GONE in landscape) and both lazily shown views, then
 * onEnterLive sets the entered flag and notifies both listeners. unenterLive makes all three views
 * INVISIBLE and clears the flag.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;

/**
 * 进入
 */
public class EnterHelper {

    private static final int ANIMATION_DURATION = 300;
    private PhoneLiveViewHolder mPhoneViewHolder;
    private RadioLiveViewHolder mRadioViewHolder;
    private EnterLiveListner mEnterLiveListener;
    private Activity mActivity;
    private View mLazyShowContent;
    private View mLazyShowToplevelContent;
    private boolean mEnter;
    private ValueAnimator mEnterAnimator;
    private EnterListener mEnterListener;

    /**
     * Reads the holder's lazy views at once, so the holder must be non-null and its views already
     * bound.
     */
    public EnterHelper(Activity activity, PhoneLiveViewHolder phoneViewHolder, EnterLiveListner enterLiveListner) {
        this.mActivity = activity;
        this.mPhoneViewHolder = phoneViewHolder;
        this.mEnterLiveListener = enterLiveListner;
        mLazyShowContent = mPhoneViewHolder.lazyShowContent;
        mLazyShowToplevelContent = mPhoneViewHolder.lazyShowTopContent;
    }

    public EnterHelper(Activity activity, RadioLiveViewHolder radioViewHolder, EnterLiveListner enterLiveListner) {
        this.mActivity = activity;
        this.mRadioViewHolder = radioViewHolder;
        this.mEnterLiveListener = enterLiveListner;
        mLazyShowContent = radioViewHolder.lazyShowContent;
        mLazyShowToplevelContent = mRadioViewHolder.lazyShowTopLevelContent;
    }

    public boolean isEnter() {
        return mEnter;
    }

    /**
     * The phone holder is checked first; if neither holder is set, nothing changes.
     */
    private void setBottomViewVisibility(final int visibileity) {
        if (mPhoneViewHolder != null) {
            mPhoneViewHolder.bottomView.setVisibility(visibileity);
        } else if (mRadioViewHolder != null) {
            mRadioViewHolder.bottomLayout.setVisibility(visibileity);
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, and no listener is told about leaving.
     */
    public void unenterLive() {
        setBottomViewVisibility(View.INVISIBLE);
        mLazyShowContent.setVisibility(View.INVISIBLE);
        mLazyShowToplevelContent.setVisibility(View.INVISIBLE);
        mEnter = false;
    }

    /**
     * Only shows the bottom bar in portrait. It leaves the lazy views and mEnter as they are.
     */
    public void enterSubPlayerUI() {
        if (!PelrovelKit.isLandscape(mActivity)) {
            setBottomViewVisibility(View.VISIBLE);
        }
    }

    public void enterLive() {
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.cancel();
        }
        setBottomViewVisibility(PelrovelKit.isLandscape(mActivity) ? View.GONE : View.VISIBLE);
        mLazyShowContent.setVisibility(View.VISIBLE);
        mLazyShowToplevelContent.setVisibility(View.VISIBLE);
        onEnterLive();
    }

    /**
     * The flag is set before the listeners run, so isEnter() already returns true inside their
     * callbacks; the two listeners run in a fixed order.
     */
    protected void onEnterLive() {
        mEnter = true;
        if (mEnterLiveListener != null) {
            mEnterLiveListener.onEnterLive();
        }
        if (mEnterListener != null) {
            mEnterListener.enter();
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setEnterListener(EnterListener enterListener) {
        this.mEnterListener = enterListener;
    }

    public void setEnterLiveListner(EnterLiveListner enterLiveListner) {
        this.mEnterLiveListener = enterLiveListner;
    }

    public interface EnterListener {
        void enter();
    }

    public interface EnterLiveListner {
        void onEnterLive();
    }
}
