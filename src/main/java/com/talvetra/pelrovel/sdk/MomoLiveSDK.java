/*
 * Singleton that starts an anchor's live broadcast from a host activity and reports progress
 * through a MomoLiveCallback. startLive checks the OS level and posts a live-check request. When
 * the server reports ready with a room id, it builds a Momolive whose state callback drives the
 * open dialog, publishing, errors and the stop dialog. The host forwards lifecycle, configuration,
 * activity-result and permission calls through the ILifeCycle methods, which reach the current
 * Momolive while one exists. releaseLive and resetState clear the live, activity and ready flag so
 * the next start begins fresh.
 */
package com.talvetra.pelrovel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvetra.pelrovel.api.LiveCheckRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.LiveCheck;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.sdk.base.ILifeCycle;
import com.talvetra.pelrovel.sdk.base.LiveStateCallback;
import com.talvetra.pelrovel.sdk.base.MomoLiveCallback;
import com.talvetra.pelrovel.sdk.dialog.OpenLiveDialog;
import com.talvetra.pelrovel.sdk.dialog.StopLiveDialog;
import com.talvetra.pelrovel.sdk.live.Momolive;
import com.talvetra.pelrovel.sdk.util.PelrovelLogHelper;
import com.talvetra.pelrovel.sdk.util.PelrovelReceiverUtil;
import com.talvetra.pelrovel.sdk.view.PelroVelBulletListView;
import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;

