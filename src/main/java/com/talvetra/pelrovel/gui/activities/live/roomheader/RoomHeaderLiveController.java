/*
 * Runs the header of a live room. It picks one display mode for a star container layout and wires
 * the click handlers that mode needs. It then routes presenter updates (online counts, scores,
 * ranks, follow state, topic text) to whichever sub-view that mode uses. A RoomHeaderPresenter
 * built in the constructor calls back through the IRoomHeaderView methods, so nearly every update
 * branches on mCurrentMode and drops what the current mode does not show. The mode is set twice:
 * provisionally in the four-argument constructor from the phone and radio push flags, and again in
 * onFirstInitProfile once the star and group lists are known; onInitProfile then fills the chosen
 * view. Taps and swipes become RankListPopEvent and other events sent through NotifyDispatcher. In
 * PK and race modes the selected star is saved to preferences on release and restored on the next
 * entry into the same room.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateObsSelectedStarEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.StarViewContainerLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.StartViewContainerEnmu;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.OnlineNumberView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.WaterMarkView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays two roles: a live controller that gets lifecycle, configuration and gesture callbacks, and
 * the view that the presenter writes into.
 */
public class RoomHeaderLiveController extends AbsLiveController implements IGestureableListener, IRoomHeaderView {

    /**
     * Created once per controller and given this controller both as a constructor argument and
     * through attachView; release detaches it.
     */
    RoomHeaderPresenter mPresenter;

    /**
     * The single apply-group popup. showApplyGroupTips replaces it, hideApplyGroupTips and a
     * switch to landscape dismiss it, and onActivityDestroy dismisses it and clears the reference.
     */
    TipsPopupWindow mApplyTips;
    /**
     * Null until setModeToInit first runs, which only the four-argument constructor and
     * onFirstInitProfile do here; while null, the update methods fall through to their default
     * branches.
     */
    StartViewContainerEnmu mCurrentMode;

    /**
     * Set by updateSelectedStar in every mode except phone live, and written to preferences by
     * recordSelectedStar in PK and race modes so the choice can be restored later.
     */
    String mSelectedStarId;

    /**
     * Replaced by the profile's star list in onFirstInitProfile and by updatePKStarInfo;
     * initAction hands it to the large-team view.
     */
    private List<RoomProfile.DataEntity.StarsEntity> mStars = new ArrayList<>();
    /**
     * Group list paired with mStars. A non-empty value is what selects PK_LARGE_TEAM mode, and
     * onInitProfile checks it before refreshing that mode.
     */
    private List<RoomProfile.DataEntity.GroupsEntity> mGroups = new ArrayList<>();

    /**
     * Parent of every mode-specific header view; the getters on it give the phone, one-star, PK,
     * race and large-team sub-views.
     */
    StarViewContainerLayout mStarViewContainerLayout;
    /**
     * Only set by the four-argument constructor; the PK and race setups call showLiveImage on it.
     */
    WaterMarkView mWaterMarkView;
    /**
     * Standalone online counter, only set by the four-argument constructor. Phone live and
     * one-star modes hide it and show the count inside their own views.
     */
    OnlineNumberView mOnlineNumberView;

    /**
     * Minimal setup: stores the layout and builds the presenter, but picks no mode and sets no
     * watermark or counter.
     */
    public RoomHeaderLiveController(ILiveActivity liveActivity, StarViewContainerLayout picIconLayout) {
        super(liveActivity);
        mStarViewContainerLayout = picIconLayout;
        mPresenter = new RoomHeaderPresenter(this);
        mPresenter.attachView(this);
    }

