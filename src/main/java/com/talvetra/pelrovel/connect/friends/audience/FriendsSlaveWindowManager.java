/*
 * Manages the audience side of a friends link-up, placing the main video surface and each guest's
 * video into window views inside a shared container. Windows are rebuilt from stream position
 * entries, given surfaces as channels join, and then filled and reordered from the conference list
 * in ConnectInfoHolder. State is shared through the base maps by position, by momo id and by
 * encrypt id, which handleFriendsSeiView clears and refills. The channelAdded flag makes the first
 * onChannelAdd after reset or stop clear old windows and switch the link model. Window taps and
 * option choices are passed to the windowListener rather than acted on here.
 */
package com.talvetra.pelrovel.connect.friends.audience;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectOptionsPopupWindow;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.ConnectInfoHolder;
import com.talvetra.pelrovel.connect.friends.BaseFriendsWindowManager;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.FriendsConnectUtil;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众端连麦窗口管理
 */
public class FriendsSlaveWindowManager extends BaseFriendsWindowManager {

    /**
     * Reset to false by reset and stop, so the first join after either clears the windows again.
     */
    protected boolean channelAdded; // 是否已经建立频道连接
    /**
     * Created on first use and then reused; each showing replaces its option and dismiss
     * listeners.
     */
    private ConnectOptionsPopupWindow optionsPopup;

    public FriendsSlaveWindowManager(WindowContainerView containerView, AbsLiveController live) {
        super(containerView, live);
    }




    @Override
    public void addSurfaceView(int uid, SurfaceView surfaceView) {
        // Any SurfaceView already at child index 0 is the previous main video; removing it keeps a
        // single main surface at the bottom of the stack.
        super.addSurfaceView(uid, surfaceView);

        if (windowContainer.getChildAt(0) instanceof SurfaceView) {
            windowContainer.removeViewAt(0);
        }

        if (FriendsConnectUtil.isSupported()) {


            // On supported devices the main video is drawn as a small inset. tmpWith is the width
            // of a 352x640 frame as tall as the container. For a height of 1280 it is 704, giving
            // a default inset of 184x188.
            int tmpHeight = windowContainer.getHeight();
            int tmpWith = (int) (tmpHeight * 352 / 640f);

            int localWidth = (int) (0.2614f * tmpWith);
            int localHeight = (int) (0.1469f * tmpHeight);
            int top = 0;
            int left = 0;

            int width = windowContainer.getWidth();
            int height = windowContainer.getHeight();

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(localWidth, localHeight);
            // 按 352x640 的画面比例计算小窗位置，容器较宽时以容器宽度为准
            if (!((float) width / height >= 0.55f)) {
                top = (int) (0.0532f * tmpHeight);
                left = (int) (0.0228f * tmpWith) + (width - tmpWith) / 2;
                lp.width = localWidth;
                lp.height = localHeight;
            } else {
                int videoHeight = (int) (windowContainer.getWidth() * 640 / 352f);
                int videoWidth = windowContainer.getWidth();
                top = (int) (0.0532f * videoHeight) + (height - videoHeight) / 2;
                left = (int) (0.0228f * videoWidth) + (width - videoWidth) / 2;
                lp.width = (int) (0.2614f * videoWidth);
                lp.height = (int) (0.1469f * videoHeight);
            }

            lp.topMargin = top;
            lp.leftMargin = left;

            // The surface is laid out at once and also given matching margins, so it lands on the
            // same spot before and after the next layout pass.
            surfaceView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
            surfaceView.setLayoutParams(lp);

            windowContainer.addView(surfaceView, 0);
            // The surface's buffer size is fixed, whatever its on-screen size.
            surfaceView.getHolder().setFixedSize(352, 352);
        } else {
            // Without support the main video fills the whole container beneath the windows.
            windowContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
        }
    }




    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {
        Log4Android.debug("friends", "onChannelAdd..." + uid);
        String momoId = String.valueOf(uid);

        // Runs once per session: leftover windows are cleared and the base switches to link mode
        // before any guest surface is bound.
        if (!channelAdded) {
            clearWindows();
            super.onLinkModelChange(true, "");
            channelAdded = true;
        }

        FriendsConnectWindowView t = getEncryptWindow(momoId);

        // A window already mapped to this id and not waiting keeps its slot, and only its surface
        // is rebound.
        if (t != null && !t.isWaiting()) {
            bindViewToWindow(momoId, surfaceView, t.getCurrentIndex(), t);
            updateWindows(ConnectInfoHolder.getInstance().getConferenceItems(), false);
            return;
        }

        // Slots run from 1 to 6, because slot 0 is the header. The encrypt map is checked again on
        // each pass. Otherwise the surface goes to the first slot whose window is waiting or
        // already carries this id. If no slot matches, nothing is bound.
        for (int index = 1; index <= 6; index++) {
            t = getEncryptWindow(momoId);
            if (t != null) {
                bindViewToWindow(momoId, surfaceView, t.getCurrentIndex(), t);
                break;
            }

            String windowViewId = windowIdOf(index);
            FriendsConnectWindowView window = (FriendsConnectWindowView) windowContainer.getWindowView(windowViewId);
            Log4Android.debug("friends", "onChannelAdd index = " + index + ",,,window=" + windowViewId);
            if (window != null && (window.isWaiting() || momoId.equals(window.getEncryptId()))) {
                bindViewToWindow(momoId, surfaceView, index, window);
                break;
            }
        }

        // Refreshes the window text from the current conference list with isAdd false, so the
        // local user's own window can show its close button.
        updateWindows(ConnectInfoHolder.getInstance().getConferenceItems(), false);


    }