import java.util.HashMap;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class MomoLiveSDK implements ILifeCycle {

    private OpenLiveDialog openLiveDialog;
    private Momolive live;
    private MomoLiveCallback callback;

    private StopLiveDialog stopLiveDialog;

    /**
     * True from startLive until the request's onFinish or the early version-check exit; while it
     * is set, further startLive calls are ignored.
     */
    private boolean requesting = false;
    private Activity activity;
    /**
     * Set only in the state callback's onStart; it gates pauseLive in releaseLive and the result
     * of isLiveOpened.
     */
    private boolean liveReady = false;

    private PelrovelLogHelper logHelper;

    /**
     * Handed to each new Momolive; releaseLive clears it, so it must be set again before a later
     * start if it is needed.
     */
    private ijkMediaStreamer streamer;

    private static final Log4Android LOG = new Log4Android("sdkdev");


    /**
     * Eagerly created single instance holding all state, so only one live session is tracked at a
     * time.
     */
    private static MomoLiveSDK INSTANCE = new MomoLiveSDK();

    private MomoLiveSDK() {

    }

    public static MomoLiveSDK getInstance() {
        return INSTANCE;
    }

    public PelrovelLogHelper getLogHelper() {
        // Created on first use and then reused; neither releaseLive nor resetState clears it.
        if (logHelper == null) {
            logHelper = new PelrovelLogHelper();
        }
        return logHelper;
    }


    public void startLive(Activity activity, final MomoLiveCallback callback) {
        if (requesting) {
            return;        // 防止一起重复start
        }
        requesting = true;
        // Any previous live is released before the new activity and callback are stored, so a
        // second start replaces the old session.
        resetState();
        this.activity = activity;
        this.callback = callback;

        // Below Lollipop the start fails synchronously: the flag is cleared, a toast is shown,
        // onError receives 10008, onPause is sent through notifyRequestFinished, and releaseLive
        // drops the activity and streamer.
        if(!isSdkVersionSupported()){
            requesting = false;
            Toast.makeText(this.activity, "当前系统版本不支持", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onError(10008);
            }
            notifyRequestFinished();
            releaseLive();
            return ;
        }

        // Ready data opens the room; any other success, or an error, reports 10009 through
        // notifyOpenFailed; onFinish clears requesting and sends onPause.
        new LiveCheckRequest(5, false).postHeadSafe(new ResponseCallback() {

            @Override
            public void onSuccess(BaseApiBean bean) {
                handleLiveCheck((LiveCheck) bean);
            }

            public void handleLiveCheck(LiveCheck liveCheck) {
                super.onSuccess(liveCheck);
                // The activity is checked again because the request is asynchronous, so it may
                // have been cleared by a release or may be finishing by now.
                if (liveCheck == null || liveCheck.getData() == null
                        || MomoLiveSDK.this.activity == null || MomoLiveSDK.this.activity.isFinishing()) {
                    notifyOpenFailed(callback);
                    return;
                }

                // A ready response with an empty room id returns without opening a room and
                // without calling notifyOpenFailed.
                if (liveCheck.getData().isIsReady()) {
                    // 开播成功
                    if (!TextUtils.isEmpty(liveCheck.getData().getRoomid())) {
                        startLiveRoom(liveCheck.getData().getRoomid());
                    }
                } else {
                    // When not ready, the server-supplied action is opened as an in-app page and
                    // the open is reported as failed.
                    GotoHelper.gotoPage(liveCheck.getData().getAction(), MomoLiveSDK.this.activity);
                    notifyOpenFailed(callback);

                }
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                notifyOpenFailed(callback);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                requesting = false;
                notifyRequestFinished();
            }

        });
    }

    private void notifyOpenFailed(MomoLiveCallback callback) {
        if (callback != null) {
            callback.onError(10009);
        }
        // The callback error is sent regardless; the toast appears only if the activity is still
        // set and not finishing.
        showOpenFailedToast();
    }

    private void showOpenFailedToast() {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "开播失败，稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public void setExternalStreamer(ijkMediaStreamer streamer) {
        LOG.log((Object) ("extstreamer==null-----" + (streamer == null)));
        this.streamer = streamer;
    }

    private void startLiveRoom(String roomId) {
        PelrovelReceiverUtil.sendTypeBroadcast(activity, 3);

        // The streamer set through setExternalStreamer is passed in and may be null.
        live = new Momolive(activity, roomId, streamer);

        live.setStateCallback(new LiveStateCallback() {
            @Override
            public void onShowOpenDialog(String name, String avatar, String tag) {
                // Any earlier open dialog is dismissed before a new one is built, so at most one
                // is held.
                dismissOpenLiveDialog();
                openLiveDialog = new OpenLiveDialog(activity, new OpenLiveDialog.ClickOpenLiveCallback() {
                    @Override
                    public void onStartLive() {
                        if (live != null) {
                            live.startPublish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the open dialog reports onFinish and then tears the session
                        // down.
                        if (callback != null) {
                            callback.onFinish();
                        }
                        releaseLive();
                        LOG.log((Object) "返回键，释放");
                    }
                });
                openLiveDialog.loadTag(name, avatar, tag);
                openLiveDialog.show();
            }

            @Override
            public void onStart() {
                dismissOpenLiveDialog();
                // Marking the session ready lets releaseLive pause the live later and makes
                // isLiveOpened true.
                liveReady = true;
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onStop() {
                onLiveStopped();
            }

            @Override
            public void onError(int code) {
                dismissOpenLiveDialog();

                // Only codes 10001, 10005 and 10007 show the failure toast; every code is
                // forwarded to the callback and then the session is released.
                if (code == 10001
                        || code == 10005
                        || code == 10007) {

                    showOpenFailedToast();
                }

                if (callback != null) {
                    callback.onError(code);
                }
                releaseLive();
            }

            @Override
            public void onShowStopDialog() {
                showStopLiveDialog();
            }
        });

    }

    private void notifyRequestFinished() {
        if (callback != null) {
            callback.onPause();
        }
    }

    public void showStopLiveDialog() {
        // Requires an activity. The dialog shows the online count and thumbs when a live exists,
        // and confirming it follows the same stop path as the live's own onStop.
        if (activity == null) {
            return;
        }
        dismissStopLiveDialog();
        stopLiveDialog = new StopLiveDialog(activity, new StopLiveDialog.ClickStopLiveCallback() {
            @Override
            public void onStopLive() {
                dismissStopLiveDialog();
                onLiveStopped();
            }
        });
        if (live != null) {
            stopLiveDialog.updateStats(live.getOnlineNum(), live.getThumbs());
        }

        stopLiveDialog.show();
    }

    private void onLiveStopped() {
        // Release comes before onStop, so the callback sees the session already cleared.
        releaseLive();
        if (callback != null) {
            callback.onStop();
        }
    }

    private void releaseLive() {
        // pauseLive runs only after onStart has marked the live ready; resetState then dispatches
        // release in either case.
        if (liveReady && live != null) {
            live.pauseLive();
        }
        resetState();
        // The streamer is cleared here and not in resetState, so the reset inside startLive keeps
        // a streamer that was set before the call.
        streamer = null;

    }

    private void resetState() {
        if (live != null) {
            live.dispatchRelease();
        }
        live = null;
        activity = null;
        liveReady = false;
    }

    private void dismissOpenLiveDialog() {
        if (openLiveDialog != null) {
            if (openLiveDialog.isShowing()) {
                openLiveDialog.dismiss();
            }
            openLiveDialog = null;
            // Share resources are released whenever a held open dialog is dropped, whether it was
            // showing or not.
            AppShareImpl.release();
        }
    }

    private void dismissStopLiveDialog() {
        if (stopLiveDialog != null) {
            if (stopLiveDialog.isShowing()) {
                stopLiveDialog.dismiss();
            }
            stopLiveDialog = null;
        }
    }

    @Override
    public void onHostStart() {
        if (live != null) {
            live.dispatchStart();
        }
    }

    @Override
    public void onHostResume() {
        if (live != null) {
            live.dispatchResume();
            if (openLiveDialog != null) {
                // The open dialog is resumed only while a live exists.
                openLiveDialog.resumePendingStart();
            }
        }
    }

    @Override
    public void onHostPause() {
        if (live != null) {
            live.dispatchPause();
        }
    }

    @Override
    public void onHostStop() {
        if (live != null) {
            live.dispatchStop();
        }
    }

    @Override
    public void onHostDestroy() {
        if (live != null) {
            // The live receives destroy before releaseLive pauses it, if it is ready, and clears
            // all state.
            live.dispatchDestroy();
        }

        releaseLive();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (live != null) {
            live.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (live != null) {
            live.onActivityResult(requestCode, resultCode, data);

            if (openLiveDialog != null) {
                openLiveDialog.forwardActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (live != null) {
            live.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    public boolean isLiveRunning() {
        if (live != null) {
            // With no live this returns true; otherwise the live decides through
            // canActivityFinish.
            return live.canActivityFinish();
        }

        return true;
    }

    public boolean isLiveOpened() {
        // True only between onStart and the next release.
        return live != null && liveReady;
    }

    public PelroVelBulletListView getBulletListView() {
        return live != null ? live.createBulletView() : null;
    }

    public void onLiveResume() {
        if (live != null) {
            live.clearChat();
        }
    }

    public void uploadLog() {
        getLogHelper().reportWerewolfDialogClick();
    }

    public void reportPublishBeauty(HashMap<String, String> map) {
        if (live != null && live.getLiveData() != null && live.getLiveData().getProfile() != null) {
            getLogHelper().reportPublishBeauty(map, live.getLiveData().getRoomId(), live.getLiveData().getProfile().getLivePushType());
        }
    }


    public boolean isSdkVersionSupported(){
        // Lollipop is API level 21, so earlier releases are refused.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return false;
        }else{
            return true;
        }
    }

    public GiftTrayGroupViewMix getGiftTrayView() {
        return live != null ? live.createGiftTray() : null;
    }

}
