/*
 * Sets up touch gestures for the phone live room by handing the room's views to the base
 * GestureController in groups and attaching one listener. The constructor does all of this: it
 * gives layoutContent to the base class, sorts views into flip, right and left groups, and extends
 * the right group according to the activity mode. It then registers a listener that forwards
 * clicks and pull-downs to the callback and turns an ended left swipe into a rank-list event.
 */
package com.talvetra.pelrovel.gui.activities.live.plive.gesture;

import android.view.View;

import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.GestureController;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;

public class PhoneGestureController extends GestureController {

    /**
     * Optional receiver for taps and pull-downs; null is allowed, and the listener then skips
     * forwarding.
     */
    private GestureCallback gestureCallback;
    private PhoneLiveViewHolder viewHolder;

    /**
     * viewHolder must be non-null because its fields are read directly; each view it holds is
     * passed on without a null check.
     */
    public PhoneGestureController(ILiveActivity liveActivity, final PhoneLiveViewHolder viewHolder, GestureCallback gestureCallback) {
        super(liveActivity, viewHolder.layoutContent);

        this.viewHolder = viewHolder;
        this.gestureCallback = gestureCallback;
        addOtherFlipLayout(viewHolder.layoutMedia);
        addOtherFlipLayout(viewHolder.ivCover);
        addOtherFlipLayout(viewHolder.overrideView);
        addOtherFlipLayout(viewHolder.roomLoading);

        addRightTransViews(viewHolder.bulletListContainer);
        addRightTransViews(viewHolder.giftTrayGroupViewMix);
        addRightTransViews(viewHolder.giftSmashSade);
        addRightTransViews((View) viewHolder.danmakuView);
        addRightTransViews(viewHolder.enterLayout);
        addRightTransViews(viewHolder.mLLService);
        addRightTransViews(viewHolder.topLeftLayout);
        addRightTransViews(viewHolder.topRigthPelrovelImageView);
        addRightTransViews(viewHolder.announcementLayout);
        addRightHideViews(viewHolder.btnChat);
        addRightTransViews(viewHolder.activityView);

        // bulletListContainer, giftTrayGroupViewMix, giftSmashSade, danmakuView and activityView
        // sit in both the right and left trans groups, while bottomView joins the right group only
        // in anchor modes.
        addLeftTransViews(viewHolder.bottomView);
        addLeftTransViews(viewHolder.bulletListContainer);
        addLeftTransViews(viewHolder.giftTrayGroupViewMix);
        addLeftTransViews(viewHolder.giftSmashSade);

        addLeftTransViews((View) viewHolder.danmakuView);
        addLeftTransViews(viewHolder.activityView);

        // The mode is read once here, so a later mode change does not regroup any view.
        ILiveActivity.Mode mode = getLiveActivity().getMode();
        // Both anchor modes add four views to the right trans group; every other mode registers
        // viewer controls in the right hide group instead.
        if (mode == ILiveActivity.Mode.PHONE_ANCHOR || mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            addRightTransViews(viewHolder.pelrovelAdEffectView);
            addRightTransViews(viewHolder.starViewContainerLayout);
            addRightTransViews(viewHolder.waterMarkView);
            addRightTransViews(viewHolder.bottomView);

        } else {

            // The recorder button, its tips and btnRecoderCopy are registered only when recording
            // is enabled; otherwise none of the three is.
            if (PelrovelKit.isRecorderEnabled()) {
                addRightHideViews(viewHolder.btnRecoder);
                addRightHideViews(viewHolder.catchAnimTips);
                addRightVisibleViews(viewHolder.btnRecoderCopy);
            }

            addRightHideViews(viewHolder.obsOnlineNumberView);
            addRightHideViews(viewHolder.menuStar);
            addRightHideViews(viewHolder.menuGift);
            addRightHideViews(viewHolder.moreRoot);
            addRightHideViews(viewHolder.configMenuViewA);
            addRightHideViews(viewHolder.configMenuViewB);
            addRightHideViews(viewHolder.btnEmotion);
            addRightHideViews(viewHolder.waitWindowView);
            addRightHideViews(viewHolder.btnFsChat);
            addRightHideViews(viewHolder.btnFsGift);
        }
        registerListener(new SimpleGestureableListener() {
            @Override
            public void onScreenClick() {
                super.onScreenClick();
                // super runs first so the base listener behaviour is kept; the forward is guarded
                // because the callback may be null.
                if (gestureCallback != null) {
                    gestureCallback.onScreenClick();
                }
            }

            @Override
            public void onPullDown() {
                super.onPullDown();
                if (gestureCallback != null) {
                    gestureCallback.onPullDown();
                }
            }

            @Override
            public void onEndSwipeLeft() {
                super.onEndSwipeLeft();
                // A finished left swipe needs no callback: it fills a RankListPopEvent from the
                // room, selected star and show ids plus two fixed 1 arguments, then broadcasts it.
                RankListPopEvent rankListPopEvent = new RankListPopEvent();
                rankListPopEvent.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
                NotifyDispatcher.dispatch(rankListPopEvent);
            }
        });

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Receives the two forwarded gestures; left swipes never reach it.
     */
    public interface GestureCallback {
        void onScreenClick();

        void onPullDown();
    }
}
