/*
 * Top bar for a single star that combines a StartInfoView, an AudienceInfoView row, an
 * OnlineNumberView and a StarRankLayout, all from hani_view_start_live_obs_one_mode. Most public
 * methods forward straight to one of these children. Audience ranks are the exception: updateRanks
 * queues lists into a 5000 ms timer helper, whose push stores the list in oldRanks and sizes the
 * audience row before handing the list to AudienceInfoView. The row width is 35 dp per rank,
 * capped by the available width, and onActivityConfigurationChanged recomputes that cap and
 * redraws from oldRanks.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.AudienceInfoView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.BaseLiveStarItemView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.OnlineNumberView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.StartInfoView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ObsLiveOneStarItemView extends BaseLiveStarItemView {
    private RelativeLayout mLayoutTopControls;
    protected StartInfoView mStartInfoView;
    protected AudienceInfoView mAudienceInfoView;
    protected OnlineNumberView mOnlineNumberView;
    StarRankLayout mRankLayout;
    /**
     * How many PelrovelKit.dpToPx(35)-wide avatar slots fit in the audience row. It is a float, so the
     * capped row width can include a partial slot.
     */
    float mMaxNumberOfSHowAudience;
    RelativeLayout mAudienceContainer;
    /**
     * Created on the first non-empty updateRanks call and null until then, which is why reset
     * checks it.
     */
    UpdateDataTimerHelper mUpdateDataTimerHelper;
    /**
     * Holds the last list pushed by the timer helper, so a relayout can redraw it without new
     * data. It starts as an empty list.
     */
    private List<SimpleRankItem> oldRanks = new ArrayList<>();

    public ObsLiveOneStarItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ObsLiveOneStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ObsLiveOneStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObsLiveOneStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Unlike the child views, which wait for onFinishInflate, these views are looked up right
     * after inflating. The first slot count is an estimate from the screen width minus 75 dp, and
     * it is used until the audience container has been measured.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_live_obs_one_mode, this);
        mLayoutTopControls = (RelativeLayout) findViewById(R.id.phone_live_layout_top_controls);
        mStartInfoView = (StartInfoView) findViewById(R.id.start_info_view);
        mAudienceInfoView = (AudienceInfoView) findViewById(R.id.audience_info_view);
        mOnlineNumberView = (OnlineNumberView) findViewById(R.id.online_number_view);
        mRankLayout = (StarRankLayout) findViewById(R.id.obs_live_rank_layout);
        mAudienceContainer = (RelativeLayout) findViewById(R.id.rl_audience_container);
        int w = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(75));
        mMaxNumberOfSHowAudience = (float) w / PelrovelKit.dpToPx(35);
    }

    public void updateStarInfo(RoomProfile.DataEntity.StarsEntity entity) {
        mStartInfoView.updateStarInfo(entity);
    }

    public void updateScore(long thumbs, boolean directUpdate){
        mStartInfoView.updateScore(thumbs,directUpdate);
    }

    /**
     * Redraws the last pushed list. Before any push that list is empty, which gives the audience
     * row width 0 whenever the slot count is positive.
     */
    public void updateRanksLayout() {
        if (oldRanks != null) {
            updataRanksLayout(oldRanks);
        }
    }

    /**
     * Null or empty lists are dropped, so the row keeps showing the previous ranks instead of
     * emptying.
     */
    public void updateRanks(List<SimpleRankItem> ranks){
        if (ranks == null || ranks.size() <= 0) {
            return;
        }
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<List<SimpleRankItem>>(5000L) {
                @Override
                public void pushData(List<SimpleRankItem> data) {
                    // Saved before the layout call so that updateRanksLayout and configuration
                    // changes can reuse the latest pushed list.
                    oldRanks = data;
                    updataRanksLayout(data);
                }
            };
        }
        mUpdateDataTimerHelper.addData(ranks);
    }


    private void updataRanksLayout(List<SimpleRankItem> ranks) {
        // The height is written into the same params object on every call. However,
        // setLayoutParams, which asks for a new layout, runs only when the width changes.
        ViewGroup.LayoutParams layoutParams = mAudienceInfoView.getLayoutParams();
        layoutParams.height = PelrovelKit.dpToPx(32);
        // Once the container has a measured width, that width replaces the screen-based estimate.
        if (mAudienceContainer != null && mAudienceContainer.getWidth() > 0) {
            mMaxNumberOfSHowAudience = (float) mAudienceContainer.getWidth() / PelrovelKit.dpToPx(35);
        }
        int w;
        // Width is 35 dp per rank until it reaches the slot cap. With 35 px slots and a 370 px
        // container the cap is about 10.57, so 4 ranks give 140 px, while 12 ranks give roughly
        // the full 370 px and the last slot is partly cut off.
        if (mMaxNumberOfSHowAudience > ranks.size()) {
            w = PelrovelKit.dpToPx(35) * ranks.size();
        } else {
            w = (int) (PelrovelKit.dpToPx(35) * mMaxNumberOfSHowAudience);
        }
        if (w != layoutParams.width) {
            layoutParams.width = w;
            mAudienceInfoView.setLayoutParams(layoutParams);
        }
        mAudienceInfoView.updateRanks(ranks);
    }

    public void updateOnlines(int onlines){
        mOnlineNumberView.updateOnlines(onlines);
    }

    public void updateOnlinesAtTime(int onlineAtTime){
        mOnlineNumberView.updateOnlinesAtTime(onlineAtTime);
    }

    public void updateUserCharmBar(StarRankLayout.RankPosEntity posEntity) {
        mRankLayout.updateUserCharmBar(posEntity);
    }

    public void updateRankPosition(StarRankLayout.RankPosEntity rankPosEntity){
        mRankLayout.updateStarCharmStatus(rankPosEntity);
    }

    public void setTopicStatus(String content) {
        mRankLayout.setTopicStatus(content);
    }

    public void setRankLayoutClickListener(StarRankLayout.StarRankingClickListener clickListener) {
        mRankLayout.setStarRankingClickListener(clickListener);
    }
    public void setmAvatarOnclick(PelrovelOnClickListener avatarOnclick) {
        mStartInfoView.setmAvatarOnclick(avatarOnclick);
    }

    public void setmFollowBtnOnclick(PelrovelOnClickListener mFollowBtnOnclick) {
        mStartInfoView.setmFollowBtnOnclick(mFollowBtnOnclick);
    }

    public void setOnlinesClickListener(PelrovelOnClickListener onlinesClickListener) {
        mOnlineNumberView.setOnlinesClickListener(onlinesClickListener);
    }

    public void setmStarInfoOnclick(PelrovelOnClickListener mFollowBtnOnclick) {
        mStartInfoView.setmStarInfoOnclick(mFollowBtnOnclick);
    }

    /**
     * The params are cast to FrameLayout.LayoutParams, so the top-controls view must sit in a
     * parent that gives it FrameLayout params.
     */
    public void setLayoutWidth(){
        if (mLayoutTopControls != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutTopControls.getLayoutParams();
            layoutParams.width = PelrovelKit.getScreenWidth();
            mLayoutTopControls.setLayoutParams(layoutParams);
        }
    }

    /**
     * Recomputes the estimate from the new screen width, then posts the relayout to the UI message
     * queue instead of running it inline. Inside that relayout, a measured container width still
     * takes precedence over the estimate.
     */
    public void onActivityConfigurationChanged() {
        setLayoutWidth();
        int w = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(75));
        mMaxNumberOfSHowAudience = (float) w/PelrovelKit.dpToPx(35);
        post(new Runnable() {
            @Override
            public void run() {
                updateRanksLayout();
            }
        });
    }

    public StartInfoView getmStartInfoView() {
        return mStartInfoView;
    }

    public AudienceInfoView getmAudienceInfoView() {
        return mAudienceInfoView;
    }

    public OnlineNumberView getmOnlineNumberView() {
        return mOnlineNumberView;
    }

    public void updateRankingPosByList(int index) {
        mRankLayout.updateRankingPosByList(index);
    }

    public void dismissWindow(){
        mRankLayout.dismissWindow();
    }

    /**
     * Resets each child and the ranks helper but keeps oldRanks, so a later updateRanksLayout
     * still redraws the last pushed list.
     */
    public void reset(){
        mStartInfoView.reset();
        mAudienceInfoView.reset();
        mOnlineNumberView.reset();
        mRankLayout.reset();
        if (mUpdateDataTimerHelper!= null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}
