/*
 * Drives the anchor side of an arena PK link: when bound, it wires a presenter, a view manager and
 * a MoreSingleTrustee to the publish view, then reacts to presenter events, timer-window callbacks
 * and publish-view channel changes. Each server request is built from the live data's link success
 * info, and the peer's room is found by comparing the own room id with the master room id. The
 * shared flags applying and roundActive decide whether leaving sends a quit, a close or only a
 * watch log, and whether the activity may finish. SEI strings carrying the timer state are
 * refreshed while linked, and an end SEI is sent on unbind.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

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
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleLinkBaseInfo;
import com.talvetra.pelrovel.connect.basepk.common.MoreSingleTrustee;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaTimerWindowView;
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

public class PkArenaAnchorConnectController extends BaseAnchorConnectController implements IPkArenaAnchorConnectPresenterView, PublishView.ConnectListener {

    /**
     * Created in onBind; the presenter callbacks guard against viewManager still being null.
     */
    private PkArenaAnchorConnectPresenter presenter;
    private PkArenaAnchorConnectViewManager viewManager;

    /**
     * Set true when a play-again apply or confirm is posted. It is cleared on their errors, on a
     * successful refuse, on a successful conn-success request and on a new-version play-again link
     * success. While it is true, sendQuitOrClose posts only a watch log.
     */
    private boolean applying;
    /**
     * Always created in onBind but bound to the publish view only when live data exists; unbound
     * in onUnbind.
     */
    private MoreSingleTrustee trustee;

    /**
     * On trustee timeout it leaves with master false, so a quit names the peer's room and user,
     * using mode 1 and detail 2; the close flag also stops the trustee.
     */
    private MoreSingleTrustee.Face2FaceTrusteeListener trusteeListener = new MoreSingleTrustee.Face2FaceTrusteeListener() {
        @Override
        public void onTrusteeTimeout() {
            sendQuitOrClose(roundActive, true, false, 1, 2);
        }
    };
    /**
     * Kept so that a second invitation is ignored while one is showing, and so that onUnbind can
     * dismiss it.
     */
    private PelrovelAlertDialog inviteDialog;
    /**
     * Starts true and is set false only by status result 1. It picks quit over close on several
     * exits and makes onCanActivityFinish ask the user before leaving.
     */
    private boolean roundActive = true;
    /**
     * Runs delayed result displays; every pending callback is cleared in onUnbind and whenever a
     * result whose winner position is not 1 arrives.
     */
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before a winner-position-1 result is shown; each link success replaces
     * it with link_time times 1000, e.g. 8 becomes 8000.
     */
    long linkTime = 5000;

    public PkArenaAnchorConnectController(ILiveActivity activty) {
        super(activty);
    }

    @Override
    protected void onBind(PublishView v, WindowContainerView windowContainerView) {
        setMethodPriority(AbsLiveController.Method.onCanActivityFinish, 10000);
        // The presenter and view manager must exist before updateSei, applyLinkInfo and
        // initListeners below, which read viewManager and its timer window.
        presenter = new PkArenaAnchorConnectPresenter(this);
        presenter.bindView(this);
        viewManager = new PkArenaAnchorConnectViewManager(windowContainerView, this);
        viewManager.bindPublishView(mPublishView);
        viewManager.onArenaInit();

        mPublishView.setBusinessMode(131);
        // Registering this listener is what delivers onChannelAdd, onChannelRemove and
        // onNetworkErrorRetry to this controller.
        mPublishView.setConnectListener(this);

        trustee = new MoreSingleTrustee();
        if (getLiveData() != null) {
            trustee.bind(mPublishView, mPublishView.getPublishType(),
                    buildLinkInfo(), trusteeListener);
        }

        // The first SEI is sent with nextRoundComing true; timer ticks later resend it with false.
        updateSei(true);
        applyLinkInfo();
        initListeners();
        applying = false;
        // Colour 0 is fully transparent, so the live video shows through the window container.
        windowContainerView.setBackgroundColor(0);
        PelrovelLog.log("spr_ypt", "PkArenaAnchorConnectController onBind");
    }

    /**
     * Fills the first argument from getMaster_roomid and the third from the profile's
     * getRawSplash. Any missing part stays null, and the provider stays 0.
     */
    private MoreSingleLinkBaseInfo buildLinkInfo() {
        String momoId = null;
        String roomId = null;
        int provider = 0;
        if (getLiveData() != null) {
            if (getLiveData().getStarPkArenaLinkSuccess() != null) {
                momoId = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                provider = getLiveData().getStarPkArenaLinkSuccess().getLinkProvicer();
            }
            if (getLiveData().getProfile() != null) {
                roomId = getLiveData().getProfile().getRawSplash();
            }
        }

        return MoreSingleLinkBaseInfo.create(momoId, provider, roomId);
    }

    private void initListeners() {
        // The text position reported by the timer window selects the action. Position 1 is the
        // running round: a close click asks before leaving, and finishing sends the finish
        // request. Position 2 is after the round: a close click or finish closes the link as
        // master with mode 0 (detail 1 or 15).
        viewManager.timerWindow.setPkArenaTimerListener(new PkArenaTimerWindowView.PkArenaTimerListener() {
            @Override
            public void onCloseClick(int textPosition) {
                if (textPosition == 1) {
                    showEarlyLeaveDialog();
                } else if (textPosition == 2) {
                    requestCloseReward();
                    sendQuitOrClose(false, true, true, 0, 1);

                }
            }

            @Override
            public void onTick(long milliSeconds) {
                // Re-sending the SEI on each tick keeps the remaining milliseconds carried in it
                // current.
                updateSei(false);
            }

            @Override
            public void onFinish(int textPosition) {
                if (textPosition == 1) {
                    sendFinishRequest();
                } else if (textPosition == 2) {
                    sendQuitOrClose(false, true, true, 0, 15);
                }
            }

            @Override
            public void onHalfway(int content) {
                // Only halfway content 1 switches the score display; other values are ignored.
                if (content == 1 && viewManager != null) {
                    viewManager.updateScoreState(true);
                }
            }
        });
        // The fight-again window starts a play-again application.
        viewManager.fightAgainWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendApplyRequest();
            }
        });
    }


    /**
     * Fire-and-forget with an empty callback and tied to the activity by holdBy; it does nothing
     * without live data. Called on a post-round close click and when the activity is allowed to
     * finish.
     */
    public void requestCloseReward() {
        if (getLiveData() == null) return;
        new PkArenaCloseRewardRequest(getLiveData().getRoomId())
                .holdBy(getActivty())
                .postHeadSafe(new ResponseCallback<>());
    }

    /**
     * Hands the stored link success info to the view manager so windows start from the current
     * link state; it skips when any piece is missing.
     */
    private void applyLinkInfo() {
        if (getLiveData() == null || getLiveData().getStarPkArenaLinkSuccess() == null || viewManager == null) return;
        viewManager.setLinkSuccessInfo(getLiveData().getStarPkArenaLinkSuccess());
    }

    /**
     * Builds two SEI strings from the same master id, video data, status and remaining time,
     * differing only in the boolean before the publish type. The true variant goes to
     * setLocalMergeSei and the false variant to setSei.
     */
    private void updateSei(boolean nextRoundComing) {
        if (mPublishView == null || viewManager == null || viewManager.timerWindow==null || getLiveData() == null) return;
        String momoId = getLiveData().getProfile().getAgora().getMaster_momoid();
        int status = viewManager.timerWindow.getPkArenaStatus();
        long milliSeconds = viewManager.timerWindow.getMillisUntilFinished();
        String sei = PkArenaSei.buildSei(momoId, viewManager.videoDataList, nextRoundComing, status, milliSeconds, true, mPublishView.getPublishType());
        mPublishView.setLocalMergeSei(sei);
        String sei2 = PkArenaSei.buildSei(momoId, viewManager.videoDataList, nextRoundComing, status, milliSeconds, false, mPublishView.getPublishType());
        mPublishView.setSei(sei2);
    }

    /**
     * Replaces the SEI with an end marker for the master id so the stream no longer carries arena
     * timer data.
     */
    public void sendEndSei() {
        if (mPublishView == null || getLiveData() == null) return;
        String momoId = getLiveData().getProfile().getAgora().getMaster_momoid();
        String sei = PkArenaSei.buildEndSei(momoId);
        mPublishView.setSei(sei);
    }

    @Override
    protected void onUnbind() {
        PelrovelLog.log("spr_ypt", "PkArenaAnchorConnectController onUnbind");
        // Pending delayed result displays are dropped first, so none runs against the view manager
        // destroyed two lines below.
        handler.removeCallbacksAndMessages(null);
        presenter.detachView(false);
        viewManager.onArenaDestroy();
        trustee.unbind();
        sendEndSei();
        if (inviteDialog != null) {
            inviteDialog.dismiss();
            inviteDialog = null;
        }
        applying = false;
    }


    @Override
    public void onChannelAdd(int i, final SurfaceView surfaceView) {
        // The channel's int id is logged as the encrypted user id, and the view manager keys the
        // new window by its decimal string.
        PelrovelLog.log("spr_ypt", "PkArenaAnchorConnectController onChannelAdd" + " encryptUserId=" + i);
        viewManager.onChannelAdded(String.valueOf(i), surfaceView);
        updateSei(true);
        // The conn-success request clears applying when it succeeds, which ends a pending
        // play-again application once the peer's channel is up.
        sendConnSuccessRequest();
        trustee.onChannelAdd();
    }

    /**
     * 申请再玩一局<br/>
     * 申请被处理前退出时，只发送观看日志。
     */
    private void sendApplyRequest() {
        // The request needs the peer's momo id and the own room id; without either, nothing is
        // sent and applying stays unchanged.
        if (getLiveData() == null ||
                getLiveData().getStarPkArenaLinkSuccess() == null ||
                TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) ||
                TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        // The peer room is whichever link room is not ours: with master "A", slave "B" and own
        // room "A", it is "B"; with own room "B", it is "A".
        String otherRoomId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();

        // Set before posting, so a leave that happens while the request is in flight sends only a
        // watch log; success only shows a toast and leaves the flag set.
        applying = true;
        new RoomArenaApplyRequest(SimpleUser.getMomoid(),
                getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(),
                otherRoomId,
                "1")
                .postHeadSafe(new ResponseCallback<RoomArenaApply>() {
                    @Override
                    public void onSuccess(RoomArenaApply roomArenaApply) {
                        showApplyToast(roomArenaApply);
                    }

                    public void showApplyToast(RoomArenaApply roomArenaApply) {
                        Toaster.show("与对方再玩一局的请求已发送");
                    }

                    @Override
                    public void onError(int responseCode, String msg) {
                        super.onError(responseCode, msg);
                        applying = false;
                    }
                });
    }

    /**
     * 发送结束通知
     */
    private void sendFinishRequest() {
        // Same guard and peer-room choice as sendApplyRequest; the response is ignored beyond the
        // base callback.
        if (getLiveData() == null ||
                getLiveData().getStarPkArenaLinkSuccess() == null ||
                TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) ||
                TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        String otherRoomId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();

        new PkArenaFinishRequest(SimpleUser.getMomoid(),
                getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(),
                otherRoomId,
                new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        super.onSuccess(baseApiBean);
                    }
                })
                .tailSafeRequest();
    }

    /**
     * Only the confirm button acts: it quits as master with mode 0 and detail 16. Cancelling
     * leaves the round running.
     */
    private void showEarlyLeaveDialog() {
        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithCancelAndConfirm(getActivty(),
                PelrovelKit.getString(R.string.hani_pk_arena_early_leave_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendQuitOrClose(true, true, true, 0, 16);
                    }
                });
        dialog.setTitle(PelrovelKit.getString(R.string.hani_pk_arena_early_leave_title));
        dialog.show();
    }

    @Override
    public void onChannelRemove(int i, int reason) {
        // The publish view's remove reason is passed on unchanged as the type detail, with mode 1
        // and master false.
        sendQuitOrClose(roundActive, true, false, 1, reason);
    }


    @Override
    public void onNetworkErrorRetry() {
        // Unlike other link-loss paths, this one uses master true, so a quit names the own room
        // and user, with detail 4.
        sendQuitOrClose(roundActive, true, true, 1, 4);
    }


    //======================================================================data
    @Override
    public void updateRoomStatus(String momoId, String roomId, int windowType, int windowIndex) {
        // The two trailing ints are forwarded as window type and window index.
        if (viewManager != null) {
            viewManager.onWindowLinkStart(momoId, roomId, windowType, windowIndex);
        }
    }

    @Override
    public void setPeerState(String otherRoomId) {
        if (viewManager != null) {
            viewManager.onUserLeft(otherRoomId);
        }
    }

    @Override
    public void updateCountdown(String extra, long time) {
        if (viewManager != null) {
            viewManager.onCountdownChanged(extra, time);
        }
    }

    @Override
    public void onPkStatusChanged(int result, int round, String playerId, long time) {
        // Result 1 ends the round: roundActive false makes later exits send a close and lets the
        // activity finish. Results 2 and 3 only stop the trustee; other values are ignored.
        switch (result) {
            case 1:
                roundActive = false;
                if (viewManager != null) {
                    viewManager.onLinkStop(result, round, playerId, time);
                }
                break;
            case 2:
            case 3:
                stopTrustee();
                break;
        }
    }

    @Override
    public void onLinkSuccess(StarPkArenaLinkSuccessInfo starPkArenaLinkSuccessInfo) {

        if (starPkArenaLinkSuccessInfo != null) {
            // A new-version play-again link restarts the view and clears applying. An older
            // play-again only stops the trustee. A first link updates the view without touching
            // applying.
            if (starPkArenaLinkSuccessInfo.isPlayAgain()) {
                if (starPkArenaLinkSuccessInfo.isNewVersion()) {
                    applying = false;
                    if (viewManager != null) {
                        viewManager.onLinkSuccess(starPkArenaLinkSuccessInfo);
                    }
                } else {
                    stopTrustee();
                }
            } else {
                if (viewManager != null) {
                    viewManager.onLinkSuccess(starPkArenaLinkSuccessInfo);
                }
            }
            // Updated for every non-null info, whichever branch ran, and used by
            // dispatchPkResult's delay.
            linkTime = starPkArenaLinkSuccessInfo.getLink_time() * 1000;
        }
    }

    @Override
    public void showInviteDialog(final String momoId, final String roomId, final String otherMomoId, final String otherRoomId) {
        // An invitation arriving while the dialog is visible is dropped rather than queued.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            return;
        }
        inviteDialog = PelrovelAlertDialog.createWithMessageAndButtons(getActivty(), "对方邀请再玩一局，是否同意？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Accepting marks an application in progress so an exit sends only a watch
                        // log; an error clears it, and otherwise it stays set until the
                        // conn-success request or a play-again link success clears it.
                        applying = true;
                        new RoomArenaConfirmRequest(momoId,
                                otherMomoId,
                                roomId,
                                otherRoomId,
                                "1")
                                .holdBy(getActivty())
                                .postHeadSafe(new ResponseCallback<RoomArenaConfirm>() {
                                    @Override
                                    public void onError(int responseCode, String msg) {
                                        super.onError(responseCode, msg);
                                        applying = false;
                                    }
                                });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new RoomArenaRefuseRequest(momoId,
                                otherMomoId,
                                roomId,
                                otherRoomId,
                                "1")
                                .holdBy(getActivty())
                                .postHeadSafe(new ResponseCallback<RoomArenaRefuse>() {
                                    @Override
                                    public void onSuccess(RoomArenaRefuse data) {
                                        onRefuseResult(data);
                                    }

                                    // Refusing clears applying only after the server confirms the
                                    // refusal.
                                    public void onRefuseResult(RoomArenaRefuse data) {
                                        super.onSuccess(data);
                                        applying = false;
                                    }
                                });
                    }
                }
        );
        inviteDialog.show();
    }

    @Override
    public void dispatchPkResult(final int winnerPosition, final float pkScore, final String loserMomoId, final String winnerMomoId) {
        if (viewManager != null) {
            // Winner position 1 is shown after linkTime, e.g. 5 s by default. Any other position
            // cancels every pending callback, including a waiting position-1 display, and is shown
            // at once.
            if (winnerPosition == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewManager.showFirstBloodAction(winnerPosition, pkScore, loserMomoId, winnerMomoId);
                    }
                }, linkTime);
            } else {
                handler.removeCallbacksAndMessages(null);
                viewManager.showFirstBloodAction(winnerPosition, pkScore, loserMomoId, winnerMomoId);
            }
        }
    }

    @Override
    public void updatePkScore(int windowStatus, float giftValue) {
        if (viewManager != null) {
            // The first argument passed to the timer window is always 0.0; only the status and
            // gift value come from the presenter.
            float result = 0.0F;
            viewManager.updateTimerWindow(result, windowStatus, giftValue);
        }
    }

    @Override
    public void updateRankList(List<String> gifts, float giftValue) {
        if (viewManager != null) {
            viewManager.updateGiftList(gifts, giftValue);
        }
    }

    @Override
    public void onPkInterrupted(String otherRoomId) {
        // The interrupted peer's room id is not used; the link is left with mode 1, detail 6 and
        // master false.
        sendQuitOrClose(roundActive, true, false, 1, 6);
    }


    //======================================================================api

    private void sendQuitOrClose(boolean quit, boolean close, boolean master, int modeType, int typeDetail) {

        // Requests are sent only when the link info, the peer momo id and the own room id are
        // present; the trustee is still stopped below when close is true.
        if (getLiveData() != null && getLiveData().getStarPkArenaLinkSuccess() != null
                && !TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid())
                && !TextUtils.isEmpty(getLiveData().getRoomId())) {
            String master_roomid, slave_roomid;
            // The local master_* values always describe this side. With link master "A", slave "B"
            // and own room "B", master_roomid becomes "B" and slave_roomid "A".
            if (getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid())) {
                master_roomid = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
                slave_roomid = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
            } else {
                master_roomid = getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid();
                slave_roomid = getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();
            }
            String master_momoid = SimpleUser.getMomoid();
            String slave_momoid = getLiveData().getStarPkArenaLinkSuccess().getOther_momoid();


            // The watch log carries both sides plus mode and detail, and it replaces both quit and
            // close while a play-again application is pending.
            if (applying) {//正在申请再玩一局时只发送观看日志
                new PkArenaWatchLogRequest(master_momoid, slave_momoid, master_roomid, slave_roomid, modeType, typeDetail)
                        .holdBy(getActivty())
                        .postTailSafe(new ResponseCallback<>());
            } else {
                //根据master决定使用本方还是对方的房间和用户
                if (quit) {
                    // master picks which side's room and user the quit names: true gives own,
                    // false gives the peer.
                    PkArenaQuitRequest quitRequest = new PkArenaQuitRequest(
                            master ? master_roomid : slave_roomid,
                            master ? master_momoid : slave_momoid,
                            modeType, typeDetail,
                            new ResponseCallback<BaseApiBean>() {
                                @Override
                                public void onSuccess(BaseApiBean result) {
                                    super.onSuccess(result);
                                }
                            });
                    quitRequest.tailSafeRequest();
                } else {
                    // A close always sends both sides' ids, so the master flag does not affect it.
                    new PkArenaCloseRequest(master_momoid,
                            slave_momoid,
                            master_roomid, slave_roomid, modeType, typeDetail,
                            new ResponseCallback<BaseApiBean>() {
                                @Override
                                public void onSuccess(BaseApiBean result) {
                                    super.onSuccess(result);
                                }
                            }
                    ).tailSafeRequest();
                }
            }
        }

        // Runs even when no request was sent, so a close still switches the trustee out.
        if (close) {
            stopTrustee();
        }
    }

    /**
     * The null check covers calls made before onBind creates the trustee.
     */
    private void stopTrustee() {
        if (trustee != null) {
            trustee.switchOut();
        }
    }

    /**
     * Called on each channel add; success is the point where a pending play-again application is
     * considered done.
     */
    private void sendConnSuccessRequest() {
        if (getLiveData() == null ||
                getLiveData().getStarPkArenaLinkSuccess() == null ||
                TextUtils.isEmpty(getLiveData().getStarPkArenaLinkSuccess().getOther_momoid()) ||
                TextUtils.isEmpty(getLiveData().getRoomId())) {
            return;
        }
        String otherRoomId = getLiveData().getRoomId().equals(getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid()) ?
                getLiveData().getStarPkArenaLinkSuccess().getSlave_roomid()
                : getLiveData().getStarPkArenaLinkSuccess().getMaster_roomid();

        new PkArenaConnSuccessRequest(SimpleUser.getMomoid(),
                getLiveData().getStarPkArenaLinkSuccess().getOther_momoid(),
                getLiveData().getRoomId(),
                otherRoomId,
                new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean baseApiBean) {
                        applying = false;
                        super.onSuccess(baseApiBean);
                    }
                })
                .tailSafeRequest();
    }

    @Override
    public boolean onCanActivityFinish() {
        // Returning false keeps the activity open and asks the user during a round; after the
        // round, the close reward is requested and finishing is allowed.
        if (roundActive) {
            showEarlyLeaveDialog();
        } else {
            requestCloseReward();
            return true;
        }
        return false;
    }
}
