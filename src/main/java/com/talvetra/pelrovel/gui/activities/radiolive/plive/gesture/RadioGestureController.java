/*
 * Connects the radio live screen's views to the inherited gesture handling and turns finished
 * gestures into actions. The constructor passes the content view to GestureController. It then
 * sorts the holder's views into the flip, right-translate, right-hide and left-translate groups,
 * and the right-side set depends on whether the activity runs in an anchor phone mode. A
 * registered listener forwards taps and pull-downs to the optional GestureCallback. It turns
 * completed left and right swipes into RankListPopEvent and RadioListEvent dispatches.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.plive.gesture;

import android.view.View;

import com.talvetra.pelrovel.foundation.eventcenter.event.RadioListEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.GestureController;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;

public class RadioGestureController extends GestureController {

    private RadioLiveViewHolder viewHolder;
    private GestureCallback callback;

    public RadioGestureController(ILiveActivity activity, final RadioLiveViewHolder viewHolder, final GestureCallback callback) {
        super(activity, viewHolder.liveContentView);
        this.viewHolder = viewHolder;
        this.callback = callback;
        addOtherFlipLayout(viewHolder.mediaLayout);
        addOtherFlipLayout(viewHolder.connectBackgroundView);
        addOtherFlipLayout(viewHolder.coverImage);
        addOtherFlipLayout(viewHolder.overrideView);
        addOtherFlipLayout(viewHolder.topicLoadingView);

        // Several views, such as bulletLayout, giftTrayGroup, smashGiftShade, danmakuView and
        // advertisementView, are also added to the left translate group below, so they take part
        // in swipes in either direction.
        addRightTransViews(viewHolder.bulletLayout);
        addRightTransViews(viewHolder.giftTrayGroup);
        addRightTransViews(viewHolder.smashGiftShade);
        addRightTransViews((View) viewHolder.danmakuView);
        addRightTransViews(viewHolder.liveEnterLayout);
        addRightTransViews(viewHolder.topLeftCountLayout);
        addRightTransViews(viewHolder.announcementLayout);

        addRightHideViews(viewHolder.chatButton);
        addRightTransViews(viewHolder.advertisementView);

        addLeftTransViews(viewHolder.bottomLayout);
        addLeftTransViews(viewHolder.bulletLayout);
        addLeftTransViews(viewHolder.giftTrayGroup);
        addLeftTransViews(viewHolder.smashGiftShade);
        addLeftTransViews((View) viewHolder.danmakuView);
        addLeftTransViews(viewHolder.advertisementView);
        ILiveActivity.Mode mode = this.getLiveActivity().getMode();
        // Both anchor modes, portrait and landscape, add the ad effect, top controls, watermark
        // and bottom layout to the right translate group. Every other mode instead registers the
        // audience-side buttons and windows with addRightHideViews.
        if (mode == ILiveActivity.Mode.PHONE_ANCHOR || mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND) {
            addRightTransViews(viewHolder.adEffectView);
            addRightTransViews(viewHolder.topControlsLayout);
            addRightTransViews(viewHolder.waterMarkView);

            addRightTransViews(viewHolder.bottomLayout);
        } else {
            // The screen-record button joins the hide group only when PelrovelKit reports that
            // screen recording is supported.
            if (PelrovelKit.isScreenRecordSupported()) {
                addRightHideViews(viewHolder.screenRecoderButton);
            }
            addRightHideViews(viewHolder.starButton);
            addRightHideViews(viewHolder.giftButton);
            addRightHideViews(viewHolder.moreRootView);
            addRightHideViews(viewHolder.configMenuViewA);
            addRightHideViews(viewHolder.configMenuViewB);
            addRightHideViews(viewHolder.emojiButton);
            addRightHideViews(viewHolder.micControlButton);
            addRightHideViews(viewHolder.connectWaitWindow);
        }

        this.registerListener(new SimpleGestureableListener() {

            @Override
            public void onScreenClick() {
                super.onScreenClick();
                // callback may be null, so each forward is guarded. Without a callback, a tap gets
                // only the superclass handling.
                if (callback != null) {
                    callback.onScreenTap();
                }
            }

            @Override
            public void onPullDown() {
                super.onPullDown();

                if (callback != null) {
                    callback.onPullDownAction();
                }
            }

            @Override
            public void onEndSwipeLeft() {
                super.onEndSwipeLeft();

                // A completed left swipe requests the rank list, using the room, selected star and
                // show ids of the current live data.
                RankListPopEvent event = new RankListPopEvent();
                event.setData(getLiveData().getRoomId(), getLiveData().getSelectedStarId(), getLiveData().getShowId(), 1, 1);
                NotifyDispatcher.dispatch(event);

            }

            @Override
            public void onEndSwipeRight() {
                super.onEndSwipeRight();
                // A completed right swipe dispatches a RadioListEvent with no data set on it.
                RadioListEvent event = new RadioListEvent();
                NotifyDispatcher.dispatch(event);
            }
        });
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();

        if (!getLiveActivity().getMode().isPublishMode() && getLiveData().getProfile().isLive()) {
            PelrovelKit.isLollipopOrLater();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }


    /**
     * Implemented by the owner to react to taps and pull-downs. Swipe handling never calls it.
     */
    public interface GestureCallback {
        void onScreenTap();

        void onPullDownAction();
    }

}
