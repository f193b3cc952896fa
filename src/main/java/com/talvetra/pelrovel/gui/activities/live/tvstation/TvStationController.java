/*
 * Drives the TV station strip and its station list in a live room. TvStationPresenter fetches
 * station data for the current channel and calls back through the ITvStationView methods here,
 * which forward to the strip view unless the list is open. Strip, root and list views are taken
 * lazily from the view holder on first use. Opening the list fades and squashes the strip while
 * lifting the root view, and closing reverses this; both dispatch a MenuStateChangeEvent. Tapping
 * a list entry either opens a user card or switches to another room.
 */
package com.talvetra.pelrovel.gui.activities.live.tvstation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.TvStationEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.EndShowEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class TvStationController extends AbsLiveController implements ITvStationView {

    TvStationView mTvStationView;
    TvStationList mTvStationList;
    ILiveViewHolder mViewHolder;
    String mTvStationId;
    FrameLayout mTvRootView;
    TvStationPresenter mPresenter;
    /**
     * True from the list's onShow to its onHide; while set, presenter updates to the strip are
     * dropped.
     */
    private boolean isShowList = false;
    /**
     * Held until the next load that has stations shows it once.
     */
    private String mNotice;

    /**
     * The presenter is built with this controller and attached at once. A tap on the lazy show
     * content closes the list only while it is open.
     */
    public TvStationController(ILiveActivity liveActivity, ILiveViewHolder viewHolder, String tvstationid) {
        super(liveActivity);
        this.mViewHolder = viewHolder;
        this.mTvStationId = tvstationid;
        mPresenter = new TvStationPresenter(this, tvstationid);
        mPresenter.attachView(this);
        if (mViewHolder != null && mViewHolder.getlazyShowContent() != null) {
            mViewHolder.getlazyShowContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTvStationList != null && isShowList) {
                        getTvStationList().hide();
                    }
                }
            });
        }

    }

    /**
     * Cached from the view holder on first call, which also sets the strip's click handler.
     */
    public TvStationView getTvStationView() {
        if (mTvStationView == null) {
            initStationView();
        }
        return mTvStationView;
    }

    /**
     * Cached from the view holder on first call; it is the target of the lift animation.
     */
    public FrameLayout getTvStationRootView() {
        if (mTvRootView == null) {
            initStationRootView();
        }
        return mTvRootView;
    }

    private void initStationRootView() {
        mTvRootView = mViewHolder.getTvStationRootView();
    }


    private void initStationView() {
        mTvStationView = mViewHolder.getTvStationView();
        // Tapping the strip opens the list, refreshes data and records a click event tagged with
        // the current channel id.
        mTvStationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStationList();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("channel_id", mTvStationId);
                StatManager.getManager().trackEvent("honey_3.3_click_tv_station", hashMap);
            }
        });
    }


    public TvStationList getTvStationList() {
        if (mTvStationList == null) {
            initTvStationList();
        }
        return mTvStationList;
    }

    /**
     * Wires three listeners on first access: a tap on the list closes it, state changes animate
     * the strip, and entry taps pick a room.
     */
    private void initTvStationList() {
        mTvStationList = mViewHolder.getTvStationList();
        mTvStationList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewHolder.getTvStationList().getVisibility() == View.VISIBLE) {
                    mViewHolder.getTvStationList().hide();
                    if (mStationListVisibilityListener != null) {
                        mStationListVisibilityListener.onVisible(false);
                    }
                }
            }
        });

        mTvStationList.setOnStateListener(new TvStationList.OnStateListener() {
            @Override
            public void onShow() {
                // Set before the animation starts, so presenter callbacks during it already skip
                // the strip.
                isShowList = true;
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(getTvAlphaHideAnimator()).with(getTvScaleYHideAnimator()).with(getViewTranShowAnimator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The strip leaves the layout only after it has faded out and shrunk.
                        getTvStationView().setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
                NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));

            }

            @Override
            public void onHide() {
                isShowList = false;
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(getTvAlphaShowAnimator()).with(getTvScaleYShowAnimator()).with(getViewTranHideAnimator());
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible at the start so the fade-in and scale-up can be seen.
                        getTvStationView().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
                NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));

            }
        });

        mTvStationList.setOnClildClickListener(new TvStationList.OnClildClickListener() {
            @Override
            public void onClick(String momoid, String roomid, String name, int live) {
                // A viewer who is the selected star only gets a tip and cannot act on entries.
                if (isMine()) {
                    Toaster.showNormalTipRes(R.string.hani_tv_station_anchor_tip);
                    return;
                }
                // A nonzero live value opens that user's card. Zero switches to the room unless
                // its id matches the current room's id, ignoring case; in that case nothing
                // happens and the list stays open.
                if (live != 0 || isMine()) {

                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoid(momoid);
                    userCardInfo.setFromTvStation(true);
                    userCardInfo.setNickName(name);
                    userCardInfo.setShowName(name);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));

                } else {

                    if (getLiveData() != null) {
                        if (getLiveData().getRoomId().equalsIgnoreCase(roomid))
                            return;
                    }
                    // The list is hidden with its animation and also set GONE before the new room
                    // starts, and the listener is told it closed.
                    getTvStationList().hide();
                    getTvStationList().setVisibility(View.GONE);
                    ActivityDispatcher.startPhoneLive(getActivty(), roomid, name);
                    if (mStationListVisibilityListener != null) {
                        mStationListVisibilityListener.onVisible(false);
                    }
                }


            }
        });
    }


    /**
     * True only when live data exists and its selected star id equals the signed-in user's id,
     * ignoring case.
     */
    public boolean isMine() {
        if (getLiveData() != null && getLiveData().getSelectedStarId().equalsIgnoreCase(SimpleUser.getUserId3())) {
            return true;
        }
        return false;
    }

    public void setChannelId(String channelId) {
        // The same id, including two nulls, is a no-op. An empty id hides the strip; any other id
        // is stored and then fetched.
        if (TextUtils.equals(mTvStationId, channelId)) return;
        mTvStationId = channelId;
        if (TextUtils.isEmpty(channelId)) {
            getTvStationView().hideStationView();
        } else {
            mPresenter.getData(channelId);
        }
    }

    /**
     * Alpha animators run for 350 ms; each call builds a fresh animator on the current strip view.
     */
    private ObjectAnimator getTvAlphaShowAnimator() {
        ObjectAnimator tvalphaanimator = ObjectAnimator.ofFloat(getTvStationView(), "alpha", 0f, 1f);
        tvalphaanimator.setDuration(350);
        return tvalphaanimator;
    }

    private ObjectAnimator getTvAlphaHideAnimator() {
        ObjectAnimator tvalphaanimator = ObjectAnimator.ofFloat(getTvStationView(), "alpha", 1f, 0f);
        tvalphaanimator.setDuration(350);
        return tvalphaanimator;
    }

    /**
     * Scale runs from 0.5 to 1 with an overshoot tension of 1.5, so the strip briefly passes full
     * height before settling.
     */
    private ObjectAnimator getTvScaleYShowAnimator() {
        ObjectAnimator tvalphaanimator = ObjectAnimator.ofFloat(getTvStationView(), "scaleY", 0.5f, 1f);
        tvalphaanimator.setDuration(350);
        tvalphaanimator.setInterpolator(new OvershootInterpolator(1.5f));
        return tvalphaanimator;
    }

    private ObjectAnimator getTvScaleYHideAnimator() {
        ObjectAnimator tvalphaanimator = ObjectAnimator.ofFloat(getTvStationView(), "scaleY", 1f, 0.5f);
        tvalphaanimator.setDuration(350);
        tvalphaanimator.setInterpolator(new OvershootInterpolator(1.5f));
        return tvalphaanimator;
    }

    private ObjectAnimator getViewTranShowAnimator() {
        // Lifts the root view over 300 ms: translationY goes from 0 to -dpToPx(68).
        ObjectAnimator animator = ObjectAnimator.ofFloat(getTvStationRootView(), View.TRANSLATION_Y, 0, -PelrovelKit.dpToPx(68.0F));
        animator.setDuration(300);
        return animator;
    }

    private ObjectAnimator getViewTranHideAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(getTvStationRootView(), View.TRANSLATION_Y, -PelrovelKit.dpToPx(68.0F), 0);
        animator.setDuration(300);
        return animator;
    }

    private void showStationList() {
        // The list opens at the strip's current Y, and fresh data is requested for the stored
        // channel.
        getTvStationList().show(getTvStationView().getY());
        mPresenter.getData(mTvStationId);
        if (mStationListVisibilityListener != null) {
            mStationListVisibilityListener.onVisible(true);
        }
    }

    @Override
    public void showStationView(String logo, String name, String content, String anchorId, String roomId, String tvId) {
        // These presenter callbacks are ignored while the list is open, so they cannot redraw the
        // hidden strip.
        if (isShowList)
            return;
        getTvStationView().showStationView(logo, name, content, anchorId, roomId, tvId);
    }

    @Override
    public void showNextView() {
        if (isShowList)
            return;
        getTvStationView().showNextView();
    }


    @Override
    public void hideStationView() {
        if (isShowList)
            return;
        getTvStationView().hideStationView();
    }

    @Override
    public void showNextTipView(String content) {
        if (isShowList)
            return;
        getTvStationView().showNextTipView(content);
    }

    @Override
    public void showInfoView(String info) {
        // Empty text is also ignored.
        if (TextUtils.isEmpty(info) || isShowList) {
            return;
        }
        getTvStationView().showInfoView(info);
    }


    @Override
    public void showSwitchView(String info) {
        if (TextUtils.isEmpty(info) || isShowList){
            return;
        }
        getTvStationView().showSwitchView(info);
    }

    @Override
    public void initStationData(TvStationEntity vStationEntity) {
        // Null data hides the strip without dispatching any event.
        if (vStationEntity == null) {
            getTvStationView().hideStationView();
            return;
        }
        List<TvStationEntity.DataBean.TvBean> data = vStationEntity.getData().getTv();
        if (data != null && !data.isEmpty()) {
            // Only the first station entry feeds the strip, and only while the list is closed;
            // both events are then sent with 150.
            TvStationEntity.DataBean.TvBean tvBean = data.get(0);
            if (!isShowList) {
                getTvStationView().showStationView(tvBean.getIcon(), tvBean.getName(), tvBean.getContent(), tvBean.getOutside_bg(), tvBean.getOutside_bg(), tvBean.getOutside_bg());
                NotifyDispatcher.dispatch(new HongbaoEvent(150));
                NotifyDispatcher.dispatch(new EndShowEvent(150));
            }
            // A pending notice is shown once and cleared, whether or not the list is open; the
            // list receives the full entity in either case.
            if (!TextUtils.isEmpty(mNotice)){
                getTvStationView().showInfoView(mNotice);
                mNotice = "";
            }
            getTvStationList().setTvStationData(vStationEntity);
        } else {
            // With no stations, the strip is hidden and a plain HongbaoEvent is sent only if the
            // strip is not already INVISIBLE. The plain EndShowEvent is sent in every case.
            if (getTvStationView().getVisibility() != View.INVISIBLE) {
                PelrovelKit.logDebug("TvStationController HongbaoEvent()");
                getTvStationView().hideStationView();
                NotifyDispatcher.dispatch(new HongbaoEvent());
            }
            NotifyDispatcher.dispatch(new EndShowEvent());
        }
    }


    @Override
    public void onInitProfile() {
        super.onInitProfile();

    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        // Landscape hides the list and strip at once, without the hide animation. Portrait
        // refetches, so initStationData can show the strip again.
        if (isLand()) {
            if (getTvStationList().getVisibility() == View.VISIBLE) {
                getTvStationList().setVisibility(View.GONE);
                if (mStationListVisibilityListener != null) {
                    mStationListVisibilityListener.onVisible(false);
                }
            }
            getTvStationView().setVisibility(View.GONE);
        } else {
            mPresenter.getData(mTvStationId);
        }
    }


    @Override
    public void release() {
        super.release();
        // Detaches the presenter's view after the base release.
        mPresenter.detachView(false);
    }

    public void setNotice(String notice) {
        mNotice = notice;
    }


    /**
     * Told true when showStationList opens the list, and false when the list closes through a tap
     * on it, a room switch or a landscape change.
     */
    public interface StationListVisibilityListener {
        void onVisible(boolean isVisible);
    }

    private StationListVisibilityListener mStationListVisibilityListener;

    public void setStationListVisibilityListener(StationListVisibilityListener listener) {
        mStationListVisibilityListener = listener;
    }

}
