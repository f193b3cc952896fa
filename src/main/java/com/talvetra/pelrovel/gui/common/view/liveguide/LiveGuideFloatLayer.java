/*
 * Shows the EndGuide panel in a PopupWindow at the top of a parent view and closes it after a
 * server-given number of seconds. loadGuide fetches guide data for a room, keeps at most five
 * guides and hands the data to showIfIdle. show binds the data, schedules a delayed dismiss on
 * handler, registers a subscriber that closes the popup on a visible EndGuideDisplayEvent, and
 * then displays the window. dismiss cancels the pending message, closes the window when it can and
 * unregisters the subscriber. Both the context and the parent view's context must be Activities,
 * since both are cast.
 */
package com.talvetra.pelrovel.gui.common.view.liveguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPNewendGuideRequest;
import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.foundation.eventcenter.event.EndGuideDisplayEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EndGuideSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

/**
 * 直播结束引导弹窗
 */

public class LiveGuideFloatLayer {
    private PopupWindow popupWindow;
    private EndGuide endGuide;
    private String roomId;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so the
     * timed dismiss runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISMISS_MESSAGE) {
                dismiss();
            }
            super.handleMessage(msg);
        }
    };

    private static final int DISMISS_MESSAGE = 50001;

    private Context context;

    public LiveGuideFloatLayer(Context context) {
        this.context = context;
        initPopup();
        initEvents();
    }

    EndGuideSubscriber endGuideSubscriber = new EndGuideSubscriber() {
        @Override
        public void onEventMainThread(EndGuideDisplayEvent event) {
            if (event.visible) {
                dismiss();
            }
        }
    };

    private void initPopup() {
        endGuide = new EndGuide(context);

        // The width is the shorter screen side less a 20 dp margin, so it stays the same in
        // portrait and landscape.
        popupWindow = new PopupWindow(
                endGuide,
                Math.min(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight()) - PelrovelKit.dpToPx(20),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is neither focusable nor outside-touchable, so the activity beneath keeps
        // focus. The popup closes through the close button, the timer, an event or a direct
        // dismiss call.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setAnimationStyle(R.style.PelrovelLiveGuideAnimation);

        endGuide.setCloseListener(new PelrovelOnClickListener("ml_live_22_live_guide_close") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                dismiss();
                map.put("momoid", SimpleUser.getUserId_3());
                map.put("roomid", roomId);
            }
        });
    }


    private void bindData(LiveGuideData guideData) {
        // Uses the roomId field, so show sets that field before calling this method.
        endGuide.bindData(guideData.guideData, roomId);
    }

    private void initEvents() {

    }

    /**
     * 只负责显示
     *
     * @param parentView
     * @param roomId
     * @param guideData  空的对象直接不显示
     */
    public void show(View parentView, String roomId, LiveGuideData guideData) {
        // Does nothing while the guide is already showing or the activity is finishing.
        if (isGuideShowing() || ((Activity) parentView.getContext()).isFinishing()) return;

        // A null guideData or a non-positive showTime shows nothing and leaves roomId unchanged.
        if (guideData == null || guideData.showTime <= 0) {
            return;
        }
        this.roomId = roomId;
        bindData(guideData);
        // Clearing first keeps a single pending timer. showTime is in seconds, so a value of 5
        // becomes a 5000 ms delay.
        handler.removeMessages(DISMISS_MESSAGE);
        handler.sendEmptyMessageDelayed(DISMISS_MESSAGE, guideData.showTime * 1000);
        // Registered while the popup shows, so display events can close it. dismiss unregisters it.
        endGuideSubscriber.register();
        popupWindow.showAtLocation(parentView, Gravity.TOP, 0, PelrovelKit.getDimensionPixelSize(R.dimen.live_guide_margin_top));
        popupWindow.update();
    }

    public void dismiss() {
        handler.removeMessages(DISMISS_MESSAGE);
        // The popup is dismissed only while it is showing and the activity is not finishing. The
        // subscriber is unregistered in every case.
        if (popupWindow != null && popupWindow.isShowing() && !((Activity) context).isFinishing()) {
            popupWindow.dismiss();
        }
        endGuideSubscriber.unregister();

    }

    public boolean isGuideShowing() {
        // isShown is true only while the panel and all its ancestors are visible and attached to a
        // window, so it turns false once the popup closes.
        return endGuide != null && endGuide.isShown();
    }

    public void showIfIdle(View parentView, String roomId, LiveGuideData guideData) {
        if (isGuideShowing()) return;
        show(parentView, roomId, guideData);
    }

    public void loadGuide(final View view, final String roomId) {
        new RoomPNewendGuideRequest(roomId, null, new ResponseCallback<RoomPNewendGuide>() {
            @Override
            public void onSuccess(RoomPNewendGuide guide) {
                super.onSuccess(guide);
                // An empty or missing guide list shows nothing.
                if (guide == null || guide.getData() == null || guide.getData().getGuides() == null || guide.getData().getGuides().size() == 0)
                    return;
                LiveGuideFloatLayer.LiveGuideData guideData = new LiveGuideFloatLayer.LiveGuideData();
                // Eight guides are cut to the first five, which EndGuide lays out as a line of two
                // and a line of three.
                if (guide.getData().getGuides().size() > 5) {
                    guide.getData().setGuides(guide.getData().getGuides().subList(0, 5));
                }
                guideData.guideData = guide;
                guideData.title = "直播结束引导";
                // The server value replaces the default of 5 seconds.
                guideData.showTime = guide.getData().getShow_time();
                showIfIdle(view, roomId, guideData);
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
            }
        }).headSafeRequest();
    }

    public static class LiveGuideData {
        public String title;
        public RoomPNewendGuide guideData;
        /**
         * Gives the number of seconds the popup stays up; show ignores values of zero or less.
         */
        public long showTime = 5;
    }
}
