/*
 * Runs the anchor side of a second published stream, which is shown as a small window over the
 * anchor's picture. When the publish view reports that the multi-stream has started, the
 * controller loads landscape and portrait ratio positions from the publish config, writes them
 * into the stream layout and SEI, adds the window and asks the backend to switch to split screen.
 * Stopping or unbinding undoes these steps. The window opens a bottom manager panel when tapped,
 * or it is draggable when fullScreen was 1 at start. The panel sends back source changes, close
 * confirmation and orientation switches, which rebuild the window and SEI from the shared
 * multiTagged flag and the two positions.
 */
package com.talvetra.pelrovel.connect.aid.anchor.multi;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.SplitScreenChangeStreamRequest;
import com.talvetra.pelrovel.api.SplitScreenSwitchRequest;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.connect.aid.anchor.BaseAidSubAnchorController;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.MultiPublishUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.multiscreen.MultiScreenWindowView;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.MultiPublishManagerWindow;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

public class MultiScreenAnchorController extends BaseAidSubAnchorController implements MvpView {

    MultiPublishManagerWindow managerWindow;
    MAlertDialog alertDialog;
    MultiScreenWindowView multiScreenWindow;
    /**
     * Ratio rectangles of stream 1 for a landscape and a portrait sub stream. They are loaded on
     * each start and replaced by drag releases. The removePadding flag or isSubStreamLandscape
     * selects which one is used.
     */
    WindowRatioPosition landscapePosition;
    WindowRatioPosition portraitPosition;
    MultiScreenAnchorControllerListener listener;
    /**
     * Set only by startSubAnchor from fullScreen == 1, and read when the window is added to choose
     * drag or click binding.
     */
    boolean dragEnabled;
    /**
     * True after the panel picks device mode 0. The window then shows the multi tag and gets id
     * "1", and stream 1 is selected with false.
     */
    boolean multiTagged;

