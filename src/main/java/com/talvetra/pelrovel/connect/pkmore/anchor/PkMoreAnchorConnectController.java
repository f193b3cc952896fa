/*
 * Runs the anchor side of a multi-party PK link session. onBind builds a presenter that relays IM
 * events back through the IPkMoreAnchorConnectPresenterView callbacks, a view manager that owns
 * the windows, timer and score views, and a MoreSingleTrustee bound to the publish view. Link
 * events store the latest StarPkMoreLinkSuccessInfo in live data and refresh the views. Timer
 * ticks, channel adds and link changes push a fresh SEI payload built from the timer state. Timer
 * expiry, early leave, channel removal, heartbeat loss, network retry, trustee timeout and
 * activity finish all end in requestPkEnd. onBind must run before the other members, because
 * onUnbind and the channel callbacks use presenter, viewManager and trustee without null checks.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.ArenaLandlordFinishRequest;
import com.talvetra.pelrovel.api.ArenaLandlordQuitRequest;
import com.talvetra.pelrovel.api.ArenaLandlordReplayRequest;
import com.talvetra.pelrovel.api.ArenaLandlordRewardRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleLinkBaseInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleTrustee;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreSei;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreConnectWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreTimerWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkMoreAnchorConnectController extends BaseAnchorConnectController implements IPkMoreAnchorConnectPresenterView, PublishView.ConnectListener {
    private PkMoreAnchorConnectPresenter presenter;
    private MoreSingleTrustee trustee;
    private boolean pkLinkEnabled = false;
    /**
     * True until the first onLordStart after bind or after a rob. onLordStart passes it to the
     * view manager, so only that first start plays the VS animation and starts the PK countdown.
     */
    private boolean isNewLink = true;
    private PkMoreAnchorConnectViewManager viewManager;
    /**
     * Starts at 1 and is overwritten by refreshLinkInfo from the stored link info. It is written
     * into every PK SEI payload.
     */
    private int pkType = 1;

    public PkMoreAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView containerView) {
        // Gives onCanActivityFinish a priority for this controller. The override below can then
        // veto finishing the activity while the arena is active.
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10000);
        // attachPresenterView registers every IM subscriber at once, so link events can reach this
        // controller from here until onUnbind detaches the presenter.
        presenter = new PkMoreAnchorConnectPresenter(this);
        presenter.attachPresenterView(this);
        viewManager = new PkMoreAnchorConnectViewManager(containerView, this);
        viewManager.clearState();
        viewManager.bindPublishView(mPublishView);
        // When a connect window reports a timeout, the SEI is re-sent with singleType false,
        // carrying the current timer status.
        viewManager.setPkMoreViewCallback(new PkMoreConnectWindowView.PkMoreViewCallback() {
            @Override
            public void onTimeout() {
                sendPkSei(false);
            }
        });
        mPublishView.setBusinessMode(136);
        mPublishView.setConnectListener(this);
        trustee = new MoreSingleTrustee();

        // Without live data the trustee is created but never bound. stopTrustee and unbind are
        // still called on it later.
        if (getLiveData() != null) {
            trustee.bind(mPublishView, buildLinkInfo(), trusteeListener);
        }

        // Runs before the first sendPkSei, so pkType already matches the stored link info when the
        // initial payload is built.
        refreshLinkInfo();
        sendPkSei(true);
        bindTimerListeners();
        containerView.setBackgroundColor(0x00000000);
    }

    /**
     * Collects the room id, provider and splash cover from live data. Any part that is absent
     * stays null or 0 and is passed to MoreSingleLinkBaseInfo.create as such.
     */
    private MoreSingleLinkBaseInfo buildLinkInfo() {
        String linkRoomId = null;
        int linkProvider = 0;
        String bordCover = null;
        if (getLiveData() != null) {
            if (getLiveData().getStarPkMoreLinkSuccess() != null) {
                linkRoomId = getLiveData().getStarPkMoreLinkSuccess().getMaster_roomid();
                linkProvider = getLiveData().getStarPkMoreLinkSuccess().getLinkProvicer();
            }

            if (getLiveData().getProfile() != null) {
                bordCover = getLiveData().getProfile().getRawSplash();
            }
        }

        return MoreSingleLinkBaseInfo.create(linkRoomId, linkProvider, bordCover);
    }

    private void bindTimerListeners() {
        // Timer type 1 is the PK countdown started by onPkStateChanged, and type 2 is the
        // post-result countdown started from onLordResult. Closing type 0 or 1 asks for
        // confirmation. Closing type 2 ends at once with the reward request and switches the
        // trustee out.
        viewManager.timerWindowView.setPkArenaTimerListener(new PkMoreTimerWindowView.PkArenaTimerListener() {
            @Override
            public void onClose(int timerType) {
                switch (timerType) {
                    case 1:
                    case 0:
                        PkMoreAnchorConnectController.this.showEarlyLeaveDialog();
                        break;
                    case 2:
                        PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---2");

                        requestPkEnd(false, true, getLiveData() != null ?
                                getLiveData().getSelectedStarId() : "",
                                0, 1);
                        break;
                }
            }

            @Override
            public void onTick(long leftTime) {
                // Each tick re-sends the SEI, so the payload carries the timer's current remaining
                // milliseconds.
                sendPkSei(false);
            }

            @Override
            public void onFinish(int timerType) {
                // When the PK countdown finishes, only the landlord-finish request is posted and
                // the trustee is left running. When the result countdown finishes, requestPkEnd
                // runs with value 15 and media is finished.
                if (timerType == 1) {
                    PkMoreAnchorConnectController.this.requestLandlordFinish();
                } else if (timerType == 2) {
                    PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---3");

                    requestPkEnd(false, true, getLiveData() != null ?
                            getLiveData().getSelectedStarId() : "", 0,
                            15);
                }
            }

            @Override
            public void onHalfway(int timerType) {
                // Halfway through the PK countdown, video is enabled on the view manager.
                if (timerType == 1 && viewManager != null) {
                    viewManager.setVideoEnabled(true);
                }
            }
        });
        // Tapping the fight-again window asks the server for a replay. The view is removed only
        // when that request succeeds.
        this.viewManager.fightAgainWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLandlordReplay();
            }
        });
    }

    /**
     * A null info is ignored, so the previously stored link info and pkType stay in effect.
     */
    private void saveLinkSuccessInfo(StarPkMoreLinkSuccessInfo linkInfo) {
        if (getLiveData() != null) {
            if (linkInfo != null) {
                getLiveData().setStarPkMoreLinkSuccess(linkInfo);
                refreshLinkInfo();
            }
        }
    }

    private void refreshLinkInfo() {
        // Returns early until a link-success info has been stored. Until then pkType keeps its
        // last value.
        if (getLiveData() == null || getLiveData().getStarPkMoreLinkSuccess() == null) {
            return;
        }
        pkType = getLiveData().getStarPkMoreLinkSuccess().getPkType();
        if (viewManager != null) {
            viewManager.updateLinkInfo(getLiveData().getStarPkMoreLinkSuccess());
        }
    }

    /**
     * Nothing is sent without live data; its profile and agora are assumed present. The same
     * payload goes to the local merge SEI and to the stream SEI.
     */
    private void sendPkSei(boolean singleType) {
        if (mPublishView == null || viewManager == null || viewManager.timerWindowView == null || getLiveData() == null) {
            return;
        }
        String myMomoId = getLiveData().getProfile().getAgora().getMaster_momoid();
        // The timer's arena status and its remaining time are read fresh on each call and written
        // into both payloads.
        int arenaStatus = viewManager.timerWindowView.getPkArenaStatus();
        long time = viewManager.timerWindowView.getMillisUntilFinished();
        mPublishView.setLocalMergeSei(PkMoreSei.buildPkMoreJson(myMomoId, viewManager.videoDataList, singleType, arenaStatus, time, pkType));
        mPublishView.setSei(PkMoreSei.buildPkMoreJson(myMomoId, viewManager.videoDataList, singleType, arenaStatus, time, pkType));
    }

    /**
     * Replaces the stream SEI with an empty payload for this anchor. onUnbind calls it after the
     * views are reset.
     */
    public void updateSei() {
        if (mPublishView != null && getLiveData() != null) {
            String myMomoId = getLiveData().getProfile().getAgora().getMaster_momoid();
            mPublishView.setSei(PkMoreSei.buildEmptyJson(myMomoId));
        }
    }

    @Override
    protected void onUnbind() {
        // Detaching first unregisters the IM subscribers, so no link event reaches the controller
        // during the rest of teardown. The views are reset, then the empty SEI is sent, then the
        // trustee is unbound and PK arena mode is turned off on the publish view.
        presenter.detachView(false);
        viewManager.onPkFinished();
        updateSei();
        trustee.unbind();
        mPublishView.setPkArena(false);
    }

    @Override
    public void onChannelAdd(int uid, SurfaceView view) {
        // The numeric uid is turned into the window key string. The view manager ignores the
        // anchor's own id, since the local surface is bound when link info arrives.
        viewManager.bindUserSurface(String.valueOf(uid), view);
        sendPkSei(true);
        trustee.onChannelAdd();
    }

    private void requestLandlordReplay() {
        // A replay is only requested when live data has a non-empty room id.
        if (getLiveData() == null || TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }

        ArenaLandlordReplayRequest request = new ArenaLandlordReplayRequest(getLiveData().getRoomId());
        request.holdBy(this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
                if (viewManager != null) {
                    viewManager.removeFightAgainView();
                }
            }
        });
    }

    private void requestLandlordFinish() {
        // Sends an empty room id when live data is missing. The response is ignored.
        ArenaLandlordFinishRequest request = new ArenaLandlordFinishRequest(getLiveData() != null ?
                getLiveData().getRoomId() : "");
        request.holdBy(this).postHeadSafe(new ResponseCallback<>());
    }


    private void showEarlyLeaveDialog() {
        // Confirming posts the quit request with value 16 and switches the trustee out. Dismissing
        // or cancelling leaves the PK running and the activity open.
        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(),
                PelrovelKit.getStringById(R.string.hani_pk_more_early_leave_tips), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---4");
                                requestPkEnd(true, true, getLiveData() != null ?
                                        getLiveData().getSelectedStarId() : "",
                                        0, 16);

                            }
                        });
        dialog.setTitle(PelrovelKit.getStringById(R.string.hani_pk_arena_early_leave_title));
        dialog.show();
    }

    @Override
    public void onChannelRemove(int uid, int reason) {
        // The leaving user's window is marked closed first. The star id is then resolved from
        // encryIdToMomoIds, and the end request chooses quit or reward from isPkArenaActive.
        // finishMedia is false, so the trustee keeps running for the remaining channels.
        if (viewManager != null) {
            viewManager.onPkUserClosed(uid + "");
        }
        // The star id stays empty when the uid has no entry in encryIdToMomoIds.
        String starId = "";
        if (!TextUtils.isEmpty(uid + "") && viewManager != null &&
                viewManager.encryIdToMomoIds.containsKey(uid + "")) {
            starId = viewManager.encryIdToMomoIds.get(uid + "");
        }
        PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---5");
        requestPkEnd(isPkArenaActive, false, starId, 1, reason);
    }

    @Override
    public void onNetworkErrorRetry() {
        PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---6");
        // A network retry ends the PK with stop type 1 and value 4, and switches the trustee out.
        requestPkEnd(isPkArenaActive, true, getLiveData() != null ?
                getLiveData().getSelectedStarId() : "", 1,
                4);
    }

    /**
     * IPkMoreAnchorConnectPresenterView start
     */
    @Override
    public void onPkStatusUpdate(String starId, String giftIds, int count, int modulus) {
        // Arguments pass straight through. The view manager's override receives count as its
        // modulus parameter and modulus as hearts, and ignores the star id.
        if (viewManager != null) {
            viewManager.updatePkStatus(starId, giftIds, count, modulus);
        }
    }

    @Override
    public void onShowToast(String momoId) {
        if (viewManager != null) {
            viewManager.removeUserView(momoId);
        }
    }

    @Override
    public void onThumbsChange(String momoId, long countdown) {
        if (viewManager != null) {
            viewManager.startUserTimer(momoId, countdown);
        }
    }

    /**
     * Starts true. It is set to false only by onLordResult with stop type 1. It decides whether
     * ends use the quit or the reward request, and whether onCanActivityFinish blocks.
     */
    private boolean isPkArenaActive = true;

    @Override
    public void onLinkRob(StarPkMoreLinkSuccessInfo linkInfo) {
        // The next onLordStart is treated as new. The rob's link info is stored, the SEI is
        // refreshed, and release clears the score, merge and VS views and resets the windows for a
        // fresh round.
        isNewLink = true;
        saveLinkSuccessInfo(linkInfo);
        sendPkSei(true);
        if (viewManager != null) {
            viewManager.release();
        }
    }

    @Override
    public void onLordStart(StarPkMoreLinkSuccessInfo linkInfo) {
        saveLinkSuccessInfo(linkInfo);
        sendPkSei(true);
        if (viewManager != null) {
            viewManager.onPkStateChanged(isNewLink);
        }
        isNewLink = false;
    }

    @Override
    public void onLordResult(int stopType, int result, long duration) {
        // Stop type 1 ends the arena phase and starts the type-2 countdown. For example, result 1
        // with duration 30000 reaches startCountDown as countDown 1, shown via setFightResult, and
        // gameEndTime 30000, the timer length. Types 2 to 4 only switch the trustee out; any other
        // type is ignored.
        switch (stopType) {
            case 1:
                isPkArenaActive = false;
                if (viewManager != null) {
                    viewManager.startCountDown(stopType, result, duration);
                }
                break;
            case 2:
            case 3:
            case 4:
                stopTrustee();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLordAgain(String encryptId) {
        if (viewManager != null) {
            viewManager.showWaitingText(encryptId);
        }
    }

    @Override
    public void onPkGift(String starId, List<String> giftIds, float multiple) {
        if (viewManager != null) {
            // Gifts are applied only when the star id maps to a known encrypt id. Unknown stars
            // are dropped.
            String encryptId = viewManager.findEncryptIdByMomoId(starId);
            if (!TextUtils.isEmpty(encryptId)) {
                viewManager.updateOpponentGifts(encryptId, giftIds, multiple);
            }
        }
    }

    @Override
    public void onMergeAttack(int leftTime) {
        if (viewManager != null) {
            viewManager.updateMergeView(leftTime);
        }
    }

    @Override
    public void onLinkHeartBeatStop(String starId) {
        PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---heart");
        // An empty star id is ignored. Otherwise the end request is posted without finishing
        // media.
        if (!TextUtils.isEmpty(starId)) {
            requestPkEnd(isPkArenaActive, false, starId, 1,
                    0);
        }
    }

    public void finishPkLink() {
        if (mPublishView != null) {
            // Stops the publish view's connection. It does nothing before a publish view exists.
            mPublishView.stopConnect();
        }
    }

    private void requestPkEnd(boolean isRewardApi, boolean finishMedia, String starId, int stopType, int normalValue) {
        // A true first argument posts ArenaLandlordQuitRequest, and false posts
        // ArenaLandlordRewardRequest, both with the same star id, stop type and value. Responses
        // are ignored, and when finishMedia is set the trustee is switched out right after
        // posting, without waiting for the server.
        if (isRewardApi) {
            new ArenaLandlordQuitRequest(starId, stopType, normalValue).holdBy(this).postHeadSafe(new ResponseCallback());
        } else {
            new ArenaLandlordRewardRequest(starId, stopType, normalValue).holdBy(this).postHeadSafe(new ResponseCallback());
        }

        if (finishMedia) {
            stopTrustee();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * onBind passes it to trustee.bind. A timeout posts the quit request with stop type 1 and
     * value 2 and switches the trustee out.
     */
    private MoreSingleTrustee.Face2FaceTrusteeListener trusteeListener = new MoreSingleTrustee.Face2FaceTrusteeListener() {
        @Override
        public void onTrusteeTimeout() {
            PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---1");

            requestPkEnd(true, true, getLiveData() != null ? getLiveData().getSelectedStarId() : "", 1, 2);
        }
    };

    @Override
    public boolean onCanActivityFinish() {
        // While the arena is active, finishing is refused and the confirmation dialog is shown.
        // After a stop-type-1 result, the reward request is posted, the trustee is switched out,
        // and finishing is allowed.
        if (isPkArenaActive) {
            showEarlyLeaveDialog();
            return false;
        } else {
            PelrovelLog.debug("PkMoreEnd", "PkMoreEnd---7");
            requestPkEnd(false, true, getLiveData() != null ?
                    getLiveData().getSelectedStarId() : "", 0, 1);
            return true;
        }
    }

    private void stopTrustee() {
        // Null-safe because the trustee is only created in onBind.
        if (trustee != null) {
            trustee.switchOut();
        }
    }
}
