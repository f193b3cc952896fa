/*
 * Drives an anchor's battle royale matching flow as a five-value state machine held in state.
 * applyState turns the current state into an action: when idle it sends an apply request, in most
 * other states it re-shows the queue or wait popup, and during a PK it shows a short toast. Three
 * IM subscribers move the state on server pushes for a kick, a match success and a promotion
 * result. onBind registers those subscribers, builds both popups, restores the state from live
 * data and applies it. onUnbind reverses this, drops pending delayed resets and tears down any
 * link controller; most exits set STATE_IDLE and ask AnchorModeManagerEvents to close the connect
 * mode.
 */
package com.talvetra.pelrovel.connect.battleRoyale.match;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.BattleRoyaleApplyRequest;
import com.talvetra.pelrovel.api.BattleRoyaleCancelRequest;
import com.talvetra.pelrovel.api.BattleRoyaleQuitRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.BattleRoyaleApplyEntity;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.battleRoyale.author.BattleRoyaleAnchorConnectController;
import com.talvetra.pelrovel.connect.battleRoyale.common.BattleRoyaleEffectManager;
import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuIconStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorKick;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorPromote;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BattleRoyaleMatchingController extends BaseAnchorConnectController {

    /**
     * Values of state. setState compares them with !=, so each must be distinct, and STATE_IDLE is
     * 0, so a new controller starts idle because the int field defaults to zero.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_QUEUING = 1;
    public static final int STATE_MATCHED = 2;
    public static final int STATE_PK = 3;
    public static final int STATE_WAITING_NEXT = 4;

    /**
     * A member-less annotation with source retention: it marks state ints for readers and enforces
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScorePKState {
    }

    /**
     * Current matching state. setState is its only writer, which keeps onStateChanged tied to real
     * changes; restoreState and the subscribers set it, and applyState reads it.
     */
    private
    @ScorePKState
    int state;

    /**
     * Both popups are created in initPopups during onBind, after registerSubscribers has run. The
     * subscribers null-check them, while applyState and onUnbind dereference them directly and so
     * depend on onBind having run first.
     */
    private BattleRoyaleQueuePopupWindow queuePopup;
    private BattleRoyaleWaitPopupWindow waitPopup;

    public BattleRoyaleMatchingController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * On a kick push, drops to idle, dismisses the queue popup if it is on screen and closes the
     * connect mode; the wait popup is left as it is.
     */
    PbIMSubscriber<PbSurvivorKick> kickSubscriber = new PbIMSubscriber<PbSurvivorKick>() {
        @Override
        public void onEventMainThread(PbSurvivorKick pbSurvivorKick) {
            setState(STATE_IDLE);
            if (queuePopup != null) {
                if (queuePopup.isShowing()) {
                    queuePopup.dismiss();
                }
            }
            AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
        }
    };

    /**
     * On a match-success push, copies the payload into live data, marks the state matched, cancels
     * the queue popup and shows the result in the wait popup, then posts a pk menu icon state of
     * 0.
     */
    PbIMSubscriber<PbSurvivorSuccess> survivorSuccessSubscriber = new PbIMSubscriber<PbSurvivorSuccess>() {
        @Override
        public void onEventMainThread(PbSurvivorSuccess pb) {
            if (pb == null) {
                return;
            }
            buildSuccessInfo(pb);
            setState(STATE_MATCHED);
            if (queuePopup != null) {
                queuePopup.cancelPopup();
            }
            // The wait popup is reused across rounds: if it is already open, for instance from a
            // promotion, only its content is updated and it is not shown again.
            if (waitPopup != null) {
                waitPopup.showMatchSuccess(pb);
                if (!waitPopup.isShowing()) {
                    waitPopup.showAtAnchor(getActivty().getWindow().getDecorView());
                }
            }
            NotifyDispatcher.post(new MenuIconStateChangeEvent("pk", 0));
        }

        // Copies each payload field into a new SurvivorSuccessInfo, storing the link provider as
        // the number from getNumber. The info is stored in live data only when live data exists;
        // otherwise it is dropped.
        void buildSuccessInfo(PbSurvivorSuccess pb) {
            SurvivorSuccessInfo info = new SurvivorSuccessInfo();
            info.setMaster_encry_id(pb.getData().getMasterEncryId());
            info.setSlave_encry_id(pb.getData().getSlaveEncryId());
            info.setLink_time(pb.getData().getLinkTime());
            info.setOther_nickname(pb.getData().getOtherNickname());
            info.setOther_avatar(pb.getData().getOtherAvatar());
            info.setMaster_roomid(pb.getData().getMasterRoomid());
            info.setLinkProvicer(pb.getData().getLinkProvicer().getNumber());
            info.setOther_momoid(pb.getData().getOtherMomoid());
            info.setSlave_roomid(pb.getData().getSlaveRoomid());
            info.setTitleImg(pb.getData().getTitleImg());
            info.setSubTitleText(pb.getData().getSubTitleText());
            info.setLinkScreenPkMode(pb.getData().getIsLinkScreenPkMode());

            if (getLiveData() != null) {
                getLiveData().setSurvivorSuccess(info);
            }
        }
    };

    /**
     * On a promotion push, first stores a non-empty action as the survivor vs goto URL that the
     * wait popup's detail button opens. It then branches on the result: a final win resets after a
     * delay, a non-final win moves to STATE_WAITING_NEXT and shows the promotion, and a loss
     * returns to idle and closes the connect mode at once.
     */
    PbIMSubscriber<PbSurvivorPromote> survivorPromoteSubscriber = new PbIMSubscriber<PbSurvivorPromote>() {
        @Override
        public void onEventMainThread(PbSurvivorPromote pb) {
            if (pb == null) {
                return;
            }
            if (pb.getData() != null) {
                String action = pb.getData().getAction();
                if (getLiveData() != null && getLiveData().getPkArenaEnterInfo() != null) {
                    if (!TextUtils.isEmpty(action)) {
                        getLiveData().getPkArenaEnterInfo().setSurvivor_vs_goto(action);
                    }
                }
            }
            // The data check is repeated because the block above guarded only the URL update;
            // without data there is no result to branch on.
            if (pb.getData() == null) {
                return;
            }
            // Final win is checked before win, so a payload with both flags set takes the delayed
            // reset rather than waiting for the next round.
            if (pb.getData().getIsFinalWin()) {
                // 10 * 1000 ms is ten seconds, during which this branch leaves the state
                // unchanged.
                delayReset(10 * 1000);
            } else if (pb.getData().getIsWin()) {
                setState(STATE_WAITING_NEXT);
                if (waitPopup != null) {
                    waitPopup.showPromote(pb);
                    if (!waitPopup.isShowing()) {
                        waitPopup.showAtAnchor(getActivty().getWindow().getDecorView());
                    }
                }
            } else {
                setState(STATE_IDLE);
                AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
            }
        }

        // Returns to idle and leaves the mode after the given delay in milliseconds
        public void delayReset(int delay) {
            // The runnable goes on the controller's shared handler, so onUnbind's
            // removeCallbacksAndMessages(null) drops a reset that is still pending when the
            // controller unbinds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_IDLE);
                    AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
                }
            }, delay);
        }
    };

    /**
     * Called from onBind before the popups exist; onUnbind undoes it through
     * unregisterSubscribers.
     */
    public void registerSubscribers() {
        kickSubscriber.register();
        survivorSuccessSubscriber.register();
        survivorPromoteSubscriber.register();
    }

    public void unregisterSubscribers() {
        if (kickSubscriber != null) {
            kickSubscriber.unregister();
        }
        if (survivorSuccessSubscriber != null) {
            survivorSuccessSubscriber.unregister();
        }
        if (survivorPromoteSubscriber != null) {
            survivorPromoteSubscriber.unregister();
        }
    }

    /**
     * Builds both popups and wires their callbacks back into this controller. Showing either popup
     * disables the menu, and dismissing it re-enables the menu.
     */
    private void initPopups() {
        queuePopup = new BattleRoyaleQueuePopupWindow(mLiveActivity);
        queuePopup.setListener(new BattleRoyaleQueuePopupWindow.ScorePKQueuePopupListener() {
            @Override
            public void onConfirm() {
                queuePopup.dismiss();
            }

            @Override
            public void onDetail() {
                // Opens the survivor description page only when live data, the arena enter info
                // and a non-empty URL are all present; otherwise the tap does nothing.
                if (getLiveData() != null && getLiveData().getPkArenaEnterInfo() != null) {
                    String url = getLiveData().getPkArenaEnterInfo().getSurvivor_description_goto();
                    if (!TextUtils.isEmpty(url)) {
                        GotoHelper.gotoPage(url, getActivty());
                    }
                }
            }

            // Closing the queue popup cancels the queue on the server first. The state resets, the
            // mode closes and the popup is dismissed only after the cancel request succeeds, so a
            // failed request leaves both the popup and the state unchanged.
            @Override
            public void onClose() {
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    new BattleRoyaleCancelRequest(getLiveData().getProfile().getRoomid()).holdBy(getActivty())
                            .postHeadSafe(new ResponseCallback() {
                                @Override
                                public void onSuccess(BaseApiBean bean) {
                                    super.onSuccess(bean);
                                    setState(STATE_IDLE);
                                    AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
                                    queuePopup.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onShow() {
                disableMenu();
            }

            @Override
            public void onDismiss() {
                enableMenu();
            }
        });
        waitPopup = new BattleRoyaleWaitPopupWindow(getActivty());
        waitPopup.setListener(new BattleRoyaleWaitPopupWindow.ScorePkWaitPopupListener() {
            @Override
            public void onDetail() {
                if (getLiveData() != null && getLiveData().getPkArenaEnterInfo() != null) {
                    // Uses the URL that survivorPromoteSubscriber fills in from a promotion push's
                    // action, so the target follows the latest promotion.
                    String promoteUrl = getLiveData().getPkArenaEnterInfo().getSurvivor_vs_goto();
                    if (!TextUtils.isEmpty(promoteUrl)) {
                        GotoHelper.gotoPage(promoteUrl, getActivty());
                    }
                }
            }

            // Cancelling from the wait popup asks for confirmation first; the quit request is sent
            // only from the dialog's confirm button.
            @Override
            public void onCancelMatch() {
                showQuitConfirmDialog();
            }

            @Override
            public void onClose() {
                waitPopup.dismiss();
            }

            // Marks the PK as started. A link controller is created only in link-screen PK mode,
            // and startLinkController ignores a repeat call while one is alive.
            @Override
            public void onMatchConfirmed(PbSurvivorSuccess data) {
                setState(STATE_PK);
                if (data.getData().getIsLinkScreenPkMode()) {
                    startLinkController();
                }
            }

            @Override
            public void onShow() {
                // Reads the selected star from live data without a check, so live data must be
                // present whenever this popup shows.
                waitPopup.setAnchorInfo(getLiveData().getSelectedStar());
                disableMenu();
            }

            @Override
            public void onDismiss() {
                enableMenu();
            }

            // Gives the popup the controller's current state on each call rather than a value
            // copied at construction.
            @Override
            public int getStatus() {
                return BattleRoyaleMatchingController.this.getState();
            }
        });
    }

    /**
     * On confirm, and only when live data holds a room profile, sends the quit request. On success
     * it resets to idle, dismisses the wait popup and closes the connect mode.
     */
    private void showQuitConfirmDialog() {
        PelrovelAlertDialog
                .createWithCancelAndConfirm(getActivty(), PelrovelKit.getStringById(R.string.hani_battle_royale_wait_quit_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getLiveData() != null && getLiveData().getProfile() != null) {
                                    new BattleRoyaleQuitRequest(getLiveData().getProfile().getRoomid()).holdBy(getActivty())
                                            .postHeadSafe(new ResponseCallback() {
                                                @Override
                                                public void onSuccess(BaseApiBean bean) {
                                                    super.onSuccess(bean);
                                                    setState(STATE_IDLE);
                                                    waitPopup.dismiss();
                                                    AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
                                                }
                                            });
                                }
                            }
                        }).show();
    }

    public
    @ScorePKState
    int getState() {
        return state;
    }

    /**
     * Assigns and notifies only when the value differs. For example, if a kick has already set
     * STATE_IDLE, the STATE_IDLE set in onUnbind changes nothing and does not call onStateChanged
     * again.
     */
    private void setState(@ScorePKState int state) {
        if (this.state != state) {
            this.state = state;
            onStateChanged(state);
        }
    }

    /**
     * onBind and refresh call this right after restoreState, so a rebound or refreshed controller
     * reopens its matching popup. Only STATE_IDLE contacts the server; the other states re-show a
     * popup or, in STATE_PK, a toast.
     */
    public void applyState() {
        switch (getState()) {
            case STATE_IDLE:
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    // Without a room profile nothing is sent, so the state stays idle and the mode
                    // stays open.
                    new BattleRoyaleApplyRequest(getLiveData().getProfile().getRoomid()).holdBy(getActivty())
                            .postHeadSafe(new ResponseCallback() {
                                @Override
                                public void onSuccess(BaseApiBean bean) {
                                    onApplySuccess((BattleRoyaleApplyEntity) bean);
                                }

                                // The response bean is cast to BattleRoyaleApplyEntity in
                                // onSuccess. On success this moves to queuing, opens the queue
                                // popup, starts its countdown from the server's remaining join
                                // time and posts a pk menu icon state of 1, opposite to the 0
                                // posted on match success and unbind.
                                public void onApplySuccess(BattleRoyaleApplyEntity bean) {
                                    super.onSuccess(bean);
                                    setState(STATE_QUEUING);
                                    queuePopup.showAtAnchor(getActivty().getWindow().getDecorView());
                                    queuePopup.startCountDown(bean.getData().getSurvivor_join_remain_time());
                                    NotifyDispatcher.post(new MenuIconStateChangeEvent("pk", 1));
                                }

                                // On failure the mode closes without a state change, so the
                                // controller stays idle.
                                @Override
                                public void onError(int i, String s) {
                                    super.onError(i, s);
                                    AnchorModeManagerEvents.closeConnectMode(BattleRoyaleMatchingController.this);
                                }
                            });
                }
                break;
            case STATE_QUEUING:
                queuePopup.showAtAnchor(getActivty().getWindow().getDecorView());
                break;
            case STATE_MATCHED:
                waitPopup.showAtAnchor(getActivty().getWindow().getDecorView());
                break;
            case STATE_PK:
                Toaster.showShortText("\u6b63\u5728pk\u4e2d...");
                break;
            case STATE_WAITING_NEXT:
                waitPopup.showAtAnchor(getActivty().getWindow().getDecorView());
                break;

        }
    }

    /**
     * Paired with disableMenu: popup onShow callbacks disable the menu and onDismiss callbacks
     * re-enable it, through opposite MenuStateChangeEvent flags.
     */
    private void enableMenu() {
        NotifyDispatcher.post(new MenuStateChangeEvent(false));
    }

    private void disableMenu() {
        NotifyDispatcher.post(new MenuStateChangeEvent(true));
    }

    private void clearEffect(String type, int level) {
        if (effectManager.isStickerEffect(type)) {
            effectManager.addEffectSticker(type);
        }

    }

    /**
     * Order matters here: the popups must exist before applyState, which may show one directly or,
     * when idle, send the apply request whose success shows the queue popup.
     */
    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainer) {
        mPublishView.setBusinessMode(133);
        registerSubscribers();
        initPopups();
        restoreState();
        applyState();
        initEffects(publishView);
    }

    private BattleRoyaleEffectManager effectManager;

    /**
     * A fresh effect manager is built on each bind, with the arena effect list from live data when
     * live data exists.
     */
    private void initEffects(PublishView publishView) {
        effectManager = new BattleRoyaleEffectManager();
        effectManager.setPublishView(publishView);
        if (getLiveData() != null) {
            effectManager.setArenaEffectList(getLiveData().getArenaEffects());
        }
    }

    // Restores the matching state from the arena enter info and the room's arena type
    private void restoreState() {
        if (getLiveData() == null) {
            return;
        }
        RoomProfile.DataEntity profile = getLiveData().getProfile();
        PkBaseEnterInfo.DataBean.PkBtnDataBean pkArenaEnterInfo = getLiveData().getPkArenaEnterInfo();
        // The waiting-next flag takes priority over the match pool flag, and both take priority
        // over the room's arena type alone.
        if (pkArenaEnterInfo != null && pkArenaEnterInfo.isSurvivor_query_is_waiting_next()) {
            setState(STATE_WAITING_NEXT);
        } else if (pkArenaEnterInfo != null && pkArenaEnterInfo.isSurvivor_query_is_in_match_pool()) {
            // profile is dereferenced here without a null check, so live data must carry a profile
            // when the pool flag is set.
            if (profile.getArena() != null && profile.getArena().getType() == 3) {
                setState(STATE_PK);
            } else {
                setState(STATE_QUEUING);
            }
        } else if (profile != null && profile.getArena() != null && profile.getArena().getType() == 3) {
            setState(STATE_PK);
        }
    }

    /**
     * Stops listening first, so no push changes the state during teardown. It then hides both
     * popups, drops pending delayed resets and tears down the link controller, resets to idle,
     * clears the room's arena so a later restoreState does not read a stale arena type, and resets
     * the pk menu icon.
     */
    @Override
    protected void onUnbind() {
        unregisterSubscribers();
        queuePopup.cancelPopup();
        waitPopup.hide();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A bound link controller stops publishing before stopLinkController unbinds it; an
        // unbound one is only cleared.
        if (linkController != null && linkController.isBind()) {
            linkController.stopPublishing();
        }
        stopLinkController();
        setState(STATE_IDLE);
        clearArenaProfile();
        NotifyDispatcher.post(new MenuIconStateChangeEvent("pk", 0));
    }

    private void clearArenaProfile() {
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            getLiveData().getProfile().setArena(null);
        }
    }

    /**
     * Non-null only while a link-screen PK runs: startLinkController sets it, and
     * stopLinkController, called on connect end or unbind, clears it.
     */
    BattleRoyaleAnchorConnectController linkController;

    private void startLinkController() {
        if (linkController != null) {
            return;
        }
        linkController = new BattleRoyaleAnchorConnectController(getLiveActivity());
        linkController.bind(mPublishView, mWindowContainerView, mPhoneLiveViewHolder);
        // When the link ends by itself, the controller is unbound and cleared, so a later match
        // confirmation can start a fresh one.
        linkController.setListener(new BattleRoyaleAnchorConnectController.Listener() {
            @Override
            public void onConnectEnd() {
                stopLinkController();
            }
        });
    }

    private void stopLinkController() {
        if (linkController == null) {
            return;
        }
        linkController.unbind();
        linkController = null;
    }

    /**
     * Bound to the looper of the thread that constructs the controller and used only for the
     * final-win delayed reset; onUnbind clears all of its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Re-derives the state from current live data and reapplies it; from STATE_IDLE this sends a
     * new apply request.
     */
    public void refresh() {
        restoreState();
        applyState();
    }

    private void onStateChanged(@ScorePKState int state) {
        switch (state) {
            default:
                break;
        }
    }


}
