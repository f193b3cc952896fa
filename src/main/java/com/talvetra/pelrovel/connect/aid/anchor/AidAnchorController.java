/*
 * Runs the anchor side of a helper-device mode during a live broadcast. On bind it creates a
 * multi-connection for the current star, room and show, then shows a guide popup, or a Wi-Fi tip
 * dialog instead, and binds the presenter that reports network loss. The popup's onConnect starts
 * the connection server through sendToPort with one cached listener. That listener reacts to
 * helper events: openPublishHelp picks a port, swaps in a contribution or multi-screen sub
 * controller on the main thread and posts the room's split-screen mode, while failures, stops and
 * remote exits post a mode exit through AnchorModeManagerEvents. The subController field is shared
 * by the switch methods, closeSubController and the listener callbacks.
 */
package com.talvetra.pelrovel.connect.aid.anchor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.api.RoomSettingSetSplitScreenModeRequest;
import com.talvetra.pelrovel.connect.aid.anchor.contribution.ContributionAnchorController;
import com.talvetra.pelrovel.connect.aid.anchor.multi.MultiScreenAnchorController;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.multisence.IMultiConnection;
import com.talvetra.pelrovel.foundation.multisence.MultiConnectionImpl;
import com.talvetra.pelrovel.foundation.multisence.MultiConnectionListener;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.ExpandSenceGuidePopWindow;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sopiple.business.SoPipleServerManager;

/**
 * 扩展模式 主播控制器
 */

public class AidAnchorController extends BaseAnchorConnectController implements MvpView {
    Log4Android logger = new Log4Android(getClass().getSimpleName());
    /**
     * The single active sub controller, or null; replaced by switchToContribution or
     * switchToMultiScreen and cleared only by closeSubController's posted task.
     */
    BaseAidSubAnchorController subController;
    AidAnchorPresenter presenter = new AidAnchorPresenter();

    MultiConnectionListener connectionListener;

    /**
     * Created lazily in changeHoldingWay for multi-screen mode; reset and dropped on unbind, so
     * the next rotation builds a fresh one.
     */
    UpdateDataTimerHelper landscapeTimer;


    ExpandSenceGuidePopWindow guideWindow;


    public AidAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * Assigned only in onBind; sendToPort, stopConnection, onUnbind and the guide's port lookup
     * all require onBind to have run first.
     */
    IMultiConnection connection;

    @Override
    protected void onBind(PublishView parent, WindowContainerView windowContainer) {
        // A new connection per bind, tagged with the star, room and show ids of the current live
        // data.
        connection = new MultiConnectionImpl();
        connection.setConnectionInfo(getLiveData().getSelectedStarId(), getLiveData().getRoomId(), getLiveData().getShowId());
        onAidBind();
        showExpandGuide();
        presenter.bindController(this);
        mPublishView.setBusinessMode(191);
        setDoublePush(false);
    }

    @Override
    protected void onUnbind() {
        // Order on unbind: detach the listener, close the connection, post the sub controller
        // close to the main thread, then post the guide dismiss.
        connection.detachListener();
        stopConnection();
        closeSubController();
        dismissGuideWindow();
        onAidUnbind();

        if (landscapeTimer != null) {
            landscapeTimer.reset();
            landscapeTimer = null;
        }
        // The presenter's detachView only unregisters its network subscriber.
        presenter.detachView(false);
    }

    /**
     * Every server start shares the one cached listener, so its pendingReset flag carries across
     * restarts.
     */
    public void sendToPort(String str, int port) {
        connection.startServer(str, port, getConnectionListener());
    }


