/*
 * Drives the star header of a phone live or radio push room. The constructor creates a
 * RoomHeaderPresenter bound to this controller, and the presenter reports back through the
 * IRoomHeaderView methods. Most of those methods write into the phone live star view of
 * starViewContainer only while currentMode is PHONE_LIVE. onFirstInitProfile and onInitProfile
 * fill the header from the room profile. setStartViewMode binds clicks on the follow button,
 * avatar, star info, online count and rank bar, which turn into presenter calls, page jumps or
 * RankListPopEvent dispatches. reset, onActivityDestroy and release clear the container, dismiss
 * the tip popup and detach the presenter.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.HeaderAvatarClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioliveHeaderView;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.StarViewContainerLayout;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.StartViewContainerEnmu;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class RoomHeaderLiveController extends AbsLiveController implements IGestureableListener, IRoomHeaderView {
    /**
     * Set only through setHeaderClickable. When true in a FullTime live of the special room type,
     * avatar and star info clicks dispatch HeaderAvatarClickEvent instead of opening the user
     * card.
     */
    private boolean headerClickable;

    RoomHeaderPresenter presenter;
    String logTag = "RoomHeaderLiveController";
    StarViewContainerLayout starViewContainer;
    /**
     * Stays null until setStartViewMode runs; while it is not PHONE_LIVE, every mode-guarded
     * setter below does nothing.
     */
    StartViewContainerEnmu currentMode;
    /**
     * Holds at most one follow tip: showFollowTip dismisses the previous popup before creating a
     * new one, and onActivityDestroy dismisses it and sets it to null.
     */
    TipsPopupWindow tipsPopup;

    /**
     * The presenter is built with this controller as its view, so its results arrive through the
     * IRoomHeaderView methods. The mode is set here when the live data already marks a phone live
     * or radio push room, and again in onFirstInitProfile.
     */
    public RoomHeaderLiveController(ILiveActivity liveActivity, StarViewContainerLayout viewContainerLayout) {
        super(liveActivity);
        starViewContainer = viewContainerLayout;

        presenter = new RoomHeaderPresenter(this);
        presenter.registerSubscribers(this);

        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            setStartViewMode(StartViewContainerEnmu.PHONE_LIVE);
        }
    }

    /**
     * The order matters: the container gets its mode first, then currentMode is recorded, then the
     * click listeners are bound onto the phone live star view, and the container is made visible
     * if it is not shown. Each call binds the listeners again.
     */
    public void setStartViewMode(StartViewContainerEnmu mode) {

        starViewContainer.setMode(mode);
        currentMode = mode;
        bindStarViewClicks();
        if (!starViewContainer.isShown()) {
            starViewContainer.setVisibility(View.VISIBLE);
        }

        // The header listener does nothing in onHeaderUpdate, so header updates from the container
        // trigger no work in this controller.
        starViewContainer.setIRadioliveHeaderView(new IRadioliveHeaderView() {
            @Override
            public void onHeaderUpdate() {
            }
        });
    }

    /**
     * After the base reset, dispatches a RankListPopEvent flagged with markPending, then clears
     * the star views if a container exists.
     */
    public void reset() {
        super.reset();
        RankListPopEvent event = new RankListPopEvent();
        event.markPending();
        NotifyDispatcher.dispatch(event);
        if (starViewContainer != null) {
            starViewContainer.clearAll();
        }
    }


    /**
     * Only calls stop on the container when one is set; no header data is reloaded here.
     */
    public void refreshStarView() {
        if (starViewContainer != null) starViewContainer.stop();
    }

    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        if (starViewContainer != null) {
            starViewContainer.clearAll();
        }
    }

    /**
     * A null star hides the whole phone live star view and returns. In PHONE_ANCHOR mode the
     * follow button is always hidden; otherwise it shows only for an unfollowed star. For example,
     * a viewer with isFollowed() false sees the button.
     */
    private void updateStarInfo(RoomProfile.DataEntity.StarsEntity profileStarEntity) {
        if (null == profileStarEntity) {
            starViewContainer.getPhoneLiveStarView().setVisibility(View.GONE);
            return;
        }
        if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR) {
            starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
        } else {
            starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(profileStarEntity.isFollowed() ? View.GONE : View.VISIBLE);
        }
        starViewContainer.getPhoneLiveStarView().setVisibility(View.VISIBLE);
        starViewContainer.getPhoneLiveStarView().setStarInfo(profileStarEntity);
    }

    /**
     * The hour, day and total setters all feed the same updateRankingPos, so the last call wins.
     * onInitProfile passes the profile's online count through this method.
     */
    @Override
    public void setHourRankNum(int num) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().updateRankingPos(num);
        }
    }

    @Override
    public void setDayRankNum(int num) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().updateRankingPos(num);
        }
    }

    /**
     * Ignores an empty star id or a negative count. The count is applied only when starId equals
     * the selected star's id, so thumbs for other stars are dropped.
     */
    @Override
    public void updateStarThumbs(long newThumbs, String starId, boolean animate) {
        if (TextUtils.isEmpty(starId) || newThumbs < 0) {
            return;
        }

        if (getLiveData().getSelectedStarId().equals(starId)) {
            starViewContainer.getPhoneLiveStarView().updateThumbs(newThumbs, animate);
        }
    }

    /**
     * Empty titles are skipped. The second argument is always false here, while onFirstInitProfile
     * passes the special room type check.
     */
    @Override
    public void showStarTitle(String title) {
        if (!PelrovelKit.isEmpty(title))
            starViewContainer.setHeaderTitle(title, false);
    }

    /**
     * Applies the list regardless of mode or star; setSelectedStarRankItems is the filtered
     * variant.
     */
    @Override
    public void setRankItems(List<SimpleRankItem> list) {
        starViewContainer.getPhoneLiveStarView().setRankItems(list);
    }

    /**
     * Updates the rank items only when the id is non-empty and matches the selected star.
     */
    @Override
    public void setSelectedStarRankItems(String startId, List<SimpleRankItem> list) {
        if (TextUtils.isEmpty(startId))
            return;
        if (getLiveData().getSelectedStarId().equals(startId)) {
            starViewContainer.getPhoneLiveStarView().setRankItems(list);
        }
    }

    /**
     * Does nothing unless in PHONE_LIVE with a follow button present. In PHONE_ANCHOR mode the
     * button is hidden and made unclickable whatever visible says. Otherwise, true shows it and
     * makes it clickable at once. False makes it unclickable immediately and plays the shrink
     * animation, and the button only becomes GONE when that animation ends.
     */
    @Override
    public void setFollowButtonVisible(boolean visible) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            if (starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn() != null) {

                if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR) {
                    starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
                    starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(false);
                } else {
                    // Scales both axes from 1 to 0, pivoting on the left edge at half height, so
                    // the button collapses toward its left middle over 200 ms at a constant rate.
                    ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.GONE);
                            // View.post queues onFollowButtonHidden on the UI message queue, so it
                            // runs after this animation callback has returned and the GONE
                            // visibility is set.
                            starViewContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    starViewContainer.getPhoneLiveStarView().onFollowButtonHidden();
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if (visible) {
                        starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setVisibility(View.VISIBLE);
                        starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(true);

                    } else {
                        starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().startAnimation(anim);
                        starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn().setClickable(false);
                    }

                }

            }
        }
    }

    @Override
    public void setTotalRankNum(int num) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().updateRankingPos(num);
        }
    }

    /**
     * setStarRankPos and updateStarRankPos behave the same: both pass the position to
     * updateStarCharm in PHONE_LIVE mode.
     */
    @Override
    public void setStarRankPos(StarRankLayout.RankPosEntity pos) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().updateStarCharm(pos);
        }
    }

    @Override
    public void updateStarRankPos(StarRankLayout.RankPosEntity pos) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().updateStarCharm(pos);
        }
    }

    /**
     * The surpassed indicator is shown only on the FullScreen page and hidden on every other page.
     */
    private void updateSurpassedVisibility(SideslipHelper.Page page) {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            starViewContainer.getPhoneLiveStarView().setShowSurpassed(page == SideslipHelper.Page.FullScreen);
        }
    }

    /**
     * Reached from onPageChanged when the Rank page is selected; sends the room, selected star and
     * show ids with fixed values 1, 1.
     */
    private void showRankList() {
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            RankListPopEvent event = new RankListPopEvent();
            event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
            NotifyDispatcher.dispatch(event);
        }
    }

    @Override
    public void release() {
        super.release();
        // Detaches the presenter after the base release so it stops calling back into this view.
        presenter.detachView(false);
    }

    private void bindStarViewClicks() {
        // The follow click passes master push mode 0 when there is no profile. The stat type is
        // chosen per click by whether the live has ended. roomid and showid are always put into h,
        // and src only when it is non-empty.
        starViewContainer.getPhoneLiveStarView().setmFollowBtnOnclick(new PelrovelOnClickListener("honey_phone_live_star_follow") {
            @Override
            public void doClick(View v, HashMap<String, String> h) {
                presenter.followStar(getLiveData().getSelectedStar(), getLiveData().getSrc(), getLiveData().getRoomId(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0);
                setStatType(presenter.isLiveEnded() ? "honey_3_0_end_moment_follow" : "honey_phone_live_star_follow");
                h.put("roomid", getLiveData().getRoomId());
                h.put("showid", getLiveData().getShowId());
                if (!TextUtils.isEmpty(getLiveData().getSrc())) {
                    h.put("src", getLiveData().getSrc());
                }
            }
        });
        starViewContainer.getPhoneLiveStarView().setmAvatarOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> h) {
                // All four checks must hold for the event path. A null activity, another live
                // mode, another room type or headerClickable false all fall back to the
                // presenter's user card.
                if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.FullTime && isSpecialRoomType(getLiveActivity()) && headerClickable) {
                    NotifyDispatcher.dispatch(new HeaderAvatarClickEvent(headerClickable));
                } else {
                    presenter.showUserCard(getLiveData().getSelectedStar());
                }
            }
        });
        // Dispatches the same rank list event as showRankList, but without the PHONE_LIVE check.
        starViewContainer.getPhoneLiveStarView().setOnlinesClickListener(new PelrovelOnClickListener("honey_online_people_number") {
            @Override
            public void doClick(View v, HashMap<String, String> h) {
                h.put("roomid", getLiveData().getRoomId());
                h.put("showid", getLiveData().getShowId());

                RankListPopEvent event = new RankListPopEvent();
                event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
                NotifyDispatcher.dispatch(event);
            }
        });
        // Uses the same branch as the avatar click, so both parts of the header lead to the same
        // result.
        starViewContainer.getPhoneLiveStarView().setmStarInfoOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> h) {

                if (getLiveActivity() != null && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.FullTime && isSpecialRoomType(getLiveActivity()) && headerClickable) {
                    NotifyDispatcher.dispatch(new HeaderAvatarClickEvent(headerClickable));
                } else {
                    presenter.showUserCard(getLiveData().getSelectedStar());
                }
            }
        });


        starViewContainer.getPhoneLiveStarView().setRankLayoutClickListener(createRankClickListener());
    }

    /**
     * Both ranking clicks prefer the rank_mk schema from IndexConfigs when the config entity
     * exists and the schema is non-empty, and fall back to the in-room rank list otherwise. The
     * star ranking click returns early unless StarRankLayout.sIsCharmBarClick is true. Its
     * fallback opens tab 5 and tracks an event, while the hour ranking fallback opens tab 6.
     */
    private StarRankLayout.StarRankingClickListener createRankClickListener() {
        return new StarRankLayout.StarRankingClickListener() {

            @Override
            public void onStarRankingClick(String starId) {
                if (!StarRankLayout.sIsCharmBarClick) {
                    return;
                }

                if (IndexConfigs.getInstance().getDataEntity() != null && !TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getRank_mk())) {
                    GotoHelper.gotoPage(IndexConfigs.getInstance().getDataEntity().getRank_mk(), getActivty());
                } else {
                    openRankList(5, starId);
                    StatManager.getManager().trackEvent("honey_rank_total_item_click", new HashMap<String, String>());
                }

            }

            @Override
            public void onHourRankingClick(String starId) {
                if (IndexConfigs.getInstance().getDataEntity() != null && !TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getRank_mk())) {
                    GotoHelper.gotoPage(IndexConfigs.getInstance().getDataEntity().getRank_mk(), getActivty());
                } else {
                    openRankList(6, starId);
                }
            }

            @Override
            public void onTopicClick() {
                // The topic event is dispatched only when the network is available; otherwise a
                // network error toast is shown.
                if (PelrovelKit.isNetworkAvailable()) {
                    NotifyDispatcher.dispatch(new LiveTopicEvent());
                } else {
                    Toaster.showShortResId(R.string.em_network_err);
                }
            }
        };
    }

    /**
     * Unlike showRankList, sends the clicked starId as an extra alongside the selected star id,
     * with the given tab and 0.
     */
    private void openRankList(int tab, String starId) {
        RankListPopEvent event = new RankListPopEvent();
        event.setDataWithExtra(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), tab, 0, starId);
        NotifyDispatcher.dispatch(event);
    }

    /**
     * Returns for an empty schema or landscape. Any previous popup is dismissed and a new one is
     * created in every mode, but it is shown only in PHONE_LIVE, anchored above the follow button.
     * Its button dismisses the popup and opens the schema page.
     */
    @Override
    public void showFollowTip(final String schema) {
        if (TextUtils.isEmpty(schema) || isLand())
            return;

        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        tipsPopup = new TipsPopupWindow(getActivty());
        if (currentMode == StartViewContainerEnmu.PHONE_LIVE) {
            tipsPopup.showAboveWithButton(
                    starViewContainer.getPhoneLiveStarView().getmStartInfoView().getmFollowBtn(),
                    PelrovelKit.getString(R.string.hanni_livephone_tip_info),
                    30 * 1000,
                    PelrovelKit.getString(R.string.hanni_livephone_tip_btn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tipsPopup.dismiss();
                            GotoHelper.gotoPage(schema, getActivty());
                        }
                    });
        }
    }

    @Override
    public void setHeaderClickable(boolean clickable) {
        this.headerClickable = clickable;
    }

    /**
     * The profile is now loaded, so the mode is checked again for phone live or radio push. The
     * header title is set to the room id, flagged by the special room type check.
     */
    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        if (getLiveData().isPhoneLive() || getLiveData().isRadioPushMode()) {
            setStartViewMode(StartViewContainerEnmu.PHONE_LIVE);
        }
        if (starViewContainer != null) {
            starViewContainer.setHeaderTitle(getLiveData().getRoomId(), isSpecialRoomType(mLiveActivity));
        }
    }

    /**
     * Returns early when the profile has no stars, so an empty list leaves the header untouched.
     * Rank items always come from the first star in the list, while follow state, star id, info
     * and thumbs come from the selected star. A followed selected star passes false to
     * setFollowButtonVisible, which plays the shrink animation, and thumbs are shown without
     * animation.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (getLiveData().getProfile().getStars() == null || getLiveData().getProfile().getStars().size() <= 0) {
            return;
        }
        if (getLiveData() != null && getLiveData().getProfile() != null)
            starViewContainer.getPhoneLiveStarView().setHeaderData(getLiveData().getProfile().getTitle());
        setHourRankNum(getLiveData().getProfile().getOnline());
        setRankItems(getLiveData().getProfile().getStars().get(0).getRanks());
        if (getLiveData().getSelectedStar() != null) {
            setFollowButtonVisible(!getLiveData().getSelectedStar().isFollowed());
            starViewContainer.getPhoneLiveStarView().setStarId(getLiveData().getSelectedStar().getStarid());
            updateStarInfo(getLiveData().getSelectedStar());

            updateStarThumbs(getLiveData().getSelectedStar().getThumbs(), getLiveData().getSelectedStar().getStarid(), false);
        }

    }

    public StartViewContainerEnmu getCurrentMode() {
        return currentMode;
    }

    /**
     * Every page change updates the surpassed indicator, and only the Rank page also opens the
     * rank list.
     */
    @Override
    public void onPageChanged(SideslipHelper.Page page) {
        updateSurpassedVisibility(page);
        if (page == SideslipHelper.Page.Rank) {
            showRankList();
        }
    }

    // Room type 12 gets the special header avatar handling.
    private boolean isSpecialRoomType(ILiveActivity activity) {
        return activity != null && activity.getLiveData() != null && activity.getLiveData().getProfile() != null && activity.getLiveData().getProfile().getRtype() == 12;
    }

    /**
     * The remaining gesture callbacks are empty; only page changes affect the header.
     */
    @Override
    public void onBeginDrag() {
    }

    @Override
    public void onEndSwipeLeft() {
    }

    @Override
    public void onEndSwipeRight() {
    }

    @Override
    public void onScreenClick() {
    }

    @Override
    public void onPullDown() {
    }
}
