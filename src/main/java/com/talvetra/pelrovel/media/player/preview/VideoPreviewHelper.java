/*
 * Shows a floating live preview when the user long-presses a child of a ViewGroup. handleTouch
 * feeds touch events in. A down records which child was hit and schedules a check after the system
 * long-press timeout; moves update the finger position and drag any popup that is shown; up or
 * cancel ends the press. If the finger is still over the same child when the check runs, that
 * child's preview tag triggers a quick-profile request. Its response builds a LivePlayerInfo and
 * opens the popup above the finger. Presses are recorded only while the network counts as fast,
 * which is recomputed on every network event.
 */
package com.talvetra.pelrovel.media.player.preview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPQuickProfileRequest;
import com.talvetra.pelrovel.api.beans.RoomPQuickProfile;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;

public class VideoPreviewHelper {

    /**
     * Vertical gap kept between the finger and the popup; a quarter of it is the smallest top
     * offset getPopupY allows.
     */
    static final int popupMargin = PelrovelKit.dpToPx(80);

    Handler handler = new Handler();
    VideoPreviewPopupWindow popupWindow;
    LongPressInfo pressInfo;
    RoomPQuickProfileRequest profileRequest;

    /**
     * The network counts as fast when the version check passes and the device is on Wi-Fi or 4g;
     * the subscriber below recomputes it the same way.
     */
    boolean highSpeedNetwork = VersionUtils.isVersionSupported() && (PelrovelKit.isWifiConnected() || "4g".equals(PelrovelKit.getDetailedNetworkType()));
    NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent event) {
            highSpeedNetwork = VersionUtils.isVersionSupported() && (PelrovelKit.isWifiConnected() || "4g".equals(PelrovelKit.getDetailedNetworkType()));
        }
    };

    static VideoPreviewHelper instance;

    public VideoPreviewHelper() {
        networkSubscriber.register();
    }

    /**
     * Lazily creates one shared instance on the first call; the constructor registers the network
     * subscriber.
     */
    public static VideoPreviewHelper getInstance() {
        if (instance == null) {
            instance = new VideoPreviewHelper();
        }
        return instance;
    }

    public boolean handleTouch(ViewGroup parent, MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(parent, event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onTouchMove(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A press that has already started a preview rewrites the event to ACTION_CANCEL and
            // returns true, so any handler that gets this same event object afterwards sees a
            // cancel instead of an up.
            if (isLongPressing()) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                result = true;
                dismissPopup();
                resetPressInfo();
            } else {
                resetPressInfo();
            }
        }
        return result;
    }

    protected void onTouchMove(MotionEvent event) {
        if (isLongPressing() && popupWindow != null && popupWindow.isShowing()) {
            pressInfo.updatePosition(event);
            try {
                // No position update is made while the hosting activity is finishing.
                if (popupWindow.getContentView() != null && popupWindow.getContentView().getContext() instanceof Activity) {
                    if (((Activity) popupWindow.getContentView().getContext()).isFinishing()) {
                        return;
                    }
                }
                popupWindow.update(getPopupX(), getPopupY(), popupWindow.getWidth(),
                        popupWindow.getHeight());
            } catch (Exception e) {
                // If update throws, the popup reference is dropped so later moves stop trying to
                // update it.
                e.printStackTrace();
                popupWindow = null;
            }
        } else if (hasPressInfo()) {
            pressInfo.updatePosition(event);
        }
    }

    protected void onTouchDown(ViewGroup parent, MotionEvent event) {
        // On a slow network no press is recorded, so later moves and ups do nothing for this
        // gesture.
        if (!highSpeedNetwork) {
            return;
        }
        if (isLongPressing()) {
            dismissPopup();
        }
        // Clearing here also removes any check posted for a previous press.
        resetPressInfo();
        for (int i = 0; i < parent.getChildCount(); i++) {
            Rect rect = new Rect();
            parent.getChildAt(i).getGlobalVisibleRect(rect);
            // Hit testing compares the screen coordinates from getRawX and getRawY with each
            // child's global visible rect. If several children match, pressInfo ends up holding
            // the last one.
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                pressInfo = new LongPressInfo(new WeakReference<ViewGroup>(parent), new WeakReference<View>(parent.getChildAt(i)));
                pressInfo.updatePosition(event);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the long-press timeout. An up, a cancel or a new down removes
                        // this runnable first, and a finger that has moved onto another child
                        // fails this test.
                        if (isPressOnTarget()) {
                            showPreviewPopup();
                        }
                    }
                }, ViewConfiguration.getLongPressTimeout());
            }
        }
    }

    protected boolean hasPressInfo() {
        return pressInfo != null;
    }

    protected boolean isLongPressing() {
        return pressInfo != null && pressInfo.longPressed;
    }

    protected boolean isPressOnTarget() {
        if (!LongPressInfo.isValid(pressInfo)) {
            return false;
        }
        // Returns the result for the first child that contains the current finger position, so a
        // child lying over the target counts as a miss.
        for (int i = 0; i < pressInfo.parentRef.get().getChildCount(); i++) {
            Rect rect = new Rect();
            pressInfo.parentRef.get().getChildAt(i).getGlobalVisibleRect(rect);
            if (rect.contains((int) pressInfo.rawX, (int) pressInfo.rawY)) {
                return pressInfo.parentRef.get().getChildAt(i).equals(pressInfo.targetRef.get());
            }
        }
        return false;
    }

    protected void showPreviewPopup() {
        if (!LongPressInfo.isValid(pressInfo)) {
            return;
        }
        // Only views tagged through setPreviewInfo with an enabled VideoPreviewInfo get a preview.
        final Object tag = pressInfo.targetRef.get().getTag(R.id.hani_tag_key_video_preview_info);
        if (tag == null || !(tag instanceof VideoPreviewInfo)) {
            return;
        }
        final VideoPreviewInfo info = (VideoPreviewInfo) tag;
        if (info == null || !info.enabled) {
            return;
        }
        // Set before the request is sent, so an up that arrives while waiting is already treated
        // as a long press and cancels the request through dismissPopup.
        pressInfo.longPressed = true;
        profileRequest = new RoomPQuickProfileRequest(info.roomId, info.previewSource, new ResponseCallback<RoomPQuickProfile>() {
            @Override
            public void onSuccess(RoomPQuickProfile bean) {
                handleProfile(bean);
            }

            public void handleProfile(RoomPQuickProfile roomPQuickProfile) {
                super.onSuccess(roomPQuickProfile);
                if (popupWindow != null && popupWindow.isShowing()) {
                    return;
                }
                if (!LongPressInfo.isValid(pressInfo)) {
                    return;
                }
                // Responses for another room are discarded, as are responses that arrive after the
                // press was reset or after its views were collected.
                if (roomPQuickProfile == null || roomPQuickProfile.getData() == null || !roomPQuickProfile.getData().getRoomid().equals(info.roomId)) {
                    return;
                }
                // Only a room whose master_live is 1 opens a preview, and it uses the first URL in
                // the list.
                if (roomPQuickProfile.getData().getMaster_live() == 1) {
                    LivePlayerInfo data = new LivePlayerInfo();
                    data.applyQuickProfile(roomPQuickProfile.getData());
                    data.applyQuickProfileUrl(roomPQuickProfile.getData().getUrls().get(0));//第一个Url
                    data.previewSource = info.previewSource;
                    data.timeSec = String.valueOf(roomPQuickProfile.getTimesec());

                    // 为了兼容没有style_id的返回值
                    int styleId = 1;
                    if (roomPQuickProfile.getData() != null
                            && roomPQuickProfile.getData().getRadio_style_list() != null
                            && roomPQuickProfile.getData().getRadio_style_list().getCurrent() != null) {
                        styleId = roomPQuickProfile.getData().getRadio_style_list().getCurrent().getStyle_id();
                    }
                    popupWindow = new VideoPreviewPopupWindow(
                            pressInfo.targetRef.get().getContext(),
                            info.radioMode,
                            roomPQuickProfile.getData().getCover(),
                            styleId);
                    popupWindow.showPreview(pressInfo.targetRef.get(), data, getPopupX(), getPopupY());
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
        profileRequest.headSafeRequest();
    }

    private int getPopupX() {
        // Centres the popup on the finger: rawX 500 with a width of 400 gives x = 300.
        return (int) (pressInfo.rawX - popupWindow.getWidth() / 2);
    }

    private int getPopupY() {
        // Places the popup above the finger, never higher than popupMargin / 4. With popupMargin
        // 160 and height 400, rawY 900 gives 340, and rawY 300 gives -260, raised to 40.
        return Math.max((int) (pressInfo.rawY - popupWindow.getHeight() - popupMargin), popupMargin / 4);
    }

    protected void dismissPopup() {
        if (profileRequest != null && profileRequest.isRunning()) {
            profileRequest.cancel();
        }
        profileRequest = null;

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The reference is cleared only if the window actually stopped showing.
            if (!popupWindow.isShowing()) {
                popupWindow = null;
            }
        }
    }

    protected void resetPressInfo() {
        pressInfo = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void setPreviewInfo(View view, boolean enabled, String avchatRoomId, String previewSource, boolean isRadio) {
        view.setTag(R.id.hani_tag_key_video_preview_info, new VideoPreviewInfo(enabled, avchatRoomId, previewSource, isRadio));
    }

    public static class LongPressInfo {
        public LongPressInfo(WeakReference<ViewGroup> parentRef, WeakReference<View> targetRef) {
            this.parentRef = parentRef;
            this.targetRef = targetRef;
        }

        public void updatePosition(MotionEvent event) {
            rawX = event.getRawX();
            rawY = event.getRawY();
        }

        WeakReference<ViewGroup> parentRef;
        WeakReference<View> targetRef;
        float rawX;
        float rawY;
        boolean longPressed;

        public static boolean isValid(LongPressInfo info) {
            // Both weak references must still point at live views.
            return null != info && null != info.targetRef && null != info.parentRef && null != info.targetRef.get() && null != info.parentRef.get();
        }
    }


    public static class VideoPreviewInfo {
        public boolean enabled;
        public String roomId;
        public String previewSource;
        public boolean radioMode;

        public VideoPreviewInfo(boolean enabled, String roomId, String previewSource, boolean isRadio) {
            this.enabled = enabled;
            this.roomId = roomId;
            this.previewSource = previewSource;
            this.radioMode = isRadio;
        }
    }
}