    /**
     * Builds the listener on first use and returns the same instance afterwards.
     */
    private MultiConnectionListener getConnectionListener() {
        if (connectionListener == null) {
            connectionListener = new MultiConnectionListener() {
                // false while a split screen mode other than "default" has been reported
                boolean pendingReset = true;

                @Override
                public void onConnected() {
                    Toaster.showShortText(getActivty().getString(R.string.hani_window_help_connect_tip));
                    dismissGuideWindow();
                }

                @Override
                public void onCreateServerFailed() {
                    Toaster.showShortText("创建服务失败，请重试");
                    exitAidMode();
                }

                @Override
                public void onRemoteExit() {
                    exitAidMode();
                }

                @Override
                public void onServerStopped() {
                    exitAidMode();
                    // After openPublishHelp has posted a mode, the first stop sends a single reset
                    // to "default" and sets the flag, so a second stop sends nothing; onModeExit
                    // also sets the flag after its own reset, so a later stop skips it.
                    if (!pendingReset) {
                        pendingReset = true;
                        new RoomSettingSetSplitScreenModeRequest(getLiveData().getRoomId(), "default").holdBy(AidAnchorController.this).post(null);
                    }
                }

                @Override
                public void onDisconnected(String str) {
                    logger.debug("zed --- disconn + " + str);
                    exitAidMode();
                    // Stops every server held by the shared manager, not only this connection's.
                    SoPipleServerManager.getInstance().stopAll();
                }

                @Override
                public void onModeExit() {
                    // Stops helper publishing and drops the sub controller, but does not post a
                    // mode exit; the anchor stays in aid mode.
                    mPublishView.stopHelper();
                    closeSubController();
                    pendingReset = true;
                    new RoomSettingSetSplitScreenModeRequest(getLiveData().getRoomId(), "default").holdBy(AidAnchorController.this).post(null);
                }


                @Override
                public void onConnectionInterrupted() {
                    Toaster.showShortText("连接中断");
                    // Only the sub controller is closed; the connection and the mode stay up.
                    closeSubController();
                }

                @Override
                public int openPublishHelp(int mode, String devName, String path, String ip, String extra) {
                    // 50000 is passed to the free-port search; the resulting port is both returned
                    // to the caller and handed to the sub controller.
                    int port = PelrovelKit.findAvailablePort(50000);
                    String localIp = PelrovelKit.getLocalIpAddress();
                    logger.debug("zed---openPublishHelp start " + localIp + ":" + port);
                    // This method returns on the caller's thread before the posted task runs, so
                    // the returned port may be in use by the caller before the sub controller has
                    // started. Modes 2 and 3 select contribution; any other mode selects
                    // multi-screen.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case 2:
                                case 3:
                                    switchToContribution();
                                    break;
                                default:
                                    switchToMultiScreen();
                                    break;
                            }
                            // Read after the switch inside the same task, so it is the controller
                            // just bound, or the existing one if it was already of the right type.
                            subController.startSubAnchor(localIp, port, mode, devName, path, ip, extra);
                        }
                    });

                    // Mode to room setting: 0 gives "extension_screen", 1 gives "record_screen", 2
                    // or 3 give "contribute", anything else keeps "default". For example, mode 3
                    // binds a contribution controller and posts "contribute".
                    String splitScreenMode = "default";
                    switch (mode) {
                        case 0:
                            splitScreenMode = "extension_screen";
                            break;
                        case 1:
                            splitScreenMode = "record_screen";
                            break;
                        case 2:
                        case 3:
                            splitScreenMode = "contribute";
                            break;
                        default:
                            break;
                    }

                    // Cleared for every mode, including the "default" fallback, so the next
                    // onServerStopped sends a reset.
                    pendingReset = false;
                    new RoomSettingSetSplitScreenModeRequest(getLiveData().getRoomId(), splitScreenMode).holdBy(AidAnchorController.this).post(null);
                    logger.debug("zed---openPublishHelp end " + localIp + ":" + port);

