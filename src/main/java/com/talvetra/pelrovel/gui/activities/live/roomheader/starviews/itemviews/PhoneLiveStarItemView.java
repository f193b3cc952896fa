/*
 * Lays out the phone-mode live room header by inflating one layout and passing each update or
 * click listener to one of four child views: the star info view, the audience avatars view, the
 * online count view and the rank layout. Rank lists for the audience avatars do not go straight to
 * the view. They pass through a lazily created UpdateDataTimerHelper, whose pushData callback
 * draws them and caches them in oldRanks so that updateRanksLayout can redraw from the last
 * delivered list. reset clears every child and the helper.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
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

public class PhoneLiveStarItemView extends BaseLiveStarItemView {

	protected StartInfoView mStartInfoView;
	protected AudienceInfoView mAudienceInfoView;
	protected OnlineNumberView mOnlineNumberView;
	StarRankLayout mRankLayout;
	UpdateDataTimerHelper mUpdateDataTimerHelper;
	float mMaxNumberOfSHowAudience;

	public PhoneLiveStarItemView(Context context) {
		super(context);
		init(context, null);
	}

	public PhoneLiveStarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PhoneLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(21)
	public PhoneLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Child fields are looked up right after inflating into this view, so every forwarding method
	 * depends on the layout holding these ids with these types. No method null-checks
	 * mStartInfoView, mOnlineNumberView or mRankLayout before use.
	 */
	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.hani_view_start_live_phone_mode, this);
		mStartInfoView = (StartInfoView) findViewById(R.id.start_info_view);
		mAudienceInfoView = (AudienceInfoView) findViewById(R.id.audience_info_view);
		mOnlineNumberView = (OnlineNumberView) findViewById(R.id.online_number_view);
		mRankLayout = (StarRankLayout) findViewById(R.id.phone_live_rank_layout);

		// Computed once from PelrovelKit values during construction and not recomputed when the view
		// is resized.
		mMaxNumberOfSHowAudience = (float) (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(75f)) / PelrovelKit.dpToPx(35f);
	}

	/**
	 * True gives the star info a fixed 115dp width but hides it with INVISIBLE, which still takes
	 * layout space, and moves the rank layout to a 120dp left margin so it sits just past that
	 * slot. False returns the star info to wrap-content width, shows it again and pulls the rank
	 * layout in to a 10dp margin. The cast needs mRankLayout's parent to be a RelativeLayout, and
	 * both params are set back so the changed values are applied.
	 */
	public void setVideoHeadMode(boolean b) {
		ViewGroup.LayoutParams params1 = mStartInfoView.getLayoutParams();
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mRankLayout.getLayoutParams();
		if (b) {
			params1.width = PelrovelKit.dpToPx(115f);
			mStartInfoView.setVisibility(INVISIBLE);
			params2.leftMargin = PelrovelKit.dpToPx(120f);
		} else {
			params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mStartInfoView.setVisibility(VISIBLE);
			params2.leftMargin = PelrovelKit.dpToPx(10f);
		}
		mStartInfoView.setLayoutParams(params1);
		mRankLayout.setLayoutParams(params2);
	}

	public void updateStarInfo(RoomProfile.DataEntity.StarsEntity starsEntity) {
		mStartInfoView.updateStarInfo(starsEntity);
	}

	public void updateScore(long score, boolean isAnimation) {
		mStartInfoView.updateScore(score, isAnimation);
	}

	/**
	 * Holds the last list delivered through the helper's pushData, so updateRanksLayout can redraw
	 * the avatars without a new update. It starts empty, so a replay before any delivery passes an
	 * empty list.
	 */
	private List<SimpleRankItem> oldRanks = new ArrayList<>();

	public void updateRanksLayout() {//使用上次推送的排行数据重新刷新头像
		if (oldRanks != null && mAudienceInfoView != null) {
			mAudienceInfoView.updateRanks(oldRanks);
		}
	}

	/**
	 * A null list becomes an empty one, so the helper and the avatar view always get a list. The
	 * helper is created on the first call with 5 * 1000 and reused after that. Its pushData
	 * override, not this method, stores oldRanks and updates the avatars, so the view shows what
	 * the helper delivers rather than every list passed here.
	 */
	public void updateRanks(List<SimpleRankItem> ranks) {
		if (ranks == null) {
			ranks = new ArrayList<>();
		}
		if (mUpdateDataTimerHelper == null) {
			mUpdateDataTimerHelper = new UpdateDataTimerHelper<List<SimpleRankItem>>(5 * 1000) {
				@Override
				public void pushData(List<SimpleRankItem> pushList) {
					oldRanks = pushList;
					if (mAudienceInfoView != null) {
						mAudienceInfoView.updateRanks(pushList);
					}
				}
			};
		}
		mUpdateDataTimerHelper.addData(ranks);
	}

	public void updateOnlines(int count) {
		mOnlineNumberView.updateOnlines(count);
	}
	
	public void updateOnlinesAtTime(int count) {
		mOnlineNumberView.updateOnlinesAtTime(count);
	}

	public void updateUserCharmBar(StarRankLayout.RankPosEntity entity) {
		mRankLayout.updateUserCharmBar(entity);
	}

	public void updateRankPosition(StarRankLayout.RankPosEntity entity) {
		mRankLayout.updateStarCharmStatus(entity);
	}

	public void setTopicStatus(String statusText) {
		mRankLayout.setTopicStatus(statusText);
	}

	public void setmAvatarOnclick(PelrovelOnClickListener onClickListener) {
		mStartInfoView.setmAvatarOnclick(onClickListener);
	}

	public void setmFollowBtnOnclick(PelrovelOnClickListener onClickListener) {
		mStartInfoView.setmFollowBtnOnclick(onClickListener);
	}

	public void setOnlinesClickListener(PelrovelOnClickListener onClickListener) {
		mOnlineNumberView.setOnlinesClickListener(onClickListener);
	}

	public void setmStarInfoOnclick(PelrovelOnClickListener onclick) {
		mStartInfoView.setmStarInfoOnclick(onclick);
	}

	public void setRankLayoutClickListener(StarRankLayout.StarRankingClickListener rankingClickListener) {
		mRankLayout.setStarRankingClickListener(rankingClickListener);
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


	public void updateRankingPosByList(int charmRankMixin) {
		mRankLayout.updateRankingPosByList(charmRankMixin);
	}

	public void setShowSurpassed(boolean showSurpassed) {
		mRankLayout.setShowSurpassed(showSurpassed);
	}

	/**
	 * Resets the four children in turn, then the helper if one was ever created. oldRanks is left
	 * as it is, so a later updateRanksLayout still replays the last delivered list.
	 */
	public void reset() {
		mStartInfoView.reset();
		mAudienceInfoView.reset();
		mOnlineNumberView.reset();
		mRankLayout.reset();
		if (mUpdateDataTimerHelper != null) {
			mUpdateDataTimerHelper.reset();
		}
	}
}
