/*
 * Hosts the star-info view for a live room, building a new child view for the mode passed to
 * setMode after clearing all existing children. The view built for each mode stays in its field
 * after a later mode replaces it on screen, so the getters and reset can still reach views that
 * are no longer attached. The video-head flag is cached so the phone-live view gets it whether the
 * flag is set before or after that view exists. getMarkViewForTipWindow picks an anchor view from
 * whichever OBS mode is current.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.ObsLiveOneStarItemView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.ObsLivePkStarItemView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.ObsLiveRaceStarItemView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.PhoneLiveStarItemView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews.PkLargeTeamStarItemView;

/**
 * Function:   展示明星信息的一个layout容器 该控件根据不同的直播间模式加载不同的layout
 */

public class StarViewContainerLayout extends FrameLayout {

    /**
     * Starts as OBS_NOT_DONE, so until setMode is called getMarkViewForTipWindow returns null and
     * this class has added no child.
     */
    private StartViewContainerEnmu mModeType = StartViewContainerEnmu.OBS_NOT_DONE;

    //OBS直播间布局
    private ObsLiveOneStarItemView mObsLiveOneStarItemView;

    //PK布局
    private ObsLivePkStarItemView mObsLivePkStarItemView;

    //竞赛活动布局
    private ObsLiveRaceStarItemView mObsLiveRaceStarItemView;

    //大场组队的布局
    private PkLargeTeamStarItemView mPkLargeTeamStarItemView;

    //普通手机播
    private PhoneLiveStarItemView mPhoneLiveStarItemView;

    public StarViewContainerLayout(Context context) {
        super(context);
    }

    public StarViewContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public StarViewContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StarViewContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Records the mode first, then for each known mode removes all children and builds a new item
     * view. OBS_NOT_DONE matches no branch, so the mode changes but the existing children stay.
     * Calling this twice with the same mode still rebuilds the view and drops the old one's state.
     */
    public void setMode(StartViewContainerEnmu modeType) {
        this.mModeType = modeType;

        if (modeType == StartViewContainerEnmu.PHONE_LIVE) {
            removeAllViews();
            mPhoneLiveStarItemView = new PhoneLiveStarItemView(getContext());
            // Applies the cached flag so a setVideoHeadMode call made before this view existed
            // still takes effect.
            mPhoneLiveStarItemView.setVideoHeadMode(mVideoHeadMode);
            addView(mPhoneLiveStarItemView);
        } else if (modeType == StartViewContainerEnmu.OBS_ONE) {
            removeAllViews();
            mObsLiveOneStarItemView = new ObsLiveOneStarItemView(getContext());
            addView(mObsLiveOneStarItemView);
        } else if (modeType == StartViewContainerEnmu.OBS_PK) {
            removeAllViews();
            mObsLivePkStarItemView = new ObsLivePkStarItemView(getContext());
            addView(mObsLivePkStarItemView);
        } else if (modeType == StartViewContainerEnmu.OBS_RACE) {
            removeAllViews();
            mObsLiveRaceStarItemView = new ObsLiveRaceStarItemView(getContext());
            addView(mObsLiveRaceStarItemView);
        } else if (modeType == StartViewContainerEnmu.PK_LARGE_TEAM) {
            removeAllViews();
            mPkLargeTeamStarItemView = new PkLargeTeamStarItemView(getContext());
            addView(mPkLargeTeamStarItemView);
        }
    }

    public StartViewContainerEnmu getmModeType() {
        return mModeType;
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * Written by setVideoHeadMode and read by setMode when the phone-live view is created.
     */
    private boolean mVideoHeadMode;

    /**
     * Stores the flag for views built later and forwards it to the current phone-live view if one
     * has been built.
     */
    public void setVideoHeadMode(boolean videoHeadMode) {
        this.mVideoHeadMode = videoHeadMode;
        if (mPhoneLiveStarItemView != null) {
            mPhoneLiveStarItemView.setVideoHeadMode(videoHeadMode);
        }
    }

    /**
     * Each getter returns the view built by the latest setMode call for its mode, or null if that
     * mode was never set; after a mode switch the view may no longer be attached.
     */
    public PhoneLiveStarItemView getPhoneLiveStarView() {
        return mPhoneLiveStarItemView;
    }

    public ObsLiveOneStarItemView getObsOneStarView() {
        return mObsLiveOneStarItemView;
    }

    public ObsLivePkStarItemView getmObsLivePkStarItemView() {
        return mObsLivePkStarItemView;
    }

    public ObsLiveRaceStarItemView getmObsLiveRaceStarItemView() {
        return mObsLiveRaceStarItemView;
    }


    public PkLargeTeamStarItemView getPkLargeTeamStarItemView() {
        return mPkLargeTeamStarItemView;
    }

    /**
     * Returns a tip anchor only in the three OBS modes and null otherwise. It depends on setMode
     * having built the view that matches mModeType, since both are assigned in that call.
     */
    public View getMarkViewForTipWindow() {
        if (mModeType == StartViewContainerEnmu.OBS_ONE) {
            return mObsLiveOneStarItemView.getmStartInfoView();
        }
        if (mModeType == StartViewContainerEnmu.OBS_PK) {
            return mObsLivePkStarItemView.getmLeftStar();
        }
        if (mModeType == StartViewContainerEnmu.OBS_RACE) {
            return mObsLiveRaceStarItemView.getmMarkView();
        }

        return null;
    }

    /**
     * Resets each phone-live, OBS single and OBS race view that has been built, attached or not;
     * the PK and large-team views are not touched here.
     */
    public void reset() {
        if (mPhoneLiveStarItemView != null) {
            mPhoneLiveStarItemView.reset();
        }
        if (mObsLiveOneStarItemView != null) {
            mObsLiveOneStarItemView.reset();
        }
        if (mObsLiveRaceStarItemView != null) {
            mObsLiveRaceStarItemView.reset();
        }
    }
}
