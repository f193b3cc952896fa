/*
 * Controls the anchor side of an audio PK arena link. onBind creates the presenter, the connection
 * manager and the view manager, pushes a first SEI, wires the timer, volume and replay listeners,
 * and switches publishing to the master room. Publish callbacks and presenter callbacks then drive
 * the server requests that report a connection success or send a close, quit, finish or replay.
 * Two flags shared by these paths, pkRequesting and canRetreat, choose which request goes out and
 * whether leaving asks the user to confirm. Most end paths finish in switchToNormalMode, which
 * stops publishing and dispatches a mode change event.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.PkArenaCloseRequest;
import com.talvetra.pelrovel.api.PkArenaCloseRewardRequest;
import com.talvetra.pelrovel.api.PkArenaConnSuccessRequest;
import com.talvetra.pelrovel.api.PkArenaFinishRequest;
import com.talvetra.pelrovel.api.PkArenaQuitRequest;
import com.talvetra.pelrovel.api.PkArenaWatchLogRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaApplyRequest;
import com.talvetra.pelrovel.api.RoomArenaConfirmRequest;
import com.talvetra.pelrovel.api.RoomArenaRefuseRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomArenaApply;
import com.talvetra.pelrovel.api.beans.RoomArenaConfirm;
import com.talvetra.pelrovel.api.beans.RoomArenaRefuse;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAnchorConnectController;
import com.talvetra.pelrovel.radioconnect.basepk.common.ConnectManager;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.talvetra.pelrovel.radioconnect.pk.arena.RadioPkArenaSei;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 * 音频连麦PK竞技，主播端连线控制
 */

public class RadioPkArenaAnchorConnectController extends BaseAudioAnchorConnectController implements PublishView.ConnectListener, IRadioPkArenaAnchorConnectPresenterView {

    private RadioPkArenaAnchorConnectViewManager viewManager;
    private RadioPkArenaAnchorConnectPresenter presenter;
    private PelrovelAlertDialog alertDialog;
    /**
     * True while a replay apply or an accepted invite is pending. While it is true,
     * sendCloseOrQuit only posts a watch log request in place of a close or quit request. It is
     * cleared on a request error, a refusal, a connect success, a new-version replay link, a bind
     * and an unbind.
     */
    private boolean pkRequesting;
    /**
     * Holds only the delayed stage-update runnables. It is emptied on unbind and on every stage
     * update that is not type 1.
     */
    private Handler handler = new Handler();
    /**
     * Delay for type 1 stage updates. It starts at 5 s and is replaced by link_time × 1000 on each
     * link success; for example, link_time 3 gives 3000 ms.
     */
    private long delayMillis = 5000;
    /**
     * Stays true until a status 1 arrives. It decides whether a back press opens the confirm
     * dialog, and it is passed as the quit flag when the channel is removed, the link closes or
     * the network retries.
     */
    private boolean canRetreat = true;

    private ConnectManager connectManager;
    private ConnectManager.Face2FaceTrusteeListener face2FaceListener = new ConnectManager.Face2FaceTrusteeListener() {

        @Override
        public void onTimeout() {
            // On a trustee timeout this sends a quit for the peer side, with errorType 1 and code
            // 2, and then returns to normal mode.
            sendCloseOrQuit(true, true, false, 1, 2);
        }
    };