                    return port;
                }


                @Override
                public void setDeviceName(String deviceName) {
                    logger.debug("zed--- device name=" + deviceName);
                    // Only read when a multi-screen controller is next created; a controller
                    // already bound keeps its old title.
                    AidAnchorController.this.deviceName = deviceName;
                }

                @Override
                public int getLogRecordInterval() {
                    // Falls back to 0 when there is no publish view.
                    return mPublishView != null ? mPublishView.getLogRecordInterval() : 0;
                }

                @Override
                public void onBitrateChanged(int bitrate, boolean useless) {
                    if (mPublishView == null) {
                        return;
                    }
                    // When the flag is set, the publish view's own bitrate is restored; otherwise
                    // the helper's value is applied.
                    if (useless) {
                        mPublishView.resetBitrate();
                    } else {
                        mPublishView.setVBitrateByHelper(bitrate);
                    }
                }

                @Override
                public void onCommand(String cmd, String sn) {
                    if (mPublishView != null) {
                        mPublishView.onHelperCommand(cmd, sn);
                    }
                }

                @Override
                public void onVersionNotSupported() {
                    // The toast is shown on the main thread; exitAidMode then posts the exit as a
                    // separate main-thread task.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.showShortResId(R.string.hani_multi_publish_version_not_supported);
                            exitAidMode();
                        }
                    });
                }

                @Override
                public void onSubModeConnected(int state) {
                    // Only state 2 shows a tip; other states are ignored.
                    switch (state) {
                        case 2:
                            Toaster.showShortText(getActivty().getString(R.string.hani_contribution_connected_tip));
                            break;
                    }
                }

                @Override
                public void onPublishStats(int i, long i2, int dropVBytes, int dropABytes, int bandwidth) {
                    if (mPublishView == null) {
                        return;
                    }
                    // The first argument is not forwarded.
                    mPublishView.onHelperStats(i2, dropVBytes, dropABytes, bandwidth);
                }

                @Override
                public synchronized void changeHoldingWay(int i) {
                    logger.debug("zed->changeHoldingWay");
                    if (subController == null) {
                        return;
                    }
                    if (subController instanceof MultiScreenAnchorController) {
                        if (landscapeTimer == null) {
                            landscapeTimer = new UpdateDataTimerHelper(500) {
                                @Override
                                public void pushData(Object o) {
                                    // The cast matches the int boxed by addData below.
                                    switchLandspace((Integer) o);
                                }
                            };
                        }
                        landscapeTimer.addData(i);
                    }
                }

                // Rechecks subController on the main thread because it may have been swapped or
                // cleared since the value was queued; 1 means landscape and any other value means
                // portrait.
                private void switchLandspace(final Integer i) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            logger.debug("zed->switchLandspace");
                            if (subController == null) return;
                            if (subController instanceof MultiScreenAnchorController) {
                                logger.debug("mController != null");
                                ((MultiScreenAnchorController) subController).setLandscape(i == 1);
                                AnchorModeManagerEvents.postLandscape(i == 1);
                            }
                        }
                    });
                }
            };
        }
        return connectionListener;
    }


    private void stopConnection() {
        connection.close(true);
    }


    /**
     * Called by the presenter on network loss; the guide is closed directly before the exit is
     * posted.
     */
    public void handleNetworkLoss() {
        if (guideWindow != null && guideWindow.isShowing()) {
            guideWindow.close();
        }
        exitAidMode();
    }

    // Hook called from onBind; does nothing here.
    public void onAidBind() {
    }

    // Hook called from onUnbind; does nothing here.
    public void onAidUnbind() {
    }

    /**
     * Created on first use in showConfirmDialog and reused with a new message and buttons each
     * time.
     */
    MAlertDialog dialog;

    public void showExpandGuide() {
        // With neither Wi-Fi nor a hotspot active, the guide is not shown; confirm just dismisses
        // the dialog and cancel has no listener.
        if (!PelrovelKit.isWifiConnected() && !PelrovelKit.isWifiApEnabled()) {
            showConfirmDialog(PelrovelKit.getString(R.string.hani_expand_wifi_tip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AidAnchorController.this.dialog.dismiss();
                }
            }, null);
            return;
        }
        // The popup is built once per controller and shown again only when it is hidden.
        if (guideWindow == null) initGuideWindow();
        if (guideWindow.isShowing()) return;
        guideWindow.show(getActivty().getWindow().getDecorView());


    }

    private void initGuideWindow() {
        guideWindow = new ExpandSenceGuidePopWindow(getActivty());
        // Room, star and activity are set before init(), and the listeners after it.
        guideWindow.setRoomId(getLiveData().getRoomId());
        guideWindow.setStarId(getLiveData().getSelectedStarId());
        guideWindow.setActivity(getActivty());
        guideWindow.init();
        guideWindow.setListener(new ExpandSenceGuidePopWindow.ExtensionGuideListener() {
            @Override
            public int getServerPort() {
                return connection.getServerPort();
            }

            @Override
            public void onConnect(String sn, int port) {
                // Connect requests are dropped while there is no publish view.
                if (mPublishView != null) {
                    logger.debug("zed---cmdport=" + port);
                    sendToPort(sn, port);
                }
            }

        });
        guideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // no server running: leave the mode
                if (!hasActiveServers()) {
                    AnchorModeManagerEvents.postExit(AidAnchorController.this);
                }
            }
        });
    }


    /**
     * Visibility is checked on the calling thread; the dismiss itself is posted to the main
     * thread.
     */
    private void dismissGuideWindow() {
        if (guideWindow != null && guideWindow.isShowing()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    guideWindow.dismiss();
                }
            });
        }
    }


    public void onMultiScreenClick() {
        // Servers running without a sub controller show the already-connected tip; otherwise only
        // a multi-screen controller receives the click, and a contribution controller or null
        // ignores it.
        if (hasActiveServers() && !hasSubController()) {
            Toaster.showShortResId(R.string.hani_multi_publish_connected_tip);
        } else {
            if (subController instanceof MultiScreenAnchorController) {
                ((MultiScreenAnchorController) subController).handleMultiScreenClick();
            }
        }
    }


    public boolean hasActiveServers() {
        // Counts every server in the shared manager, so servers started elsewhere also count as
        // active.
        return SoPipleServerManager.getInstance().getServers().size() > 0;
    }

    public boolean hasSubController() {
        return subController != null;
    }


    private void showConfirmDialog(String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) return;
        if (dialog == null) {
            dialog = new MAlertDialog(getActivty());
            dialog.setTextStyle(8);
        }

        dialog.setMessage(message);
        dialog.setButton(0, R.string.dialog_btn_cancel, noListener);
        dialog.setButton(2, R.string.dialog_btn_confim, yesListener);
        dialog.show();
    }


    /**
     * 退出扩展模式
     */
    public void exitAidMode() {
        // Only posts the exit event with this controller; any teardown is left to the event's
        // handler.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                AnchorModeManagerEvents.postExit(AidAnchorController.this);
            }
        });
    }


    private void switchToContribution() {
        // Returns early if a contribution controller is already bound, so mode 2 followed by mode
        // 3 keeps the same instance.
        if (subController != null && subController instanceof ContributionAnchorController) {
            return;
        }
        // The close is queued behind the current main-thread task, so the old controller unbinds
        // after the new one below is bound and assigned.
        closeSubController();
        subController = new ContributionAnchorController(getLiveActivity());
        // Shares the parent's publish view, window container and view holder.
        subController.bind(mPublishView, mWindowContainerView, mPhoneLiveViewHolder);

    }

    private void switchToMultiScreen() {
        if (subController != null && subController instanceof MultiScreenAnchorController) {
            return;
        }
        closeSubController();
        MultiScreenAnchorController multiScreenAnchorController = new MultiScreenAnchorController(getLiveActivity());
        // Closing the sub mode drops only this controller; onExit leaves the whole aid mode.
        multiScreenAnchorController.setListener(new MultiScreenAnchorController.MultiScreenAnchorControllerListener() {
            @Override
            public void onCloseSubMode() {
                closeSubController();
            }

            @Override
            public void onExit() {
                exitAidMode();
            }

            @Override
            public void onLandscapeChanged(boolean isLandScape) {
                AnchorModeManagerEvents.postLandscape(isLandScape);
            }

        });
        subController = multiScreenAnchorController;
        subController.bind(mPublishView, mWindowContainerView, mPhoneLiveViewHolder);
        // The title is whatever setDeviceName last stored, null if it has not been called yet.
        multiScreenAnchorController.setManagerTitle(deviceName);

    }


    private void closeSubController() {
        PelroVelUtils.log("zed->closeCurrentAidSubMode");
        // Runs on the main thread. Landscape is reset to false before the sub controller unbinds.
        // The controller current at call time is the one closed; a newer one is kept.
        final BaseAidSubAnchorController closing = subController;
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Example: with A bound, a switch to B posts a close holding A; when it runs,
                // subController is B, so A unbinds and B stays assigned.
                if (closing != null && subController != null) {
                    AnchorModeManagerEvents.postLandscape(false);
                    closing.unbind();
                    if (subController == closing) {
                        subController = null;
                    }
                }
            }

        });
    }

    /**
     * Written by the listener's setDeviceName and read by switchToMultiScreen.
     */
    private String deviceName;

}