    /**
     * Full setup that also takes the watermark and counter views and picks an initial mode right
     * away.
     */
    public RoomHeaderLiveController(ILiveActivity liveActivity, StarViewContainerLayout picIconLayout, WaterMarkView waterMarkView, OnlineNumberView onlineNumberView) {
        this(liveActivity, picIconLayout);
        mWaterMarkView = waterMarkView;
        mOnlineNumberView = onlineNumberView;
        // A tap on the standalone counter opens the rank list with type 1 and a last argument of
        // 0. The phone-live counter and the left swipe use 1 for that last argument.
        mOnlineNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankListPopEvent event = new RankListPopEvent();
                event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 0);
                NotifyDispatcher.dispatch(event);
            }
        });
        // The profile may not be loaded yet, so only the live-data flags are used here. Phone or
        // radio push gives PHONE_LIVE; anything else gives OBS_NOT_DONE, which initAction leaves
        // empty until onFirstInitProfile picks the real OBS mode.
        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            setModeToInit(StartViewContainerEnmu.PHONE_LIVE);
        } else {
            setModeToInit(StartViewContainerEnmu.OBS_NOT_DONE);
        }
    }

    /**
     * The layout is switched before mCurrentMode is stored, and the mode is stored before any
     * listener or content setup, because initAction and all later updates branch on the stored
     * value.
     */
    public void setModeToInit(StartViewContainerEnmu mode) {
        mStarViewContainerLayout.setMode(mode);
        this.mCurrentMode = mode;
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            // Phone live wires its listeners here; every other mode wires its own inside
            // initAction.
            initPhoneLiveEvents();
        }
        initAction(mCurrentMode);
        // isShown is also false when an ancestor is hidden; this only makes the container itself
        // visible.
        if (!mStarViewContainerLayout.isShown()) {
            mStarViewContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the sub-view of the given mode and attaches its listeners. The OBS modes read the star
     * list straight from the live profile. PK_LARGE_TEAM uses the cached mStars and mGroups, which
     * onFirstInitProfile sets just before it switches into that mode.
     */
    private void initAction(StartViewContainerEnmu mode) {
        switch (mode) {
            case PHONE_LIVE:
                //none
                break;
            case OBS_ONE:
                initOneStarView(getLiveData().getProfile().getStars());
                initOneStarViewEvent();
                // Selects star 0 through setSelectedStarIdx, which dispatches nothing if index 0
                // is already selected.
                setSelectedStarIdx(0);
                // One-star mode shows its own count; updateOnlines routes there, so the standalone
                // counter is hidden.
                mOnlineNumberView.setVisibility(View.GONE);
                break;
            case OBS_PK:
                initPkStarView(getLiveData().getProfile().getStars());
                initPkStartViewEvent(getLiveData().getProfile().getStars());
                // PK has no per-view count, so updateOnlines falls through to the standalone
                // counter, which must be visible.
                mOnlineNumberView.setVisibility(View.VISIBLE);
                break;
            case OBS_NOT_DONE:
                break;
            case OBS_RACE:
                initRaceStarView(getLiveData().getProfile().getStars());
                initRaceStarViewEvent(getLiveData().getProfile().getStars());
                // Race mode, like PK, relies on the standalone counter for the online count.
                mOnlineNumberView.setVisibility(View.VISIBLE);
                break;
            case PK_LARGE_TEAM:
                // Large-team mode does not change the standalone counter's visibility, so it keeps
                // whatever state it had.
                initPkLargeTeamEvent(mStars, mGroups);
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The pending-marked rank event is sent before the layout is cleared, so its receivers get
        // it on every reset, whether or not the layout exists.
        RankListPopEvent rankListPopEvent = new RankListPopEvent();
        rankListPopEvent.markPending();
        NotifyDispatcher.dispatch(rankListPopEvent);
        if (mStarViewContainerLayout != null) {
            mStarViewContainerLayout.reset();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The reference is cleared as well as dismissed, so hideApplyGroupTips and later landscape
        // checks see nothing left to dismiss.
        if (mApplyTips != null) {
            mApplyTips.dismiss();
            mApplyTips = null;
        }
        if (mStarViewContainerLayout != null) {
            mStarViewContainerLayout.reset();
        }
    }

    /**
     * Phone-live star card. A null star hides the whole card. Anchor modes (PHONE_ANCHOR and
     * PHONE_ANCHOR_LAND) never show the follow button; viewers see it only while they do not
     * follow the star.
     */
    private void updateStarInfo(RoomProfile.DataEntity.StarsEntity starInfo) {
        if (starInfo == null) {
            mStarViewContainerLayout.getPhoneLiveStarView().setVisibility(View.GONE);
            return;
        }
        if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
        } else {
            mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(starInfo.isFollowed() ? View.GONE : View.VISIBLE);
        }
        mStarViewContainerLayout.getPhoneLiveStarView().setVisibility(View.VISIBLE);
        // The card is made visible before its content is updated, so a card hidden by an earlier
        // null star comes back.
        mStarViewContainerLayout.getPhoneLiveStarView().updateStarInfo(starInfo);
    }

    /**
     * OBS_ONE always shows the first entry whatever the position. PK and race pass the list and
     * position on to their item views, and onInitProfile passes -1 for race. Other modes are
     * ignored.
     */
    private void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> starsEntities, int position) {
        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateStarInfo(starsEntities.get(0));
        }
        if (mCurrentMode == StartViewContainerEnmu.OBS_PK) {
            mStarViewContainerLayout.getmObsLivePkStarItemView().updateStarInfo(starsEntities, position);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_RACE) {
            mStarViewContainerLayout.getmObsLiveRaceStarItemView().updateStarInfo(starsEntities, position);
        }
    }

    /**
     * The lists are cached first so that a later setModeToInit(PK_LARGE_TEAM) passes the newest
     * stars and groups, not those of the first profile.
     */
    private void updatePKStarInfo(List<RoomProfile.DataEntity.StarsEntity> starsEntities, List<RoomProfile.DataEntity.GroupsEntity> groupsEntities) {
        mGroups = groupsEntities;
        mStars = starsEntities;
        mStarViewContainerLayout.getPkLargeTeamStarItemView().setData(starsEntities, groupsEntities);
    }

    /**
     * Phone live and one-star modes show the count in their own views. PK, race, large team,
     * OBS_NOT_DONE and an unset mode all use the standalone counter, which is null when the
     * two-argument constructor was used.
     */
    @Override
    public void updateOnlines(int onlines) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateOnlines(onlines);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateOnlines(onlines);
        } else {
            if (mOnlineNumberView != null) {
                mOnlineNumberView.updateOnlines(onlines);
            }
        }
    }

    /**
     * Same routing as updateOnlines, for the second count value.
     */
    @Override
    public void updateOnlinesAtTime(int onlinesAtTime) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateOnlinesAtTime(onlinesAtTime);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateOnlinesAtTime(onlinesAtTime);
        } else {
            if (mOnlineNumberView != null) {
                mOnlineNumberView.updateOnlinesAtTime(onlinesAtTime);
            }
        }
    }

    /**
     * Updates only the phone-live card, whatever the mode. Empty ids, negative scores and stars
     * other than the selected one are dropped; for example, a score of 120 for star "a" while "b"
     * is selected changes nothing.
     */
    @Override
    public void updateScore(long score, String starId, boolean reset) {
        if (TextUtils.isEmpty(starId) || score < 0) {
            return;
        }

        if (getLiveData().getSelectedStarId().equals(starId)) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateScore(score, reset);
        }
    }

    /**
     * Null or empty lists are dropped. One-star mode shows the first entry's thumbs and passes the
     * flag through. PK, race and large team take the list and position. Phone live is handled by
     * the other overload.
     */
    @Override
    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> listEntities, boolean shouldShowHonniWord, int position) {
        if (listEntities == null || listEntities.size() == 0) {
            return;
        }

        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateScore(listEntities.get(0).getThumbs(), shouldShowHonniWord);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_PK) {
            mStarViewContainerLayout.getmObsLivePkStarItemView().updateScore(listEntities, position);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_RACE) {
            mStarViewContainerLayout.getmObsLiveRaceStarItemView().updateScore(listEntities, position);
        } else if (mCurrentMode == StartViewContainerEnmu.PK_LARGE_TEAM) {
            mStarViewContainerLayout.getPkLargeTeamStarItemView().updateScore(listEntities, position);
        }
    }

    /**
     * Writes to the phone-live card without checking the mode or the star; onInitProfile calls it
     * with the first star's ranks.
     */
    @Override
    public void updateRanks(List<SimpleRankItem> rankItems) {
        mStarViewContainerLayout.getPhoneLiveStarView().updateRanks(rankItems);
    }

    /**
     * Like the overload above, but only when starId matches the selected star, so rank pushes for
     * other stars are dropped.
     */
    @Override
    public void updateRanks(String starId, List<SimpleRankItem> rankItems) {
        if (TextUtils.isEmpty(starId)) {
            return;
        }

        if (getLiveData().getSelectedStarId().equals(starId)) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateRanks(rankItems);
        }
    }

    /**
     * One-star mode takes the first star's ranks and ignores the position. PK and race take the
     * list and position. Large team and phone live are not touched.
     */
    @Override
    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> starsEntity, int position) {
        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateRanks(starsEntity.get(0).getRanks());
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_PK) {
            mStarViewContainerLayout.getmObsLivePkStarItemView().updateRanks(starsEntity, position);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_RACE) {
            mStarViewContainerLayout.getmObsLiveRaceStarItemView().updateRanks(starsEntity, position);
        }
    }

    /**
     * Only one-star mode shows a follow button from the list; it hides the button when the first
     * star is followed and shows it otherwise.
     */
    @Override
    public void updateFollow(List<RoomProfile.DataEntity.StarsEntity> starsEntities, int position) {
        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            boolean isFollowed = starsEntities.get(0).isFollowed();
            mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only applies in one-star mode and only when starId matches the first star's id, ignoring
     * case. starId must be non-null because equalsIgnoreCase is called on it.
     */
    @Override
    public void updateFollow(List<RoomProfile.DataEntity.StarsEntity> starsEntities, boolean followed, String starId) {
        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            if (starId.equalsIgnoreCase(starsEntities.get(0).getStarid())) {
                mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setVisibility(followed ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Only the id is kept, for recordSelectedStar; the position is not used. Phone live reads its
     * selected star from the live data instead.
     */
    @Override
    public void updateSelectedStar(int position, RoomProfile.DataEntity.StarsEntity starsEntity) {
        if (starsEntity == null || mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            return;
        }
        mSelectedStarId = starsEntity.getStarid();
    }

    /**
     * Showing is instant, while hiding runs a shrink animation. In both cases the clickable flag
     * changes at once, so taps during the 200 ms shrink do nothing. Phone live and one-star mode
     * are the only modes with a follow button here.
     */
    @Override
    public void showFollow(boolean isShow) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            if (mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn() != null) {

                // Anchors never see or tap their own follow button, so the show or hide request is
                // ignored for them.
                if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
                    //主播不显示，不可点击
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(false);
                    return;
                }

                // Scales both axes from 1 to 0 toward a pivot at the view's left edge and vertical
                // middle, over 200 ms at constant speed.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setInterpolator(new LinearInterpolator());
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A scale animation does not change layout, so the button is set to GONE
                        // only at the end to free its space. The ranks layout is then recomputed
                        // on the next message-loop pass, after the visibility change has taken
                        // effect.
                        mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
                        mStarViewContainerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mStarViewContainerLayout.getPhoneLiveStarView().updateRanksLayout();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Showing needs no animation; the button reappears at full size and becomes
                // tappable again.
                if (isShow) {
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.VISIBLE);
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(true);
                } else {
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().startAnimation(scaleAnimation);
                    mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(false);
                }
            }
        } else if (mStarViewContainerLayout != null) {
            //其它模式只有单个主播显示关注按钮
            if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
                // Same show and hide rules as phone live, applied to the one-star view's follow
                // button; there is no anchor check here.
                if (mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn() != null) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setInterpolator(new LinearInterpolator());
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
                            mStarViewContainerLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mStarViewContainerLayout.getObsOneStarView().updateRanksLayout();
                                }
                            });


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (isShow) {
                        mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.VISIBLE);
                        mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setClickable(true);
                    } else {
                        mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().startAnimation(scaleAnimation);
                        mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setClickable(false);
                    }
                }
                // Posted on every call in one-star mode, so the ranks layout is recomputed after
                // an instant show. After a hide it runs once now and again when the animation
                // ends.
                mStarViewContainerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mStarViewContainerLayout.getObsOneStarView().updateRanksLayout();
                    }
                });

            }

        }
    }

    /**
     * Only phone live and one-star mode show the ranking position; other modes ignore it.
     */
    @Override
    public void updateRankingPosByRankingList(int pos) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateRankingPosByList(pos);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().updateRankingPosByList(pos);
        }
    }

    /**
     * Routes the rank change to the phone or one-star view. The one-star view is null-checked
     * because the layout may not provide it.
     */
    @Override
    public void updatePositionChange(StarRankLayout.RankPosEntity rankPosEntity) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateRankPosition(rankPosEntity);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            if (mStarViewContainerLayout.getObsOneStarView() != null) {
                mStarViewContainerLayout.getObsOneStarView().updateRankPosition(rankPosEntity);
            }
        }
    }

    /**
     * Same routing and null check as updatePositionChange, for the charm bar.
     */
    @Override
    public void updateUserCharmBar(StarRankLayout.RankPosEntity entity) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().updateUserCharmBar(entity);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            if (mStarViewContainerLayout.getObsOneStarView() != null) {
                mStarViewContainerLayout.getObsOneStarView().updateUserCharmBar(entity);
            }
        }
    }

    /**
     * In phone live, the surpassed display is on only while the full-screen page is shown; any
     * other page turns it off.
     */
    private void gestureOnPageChanged(SideslipHelper.Page page) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().setShowSurpassed(page == SideslipHelper.Page.FullScreen);
        }
    }

    /**
     * Reached when the rank page is swiped in. It opens the rank list with the same arguments as a
     * tap on the phone-live counter, and only in phone live.
     */
    private void gestureOnEndSwipeLeft() {
        if (mCurrentMode != StartViewContainerEnmu.PHONE_LIVE) {
            return;
        }
        RankListPopEvent event = new RankListPopEvent();
        event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
        NotifyDispatcher.dispatch(event);
    }

    /**
     * The gesture callbacks below are left empty; page changes through onPageChanged are the only
     * gesture input this controller acts on.
     */
    @Override
    public void onScreenClick() {

    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onBeginDrag() {

    }

    @Override
    public void onEndSwipeLeft() {

    }

    @Override
    public void onEndSwipeRight() {
    }

    /**
     * The selected star is recorded before the presenter is detached; recordSelectedStar reads
     * mCurrentMode and mSelectedStarId, which stay set through this call.
     */
    @Override
    public void release() {
        super.release();
        recordSelectedStar();
        mPresenter.detachView(false);
    }


    /**
     * Wires the phone-live card: follow button, avatar, online count, star info and the ranks
     * layout. The handlers read live data when tapped, not when they are set.
     */
    private void initPhoneLiveEvents() {
        //关注按钮
        mStarViewContainerLayout.getPhoneLiveStarView().setmFollowBtnOnclick(new PelrovelOnClickListener("honey_phone_live_star_follow") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                // The push mode falls back to 0 when the profile is missing, so a tap before the
                // profile loads still reaches the presenter.
                mPresenter.onFollowClick(getLiveData().getSelectedStar(), getLiveData().getSrc(), getLiveData().getRoomId(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0);
                // The statistics key is chosen on each tap, from whether the presenter reports the
                // end video playing.
                setStatType(mPresenter.isEndVideoPlaying() ? "honey_3_0_end_moment_follow" : "honey_phone_live_star_follow");
                tag.put("roomid", getLiveData().getRoomId());
                tag.put("showid", getLiveData().getShowId());

                // The src tag is added only when the live data has a non-empty source.
                if (!TextUtils.isEmpty(getLiveData().getSrc())) {
                    tag.put("src", getLiveData().getSrc());
                }

            }
        });

        //主播头像
        mStarViewContainerLayout.getPhoneLiveStarView().setmAvatarOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                // The avatar and the info area (below) both open the selected star through the
                // presenter.
                mPresenter.onStarClick(getLiveData().getSelectedStar());
            }
        });
        //观众数
        mStarViewContainerLayout.getPhoneLiveStarView().setOnlinesClickListener(new PelrovelOnClickListener("honey_online_people_number") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                // Room and show ids are added to the statistics tag before the rank list opens.
                tag.put("roomid", getLiveData().getRoomId());
                tag.put("showid", getLiveData().getShowId());
                RankListPopEvent event = new RankListPopEvent();
                event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
                NotifyDispatcher.dispatch(event);
            }
        });
        //主播信息
        mStarViewContainerLayout.getPhoneLiveStarView().setmStarInfoOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                mPresenter.onStarClick(getLiveData().getSelectedStar());
            }
        });

        //贡献值榜单
        mStarViewContainerLayout.getPhoneLiveStarView().setRankLayoutClickListener(getStarRankingClickListener());
    }

    /**
     * One listener shape shared by the phone-live and one-star ranks layouts. When the index
     * config gives a non-empty rank_mk target, both rank taps go there. Otherwise they open the
     * rank list: type 5 for the star ranking, type 6 for the hour ranking, each with the
     * listener's type string as the extra.
     */
    private StarRankLayout.StarRankingClickListener getStarRankingClickListener() {
        return new StarRankLayout.StarRankingClickListener() {
            @Override
            public void onStarRankingClick(String type) {
                // Star-ranking taps are ignored unless the static flag on StarRankLayout is set;
                // hour-ranking taps do not check it.
                if (!StarRankLayout.sIsCharmBarClick) {
                    return;
                }

                if (IndexConfigs.getInstance().getDataEntity() != null && !TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getRank_mk())) {
                    GotoHelper.gotoPage(IndexConfigs.getInstance().getDataEntity().getRank_mk(), getActivty());
                } else {
                    popupStarRank(5, type);
                    // Only the star-ranking popup path is tracked; the goto path and hour-ranking
                    // taps send no statistics event.
                    StatManager.getManager().trackEvent("honey_rank_total_item_click", new HashMap<String, String>());
                }
            }

            @Override
            public void onHourRankingClick(String type) {
                if (IndexConfigs.getInstance().getDataEntity() != null && !TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getRank_mk())) {
                    GotoHelper.gotoPage(IndexConfigs.getInstance().getDataEntity().getRank_mk(), getActivty());
                } else {
                    popupStarRank(6, type);
                }
            }

            @Override
            public void onTopicClick() {
                // The topic event is sent only when the network is up; otherwise a short
                // network-error toast is shown.
                if (PelrovelKit.isNetworkAvailable()) {
                    NotifyDispatcher.dispatch(new LiveTopicEvent());
                } else {
                    Toaster.showShortResId(R.string.em_network_err);
                }
            }
        };
    }


    /**
     * Opens the rank list for the current room, selected star and show, with the given type and 0
     * as the last argument.
     */
    private void popupStarRank(int type) {
        RankListPopEvent event = new RankListPopEvent();
        event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), type, 0);
        NotifyDispatcher.dispatch(event);
    }

    /**
     * Same as the overload above, but sets the extra string through setDataWithExtra.
     */
    private void popupStarRank(int type, String starId) {
        RankListPopEvent event = new RankListPopEvent();
        event.setDataWithExtra(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), type, 0, starId);
        NotifyDispatcher.dispatch(event);
    }

    /**
     * Empty goto targets and landscape are ignored. Each call dismisses the previous popup and
     * builds a new one. Only phone live and one-star
     * modes show it: 30000 ms above the follow button.
     */
    @Override
    public void showApplyGroupTips(final String applyGoto) {
        if (TextUtils.isEmpty(applyGoto)) {
            return;
        }
        if (isLand()) {
            return;
        }

        if (mApplyTips != null) {
            mApplyTips.dismiss();
        }
        mApplyTips = new TipsPopupWindow(getActivty());

        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mApplyTips.showAboveWithButton(mStarViewContainerLayout.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn(), PelrovelKit.getStringById(R.string.hanni_livephone_tip_info), 30000, PelrovelKit.getStringById(R.string.hanni_livephone_tip_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before navigating, so it does not stay over the page
                    // being opened.
                    mApplyTips.dismiss();
                    GotoHelper.gotoPage(applyGoto, getActivty());
                }
            });
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mApplyTips.showAboveWithButton(mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn(), PelrovelKit.getStringById(R.string.hanni_livephone_tip_info), 30000, PelrovelKit.getStringById(R.string.hanni_livephone_tip_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplyTips.dismiss();
                    GotoHelper.gotoPage(applyGoto, getActivty());
                }
            });

        }
    }

    @Override
    public void hideApplyGroupTips() {
        // Unlike onActivityDestroy, the reference is kept, so a later showApplyGroupTips or
        // landscape switch dismisses it again.
        if (mApplyTips != null) {
            mApplyTips.dismiss();
        }
    }

    @Override
    public void showRank(String starId) {
        // Only the selected star's rank request is honoured; empty ids and other stars are
        // dropped.
        if (TextUtils.isEmpty(starId) || !starId.equals(getLiveData().getSelectedStarId())) {
            return;
        }

        RankListPopEvent event = new RankListPopEvent();
        // Type 0 with last argument 0, unlike the type 1 used by the online-count taps.
        event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 0, 0);

        NotifyDispatcher.dispatch(event);
    }


    /**
     * Only one-star mode reacts. Its window is always dismissed; the audience info is hidden at
     * once in landscape and shown again in portrait.
     */
    @Override
    public void updateUiByOrientation() {

        if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().dismissWindow();
        }

        if (isLand()) {
            if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
                mStarViewContainerLayout.getObsOneStarView().getmAudienceInfoView().setVisibility(View.GONE);
            }

        } else {
            if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
                // The portrait restore is posted so it runs after the orientation layout pass, and
                // the layout is checked for null again when the task runs.
                mStarViewContainerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStarViewContainerLayout != null) {
                            mStarViewContainerLayout.getObsOneStarView().getmAudienceInfoView().setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateTopicStatus(String topicStatus) {
        // Without topic_info there is no title to put in the string, so nothing is shown.
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getTopic_info() == null) {
            return;
        }

        setTopicStatus(generateTopicTitle(topicStatus));
    }

    /**
     * Picks the final mode once the profile exists. Phone or radio push gives PHONE_LIVE.
     * Otherwise a non-empty group list gives PK_LARGE_TEAM whatever the star count, and without
     * groups 1 star gives OBS_ONE, 2 give OBS_PK and 3 or more give OBS_RACE. For example, 3 stars
     * and no groups gives OBS_RACE, while 0 stars and no groups keeps the current mode.
     */
    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            setModeToInit(StartViewContainerEnmu.PHONE_LIVE);
            // The phone card shows its own count, so the standalone counter is hidden.
            mOnlineNumberView.setVisibility(View.GONE);
            return;
        }
        if (getLiveData().getProfile() == null || getLiveData().getProfile().getStars() == null) {
            return;
        }

        // Cached before setModeToInit, because initAction passes these fields to the large-team
        // view.
        mStars = getLiveData().getProfile().getStars();
        mGroups = getLiveData().getProfile().getGroups();

        int starCount = mStars.size();

        if (mGroups == null || mGroups.size() <= 0) {
            if (starCount == 1) {
                setModeToInit(StartViewContainerEnmu.OBS_ONE);
            } else if (starCount == 2) {//两个人PK
                setModeToInit(StartViewContainerEnmu.OBS_PK);
            } else if (starCount > 2) {//多人pk
                setModeToInit(StartViewContainerEnmu.OBS_RACE);
            }
        } else {
            setModeToInit(StartViewContainerEnmu.PK_LARGE_TEAM);
        }


    }

    /**
     * Runs for each profile and refreshes the chosen mode's views. The profile must be non-null
     * here, and at least one star is needed, or nothing happens.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();


        if (getLiveData().getProfile().getStars() == null || getLiveData().getProfile().getStars().size() <= 0) {
            return;
        }

        // mGroups holds the groups from the first profile or the last updatePKStarInfo, so the
        // group check uses those, not the new profile.
        if (mCurrentMode == StartViewContainerEnmu.PK_LARGE_TEAM && mGroups != null && mGroups.size() > 0) {
            updatePKStarInfo(getLiveData().getProfile().getStars(), getLiveData().getProfile().getGroups());
            return;
        }

        if (mCurrentMode != StartViewContainerEnmu.PHONE_LIVE) {
            // Race takes one refresh with position -1; PK refreshes positions 0 and 1; a single
            // star gets a full refresh of ranks, info, follow and score.
            if (getLiveData().getProfile().getStars().size() > 2) {
                updateStarInfo(getLiveData().getProfile().getStars(), -1);
            } else if (getLiveData().getProfile().getStars().size() == 2) {//两个人PK
                for (int i = 0; i < getLiveData().getProfile().getStars().size(); i++) {
                    updateStarInfo(getLiveData().getProfile().getStars(), i);
                }
            } else {
                for (int i = 0; i < getLiveData().getProfile().getStars().size(); i++) {
                    updateRanks(getLiveData().getProfile().getStars(), i);
                    updateStarInfo(getLiveData().getProfile().getStars(), i);

                    updateFollow(getLiveData().getProfile().getStars(), i);
                    // The follow button is shown exactly when the star is not followed.
                    showFollow(!getLiveData().getProfile().getStars().get(i).isFollowed());

                    updateScore(getLiveData().getProfile().getStars(), true, i);
                }

            }
            // Every non-phone branch ends with the profile's online count, routed by mode in
            // updateOnlines.
            updateOnlines(getLiveData().getProfile().getOnline());
            return;
        }
        updateOnlines(getLiveData().getProfile().getOnline());
        // Phone live shows the first star's ranks and the selected star's follow state, info and
        // score; the score update passes reset as false.
        updateRanks(getLiveData().getProfile().getStars().get(0).getRanks());

        if (getLiveData().getSelectedStar() != null) {
            showFollow(!getLiveData().getSelectedStar().isFollowed());
            updateStarInfo(getLiveData().getSelectedStar());
            updateScore(getLiveData().getSelectedStar().getThumbs(), getLiveData().getSelectedStar().getStarid(), false);
        }

    }

    /**
     * Fills the topic format string with the profile's topic title and the given content. It needs
     * topic_info to be non-null, which updateTopicStatus checks first.
     */
    private String generateTopicTitle(String topicContent) {
        return String.format(PelrovelKit.getStringById(R.string.hani_live_topic_display), getLiveData().getProfile().getTopic_info().getTopic_title(), topicContent);

    }

    /**
     * Only phone live and one-star mode show a topic line; other modes ignore it.
     */
    private void setTopicStatus(String topicStatus) {
        if (mCurrentMode == StartViewContainerEnmu.PHONE_LIVE) {
            mStarViewContainerLayout.getPhoneLiveStarView().setTopicStatus(topicStatus);
        } else if (mCurrentMode == StartViewContainerEnmu.OBS_ONE) {
            mStarViewContainerLayout.getObsOneStarView().setTopicStatus(topicStatus);
        }
    }

    /**
     * True only when the whole chain to topic_info exists and topic_display equals 1; any missing
     * step gives false.
     */
    public boolean shouldDisplayTopic() {
        return getLiveData() != null && getLiveData().getProfile() != null
                && getLiveData().getProfile().getTopic_info() != null
                && getLiveData().getProfile().getTopic_info().getTopic_display() == 1;

    }

    public StartViewContainerEnmu getmCurrentMode() {
        return mCurrentMode;
    }

    public View getMarkViewForTipWindow() {
        return mStarViewContainerLayout.getMarkViewForTipWindow();
    }


    /**
     * Fills the one-star view from the first star: info, ranks, the profile's online count and
     * follow visibility, then sets the layout width.
     */
    private void initOneStarView(List<RoomProfile.DataEntity.StarsEntity> stars) {
        if (stars == null || stars.size() == 0) {
            mStarViewContainerLayout.setVisibility(View.INVISIBLE);
        }
        mStarViewContainerLayout.setVisibility(View.VISIBLE);
        mStarViewContainerLayout.getObsOneStarView().updateStarInfo(stars.get(0));
        mStarViewContainerLayout.getObsOneStarView().updateRanks(stars.get(0).getRanks());
        mStarViewContainerLayout.getObsOneStarView().updateOnlines(getLiveData().getProfile().getOnline());

        boolean isFollowed = stars.get(0).isFollowed();
        mStarViewContainerLayout.getObsOneStarView().getmStartInfoView().getmFollowBtn().setVisibility(isFollowed ? View.GONE : View.VISIBLE);
        mStarViewContainerLayout.getObsOneStarView().setLayoutWidth();
    }

    /**
     * One-star handlers. The avatar and the info area open star 0 from the profile list; follow
     * uses the selected star. The count opens the rank list with type 1 and last argument 0, and
     * the ranks layout gets the shared rank listener.
     */
    private void initOneStarViewEvent() {
        mStarViewContainerLayout.getObsOneStarView().setmAvatarOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                mPresenter.onStarClick(0, getLiveData().getProfile().getStars());
            }
        });
        mStarViewContainerLayout.getObsOneStarView().setmFollowBtnOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                mPresenter.onFollowClick(getLiveData().getSelectedStar(), getLiveData().getSrc(), getLiveData().getRoomId(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0);
            }
        });

        mStarViewContainerLayout.getObsOneStarView().setOnlinesClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                RankListPopEvent event = new RankListPopEvent();
                event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 0);
                NotifyDispatcher.dispatch(event);
            }
        });
        mStarViewContainerLayout.getObsOneStarView().setmStarInfoOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> tag) {
                mPresenter.onStarClick(0, getLiveData().getProfile().getStars());
            }
        });

        mStarViewContainerLayout.getObsOneStarView().setRankLayoutClickListener(getStarRankingClickListener());
    }


    /**
     * Shows the watermark's live image, gives the PK view the star list and loads ranks for
     * positions 0 and 1, so two stars are expected.
     */
    private void initPkStarView(List<RoomProfile.DataEntity.StarsEntity> stars) {
        if (stars == null || stars.size() < 2) {
            mStarViewContainerLayout.setVisibility(View.INVISIBLE);
        }

        mWaterMarkView.showLiveImage();

        mStarViewContainerLayout.setVisibility(View.VISIBLE);

        mStarViewContainerLayout.getmObsLivePkStarItemView().setStarEntityList(stars);
        mStarViewContainerLayout.getmObsLivePkStarItemView().updateRanks(stars, 0);
        mStarViewContainerLayout.getmObsLivePkStarItemView().updateRanks(stars, 1);
    }

    /**
     * The item view gets the activity, presenter and this controller so it can act on taps itself;
     * then the saved selection is restored.
     */
    private void initPkStartViewEvent(List<RoomProfile.DataEntity.StarsEntity> stars) {
        mStarViewContainerLayout.getmObsLivePkStarItemView().setActivity(getActivty());
        mStarViewContainerLayout.getmObsLivePkStarItemView().setmPresenter(mPresenter);
        mStarViewContainerLayout.getmObsLivePkStarItemView().setLiveController(this);

        setDefaultSelectedStar(stars);
    }


    /**
     * Shows the watermark's live image and hands the full star list to the race view; race ranks
     * come later through updateRanks.
     */
    private void initRaceStarView(List<RoomProfile.DataEntity.StarsEntity> stars) {
        mWaterMarkView.showLiveImage();

        mStarViewContainerLayout.setVisibility(View.VISIBLE);
        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setStarEntityList(stars);
    }

    /**
     * Same wiring as PK, for the race view, followed by the same selection restore.
     */
    private void initRaceStarViewEvent(List<RoomProfile.DataEntity.StarsEntity> stars) {
        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setActivity(getActivty());
        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setmPresenter(mPresenter);
        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setLiveController(this);

        setDefaultSelectedStar(stars);
    }

    /**
     * Wires the large-team view and sets its data. setDefaultSelectedStar then finds no branch for
     * this mode, so no saved selection is applied.
     */
    private void initPkLargeTeamEvent(List<RoomProfile.DataEntity.StarsEntity> stars, List<RoomProfile.DataEntity.GroupsEntity> groups) {
        mStarViewContainerLayout.getPkLargeTeamStarItemView().setActivity(getActivty());
        mStarViewContainerLayout.getPkLargeTeamStarItemView().setmPresenter(mPresenter);
        mStarViewContainerLayout.getPkLargeTeamStarItemView().setLiveController(this);
        mStarViewContainerLayout.getPkLargeTeamStarItemView().setData(stars, groups);


        setDefaultSelectedStar(stars);
    }


    /**
     * Restores the selection saved by recordSelectedStar. It only acts when the saved room matches
     * the current one, ignoring case, and picks the first star whose id matches. For example,
     * saved room "r1" and star "s2", in room "r1" with stars [s1, s2] in PK mode, selects index 1.
     * Empty defaults match no room with a non-empty id.
     */
    private void setDefaultSelectedStar(List<RoomProfile.DataEntity.StarsEntity> stars) {
        String selectedRoomId = CommonPreference.getString("key_selected_room_id", "");
        String selectedStar = CommonPreference.getString("key_selected_star", "");
        //相同房间
        if (selectedRoomId.equalsIgnoreCase(getLiveData().getRoomId())) {
            // 匹配上次选中的明星进行选定
            for (int i = 0; i < stars.size(); i++) {
                if (selectedStar.equalsIgnoreCase(stars.get(i).getStarid())) {
                    if (mCurrentMode == StartViewContainerEnmu.OBS_PK) {
                        mStarViewContainerLayout.getmObsLivePkStarItemView().setSelectedByIndex(i);
                        break;
                    } else if (mCurrentMode == StartViewContainerEnmu.OBS_RACE) {
                        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setSelectedByIndex(i);
                        // Race selects both by index and by star id; PK selects by index only.
                        mStarViewContainerLayout.getmObsLiveRaceStarItemView().setSelectedByStarId(stars.get(i).getStarid());
                        break;
                    }

                }
            }
        }
    }

    /**
     * PK and race save the room and the selected star id. All other modes clear both to empty
     * strings, so a later PK or race entry restores nothing from an earlier room.
     */
    private void recordSelectedStar() {
        if (mStarViewContainerLayout == null) {
            return;
        }
        if (mCurrentMode == StartViewContainerEnmu.OBS_PK || mCurrentMode == StartViewContainerEnmu.OBS_RACE) {
            CommonPreference.setString("key_selected_room_id", getLiveData().getRoomId());
            CommonPreference.setString("key_selected_star", mSelectedStarId);
        } else {
            CommonPreference.setString("key_selected_room_id", "");
            CommonPreference.setString("key_selected_star", "");
        }
    }

    public StarViewContainerLayout getmStarViewContainerLayout() {
        return mStarViewContainerLayout;
    }


    /**
     * The only gesture hook that does anything. The page change goes to the phone-live surpassed
     * display, and the rank page also opens the rank list.
     */
    @Override
    public void onPageChanged(SideslipHelper.Page page) {
        gestureOnPageChanged(page);
        if (page == SideslipHelper.Page.Rank) {
            gestureOnEndSwipeLeft();
        }
    }

    /**
     * Nothing is dispatched when the live data already has this index or has no star at it;
     * otherwise an UpdateObsSelectedStarEvent carries the index and star.
     */
    public void setSelectedStarIdx(int idx) {
        if (getLiveData().getSelectStarIdx() == idx) {
            return;
        }
        RoomProfile.DataEntity.StarsEntity selectStar = getLiveData().getSelectedStar(idx);
        if (selectStar != null) {
            NotifyDispatcher.dispatch(new UpdateObsSelectedStarEvent(idx, selectStar));
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);

        // In landscape a showing apply popup is dismissed, and any exception from dismiss is
        // swallowed so the configuration change goes on.
        if (isLand()) {
            if (mApplyTips != null && mApplyTips.isShowing()) {
                try {
                    mApplyTips.dismiss();
                } catch (Exception ignore) {

                }
            }
        }
        // The one-star view is told about the change in every mode whenever the layout provides
        // it, not only in one-star mode.
        if (mStarViewContainerLayout.getObsOneStarView() != null) {
            mStarViewContainerLayout.getObsOneStarView().onActivityConfigurationChanged();
        }

    }

}
