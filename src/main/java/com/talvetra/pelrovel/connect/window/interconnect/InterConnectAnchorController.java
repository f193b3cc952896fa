/*
 * Runs the anchor's side of an inter-connect session. The constructor attaches it to a presenter,
 * so pushed start and count events reach the publish view and connectListener. A bottom manager
 * window lets the anchor pick the main source, toggle landscape or close the session. A landscape
 * toggle rewrites the stream SEI, repositions stream "1", rebuilds the preview window and reports
 * the orientation for the room. Closing tears down the publish side at once, then on the main
 * thread removes the preview, resets publish state and sends a switch-off request. publishView can
 * become null through detachPublishView, so most steps check it first.
 */
package com.talvetra.pelrovel.connect.window.interconnect;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.api.SplitScreenChangeStreamRequest;
import com.talvetra.pelrovel.api.SplitScreenSwitchRequest;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.MultiPublishUtil;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.MultiPublishManagerWindow;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class InterConnectAnchorController extends BaseWindowAnchorController implements IInterConnectAnchorView {

    Log4Android logger = new Log4Android("interconnect");
    /**
     * Built on the first showManagerWindow and reused after that. setManagerTitle has no effect
     * until then.
     */
    MultiPublishManagerWindow managerWindow;
    InterConnectAnchorPresenter presenter = new InterConnectAnchorPresenter();
    /**
     * Built on the first showCloseDialog and reused, so later calls only replace its message and
     * buttons.
     */
    MAlertDialog alertDialog;
    MultiScreenAnchorControllerListener screenListener;
    /**
     * Read through isConnected, which decides whether release and detachPublishView send a
     * switch-off request.
     */
    boolean connected;

    private InterConnectAnchorControllerListener connectListener;
    /**
     * clearMasterMomoid sets this to empty. The SEI builders read the master id from the live
     * profile through getMasterMomoid, not from this field.
     */
    String masterMomoid;

    /**
     * Attaching here registers the presenter's five event subscribers. onActivityDestroy
     * unregisters them.
     */
    public InterConnectAnchorController(ILiveActivity liveActivity, WindowContainerView containerView) {
        super(liveActivity, containerView);
        presenter.attachInterConnectView(this);
    }

    @Override
    public void setPublishView(PublishView publishView) {
        super.setPublishView(publishView);
    }

    /**
     * Posted to the container so it runs on its message queue. It picks horizontal or vertical
     * publish ratios, creates a multi-screen window with id "1" (the id applyMediaPosition targets
     * and stopInterConnect removes) and adds it at those ratios. A click on the window then opens
     * the manager window. The chosen publish data must be non-null, because its coordinates are
     * read without a check.
     */
    private void addPreviewWindow(final boolean isHorizontal) {
        containerView.post(new Runnable() {
            @Override
            public void run() {
                IndexConfig.DataEntity.PublishData data = null;
                if (isHorizontal) {
                    data = MultiPublishUtil.getHorizontalPublishData();
                } else {
                    data = MultiPublishUtil.getVerticalPublishData();
                }
                BaseWindowView baseWindowView = (BaseWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_MULTI_SCREEN);
                baseWindowView.setWindowViewId(String.valueOf(1));
                containerView.addWindow(baseWindowView, new WindowRatioPosition((float) data.getOriginx(), (float) data.getOriginy(),
                        (float) data.getSize_wid(), (float) data.getSize_hgt()));
                if (baseWindowView != null) {
                    baseWindowView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                        @Override
                        public void onWindowClick() {
                            showManagerWindow();
                            StatManager.getManager().trackEvent("honey_2_12_camera_ext_win_click",
                                    new HashMap<>());
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the window on first use. It then shows it at the bottom of the activity's decor view
     * unless it is already showing or there is no decor view, so repeated calls never open a
     * second copy.
     */
    public void showManagerWindow() {
        if (managerWindow == null) {
            initManagerWindow();
        }
        if (managerWindow.isShowing() || getActivty().getWindow().getDecorView() == null) {
            return;
        }
        managerWindow.showAtBottom(getActivty().getWindow().getDecorView());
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
            public void onDeviceModeChanged(int position) {
                // Position 0 selects the connected source, which switches to source id 1 with
                // false. Any other position is passed as the source id with true, for example
                // position 2 gives switchMainSource(2, true). The SEI's last argument records
                // whether position 0 was chosen.
                boolean connectSelected = position == 0;
                if (publishView != null) {
                    if (connectSelected) {
                        publishView.switchMainSource(1L, false);
                    } else {
                        publishView.switchMainSource(position, true);

                    }
                    publishView.setSei(MultiPublishUtil.buildVerticalSei(getMasterMomoid(), true, 0, connectSelected));
                }
                StatManager.getManager().trackEvent("honey_2_12_camera_ext_primary_source_change",
                        new HashMap<>());
            }

            @Override
            public void onCloseClick() {
                // Confirm closes the connection, dismisses the dialog, then resets and hides the
                // manager window. Cancel only dismisses the dialog.
                showCloseDialog(PelrovelKit.getStringById(R.string.hani_multi_publish_close_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeConnect();
                                alertDialog.dismiss();
                                if (managerWindow != null) {
                                    managerWindow.resetState();
                                    managerWindow.dismiss();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void onLandscapeChanged(final boolean openOrNot) {
                if (publishView != null) {
                    publishView.setHorizontalMode(openOrNot);
                }
                if (screenListener != null) {
                    screenListener.onLandscapeChanged(openOrNot);
                }

                // On uses the horizontal SEI and window bean. Off uses the vertical SEI and bean.
                // Either bean gets id "1" so applyMediaPosition moves the preview stream.
                if (openOrNot) {
                    if (publishView != null) {
                        publishView.setSei(MultiPublishUtil.buildHorizontalSei(getMasterMomoid()));
                    }
                    OnlineMediaPosition.HasBean hasBean = MultiPublishUtil.buildHorizontalWindowBean();
                    hasBean.setMomoId(String.valueOf(1));
                    applyMediaPosition(hasBean);
                } else {
                    if (publishView != null) {
                        publishView.setSei(MultiPublishUtil.buildVerticalSei(getMasterMomoid(), true, 0, false));
                    }
                    OnlineMediaPosition.HasBean hasBean = MultiPublishUtil.buildVerticalWindowBean(0, false);
                    hasBean.setMomoId(String.valueOf(1));
                    applyMediaPosition(hasBean);
                }
                // Posted to the publish view, and addPreviewWindow posts again to the container,
                // so the window is added only after both queues reach it. Without a publish view
                // no preview window is added.
                if (publishView != null) {
                    publishView.post(new Runnable() {
                        @Override
                        public void run() {
                            addPreviewWindow(openOrNot);
                        }
                    });
                }
                // Reports the new orientation for the current room. The null callback means the
                // server's answer is not observed.
                sendStreamChange(openOrNot);
                String eventId;
                if (openOrNot) {
                    eventId = "honey_2_13_cam_ext_landscape_on";
                } else {
                    eventId = "honey_2_13_cam_ext_landscape_off";
                }
                StatManager.getManager().trackEvent(eventId,
                        new HashMap<>());
            }
        });

    }

    /**
     * Converts the bean's four ratios into a WindowRatioPosition and applies it to the stream
     * whose id is the bean's id parsed as a long, for example "1" becomes stream 1. A non-numeric
     * id throws NumberFormatException. A null bean or missing publish view does nothing.
     */
    private void applyMediaPosition(OnlineMediaPosition.HasBean hasBean) {
        if (hasBean != null && publishView != null) {
            WindowRatioPosition windowRatioPosition = new WindowRatioPosition(hasBean.getXRatio(), hasBean.getYRatio(), hasBean.getWRatio(), hasBean.getHRatio());
            publishView.setWindowPosition(Long.parseLong(hasBean.getMomoId()), windowRatioPosition);
        }
    }

    private void reportConnectSuccess() {
        StatManager.getManager().trackEvent("honey_2_12_camera_ext_connect_success", new HashMap<>());
        StatManager.getManager().trackEvent("honey_2_13_cam_ext_type_phone", new HashMap<>());

        String event = PelrovelKit.isWifiApEnabled() ? "honey_2_13_cam_ext_net_type_hotspot" : "honey_2_13_cam_ext_net_type_wifi";
        StatManager.getManager().trackEvent(event, new HashMap<>());
        StatManager.getManager().trackEvent("honey_2_13_cam_ext_con_success_phone", new HashMap<>());
    }

    /**
     * A null or empty message returns before anything is shown, so neither listener can fire. The
     * dialog is created once with its title hidden. Each call then sets the message and both
     * buttons before showing it.
     */
    private void showCloseDialog(String msgStr, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        if (TextUtils.isEmpty(msgStr)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(getActivty());
            alertDialog.setTitleVisibility(View.GONE);
        }
        alertDialog.setMessage(msgStr);
        alertDialog.setButton(
                0, R.string.dialog_btn_cancel, cancelListener);

        alertDialog.setButton(2, R.string.dialog_btn_confim,
                confirmListener);
        alertDialog.show();
    }

    /**
     * Publish-side teardown runs on the caller's thread. stopInterConnect and onConnectClosed are
     * posted to the main thread together, so when a publish view is still set, screenListener
     * receives onConnectStopping before onConnectClosed.
     */
    public void closeConnect() {
        if (publishView != null) {
            publishView.setHorizontalMode(false);
            publishView.closeMultiPublish();
        }

        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                stopInterConnect();
                if (screenListener != null) {
                    screenListener.onConnectClosed();
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    private void sendStreamChange(boolean landscape) {
        SplitScreenChangeStreamRequest request =
                new SplitScreenChangeStreamRequest(getLiveData().getRoomId(), landscape);
        request.postTailSafe(null);

    }

    /**
     * Tells the server whether split screen is on. Like sendStreamChange, it is sent without a
     * callback.
     */
    private void sendSwitchRequest(boolean open) {
        SplitScreenSwitchRequest request = new SplitScreenSwitchRequest(open);
        request.postTailSafe(null);
    }

    /**
     * Returns the master id from the profile's nested config. If the profile or that config is
     * missing it returns an empty string instead of failing.
     */
    private String getMasterMomoid() {
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getAgora() != null) {
            return getLiveData().getProfile().getAgora().getMaster_momoid();
        } else {
            return "";
        }
    }

    /**
     * Without a publish view it returns at once and the listener is not told. Otherwise it writes
     * a vertical SEI, removes preview window "1", clears the stored id, warns the listener, stops
     * the stream, resets publish state and sends switch-off, in that order.
     */
    private void stopInterConnect() {
        if(publishView == null){
            return;
        }
        publishView.setSei(MultiPublishUtil.buildVerticalSei(getMasterMomoid(), false, 0, true));
        containerView.removeWindow(String.valueOf(1));
        clearMasterMomoid();

        if (screenListener != null) {
            screenListener.onConnectStopping();
        }
        publishView.stopInterConnectStream();
        publishView.resetPublishState();
        sendSwitchRequest(false);
    }

    public void clearMasterMomoid() {
        masterMomoid = "";
    }

    /**
     * Sends switch-off only when a publish view is attached and isConnected is true. Afterwards
     * every publishView-guarded step does nothing until setPublishView is called again.
     */
    public void detachPublishView() {
        if (publishView != null) {
            if (isConnected()) {
                sendSwitchRequest(false);
            }
            publishView = null;
        }
    }

    /**
     * Detaching the presenter unregisters its subscribers, so no later event reaches this
     * controller.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        presenter.detachView(true);
    }

    @Override
    public void reset() {
        super.reset();
        detachPublishView();
    }

    /**
     * When connected, it warns the listener and sends switch-off before detachPublishView.
     * detachPublishView sends the request again if a publish view is still attached.
     */
    @Override
    public void release() {
        super.release();
        if (isConnected()) {
            if (screenListener != null) {
                screenListener.onConnectStopping();
            }

            sendSwitchRequest(false);
        }
        detachPublishView();
    }

    public void setScreenListener(MultiScreenAnchorControllerListener screenListener) {
        this.screenListener = screenListener;
    }

    @Override
    public void onInterLinkStop(DownProtos.Link.InterLink_Stop msg) {

    }

    @Override
    public void onInterLinkSuccess(DownProtos.Link.InterLink_Success msg) {

    }

    @Override
    public void onThumbUpdate(DownProtos.Link.InterLink_ThumbUpdate msg) {

    }

    /**
     * Forwards the presenter's count. The update is dropped while no connectListener is set.
     */
    @Override
    public void onCountUpdate(int count) {
        if (connectListener != null) {
            connectListener.onCountUpdate(count);
        }
    }

    /**
     * Passes the start parameters straight to the publish view. With none attached, only the debug
     * line is written.
     */
    @Override
    public void onInterConnectStart(String masterMomoId, boolean isAnchor, String sessionId, String sign) {
        if (publishView != null) {
            publishView.startInterConnect(masterMomoId, isAnchor, sessionId, sign);
        }
        logger.debug("im start inter connect");
    }

    public void setConnectListener(InterConnectAnchorControllerListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Callbacks to the screen hosting this controller. onConnectStopping comes from
     * stopInterConnect or release, and onConnectClosed only from closeConnect.
     */
    public interface MultiScreenAnchorControllerListener {

        void onShowRequested();

        void onLandscapeChanged(boolean landscape);

        void onConnectStopping();

        void onConnectClosed();
    }

    /**
     * Receives the counts forwarded by onCountUpdate.
     */
    public interface InterConnectAnchorControllerListener {
        void onCountUpdate(int count);
    }
}