    public RadioPkArenaAnchorConnectController(ILiveActivity iLiveActivity) {
        super(iLiveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        // The presenter and the view manager must exist before updateSei and bindListeners run,
        // because both use viewManager and its views.
        presenter = new RadioPkArenaAnchorConnectPresenter(this);
        presenter.bindView(this);
        connectManager = new ConnectManager();
        viewManager = new RadioPkArenaAnchorConnectViewManager(windowContainerView, this);
        viewManager.init();
        this.publishView.setBusinessMode(231);
        this.publishView.setConnectListener(this);
        // The first SEI refreshes the timestamp, so later non-refresh updates reuse a current
        // value.
        updateSei(true);
        bindListeners();
        applyDoublePusher(false);
        switchPublish();
        pkRequesting = false;
        connectManager.setTrusteeListener(face2FaceListener);
    }

    /**
     * Runs only when link info exists. It parses the master room id with Long.parseLong, so an id
     * that is not numeric throws NumberFormatException. It then switches the push to that room,
     * using the link provider mapped to a pusher type code.
     */
    private void switchPublish() {
        if (getLiveData() != null) {
            if (getLiveData().getStarPkArenaLinkSuccess() != null) {
                long roomId = Long.parseLong(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid());
                PelrovelLog.log("dap_lv", "switchPush roomId=" + roomId);
                int type = getLiveData().getStarPkArenaLinkSuccess().getLinkProvicer();
                publishView.switchPublish(new PublishView.SwitchPublishListener() {

                    @Override
                    public void onSwitchPublish() {
                        PelrovelLog.log("dap_lv", "switchPublish success!");
                    }
                }, roomId, PushUtils.toPusherTypeCode(type));
            }
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        presenter.detachView(false);
        // Drops pending delayed stage updates so none of them reaches the released view manager.
        handler.removeCallbacksAndMessages(null);
        viewManager.release();
        // The clear SEI is pushed before resetPublish, so receivers see an empty seat list before
        // publishing resets.
        clearSeats();
        publishView.setIAudioVolume(null);
        pkRequesting = false;
        publishView.resetPublish();
        if (connectManager != null && face2FaceListener != null) {
            connectManager.onConnectionEstablished();
        }
    }

    public void clearSeats() {
        if (publishView != null) {
            // Uses the master momo id from the room profile as the media id.
            String string = getLiveData().getProfile().getAgora().getMaster_momoid();
            this.publishView.setSei(RadioPkArenaSei.getClearSei(string));
        }
    }

    public void initScreenListener() {
        // Posts a close-reward request for the current room. The response is ignored.
        new PkArenaCloseRewardRequest(getLiveData().getRoomId()).holdBy(getActivty()).postHeadSafe(new ResponseCallback<>());
    }

    private void updateSei(boolean _update) {
        // Skips the update until onBind has built the view manager and its background view. When
        // _update is true, the SEI timestamp is refreshed.
        if (publishView != null && viewManager != null && viewManager.backgroundView != null) {
            String string = getLiveData().getProfile().getAgora().getMaster_momoid();
            publishView.setSei(RadioPkArenaSei.getSei(string, viewManager.getWindowViews(), _update));
        }
    }

    private void bindListeners() {
        viewManager.backgroundView.setPkAudioTimerListener(new RadioPkArenaBackgroundView.PkAudioTimerListener() {

            @Override
            public void onTimerAction(int type) {
                // Timer action 1 asks the user to confirm an early leave. Action 2 posts the close
                // reward, then sends a close (not a quit) as master with code 1, and returns to
                // normal mode.
                if (type == 1) {
                    showEarlyLeaveDialog();
                } else if (type == 2) {
                    initScreenListener();
                    sendCloseOrQuit(false, true, true, 0, 1);
                }
            }

            @Override
            public void onTimerTick(long millisFinished) {
                // Each tick resends the SEI with the stored timestamp, so the volume and mute data
                // stay current.
                updateSei(false);
            }

            @Override
            public void onTimerFinish(int type) {
                // When the timer finishes, type 1 reports the match finish, and type 2 closes as
                // master with code 15 and returns to normal mode.
                if (type == 1) {
                    requestFinish();
                } else if (type == 2) {
                    sendCloseOrQuit(false, true, true, 0, 15);
                }
            }
        });
        publishView.setIAudioVolume(new IAudioVolume() {

            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] speakers) {
                notifyAudioVolume(speakers);
            }
        });
        viewManager.fightAgainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestReplay();
            }
        });
    }

    private void requestFinish() {
        if (getLiveData() == null || getLiveData().getStarPkArenaLinkSuccess() == null || TextUtils
                .isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) || TextUtils
                .isEmpty(getLiveData().getRoomId())) {
            return;
        }
        // Picks the peer's room. If roomId "A" equals master "A", the peer is slave "B"; if roomId
        // is "B", the peer is master "A".
        String salveId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())
                ? getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();

        new PkArenaFinishRequest(SimpleUser.getMomoId3(), getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(), salveId, 102, new ResponseCallback<BaseApiBean>() {

            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);

            }
        })
                .tailSafeRequest();
    }


    private void notifyAudioVolume(final AudioVolumeWeight[] _weights) {
        // Volume updates and the SEI refresh run on the main thread, because they touch the view
        // manager's views.
        MainThreadExecutor.post(new Runnable() {

            @Override
            public void run() {
                if (viewManager != null) {
                    viewManager.updateVolumes(ConnectUtil.getMasterMomoId(getLiveData()), _weights, 0);
                }
                updateSei(false);
            }
        });
    }

    private void showEarlyLeaveDialog() {
        PelrovelAlertDialog alertDialog = PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(), PelrovelKit.getStringById(R.string.hani_pk_arena_early_leave_tips),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog sends a quit as master with code 16 and then
                        // leaves arena mode.
                        sendCloseOrQuit(true, true, true, 0, 16);
                    }
                });
        alertDialog.setTitle(PelrovelKit.getStringById(R.string.hani_pk_arena_early_leave_title));
        alertDialog.show();
    }

    private void sendCloseOrQuit(boolean quit, boolean isNormal, boolean isMaster, int errorType, int code) {
        // When the link info, the peer id or the room id is missing, no request is sent, but
        // isNormal still switches the mode below.
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) && !TextUtils.isEmpty(getLiveData().getRoomId())) {
            String masterId;
            String salveId;
            // masterId always ends up as this room and salveId as the peer room, whichever side
            // the server calls master.
            if (getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())) {
                masterId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                salveId = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            } else {
                masterId = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
                salveId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
            }
            String momoId = SimpleUser.getMomoId3();
            String otherID = getLiveData().getStarPkArenaLinkSuccess().getOther_momoid();
            // A pending replay sends only a watch log. Otherwise a quit goes out for this side
            // (isMaster) or for the peer, and when quit is false a close request is sent. For
            // example, a face-to-face timeout with no replay pending sends a quit for salveId and
            // otherID with errorType 1 and code 2.
            if (this.pkRequesting) {
                new PkArenaWatchLogRequest(momoId, otherID, masterId, salveId, errorType, code).holdBy(getActivty()).postTailSafe(new ResponseCallback<>());
            } else if (quit) { //退出
                PkArenaQuitRequest request = new PkArenaQuitRequest(isMaster ? masterId : salveId,
                        isMaster ? momoId : otherID, errorType, code, 102, new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                    }
                });
                request.tailSafeRequest();
            } else {
                new PkArenaCloseRequest(momoId, otherID, masterId, salveId, errorType, code, 102, new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);

                    }
                }).tailSafeRequest();
            }
        }

        if (isNormal) {
            switchToNormalMode();
        }
    }

    private void stopPublishView() {
        if (publishView != null) {
            publishView.stopPublish();
        }
    }

    private void requestReplay() {
        if (getLiveData() == null || getLiveData().getStarPkArenaLinkSuccess() == null || TextUtils
                .isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) || TextUtils
                .isEmpty(getLiveData().getRoomId())) {
            return;
        }
        String salveId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())
                ? getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
        // The flag is set before sending. An error clears it. A success only shows a toast, so the
        // flag stays set until the connect success or the link success arrives.
        pkRequesting = true;
        new RoomArenaApplyRequest(SimpleUser.getMomoId3(), getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(), salveId, "1", 102).postHeadSafe(new ResponseCallback<RoomArenaApply>() {

            @Override
            public void onSuccess(RoomArenaApply data) {
                Toaster.showShortText("与对方再玩一局的请求已发送");
            }

            @Override
            public void onError(int responseCode, String msg) {
                super.onError(responseCode, msg);
                pkRequesting = false;
            }
        });
    }

    @Override
    public void onChannelAdd(int uid, SurfaceView surfaceView) {
        // When the peer channel joins, this shows the link, starts the PK, sends an SEI with a new
        // timestamp and reports the connection to the server.
        viewManager.showLinkSuccess(getLiveData().getStarPkArenaLinkSuccess(), false);
        viewManager.startPk();
        updateSei(true);
        reportConnectSuccess();
        connectManager.onConnectionLost();
    }

    private void reportConnectSuccess() {
        if (getLiveData() == null
                || getLiveData().getStarPkArenaLinkSuccess() == null
                || TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                || TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        String salveId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())
                ? getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
        new PkArenaConnSuccessRequest(SimpleUser.getMomoId3(), getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(), salveId, new ResponseCallback<BaseApiBean>() {

            @Override
            public void onSuccess(BaseApiBean data) {
                // pkRequesting is cleared only when the server accepts the report. A failed report
                // leaves it set, and later ends then send only watch logs.
                pkRequesting = false;
                super.onSuccess(data);
            }
        }).tailSafeRequest();
    }

    @Override
    public boolean onCanActivityFinish() {
        // Before the PK starts (status 1), this asks for confirmation and blocks the finish. After
        // it, this posts the close reward and lets the activity finish.
        if (canRetreat) {
            showEarlyLeaveDialog();
            return false;
        } else {
            initScreenListener();
            return true;
        }
    }

    @Override
    public void onChannelRemove(int uid, int reason) {
        // The remove reason is passed through as the code, with errorType 1 and the peer side as
        // the quit target.
        sendCloseOrQuit(canRetreat, true, false, 1, reason);
    }

    @Override
    public void onNetworkErrorRetry() {
        // A network retry ends the link with code 4 on this side, as a quit while retreat is still
        // allowed and as a close after it.
        sendCloseOrQuit(canRetreat, true, true, 1, 4);
    }

    @Override
    public void updatePkTime(String roomId, long time) {
        if (viewManager != null) {
            viewManager.updatePkTime(roomId, time);
        }
    }

    @Override
    public void onPkStatusChanged(int status, int currentStage, String quitParty, long completeTs) {
        // Status 1 locks out retreat and updates the views. Statuses 2 and 3 leave arena mode. Any
        // other status is ignored.
        switch (status) {
            case 1:
                canRetreat = false;
                if (viewManager != null) {
                    viewManager.updatePkStatus(status, currentStage, quitParty, completeTs);
                }
                break;
            case 2:
            case 3:
                switchToNormalMode();
                break;
        }
    }


    @Override
    public void onLinkSuccess(StarPkArenaLinkSuccessInfo starPkArenaLinkSuccessInfo) {
        if (starPkArenaLinkSuccessInfo != null) {
            // A replay from a new version clears pkRequesting and refreshes the views. A replay
            // from an old version leaves arena mode. A first link only refreshes the views. The
            // link time updates the stage delay in every case.
            if (starPkArenaLinkSuccessInfo.isPlayAgain()) {
                if (starPkArenaLinkSuccessInfo.isNewVersion()) {
                    pkRequesting = false;
                    if (viewManager != null) {
                        viewManager.updateLinkInfo(starPkArenaLinkSuccessInfo);
                    }
                } else {
                    switchToNormalMode();
                }
            } else {
                if (viewManager != null) {
                    viewManager.updateLinkInfo(starPkArenaLinkSuccessInfo);
                }
            }
            delayMillis = starPkArenaLinkSuccessInfo.getLink_time() * 1000L;
        }
    }

    private void switchToNormalMode() {
        stopPublishView();
        // Link model 11 dispatches mode event 11. Every other model, and a null profile,
        // dispatches event 8.
        RoomProfile.DataEntity roomInfo = getLiveData().getProfile();
        if (roomInfo != null && roomInfo.getLink_model() == 11) {
            NotifyDispatcher.dispatch(new AnchorModeManagerEvents.ConnectModeChangeEvent(11));
        } else {
            // 去到普通流程
            NotifyDispatcher.dispatch(new AnchorModeManagerEvents.ConnectModeChangeEvent(8));
        }
    }

    @Override
    public void onPlayAgainInvite(final String momoId, final String roomId, final String otherMomoid, final String targetRoomId) {
        // While an invite dialog is showing, later invites are ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = PelrovelAlertDialog.createWithMessageAndButtons(getActivty(),
                "对方邀请再玩一局，是否同意？",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting sets pkRequesting before the confirm request, and an error
                        // clears it. Refusing clears it only after the refuse request succeeds.
                        pkRequesting = true;
                        new RoomArenaConfirmRequest(momoId, otherMomoid, roomId, targetRoomId, "1", 102)
                                .holdBy(getActivty())
                                .postHeadSafe(new ResponseCallback<RoomArenaConfirm>() {

                                    @Override
                                    public void onError(int responseCode, String msg) {
                                        super.onError(responseCode, msg);
                                        pkRequesting = false;
                                    }
                                });
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RoomArenaRefuseRequest(momoId, otherMomoid, roomId, targetRoomId, "1", 102)
                                .holdBy(getActivty())
                                .postHeadSafe(new ResponseCallback<RoomArenaRefuse>() {

                                    @Override
                                    public void onSuccess(RoomArenaRefuse data) {
                                        super.onSuccess(data);
                                        pkRequesting = false;
                                    }
                                });
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onPkStageUpdate(int type, float volume, String roomId, String momoId) {
        if (viewManager != null) {
            // Type 1 is applied only after the link delay. Any other type cancels all pending type
            // 1 runnables first, so a late type 1 cannot overwrite a newer stage.
            if (type == 1) {
                // 延迟连线时长后再更新
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        viewManager.updatePkStage(type, volume, roomId, momoId);
                    }
                }, delayMillis);
            } else {
                handler.removeCallbacksAndMessages(null);
                viewManager.updatePkStage(type, volume, roomId, momoId);
            }
        }
    }

    @Override
    public void onProgressUpdate(int action, float status) {
        if (viewManager != null) {
            // The first argument is always 0.0f. Only the action and the status come from the
            // presenter.
            viewManager.updateProgress(0.0f, action, status);

        }
    }

    @Override
    public void onUserActionsUpdate(final List<String> userActions, final float status) {
        if (viewManager != null) {
            viewManager.updateUserActions(userActions, status);
        }
    }

    @Override
    public void onLinkClosed(String momoId) {
        // A closed link ends with errorType 1 and code 6, targeting the peer side when it quits.
        sendCloseOrQuit(canRetreat, true, false, 1, 6);
    }

    @Override
    public void onLinkError(String exception) {

    }

    @Override
    public void onLinkEvent(String type, String errorType, int code, int reason) {

    }

}
