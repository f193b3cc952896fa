/*
 * Runs the anchor side of a relay PK session. onBind creates three helpers: the presenter, which
 * turns pushed IM events into calls on the IPkRelayAnchorConnectPresenterView methods here; the
 * view manager, which owns the video windows and the timer; and a MoreSingleTrustee bound to the
 * publish view. Link changes from PublishView.ConnectListener, timer callbacks, pushed stop and
 * heartbeat events and trustee timeouts all end in endPk or stopTrustee. Score SEI is rebuilt from
 * the timer state on start, on every tick and on each added channel, and is replaced by a stop SEI
 * on unbind. The pkRunning flag decides whether leaving needs confirmation and whether endPk sends
 * a quit request or a close request.
 */
package com.talvetra.pelrovel.connect.pkrelay.anchor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.PkArenaCloseRequest;
import com.talvetra.pelrovel.api.PkArenaCloseRewardRequest;
import com.talvetra.pelrovel.api.PkArenaConnSuccessRequest;
import com.talvetra.pelrovel.api.PkArenaFinishRequest;
import com.talvetra.pelrovel.api.PkArenaQuitRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaApplyRequest;
import com.talvetra.pelrovel.api.RoomArenaConfirmRequest;
import com.talvetra.pelrovel.api.RoomArenaRefuseRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomArenaApply;
import com.talvetra.pelrovel.api.beans.RoomArenaConfirm;
import com.talvetra.pelrovel.api.beans.RoomArenaRefuse;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleLinkBaseInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleTrustee;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.pkrelay.common.PkScoreRelaySei;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayTimerWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 * Acts as both the presenter's view and the publish view's connect listener, so server pushes and
 * media link events reach the same endPk path.
 */
public class PkScoreRelayAnchorConnectController extends BaseAnchorConnectController implements IPkRelayAnchorConnectPresenterView, PublishView.ConnectListener {

    /**
     * Created in onBind and detached first in onUnbind, which unregisters its IM subscribers.
     */
    private PkScoreRelayAnchorConnectPresenter presenter;
    private PkScoreRelayAnchorConnectViewManager viewManager;
    /**
     * Holds only the play-again dialog, so showPlayAgainDialog can refuse to open a second one and
     * onUnbind can dismiss it; early-leave dialogs are not kept here.
     */
    private PelrovelAlertDialog dialog;

    /**
     * Created in every onBind, even without live data, so the later calls to onChannelAdd, unbind
     * and switchOut have an object to act on.
     */
    private MoreSingleTrustee trustee;

    public PkScoreRelayAnchorConnectController(ILiveActivity context) {
        super(context);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        // Sets a priority of 10000 for onCanActivityFinish in the base controller; that override
        // is what blocks leaving while pkRunning is true.
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10000);

        // The presenter must exist before any IM event can arrive, and attachRelayView registers
        // all its subscribers at once.
        presenter = new PkScoreRelayAnchorConnectPresenter(this);
        presenter.attachRelayView(this);

        // The view manager is set up before sendPkScoreSei and initPkListeners, because both read
        // viewManager.timerWindow.
        viewManager = new PkScoreRelayAnchorConnectViewManager(windowContainerView, this);
        viewManager.setPublishView(mPublishView);
        viewManager.onInit();

        mPublishView.setBusinessMode(134);
        // Sends onChannelAdd, onChannelRemove and onNetworkErrorRetry from the publish view to
        // this controller.
        mPublishView.setConnectListener(this);
        // faceListener is a field initializer, so it is already set when the trustee is bound
        // here.
        trustee = new MoreSingleTrustee();
        if (getLiveData() != null) {
            trustee.bind(mPublishView, mPublishView.getPublishType(), buildLinkInfo(), faceListener);
        }
        // The first SEI goes out with isStart true, before any remote channel has been added.
        sendPkScoreSei(true);
        initPkListeners();