    @Override
    public List<FriendsConnectWindowView> getWindowViews() {
        // Returns a new list of guest windows in child order. Other children, such as the main
        // SurfaceView, are skipped, and a null container gives an empty list.
        List<FriendsConnectWindowView> list = new ArrayList<>();

        if (windowContainer == null) {
            return list;
        }
        int childCount = windowContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = windowContainer.getChildAt(i);
            if (view != null && view instanceof FriendsConnectWindowView) {
                list.add((FriendsConnectWindowView) view);
            }
        }

        return list;
    }


    /**
     * Returns the first child window whose encrypt id equals the argument, or null; encryptId must
     * not be null.
     */
    private FriendsConnectWindowView findWindowByEncryptId(String encryptId) {
        int childCount = windowContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (windowContainer.getChildAt(i) instanceof FriendsConnectWindowView) {
                FriendsConnectWindowView window = (FriendsConnectWindowView) windowContainer.getChildAt(i);
                if (encryptId.equals(window.getEncryptId())) {
                    return window;
                }
            }
        }
        return null;
    }

    /**
     * Binds a guest surface to a window: it records the id and slot, registers the slot, and
     * replaces any earlier surface at child index 0. The surface is raised above the main video
     * and the encrypt-id mapping is registered last.
     */
    private void bindViewToWindow(String momoId, SurfaceView surfaceView, int index, FriendsConnectWindowView window) {
        Log4Android.debug("friends", "Add....onChannelAdd index = " + index + ",,,window=" + window.getWindowViewId() + "...currIndex=" + window.getCurrentIndex());

        window.setEncryptId(momoId);
        window.setCurrentIndex(index);
        putPositionWindow(index, window);

        window.setConnectingInfo((index));

        if (window.getChildAt(0) instanceof SurfaceView) {
            window.removeViewAt(0);
        }

        window.addView(surfaceView, 0, new FrameLayout.LayoutParams(-1, -1));
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);

        putEncryptWindow(momoId, window);
    }

    @NonNull
    @Override
    protected FriendsConnectWindowView.FriendWindowClickListener createWindowClickListener() {
        return new FriendsConnectWindowView.FriendWindowClickListener() {
            @Override
            public void onWindowClick(FriendsConnectWindowView view, FriendsConnectWindowView.FriendWindowInfo info, int index) {
                // Guests in guest mode only get a login prompt, whichever window they tap.
                if (SimpleUser.isGuestMode2()) {
                    NotifyDispatcher.dispatch(new NeedLoginEvent(""));

                } else {
                    //观众端
                    if (view.isSlave() && info != null) {
                        // A guest's window opens the gift menu for that guest; the author's window
                        // uses the base windowInfo; any other window counts as an empty slot.
                        showGiftMenu(info, true, index);
                    } else if (view.isAuthor()) {
                        if (windowInfo != null) {
                            showGiftMenu(windowInfo, false, index);
                        }
                    } else {
                        if (windowListener != null) {
                            windowListener.onEmptyWindowClick();
                        }
                    }
                }

            }

            @Override
            public void onCloseClick(String momoId, String encryptId) {
                closeWindow(momoId);
            }

            @Override
            public void onOptionsClick(FriendsConnectWindowView window, View anchor) {
                showOptionsPopup(window, anchor, window.getMomoId());
            }
        };
    }

    @Override
    public void reset() {
        // Tears down everything, including the main surface, and clears the static
        // ConnectUtil.enabled flag, unlike stop.
        if (windowContainer.getChildAt(0) instanceof SurfaceView) {
            windowContainer.removeViewAt(0);
        }
        clearWindows();
        channelAdded = false;
        ConnectUtil.enabled = false;
    }

    public void onStateChanged(boolean enable, String reason) {
        // Only disabling acts; enabling leaves the windows to be rebuilt by later calls.
        if (!enable) {
            clearWindows();
        }
    }

    @Override
    public void handleFriendsSeiView(List<OnlineMediaPosition.HasBean> hasList) {
        Log4Android.debug("friends", "handleFriendsSeiView...");
        if (windowContainer == null) {
            return;
        }

        // An empty or null list clears the windows only when the container holds more than one
        // child.
        if (hasList == null || hasList.size() == 0) {
            if (windowContainer.getChildCount() > 1) {
                clearWindows();
            }
            return;
        }

        // All three maps are rebuilt from the entries below, so any window not listed here loses
        // its mappings.
        windowsByPosition.clear();
        viewsByMomoId.clear();
        windowsByEncryptId.clear();

        for (int i = 0; i < hasList.size(); i++) {
            OnlineMediaPosition.HasBean hasBean = hasList.get(i);
            // A null entry ends the whole method here, so the z-order and window refresh below are
            // skipped.
            if (hasBean == null) {
                return;
            }
            String windowId = windowIdOf(i);
            // Entry 0 describes the header, so only entries 1 and up become guest windows, keyed
            // by windowIdOf(i).
            if (i == 0) {
                initHeader();
                continue;
            }

            FriendsConnectWindowView window = (FriendsConnectWindowView) windowContainer.getWindowView(windowId);
            // Windows are created only when missing; existing ones keep their listener and index
            // and only get the new ratio position.
            if (window == null) {
                window = (FriendsConnectWindowView) createEmptyWindow();
                window.setWindowViewId(windowId);
                windowContainer.addWindowView(window, new WindowRatioPosition(hasBean.getXRatio(), hasBean.getYRatio(), hasBean.getWRatio(), hasBean.getHRatio()));
                window.setOnWindowClickListener(createWindowClickListener());
                window.setCurrentIndex(i);
            }

            windowContainer.updateWindowPosition(window, new WindowRatioPosition(hasBean.getXRatio(), hasBean.getYRatio(), hasBean.getWRatio(), hasBean.getHRatio()));

            // An id of "none" or an empty id marks a free slot. It gets waiting info and no
            // encrypt mapping, but its id is still stored on the window.
            if (!("none".equals(hasBean.getMomoId()) || TextUtils.isEmpty(hasBean.getMomoId()))) {
                putEncryptWindow(hasBean.getMomoId(), window);
            }

            if (TextUtils.isEmpty(hasBean.getMomoId()) || "none".equalsIgnoreCase(hasBean.getMomoId())) {
                window.setWatingInfo(i);
            }

            window.setEncryptId(hasBean.getMomoId());
            putPositionWindow(i, window);
        }

        // A zIndex above 0 on entry 0 raises the guests' surfaces over the main video.
        if (hasList != null && hasList.size() > 0 && hasList.get(0) != null) {
            updateZOrder(hasList.get(0).getZIndex() > 0);
        }

        // isAdd is true here, so close buttons stay hidden after a rebuild from the stream.
        updateWindows(ConnectInfoHolder.getInstance().getConferenceItems(), true);
        updateConferenceInfo(ConnectInfoHolder.getInstance().getConferenceItems());
    }

    @Override
    protected void updateWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> connectWindows, boolean isAdd) {
        if (connectWindows == null || connectWindows.size() == 0) {
            return;
        }
        // Only returns a value while midPending is set, and clears it, so the offline check below
        // runs at most once per pending cycle.
        String originMid = getOriginMid();

        // True for any non-empty list; it is cleared once any item matches a window. If none does,
        // midPending is set again so the origin mid is read on a later call.
        boolean hasNoWindow = connectWindows != null && connectWindows.size() != 0;

        boolean hasOriginId = false;
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : connectWindows) {
            FriendsConnectWindowView window = getEncryptWindow(item.getAgora_momoid());
            if (item.getMomoid().equals(originMid)) {
                hasOriginId = true;
            }
            Log4Android.debug("friends", "update window : " + item.getNickname());
            if (window != null) {
                putMomoView(item.getMomoid(), (BaseWindowView) window);
                window.setConnectingInfo(window.getCurrentIndex());
                window.setWindowInfo(buildWindowInfo(item), originMid);
                window.setThumbRank(item.getRank_avatar());
                // The close button shows only on the local user's own window, and never when isAdd
                // is true.
                window.setCloseVisible(!isAdd && !TextUtils.isEmpty(item.getMomoid()) && item.getMomoid().equals(SimpleUser.getUserId3()));
                window.setLinkStatus(item.slaveLivePause());

                int currentIndex = window.getCurrentIndex();
                int positionIndex = item.getPositionIndex();

                // Swaps slots when the server position differs from the window's slot. Example: a
                // window in slot 2 whose item says 4 moves to getWindowPosition(3) with id
                // windowIdOf(4). The window in slot 4 moves to getWindowPosition(1), slot 2. The
                // swap happens only if slot 4 has a window.
                if (positionIndex > 0 && positionIndex != currentIndex) {
                    FriendsConnectWindowView waitWindow = findWindowByIndex(positionIndex);
                    if (waitWindow != null) {
                        WindowRatioPosition ratioPosition = FriendsConnectUtil.getWindowPosition(positionIndex - 1);
                        windowContainer.updateWindowPosition(window, ratioPosition);
                        window.setCurrentIndex(positionIndex);
                        window.setWindowViewId(windowIdOf(positionIndex));

                        WindowRatioPosition waitPosition = FriendsConnectUtil.getWindowPosition(currentIndex - 1);
                        windowContainer.updateWindowPosition(waitWindow, waitPosition);
                        waitWindow.setCurrentIndex(currentIndex);
                        waitWindow.setWindowViewId(windowIdOf(currentIndex));

                        putPositionWindow(positionIndex, window);
                        putPositionWindow(currentIndex, waitWindow);
                    }
                }
                hasNoWindow = false;
            }
        }

        // The toast shows when the origin user is missing from the list and is not the selected
        // star.
        if (!hasOriginId && !TextUtils.isEmpty(originMid) && !originMid.equals(liveController.getLiveData().getSelectedStarId())) {
            showGuestOfflineToast();
        }
        if (hasNoWindow) {
            midPending = true;
        }
        // refreshCrown runs even when no window matched.
        refreshCrown();
    }


    @Override
    public void stop() {
        // Unlike reset, the main surface and ConnectUtil.enabled are left as they are.
        super.stop();
        clearWindows();
        channelAdded = false;
    }

    private void showOptionsPopup(final FriendsConnectWindowView window, View anchor, String momoId) {
        if (windowContainer == null) {
            return;
        }
        if (optionsPopup == null) {
            optionsPopup = new ConnectOptionsPopupWindow(windowContainer.getContext(), 13);
        }
        // The mute state is captured when the popup opens, so option 1 asks for the opposite of
        // that state even if it changes while the popup is open.
        final boolean isMuted = window.isMuted();
        optionsPopup.setOptionsListener(new ConnectOptionsPopupWindow.ConnectOptionsListener() {
            @Override
            public void onOptionClick(int option, String momoId) {
                // Option 1 toggles mute, 4 closes the guest's window, and 8 switches it; any
                // option then dismisses the popup.
                if (option == 1) {
                    if (windowListener != null) {
                        windowListener.onMuteClick(momoId, !isMuted);
                    }
                } else if (option == 4) {
                    closeWindow(momoId);
                } else if (option == 8) {
                    switchWindow(momoId);
                }
                dismissOptionsPopup();
            }
        });
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only guest windows have their options state reset on dismiss.
                if (window != null && window.isSlave()) {
                    window.setOptionsStatus(false);
                }
            }
        });
        optionsPopup.showOptions(anchor, momoId, isMuted);
        // Marked after showOptions so the window reflects the open popup.
        window.setOptionsStatus(true);
    }

    private void dismissOptionsPopup() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    /**
     * Starts true so the first getOriginMid call can read the origin.
     */
    private boolean midPending = true;

    // 取 originSrc 中最后一个 "mid" 之后的内容，取到后直到再次置位前都返回 null
    public String getOriginMid() {
        // Example: "roommid42" gives "42". When "mid" ends the string, or is absent, the result is
        // null and midPending stays set.
        if (liveController.getLiveData() != null && !TextUtils.isEmpty(liveController.getLiveData().getOriginSrc()) && midPending) {
            String originSrc = liveController.getLiveData().getOriginSrc();
            int pos = originSrc.lastIndexOf("mid");
            if (pos >= 0 && pos + 3 < originSrc.length()) {
                String mid = originSrc.substring(originSrc.lastIndexOf("mid") + 3, originSrc.length());
                midPending = false;
                return mid;
            }
            return null;
        } else {
            return null;
        }
    }



    private void showGuestOfflineToast() {
        // Uses a short toast with a string resource.
        Toaster.showShortResId(R.string.hani_friend_guest_offline);
    }


    /** The close tap on a guest's window: the controller asks to end that link. */
    private void closeWindow(String momoId) {
        if (windowListener != null) {
            windowListener.onWindowCloseClick(momoId);
        }
    }

    /** The switch option of a guest's window goes to the controller as a slave action. */
    private void switchWindow(String momoId) {
        if (windowListener != null) {
            windowListener.onSlaveAction(momoId);
        }
    }

    /** Whether the guests' video surfaces sit over the main video. */
    private void updateZOrder(boolean onTop) {
        // Surfaces are searched only inside guest windows, so the main surface at container index
        // 0 is never changed.
        if (windowContainer == null) {
            return;
        }
        for (int i = 0; i < windowContainer.getChildCount(); i++) {
            View child = windowContainer.getChildAt(i);
            if (child instanceof FriendsConnectWindowView) {
                FriendsConnectWindowView window = (FriendsConnectWindowView) child;
                for (int j = 0; j < window.getChildCount(); j++) {
                    if (window.getChildAt(j) instanceof SurfaceView) {
                        ((SurfaceView) window.getChildAt(j)).setZOrderMediaOverlay(onTop);
                    }
                }
            }
        }
    }

    /** Windows whose guest is no longer in the conference list are cleared. */
    private void updateConferenceInfo(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        removeStaleWindows(items);
    }
}