    public MultiScreenAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
        // The panel is built here, before any show or title call, so setManagerTitle and
        // setManagerVisible normally find it.
        initManagerWindow();
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode previousLiveMode, ILiveActivity.LiveMode currentLiveMode) {
        // Small mode holds only in PhoneAidLand while isLand() is false, the same rule used in
        // onActivityConfigurationChanged and in the window's creation.
        if (multiScreenWindow != null) {
            multiScreenWindow.setSmallMode(currentLiveMode == ILiveActivity.LiveMode.PhoneAidLand && !isLand());
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (multiScreenWindow != null) {
            multiScreenWindow.setSmallMode(getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand && !isLand());
        }
    }

    /**
     * Copies origin and size from the horizontal and vertical publish data into new position
     * objects, replacing any positions dragged earlier.
     */
    private void loadRatioPositions() {
        IndexConfig.DataEntity.PublishData horizontalPublishData = MultiPublishUtil.getHorizontalPublishData();
        landscapePosition = new WindowRatioPosition((float) horizontalPublishData.getOriginx(),
                (float) horizontalPublishData.getOriginy(),
                (float) horizontalPublishData.getSize_wid(),
                (float) horizontalPublishData.getSize_hgt());
        IndexConfig.DataEntity.PublishData verticalPublishData = MultiPublishUtil.getVerticalPublishData();
        portraitPosition = new WindowRatioPosition((float) verticalPublishData.getOriginx(),
                (float) verticalPublishData.getOriginy(),
                (float) verticalPublishData.getSize_wid(),
                (float) verticalPublishData.getSize_hgt());
    }

    private void updatePublishSei(String windowId, boolean removePadding) {
        // With no publish view the SEI and stream layout stay unchanged. windowId must not be
        // null, because equalsIgnoreCase is called on it.
        if (mPublishView == null) {
            return;
        }
        // removePadding is the landscape flag: true picks the landscape position.
        WindowRatioPosition position = removePadding ? landscapePosition : portraitPosition;
        mPublishView.setStreamRatioPosition(1L, position);
        // The third SEI flag is true for any id but "0". For example, id "1", set after device
        // mode 0, gives true, and the default "0" gives false.
        mPublishView.setSei(MultiPublishUtil.buildMultiPublishSei(getStarId(), true,
                !windowId.equalsIgnoreCase(String.valueOf(0)), removePadding, position));
    }

    /**
     * 向主播画面上方添加一个window
     */
    private void addMultiScreenWindow(final boolean removePadding) {
        if (mWindowContainerView == null) {
            return;
        }
        // The window is created in a posted runnable, so multiScreenWindow stays null until the
        // runnable runs. The container field is read again at that point.
        mWindowContainerView.post(new Runnable() {
            @Override
            public void run() {
                if(mWindowContainerView == null){
                    return;
                }

                multiScreenWindow = (MultiScreenWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_MULTI_SCREEN);
                multiScreenWindow.setSmallMode(getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneAidLand && !isLand());
                // A new window always starts with id "0", even when the panel set another id
                // before the window was rebuilt. Its tag still follows multiTagged.
                multiScreenWindow.setWindowViewId(String.valueOf(0));
                multiScreenWindow.setTagText(PelrovelKit.getStringById(multiTagged ? R.string.hani_little_window_multi_tag : R.string
                        .hani_little_window_anchor_tag));
                mWindowContainerView.addWindow(multiScreenWindow, removePadding ? landscapePosition : portraitPosition);

                // Drag and click are exclusive: the drag binding turns clicks off, and a completed
                // drag opens the panel instead.
                if (dragEnabled) {
                    bindWindowDrag(removePadding);
                } else {
                    bindWindowClick();
                }
            }
        });
    }

    protected void bindWindowClick() {
        multiScreenWindow.setClickable(true);
        multiScreenWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManagerWindow();
                // The click and the end of a drag report the same event id.
                StatManager.getManager().trackEvent("honey_2_12_camera_ext_win_click", new HashMap<String, String>());
            }
        });
    }

    protected void bindWindowDrag(final boolean removePadding) {
        //展示拖动引导
        if (!PrivatePreference.getBoolean("KEY_HAS_SHOW_DRAG_RECORD_WINDOW_GUIDE", false)) {
            multiScreenWindow.showGuideTips();
            PrivatePreference.putBoolean("KEY_HAS_SHOW_DRAG_RECORD_WINDOW_GUIDE", true);
        }

        // The click listener and clickability are removed so that touches reach the container's
        // drag monitor.
        multiScreenWindow.setOnClickListener(null);
        multiScreenWindow.setClickable(false);

        mWindowContainerView.setEnableDrag(new WindowContainerView.DragMonitor(multiScreenWindow) {

            @Override
            public void onDragEnd(AbsWindowView absWindowView) {
                showManagerWindow();
                StatManager.getManager().trackEvent("honey_2_12_camera_ext_win_click", new HashMap<String, String>());
            }

            @Override
            public void onDragStart(AbsWindowView absWindowView) {
                super.onDragStart(absWindowView);
                multiScreenWindow.hideGuideTips();
            }

            @Override
            public void onDragReleased(AbsWindowView target, Rect releaseRect, WindowRatioPosition ratioPosition) {
                // An x ratio of exactly 0 is stored and sent as 0.0001.
                if (ratioPosition.getXRatio() == 0f) {
                    ratioPosition.setXRatio(0.0001f);
                }
                //更新位置
                if (removePadding) {
                    landscapePosition = ratioPosition;
                } else {
                    portraitPosition = ratioPosition;
                }
                // The window's current id is passed, so the SEI keeps the multi flag set by the
                // panel.
                updatePublishSei(target.getWindowViewId(), removePadding);

                //调整位置
                mWindowContainerView.layoutWindow(target, ratioPosition);
            }

            @Override
            public View createDragView(ViewGroup rootView, AbsWindowView target) {
                // The window itself is dragged rather than a separate drag view.
                return target;
            }
        });
    }

    public void showManagerWindow() {
        // The panel is rebuilt if it was dropped. It is shown only when it is not already showing,
        // anchored at the bottom of the decor view.
        if (managerWindow == null) {
            initManagerWindow();
        }

        if (!managerWindow.isShowing() && getActivty().getWindow().getDecorView() != null) {
            managerWindow.showAtBottom(getActivty().getWindow().getDecorView());
        }
    }

    public void setManagerTitle(String title) {
        if (managerWindow != null) {
            managerWindow.setOtherTitle(title);
        }
    }

    private void initManagerWindow() {
        managerWindow = new MultiPublishManagerWindow(getActivty(), "other...");
        managerWindow.setOperationListener(new MultiPublishManagerWindow.OperationListener() {

            @Override
            public void onDeviceModeChanged(int type) {
                // Type 0 means multi mode: stream 1 is selected with false and the window id
                // becomes "1". Any other type, for example 2, selects stream 2 with true, sets id
                // "2" and shows the anchor tag.
                multiTagged = false;
                if (type == 0) {
                    multiTagged = true;
                }
                // The SEI's orientation flag and position follow the publish view's current
                // sub-stream orientation, not the removePadding of an earlier drag binding.
                if (mPublishView != null) {
                    if (multiTagged) {
                        mPublishView.selectStream(1L, false);
                    } else {
                        mPublishView.selectStream(type, true);
                    }
                    //更新屏幕分配
                    mPublishView.setSei(MultiPublishUtil.buildMultiPublishSei(getStarId(), true,
                            multiTagged, mPublishView.isSubStreamLandscape(),
                            mPublishView.isSubStreamLandscape() ? landscapePosition : portraitPosition));
                }
                if (multiScreenWindow != null) {
                    //更新window id
                    multiScreenWindow.setWindowViewId(String.valueOf(multiTagged ? 1 : type));
                    multiScreenWindow.setTagText(PelrovelKit.getStringById(multiTagged ? R.string.hani_little_window_multi_tag : R.string
                            .hani_little_window_anchor_tag));
                }
                StatManager.getManager().trackEvent("honey_2_12_camera_ext_primary_source_change", new HashMap<String, String>());
            }

            @Override
            public void onCloseClick() {
                //弹出关闭确认窗口
                showCloseDialog(PelrovelKit.getStringById(R.string.hani_multi_publish_close_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stops publishing before the listener hears the close request,
                        // and then the shared dialog is dismissed.
                        stopMultiPublish();
                        if (listener != null) {
                            listener.onCloseRequested();
                        }
                        alertDialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onLandscapeChanged(final boolean landscape) {
                // The switch is posted to the main thread because switchLandscape removes and adds
                // views.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        switchLandscape(landscape);
                    }
                });
            }

        });
    }

    public void setManagerVisible(boolean visible) {
        // The visible flag is passed to the panel's setLandscapeOn.
        managerWindow.setLandscapeOn(visible);
    }

    /**
     * @param landscape 将主播画面切到横屏状态
     */
    public void switchLandscape(final boolean landscape) {
        // The call is ignored until a window exists, so it has no effect before the multi-stream
        // starts or while a window add is still posted.
        if (multiScreenWindow == null || mPublishView == null) {
            return;
        }
        // The old window is removed first, because its drag binding and position belong to the old
        // orientation.
        removeMultiScreenWindow();
        if (mPublishView != null) {
            mPublishView.setSubStreamLandscape(landscape);
            // The SEI uses id "0" because the rebuilt window starts with that id.
            updatePublishSei(String.valueOf(0), landscape);
        }
        if (listener != null) {
            listener.onLandscapeChanged(landscape);
        }
        // The add is posted through the publish view and then posted again by the container, so
        // the new window appears two message turns later.
        mPublishView.post(new Runnable() {
            @Override
            public void run() {
                addMultiScreenWindow(landscape);
            }
        });

        // The backend is told the new orientation after the local state has changed.
        requestChangeStream(landscape);
        String eventId = landscape ? "honey_2_13_cam_ext_landscape_on" : "honey_2_13_cam_ext_landscape_off";
        StatManager.getManager().trackEvent(eventId, new HashMap<String, String>());
    }

    private void reportConnectSuccess() {
        StatManager.getManager().trackEvent("honey_2_12_camera_ext_connect_success", new HashMap<String, String>());
        StatManager.getManager().trackEvent("honey_2_13_cam_ext_type_phone", new HashMap<String, String>());
        // The network event is the hotspot event while the device's Wi-Fi access point is on, and
        // the Wi-Fi event otherwise.
        String net = PelrovelKit.isWifiApEnabled() ? "honey_2_13_cam_ext_net_type_hotspot" : "honey_2_13_cam_ext_net_type_wifi";
        StatManager.getManager().trackEvent(net, new HashMap<String, String>());
        StatManager.getManager().trackEvent("honey_2_13_cam_ext_con_success_phone", new HashMap<String, String>());
    }

    private void showCloseDialog(String closeTip, DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
        // An empty tip shows nothing. The dialog is created once, and its message and buttons are
        // set again on every call.
        if (!TextUtils.isEmpty(closeTip)) {
            if (alertDialog == null) {
                alertDialog = new MAlertDialog(getActivty());
                alertDialog.setTitleVisibility(View.GONE);
            }
            alertDialog.setMessage(closeTip);
            // Button index 0 holds cancel and index 2 holds confirm.
            alertDialog.setButton(0, R.string.dialog_btn_cancel, cancel);
            alertDialog.setButton(2, R.string.dialog_btn_confim, sure);
            alertDialog.show();
        }
    }

    public void stopMultiPublish() {
        // The sub stream is reset to portrait locally and on the backend before the sub publish
        // stops.
        multiTagged = false;
        if (mPublishView != null) {
            mPublishView.setSubStreamLandscape(false);
            requestChangeStream(false);
            mPublishView.stopSubPublish();
        }
    }

    //请求后台，切换分屏流
    private void requestChangeStream(boolean landscape) {
        // A null callback is passed, so the backend's reply is not handled.
        new SplitScreenChangeStreamRequest(getLiveData().getRoomId(), landscape).postTailSafe(null);
    }

    //请求后台，切到分屏模式
    private void requestSwitchScreen(boolean split) {
        new SplitScreenSwitchRequest(split).postTailSafe(null);
    }

    private String getStarId() {
        return getLiveData().getSelectedStarId();
    }

    /**
     * Scans the container's children rather than the field, which is set only once a posted add
     * has run.
     */
    public boolean hasMultiScreenWindow() {
        if (mWindowContainerView == null) {
            return false;
        }
        for (int i = 0, len = mWindowContainerView.getChildCount(); i < len; i++) {
            View child = mWindowContainerView.getChildAt(i);
            if (child != null && child instanceof MultiScreenWindowView) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        // The base fields are used rather than the parameters, and nothing is bound while
        // mPublishView is null.
        if(mPublishView == null){
            return;
        }
        mPublishView.setMultiPublishListener(new PublishView.MultiPublishListener() {
            // The start time of the current session, shared by start and stop. A value of 0 means
            // that no duration is pending.
            long startTime;

            @Override
            public void onMultiPublishStarted() {
                // The positions are loaded before the SEI is built, because updatePublishSei reads
                // them.
                loadRatioPositions();
                updatePublishSei(String.valueOf(0), false);
                mPublishView.selectStream(1L, true);

                //开始计时
                startTime = System.currentTimeMillis();

                if (managerWindow != null) {
                    managerWindow.resetState();
                }

                // The flag is cleared before the window is added, so its tag is the anchor tag.
                multiTagged = false;

                //添加第二路主播画面
                addMultiScreenWindow(false);

                requestChangeStream(false);
                // The stream is first set to portrait and then split screen is turned on, matching
                // the portrait window added above.
                requestSwitchScreen(true);

                reportConnectSuccess();
            }

            @Override
            public void onMultiPublishStopped(boolean serverBroadcast) {
                multiTagged = false;
                //结束多流
                notifyStop(false, serverBroadcast);
            }

            private void notifyStop(boolean force, final boolean serverBroadcast) {
                // The listener is always notified on the main thread, whatever thread the stop
                // arrives on.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPublishStopped();
                        }
                    }
                });
                //计算时长
                if (serverBroadcast && startTime > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                    StatManager.getManager().trackEvent("honey_2_12_camera_ext_duration", map);
                    startTime = 0;
                }
            }

            @Override
            public void onMultiPublishInterrupted() {
                // An interruption counts as a server-broadcast stop, so its duration is recorded.
                notifyStop(true, true);
            }
        });

        mPublishView.setPreviewSizeSetListener(new PublishView.PreviewSizeSetListener() {
            @Override
            public void onPreviewSizeSet(int w, int h) {
                // After each preview size change, stream 1 takes the window's current ratio
                // position again.
                if (isMultiScreenSupported() && multiScreenWindow != null) {
                    //适配多窗口比例
                    mPublishView.setStreamRatioPosition(1L, multiScreenWindow.getRatioPosition());
                }
            }
        });
    }

    @Override
    protected void onUnbind() {
        // The publish view is returned to a single portrait stream: the listeners are cleared, a
        // vertical SEI is written and stream 1 is released.
        if (mPublishView != null) {
            mPublishView.setMultiPublishListener(null);
            mPublishView.setPreviewSizeSetListener(null);
            mPublishView.setSubStreamLandscape(false);
            mPublishView.setSei(MultiPublishUtil.buildVerticalSei(getStarId(), false, 0, true));
            mPublishView.releaseStream(1L);
        }

        // The backend is told to leave split screen even when no publish view is bound.
        requestSwitchScreen(false);

        if (managerWindow != null) {
            managerWindow.resetState();
            if (managerWindow.isShowing()) {
                managerWindow.dismiss();
            }
        }
        multiTagged = false;
        removeMultiScreenWindow();
    }

    @Override
    public void startSubAnchor(String localSei, int publishWidth, int fullScreen, String compressSeiType, String mlogoLocation, String mlogoSize, String margin) {
        // Only a value of exactly 1 enables dragging. The window is added later, when the publish
        // view reports the start.
        dragEnabled = fullScreen == 1;
        if (mPublishView != null) {
            // Stream 1 is started with localSei and publishWidth, followed by 0 and fullScreen.
            // The compress, logo and margin arguments are not passed on.
            mPublishView.startStream(getActivty(), 1L, localSei, publishWidth, 0, fullScreen);
        }
    }

    protected void removeMultiScreenWindow() {
        // Every window of the multi-screen type is removed, not only the tracked one, and then the
        // reference is dropped.
        mWindowContainerView.removeWindowsByType(WindowViewFactory.TYPE_MULTI_SCREEN);
        multiScreenWindow = null;
    }

    /** The helper switched orientation. */
    public void setLandscape(boolean landscape) {
        switchLandscape(landscape);
    }

    /** The anchor tapped the multi-screen entry: its manager window opens. */
    public void handleMultiScreenClick() {
        showManagerWindow();
    }

    public void setListener(MultiScreenAnchorControllerListener listener) {
        this.listener = listener;
    }

    public boolean isMultiScreenSupported() {
        // Always true here, so a preview size change re-applies the position whenever a window
        // exists.
        return true;
    }

    /** What the aid anchor controller hears of the multi-screen sub mode. */
    public interface MultiScreenAnchorControllerListener {

        /** The anchor closed the sub screen: the sub mode ends. */
        void onCloseSubMode();

        /**
         * Called from switchLandscape after the publish view's orientation and SEI have changed
         * and before the new window is added.
         */
        void onLandscapeChanged(boolean landscape);

        /** The second stream stopped: the aid mode ends. */
        void onExit();

        /**
         * By default, a confirmed close is routed to onCloseSubMode.
         */
        default void onCloseRequested() {
            onCloseSubMode();
        }

        /**
         * By default, a stopped or interrupted publish is routed to onExit.
         */
        default void onPublishStopped() {
            onExit();
        }
    }

}