        // An ARGB value of 0 makes the window container fully transparent.
        windowContainerView.setBackgroundColor(0);

    }

    /**
     * Takes the master room id and link provider from the link-success info, and the raw splash
     * from the profile. Any missing source leaves null or 0 in place. The master room id is used
     * whichever side this anchor is on.
     */
    private MoreSingleLinkBaseInfo buildLinkInfo() {
        String roomId = null;
        String splash = null;
        int provider = 0;

        if (getLiveData() != null) {
            if (getLiveData().getStarPkArenaLinkSuccess() != null) {
                roomId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                provider = getLiveData().getStarPkArenaLinkSuccess().getLinkProvicer();
            }

            if (getLiveData().getProfile() != null) {
                splash = getLiveData().getProfile().getRawSplash();
            }

        }
        return MoreSingleLinkBaseInfo.create(roomId, provider, splash);
    }

    /**
     * Routes timer events and the fight-again tap. Status 1 and status 2 choose different end
     * paths on both timer end and close click; other statuses do nothing.
     */
    private void initPkListeners() {
        viewManager.timerWindow.setPkArenaTimerListener(new PkRelayTimerWindowView.PkArenaTimerListener() {
            @Override
            public void onStatusChange(int currentStatus) {
            }

            @Override
            public void onTimeTick(long time) {
                // Each tick resends the SEI with isStart false, so it carries the current status
                // and the remaining millis.
                sendPkScoreSei(false);
            }

            @Override
            public void onTimeFinish(int currentStatus) {
                PelrovelLog.log("spr_ypt", "mPkRelayTimerWindowView onFinish pkArenaStatus=" + currentStatus);
                // When the timer ends in status 1, sendFinishRequest runs, which also creates the
                // fight-again window.
                if (currentStatus == 1) {
                    sendFinishRequest();
                } else if (currentStatus == 2) {
                    // When the timer ends in status 2, endPk runs with needSend false. That sends
                    // a close request with result 0 and stop type 15, then switches the trustee
                    // out.
                    endPk(false, true, true, 0, 15);
                }

            }

            @Override
            public void onCloseClick(int currentStatus) {
                // A close during status 1 only asks the user; confirming sends a quit request for
                // this anchor's own room and momoid.
                if (currentStatus == 1) {
                    showEarlyLeaveDialog();
                } else if (currentStatus == 2){
                    // A close during status 2 sends the close-reward request first, then a close
                    // request with stop type 1.
                    sendCloseReward();
                    endPk(false, true, true, 0, 1);
                }

            }
        });

        viewManager.fightAgainWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApplyRequest();
            }
        });

    }


    /**
     * Builds two SEI payloads from the same momoid, video list, status and remaining time; they
     * differ only in the boolean passed to PkScoreRelaySei.build. The payload built with true goes
     * to setLocalMergeSei and the one built with false goes to setSei. It returns silently until
     * the publish view, the timer window, the live data and the profile all exist.
     */
    private void sendPkScoreSei(boolean isStart) {
        if (mPublishView == null){
            return;
        }
        if (viewManager == null || viewManager.timerWindow == null){
            return;
        }
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        String momoid = getLiveData().getProfile().getAgora().getMaster_momoid();
        int pkArenaStatus = viewManager.timerWindow.getPkArenaStatus();
        long millisUntilFinished = viewManager.timerWindow.getMillisUntilFinished();
        mPublishView.setLocalMergeSei(PkScoreRelaySei.build(momoid,
                viewManager.videoDataList, isStart, pkArenaStatus,
                millisUntilFinished, true, mPublishView.getPublishType()));
        mPublishView.setSei(PkScoreRelaySei.build(momoid,
                viewManager.videoDataList, isStart, pkArenaStatus,
                millisUntilFinished, false, mPublishView.getPublishType()));
    }

    /**
     * Replaces only the setSei payload with a stop payload; the local merge SEI is left as it was.
     */
    public void sendStopSei() {
        if (mPublishView == null){
            return;
        }
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        String momoid = getLiveData().getProfile().getAgora().getMaster_momoid();
        mPublishView.setSei(PkScoreRelaySei.buildStop(momoid));
    }

    /**
     * detachView runs first so that no IM callback reaches this controller during teardown. The
     * stop SEI is sent before the trustee is unbound. The dialog field is then cleared so a later
     * showPlayAgainDialog does not see a dismissed dialog.
     */
    @Override
    protected void onUnbind() {
        presenter.detachView(false);
        viewManager.onPause();
        sendStopSei();
        trustee.unbind();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The remote surface is keyed by the channel number as a string. A new channel restarts the
     * SEI with isStart true, reports the connection to the server and informs the trustee.
     */
    @Override
    public void onChannelAdd(int channel, SurfaceView view) {
        PelrovelLog.log("spr_ypt", "PkScoreRelayAnchorConnectController onChannelAdd");
        viewManager.setVideoSurface(String.valueOf(channel), view);
        sendPkScoreSei(true);
        sendConnSuccessRequest();
        trustee.onChannelAdd();
    }

    /**
     * Sends a play-again application. It does nothing when the link info, the opponent momoid or
     * this room id is missing. The opponent room is whichever of master or slave is not this room.
     * For example, if this room is "B", the master is "A" and the slave is "B", the opponent room
     * is "A".
     */
    private void sendApplyRequest() {

        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null
                && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                && !TextUtils.isEmpty(getLiveData().getRoomId())) {

            String myRoomId = getLiveData().getRoomId();
            String otherRoomId = myRoomId.equals(getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                    getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid() : getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid();

            RoomArenaApplyRequest request = new RoomArenaApplyRequest(SimpleUser.getMomoId3(),
                    getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                    getLiveData().getRoomId(), otherRoomId, "1", 4);
            request.postHeadSafe(new ResponseCallback<RoomArenaApply>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);

                }

                @Override
                public void onSuccess(RoomArenaApply data) {
                    // A successful reply only shows a toast. Errors go to the base callback.
                    handleApply(data);
                }

                public void handleApply(RoomArenaApply apply) {
                    Toaster.show("与对方再玩一局的请求已发送");
                }

            });
        }

    }

    /**
     * Like sendApplyRequest, but with one more condition. Because && short-circuits,
     * createFightAgainWindow is called only after the data checks pass, and the finish request is
     * sent only if it returns true.
     */
    private void sendFinishRequest() {
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null
                && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                && !TextUtils.isEmpty(getLiveData().getRoomId()) && viewManager.createFightAgainWindow()) {

            String myRoomId = getLiveData().getRoomId();
            String otherRoomId = myRoomId.equals(getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                    getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid() : getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid();

            int pkType = getLiveData()
                    .getStarPkArenaLinkSuccess().getPkType();
            PelrovelLog.log("spr_ypt","PkScoreRelayAnchorConnectController pkRelayFinish pkType="+pkType);
            PkArenaFinishRequest request =
                    new PkArenaFinishRequest(SimpleUser.getMomoId3(),
                            getLiveData()
                                    .getStarPkArenaLinkSuccess().getOther_momoid(), getLiveData().getRoomId(),
                            otherRoomId, pkType,
                            new ResponseCallback<BaseApiBean>() {
                                @Override
                                public void onSuccess(BaseApiBean data) {
                                    super.onSuccess(data);
                                }
                            });
            request.tailSafeRequest();

        }
    }

    /**
     * Builds a new dialog on each call and does not store it in the dialog field, so onUnbind does
     * not dismiss it. Confirming sends a quit request with this anchor's own ids and stop type 16.
     */
    private void showEarlyLeaveDialog() {
        PelrovelAlertDialog leaveDialog = PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(),
                PelrovelKit.getStringById(R.string.hani_pk_arena_early_leave_tips),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endPk(true, true, true, 0, 16);
                    }
                });
        leaveDialog.setTitle(PelrovelKit.getStringById(R.string.hani_pk_arena_early_leave_title));
        leaveDialog.show();
    }

    /**
     * Sends only this room id. The empty callback means the reply is ignored. It runs on a
     * status-2 close and when leaving is allowed.
     */
    public void sendCloseReward() {
        if (getLiveData() == null) {
            return;
        }
        PkArenaCloseRewardRequest closeRewardRequest = new PkArenaCloseRewardRequest(getLiveData().getRoomId());
        closeRewardRequest.holdBy(getActivty()).postHeadSafe(new ResponseCallback<BaseApiBean>() {
        });
    }

    /**
     * Passes the media error code on as pkArenaStopType. isLocalStop is false, so a quit request,
     * sent only while pkRunning is true, names the opponent's room and momoid.
     */
    @Override
    public void onChannelRemove(int channel, int error) {
        PelrovelLog.log("spr_ypt", "PkScoreRelay onChannelRemove trySwitchBackIjk");
        endPk(pkRunning, true, false, 1, error);
        PelrovelLog.d("PkScoreRelay", "onChannelRemove trySwitchBackIjk");
    }

    /**
     * Same as a channel removal, except isLocalStop is true, so a quit request names this anchor's
     * own ids, with stop type 4.
     */
    @Override
    public void onNetworkErrorRetry() {
        PelrovelLog.log("spr_ypt", "PkScoreRelay onNetworkErrorRetry trySwitchBackIjk");
        endPk(pkRunning, true, true, 1, 4);
        PelrovelLog.d("PkScoreRelay", "onNetworkErrorRetry trySwitchBackIjk");
    }

    @Override
    public void onRelayInfoUpdate(String starId1, String starId2, int pkContinuedTime, int isOurTurn) {
        if (viewManager != null) {
            viewManager.updateStream(starId1, starId2, pkContinuedTime, isOurTurn);
        }
    }

    @Override
    public void onRelayMessage(String sCode) {
        if (viewManager != null) {
            viewManager.removeMember(sCode);
        }
    }

    /**
     * Fed by the presenter's thumbs-change events; the star id and value go on to
     * viewManager.onTimerStart.
     */
    @Override
    public void onRelayTimeUpdate(String starId, long millis) {
        if (viewManager != null) {
            viewManager.onTimerStart(starId, millis);
        }
    }

    /**
     * Returns false while a PK is running and shows the early-leave dialog instead. Otherwise it
     * sends the close reward and lets the activity finish.
     */
    @Override
    public boolean onCanActivityFinish() {
        if (pkRunning) {
            showEarlyLeaveDialog();
            return false;
        }
        sendCloseReward();
        return true;
    }

    /**
     * Starts true and is cleared only by a stop of type 1 in onPkArenaStop. No code here sets it
     * back to true.
     */
    private boolean pkRunning = true;

    /**
     * Stop type 1 marks the PK as over and hands the result and countdown to the view. Types 2 and
     * 3 only switch the trustee out and leave pkRunning unchanged. Other types are ignored.
     */
    @Override
    public void onPkArenaStop(int stopType, int pkResult, String pkResultStarId, long countdownTime, int pkType) {
        PelrovelLog.d("PkRelay", "controller pkArenaStop stopType=" + stopType + " pkResult=" + pkResult);
        switch (stopType) {
            case 1:
                pkRunning = false;
                if (viewManager != null) {
                    viewManager.onPkProgress(stopType, pkResult, pkResultStarId, countdownTime);
                }

                break;
            case 2:
            case 3:
                stopTrustee();
                break;
            default:
                break;
        }
    }

    /**
     * Only link-success infos flagged as play-again update the view. The presenter already lets
     * through only pkType 4.
     */
    @Override
    public void onPkLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        if (info != null && info.isPlayAgain() && viewManager != null) {
            viewManager.onLinkSuccess(info);
        }
    }

    /**
     * At most one play-again dialog is shown at a time. The ids come from the event: the to-fields
     * are passed as this anchor's, the from-fields as the inviter's. Accepting sends a confirm
     * request and rejecting sends a refuse request; both carry "1" and the event's pkType.
     */
    @Override
    public void showPlayAgainDialog(final String myMomoId, final String myRoomId, final String othersMomoId,
                                    final String othersRoomId, final int pkType) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = PelrovelAlertDialog.createWithMessageAndButtons(getActivty(), "对方邀请再玩一局，是否同意？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoomArenaConfirmRequest request = new RoomArenaConfirmRequest(myMomoId, othersMomoId,
                                myRoomId, othersRoomId, "1",
                                pkType);
                        request.holdBy(getActivty()).postHeadSafe(new ResponseCallback<RoomArenaConfirm>() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                super.onError(errorCode, errorMsg);
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RoomArenaRefuseRequest request = new RoomArenaRefuseRequest(myMomoId, othersMomoId,
                                myRoomId, othersRoomId,
                                "1", pkType);
                        request.holdBy(getActivty()).postHeadSafe(new ResponseCallback<RoomArenaRefuse>() {
                            @Override
                            public void onSuccess(RoomArenaRefuse data) {
                                handleRefuse(data);
                            }

                            public void handleRefuse(RoomArenaRefuse refuse) {
                                super.onSuccess(refuse);
                            }
                        });
                    }
                });
        dialog.show();

    }

    @Override
    public void onGiftReceived(List<String> iconProductIds, float ratio) {
        if (viewManager != null) {
            viewManager.showOpponentGifts(iconProductIds, ratio);
        }
    }

    /**
     * Before choosing a request, it sorts the rooms so that roomId_1 is always this anchor's room
     * and roomId_2 the opponent's. For example, with master "A", slave "B" and this room "B",
     * roomId_1 is "B" and roomId_2 is "A". When needSend is true, a quit request names one side,
     * picked by isLocalStop; when it is false, a close request names both pairs. Missing link info
     * skips both requests, but the trustee is still switched out when stopTrustee is set.
     */
    private void endPk(boolean needSend, boolean stopTrustee, boolean isLocalStop, int stopResultType, int pkArenaStopType) {
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null
                && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                && !TextUtils.isEmpty(getLiveData().getRoomId())) {

            String roomId_1;  //房间1的房间id
            String roomId_2;  //房间2的房间id

            if (getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess
                    ().getMaster_roomid())) {
                roomId_1 = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                roomId_2 = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            } else {
                roomId_2 = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                roomId_1 = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            }

            String momoId_1;
            String momoId_2;
            momoId_1 = SimpleUser.getMomoId3();
            momoId_2 = getLiveData().getStarPkArenaLinkSuccess().getOther_momoid();


            int pkType = getLiveData().getStarPkArenaLinkSuccess().getPkType();

            if (needSend) {
                // isLocalStop picks this anchor's ids (true) or the opponent's ids (false) as the
                // quitting party.
                PkArenaQuitRequest request = new PkArenaQuitRequest(isLocalStop ? roomId_1 : roomId_2,
                        isLocalStop ? momoId_1 : momoId_2, stopResultType,
                        pkArenaStopType, pkType, new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        super.onSuccess(baseApiBean);
                    }
                });
                request.tailSafeRequest();
            } else {
                PkArenaCloseRequest request = new PkArenaCloseRequest(momoId_1, momoId_2,
                        roomId_1, roomId_2, stopResultType,
                        pkArenaStopType, pkType, new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        super.onSuccess(baseApiBean);
                    }
                });
                request.tailSafeRequest();
            }

        }
        PelrovelLog.d("PkScoreRelay", "pkArenaEnd trySwitchBackIjk");
        if (stopTrustee) {
            stopTrustee();
        }
    }

    /**
     * The null check covers calls made before onBind has created the trustee.
     */
    private void stopTrustee() {
        if (trustee != null) {
            trustee.switchOut();
        }
    }

    /**
     * Uses the same opponent-room choice as sendApplyRequest and is sent on every onChannelAdd, so
     * a re-added channel reports success again.
     */
    private void sendConnSuccessRequest() {
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null
                && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                && !TextUtils.isEmpty(getLiveData().getRoomId())) {

            String myRoomId = getLiveData().getRoomId();
            String otherRoomId = myRoomId.equals(getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                    getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid() : getLiveData()
                    .getStarPkArenaLinkSuccess().getMaster_roomid();

            PkArenaConnSuccessRequest request =
                    new PkArenaConnSuccessRequest(SimpleUser.getMomoId3(),
                            getLiveData()
                                    .getStarPkArenaLinkSuccess().getOther_momoid(), getLiveData().getRoomId(),
                            otherRoomId,

                            new ResponseCallback<BaseApiBean>() {
                                @Override
                                public void onSuccess(BaseApiBean data) {
                                    super.onSuccess(data);
                                }
                            });
            request.tailSafeRequest();

        }
    }

    /**
     * The info carries the turn flag, the continued time and an elapsedRealtime stamp set by the
     * presenter when the push arrived.
     */
    @Override
    public void onRelayLinkReplace(StarRelayLinkReplaceInfo info) {
        viewManager.onPkStartRelay(info);
    }

    /**
     * The momoId argument is not used; this path always ends with isLocalStop false and stop type
     * 6.
     */
    @Override
    public void onHeartBeatStop(String momoId) {
        //hb stop pk
        endPk(pkRunning, true, false, 1, 6);
    }

    /**
     * A trustee timeout always sends a quit request, whatever pkRunning is. It names the
     * opponent's ids with result 1 and stop type 2, and then switches the trustee out.
     */
    private MoreSingleTrustee.Face2FaceTrusteeListener faceListener = new MoreSingleTrustee.Face2FaceTrusteeListener() {
        @Override
        public void onTrusteeTimeout() {
            endPk(true, true, false, 1, 2);
        }
    };
}
