/*
 * Drives the PK arena matching menus of a live room. It listens for IM pushes about arena links,
 * link applications, link robs and first blood, and for a local invite event. It builds the group,
 * enter, random-match and invite popups once, in the constructor. A tap in the group or enter
 * popup reports the chosen button to the server, then is routed by pkType and subType to a
 * random-match request, an invite list, a thumb application or a battle-royale check. Popup show
 * and dismiss are mirrored to the menu through MenuStateChangeEvent. release() must be called to
 * unregister every subscriber the constructor registered.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.BattleRoyaleJudgeRequest;
import com.talvetra.pelrovel.api.PkArenaEnterInfoRequest;
import com.talvetra.pelrovel.api.PkArenaRandomApplyRequest;
import com.talvetra.pelrovel.api.PkArenaRandomCancelRequest;
import com.talvetra.pelrovel.api.PkArenaSetUserPkBtnStatusRequest;
import com.talvetra.pelrovel.api.PkArenaThumbApplyRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaWaitListRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.BattleRoyaleJudgeEntity;
import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomArenaWaitList;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuIconStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

public abstract class PkArenaBaseMatchingController extends AbsLiveController {
    protected PkArenaEnterPopupWindowV2 enterPopupWindow;
    protected PkArenaRandomPopupWindow randomPopupWindow;
    protected PkInvitePopupWindowV2 invitePopupWindow;
    protected PkArenaEnterGroupPopupWindow enterGroupPopupWindow;
    /**
     * Stays null until setMatchListener is called, and apply counts are dropped while it is null.
     */
    protected PkArenaMatchListener matchListener;

    public PkArenaBaseMatchingController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Field initializers run before this body, so the subscriber fields below already exist
        // when register() is called here.
        starPkArenaLinkSuccessSubscriber.register();
        starPkArenaLinkApplySubscriber.register();
        pkFirstBloodSubscriber.register();
        starPkLinkSuccessSubscriber.register();
        starPkArenaLinkRobSubscriber.register();
        showPkInvitePopEventSubscriber.register();
        // Depends on getLiveData() at construction time: without live data the invite popup is
        // never built, so showPkInvitePopup does nothing for this controller's lifetime.
        initPopupWindows();
    }

    /**
     * Each IM subscriber logs and drops an event whose wrapper or message is null, so every handle
     * method it calls can use getMsg() without its own null check.
     */
    PbIMSubscriber<PbStarPkArenaLinkSuccess> starPkArenaLinkSuccessSubscriber = new PbIMSubscriber<PbStarPkArenaLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkSuccess event) {
            if (event == null || event.getMsg() == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkSuccess param=null");
                return;
            }
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkSuccess");
            handlePkArenaLinkSuccess(event);
        }
    };

    PbIMSubscriber<PbStarPkLinkSuccess> starPkLinkSuccessSubscriber = new PbIMSubscriber<PbStarPkLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkLinkSuccess event) {
            if (event == null || event.getMsg() == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkLinkSuccess param=null");
                return;
            }
            // Logs the two message fields subclasses use to decide how to react to a plain link
            // success.
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkLinkSuccess param getIsOurOpening=" + event.getMsg().getIsOurOpening());
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkLinkSuccess param getPkType=" + event.getMsg().getPkType());
            handlePkLinkSuccess(event);
        }
    };


    PbIMSubscriber<PbStarPkArenaLinkRob> starPkArenaLinkRobSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRob>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkRob event) {
            if (event == null || event.getMsg() == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkRob param=null");
                return;
            }
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkRob");
            handlePkArenaLinkRob(event);
        }
    };

    PbIMSubscriber<PbStarPkArenaLinkApply> starPkArenaLinkApplySubscriber = new PbIMSubscriber<PbStarPkArenaLinkApply>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkApply applyPb) {
            if (applyPb == null || applyPb.getMsg() == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkApply param=null");
                return;
            }
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbStarPkArenaLinkApply");
            handlePkArenaLinkApply(applyPb);
        }
    };

    PbIMSubscriber<PbPkFirstBlood> pkFirstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {
        @Override
        public void onEventMainThread(PbPkFirstBlood applyPb) {
            if (applyPb == null || applyPb.getMsg() == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbPkFirstBlood param=null");
                return;
            }
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " PbPkFirstBlood");
            handlePkFirstBlood(applyPb);
        }
    };

    /**
     * This is a local event rather than an IM push, so only a null event is filtered; there is no
     * message wrapper to check.
     */
    MainThreadSubscriber<PkMatchingEvents.ShowPkInvitePopEvent> showPkInvitePopEventSubscriber = new MainThreadSubscriber<PkMatchingEvents.ShowPkInvitePopEvent>() {
        @Override
        public void onEventMainThread(PkMatchingEvents.ShowPkInvitePopEvent applyPb) {
            if (applyPb == null) {
                PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " ShowPkInvitePopEvent param=null");
                return;
            }
            PelrovelLog.log("spr_ypt", getClass().getSimpleName() + " ShowPkInvitePopEvent");
            handleShowPkInvitePopEvent(applyPb);
        }
    };


    /**
     * Subclass hook, reached on the main thread with a non-null message.
     */
    protected abstract void handlePkArenaLinkSuccess(PbStarPkArenaLinkSuccess event);

    protected abstract void handlePkLinkSuccess(PbStarPkLinkSuccess event);

    /**
     * Runs two independent steps. A non-negative apply count goes to the listener as the invite
     * number, and a non-empty other nickname raises a menu tip. For example, count 3 with a
     * nickname does both; count -1 with a nickname only shows the tip.
     */
    protected void handlePkArenaLinkApply(PbStarPkArenaLinkApply applyPb) {
        if (applyPb != null && applyPb.getMsg().getApplyCount() >= 0) {
            if (matchListener != null) {
                matchListener.updateInviteNum(applyPb.getMsg().getApplyCount());
            }
        }

        if (applyPb != null && !TextUtils.isEmpty(applyPb.getMsg().getOtherNickname())) {
            // The format string takes the other side's nickname first, then the readable PK type
            // name that PkTypeUtil maps from pkType; the trailing values true and 10000 go to
            // BtnTipsEvent unchanged.
            BtnTipsEvent btnTipsEvent = new BtnTipsEvent(
                    "pk",
                    String.format(PelrovelKit.getString(R.string.pk_arena_match_other_invite_menu_tips),
                            applyPb.getMsg().getOtherNickname(),
                            PkTypeUtil.getPkTypeName(applyPb.getMsg().getPkType())
                    ),
                    true,
                    10000
            );
            NotifyDispatcher.dispatch(btnTipsEvent.setForceShow(true));
        }
    }

    protected void handlePkFirstBlood(PbPkFirstBlood applyPb) {
        // Only hands the message to live data; no other code in this class reads it back.
        getLiveData().setPbPkFirstBlood(applyPb);
    }

    protected abstract void handlePkArenaLinkRob(PbStarPkArenaLinkRob event);

    /**
     * Invites raised by this event pass isProactive false, while a menu button tap passes true.
     */
    protected void handleShowPkInvitePopEvent(PkMatchingEvents.ShowPkInvitePopEvent applyPb) {
        showPkInvitePopup(applyPb.getPkType(), false);
    }

    private void initPopupWindows() {//注意！所有popup都是在这里setOn
        // Built from the live context, while the other popups are built from the activity.
        enterGroupPopupWindow = new PkArenaEnterGroupPopupWindow(getLiveContext());
        enterGroupPopupWindow.setPopListener(new PkArenaEnterGroupPopupWindow.PkArenaEnterGroupPopListener() {

            @Override
            public void onPopupShown() {
                // Opening the menu marks it shown and resets the menu tip to the default event.
                showMenuState();
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }

            @Override
            public void onPopupDismissed() {
                hideMenuState();
            }

            @Override
            public void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean, int position) {
                // Dismissed before the null check, so even a null item closes the menu, and that
                // dismiss fires onPopupDismissed and hideMenuState.
                enterGroupPopupWindow.dismiss();
                if (pkBtnDataBean == null) {
                    return;
                }
                // Reports the chosen pkType with an empty callback; the routing below neither
                // waits for nor uses the result.
                new PkArenaSetUserPkBtnStatusRequest(pkBtnDataBean.getPkType())
                        .holdBy(PkArenaBaseMatchingController.this)
                        .postHeadSafe(new ResponseCallback<>());
                dispatchPkBtnClick(pkBtnDataBean);
            }
        });

        enterPopupWindow = new PkArenaEnterPopupWindowV2(getNomalActivity());
        // Second-level menu reached through showNextLevel; it has the same click handling as the
        // group popup plus a back action.
        enterPopupWindow.setPopListener(new PkArenaEnterPopupWindowV2.PkArenaEnterPopListener() {

            @Override
            public void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean, int position) {
                enterPopupWindow.dismiss();
                if (pkBtnDataBean == null) {
                    return;
                }
                new PkArenaSetUserPkBtnStatusRequest(pkBtnDataBean.getPkType())
                        .holdBy(PkArenaBaseMatchingController.this)
                        .postHeadSafe(new ResponseCallback<>());
                dispatchPkBtnClick(pkBtnDataBean);

            }

            @Override
            public void onPopShow() {
                showMenuState();
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }

            @Override
            public void onPopDismiss() {
                hideMenuState();
            }

            @Override
            public void onBackClick(PkBaseEnterInfo.DataBean data) {
                enterPopupWindow.dismiss();
                // Reopens the group popup through showAtBottom rather than show(), so it keeps the
                // list from its last bind, registers no apply subscriber and does not call
                // onPopupShown.
                enterGroupPopupWindow.showAtBottom(getNomalActivity().getWindow().getDecorView());
            }


        });

        randomPopupWindow = new PkArenaRandomPopupWindow(getNomalActivity());
        randomPopupWindow.setPopListener(new PkArenaRandomPopupWindow.PkArenaRandomPopListener() {

            // The random popup's start and cancel notifications need no action here.
            @Override
            public void onMatchStart() {

            }

            @Override
            public void onCancelMatch() {

            }

            @Override
            public void onMatched(int pkType) {
                // A finished match switches the anchor to the connect mode that PkTypeUtil maps
                // from pkType.
                AnchorModeManagerEvents.postSwitchMode(PkTypeUtil.getConnectMode(pkType));
            }

            @Override
            public void onCancelClick(int pkType) {
                // The cancel request is sent only when a profile exists. The popup leaves its
                // matching state only after server success, while the default tip below is
                // dispatched right after sending, whatever the outcome.
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    new PkArenaRandomCancelRequest(getLiveData().getProfile().getRoomid(), pkType)
                            .holdBy(PkArenaBaseMatchingController.this)
                            .postHeadSafe(new ResponseCallback() {
                                @Override
                                public void onSuccess(BaseApiBean data) {
                                    super.onSuccess(data);
                                    randomPopupWindow.cancelMatch();
                                }

                            });
                }
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());

            }

            @Override
            public void onPrepare() {
                showMenuState();
                // The default tip is dispatched only when the popup reports state 2.
                if (randomPopupWindow.getState() == 2) {
                    NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
                }

            }

            @Override
            public void onDismiss() {
                hideMenuState();
            }

            @Override
            public void onStateChanged(int state) {
                // The "pk" menu icon gets value 1 for state 2 and 0 for every other state.
                if (state == 2) {
                    NotifyDispatcher.dispatch(new MenuIconStateChangeEvent("pk", 1));
                } else {
                    NotifyDispatcher.dispatch(new MenuIconStateChangeEvent("pk", 0));
                }
            }

        });

        if (getLiveData() != null) {
            invitePopupWindow = new PkInvitePopupWindowV2(getNomalActivity(), getLiveData().getRoomId(), this);
            invitePopupWindow.setPopListener(new PkInvitePopupWindowV2.PkInvitePopListener() {

                // Closing the invite list fetches fresh enter info for the room and reopens the
                // group popup with it, taking the user back to the menu.
                @Override
                public void onClose() {
                    if (enterGroupPopupWindow != null) {
                        new PkArenaEnterInfoRequest(getLiveData().getProfile().getRoomid())
                                .holdBy(PkArenaBaseMatchingController.this)
                                .postHeadSafe(new ResponseCallback() {
                                    @Override
                                    public void onSuccess(BaseApiBean data) {
                                        // The response is cast to PkArenaEnterInfo, so this
                                        // request's success bean must be of that type.
                                        onEnterInfo((PkArenaEnterInfo) data);
                                    }

                                    public void onEnterInfo(PkArenaEnterInfo data) {
                                        // super.onSuccess is called from the typed helper instead
                                        // of from onSuccess itself.
                                        super.onSuccess(data);
                                        showEnterGroupPopup(data);
                                    }

                                });

                    }

                }

                @Override
                public void onShow() {
                    showMenuState();
                }

                @Override
                public void onDismiss() {
                    hideMenuState();
                }
            });
        }
    }

    /**
     * Routes a tapped button. State 0 shows a disabled toast, and a button with a next level opens
     * the enter popup one level deeper. Otherwise pkType decides: 1, 4 and 6 use subType 1 for
     * random match and 2 for invite, and any other subType does nothing. 2 applies for thumb, 3
     * checks battle royale, 5 invites, and other types are ignored. For example, pkType 4 with
     * subType 2 leads to showPkInvitePopup(4, true).
     */
    private void dispatchPkBtnClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean) {
        if (pkBtnDataBean.getState() == 0) {
            Toaster.showShortText(PelrovelKit.getString(R.string.hani_pk_arena_enter_btn_unable_tip));
        } else if (pkBtnDataBean.hasNext()) {
            // The "click" stat is reported only for buttons that open a next level.
            StatManager.pkMenuStat(pkBtnDataBean.getPkType(), "click");
            enterPopupWindow.showNextLevel(pkBtnDataBean, getNomalActivity().getWindow().getDecorView());
        } else {
            switch (pkBtnDataBean.getPkType()) {
                case 1:
                case 4:
                case 6: {
                    if (pkBtnDataBean.getSubType() == 1) {
                        showRandomMatch(pkBtnDataBean);
                    } else if (pkBtnDataBean.getSubType() == 2) {
                        showInvitePopupForBtn(pkBtnDataBean);
                    }
                }
                break;

                case 2:
                    requestThumbApply();
                    break;

                case 3:
                    checkBattleRoyale(pkBtnDataBean);
                    break;

                case 5:
                    showInvitePopupForBtn(pkBtnDataBean);
                    break;
            }
        }
    }


    private void showRandomMatch(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean) {
        // 随机PK，点击了【随机匹配】则申请PK
        requestRandomMatch(pkBtnDataBean);
    }

    private void showInvitePopupForBtn(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean) {//邀请列表
        showPkInvitePopup(pkBtnDataBean.getPkType(), true);
    }

    /**
     * Skipped without a profile; success only reaches the base callback, so nothing in this class
     * reacts to the result.
     */
    private void requestThumbApply() {
        if (null != getLiveData() && null != getLiveData().getProfile()) {
            new PkArenaThumbApplyRequest(getLiveData().getProfile().getRoomid())
                    .holdBy(this)
                    .postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            super.onSuccess(data);
                        }

                    });
        }
    }

    /**
     * The server decides the action. "describe" opens the button's description goto with the
     * activity, "apply" switches to BattleRoyale connect mode, and any other value does nothing.
     * The live data, profile, response data and action string must all be non-null for this path.
     */
    public void checkBattleRoyale(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean) {
        new BattleRoyaleJudgeRequest(getLiveData().getProfile().getRoomid())
                .holdBy(this)
                .postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        onJudgeEntity((BattleRoyaleJudgeEntity) data);
                    }

                    public void onJudgeEntity(BattleRoyaleJudgeEntity data) {
                        super.onSuccess(data);
                        if (data == null) {
                            return;
                        }
                        if (data.getData().getSurvivor_action().equals("describe")) {
                            GotoHelper.gotoPage(pkBtnDataBean.getSurvivor_description_goto(), getActivty());
                        } else if (data.getData().getSurvivor_action().equals("apply")) {
                            AnchorModeManagerEvents.postSwitchMode(ConnectMode.BattleRoyale);
                        }
                    }
                });
    }

    /**
     * Every popup dismiss in this class ends here, and every show goes through showMenuState, so
     * menu listeners see open and close in pairs.
     */
    private void hideMenuState() {
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));
    }

    private void showMenuState() {
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));
    }

    /**
     * Passing null works because a non-zero random popup state takes the branch of
     * requestRandomMatch that never reads the button.
     */
    public void handleEnterInfo(PkArenaEnterInfo pkArenaEnterInfo) {
        if (randomPopupWindow != null && randomPopupWindow.getState() != 0) {
            // 随机匹配进行中时恢复匹配弹窗
            requestRandomMatch(null);
        } else {
            showEnterGroupPopup(pkArenaEnterInfo);
        }
    }

    private void showEnterGroupPopup(PkArenaEnterInfo pkArenaEnterInfo) {
        // If the group popup was not built, the enter info is dropped silently.
        if (enterGroupPopupWindow == null) {
            return;
        }
        enterGroupPopupWindow.show(getNomalActivity().getWindow().getDecorView(), pkArenaEnterInfo);
    }

    /**
     * Skipped when the invite popup was not built or pkType is 0. Otherwise it fetches the room's
     * waiting list for that pkType and shows it. onError is overridden empty and does not call
     * super, so a failed fetch shows no popup.
     */
    protected void showPkInvitePopup(final int pkType, boolean isProactive) {
        if (invitePopupWindow != null && pkType != 0) {
            new RoomArenaWaitListRequest(getLiveData().getProfile().getRoomid(), pkType)
                    .holdBy(this)
                    .postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            onWaitList((RoomArenaWaitList) data);
                        }

                        @Override
                        public void onError(int i, String d) {

                        }

                        // pkType and isProactive are captured from the call, so the list shown
                        // matches the type that was requested.
                        public void onWaitList(RoomArenaWaitList data) {
                            super.onSuccess(data);
                            PelrovelLog.log("spr_ypt", "showPkInvitePopup pkType=" + pkType);
                            invitePopupWindow.showWithList(getNomalActivity().getWindow().getDecorView(), data, pkType, isProactive);
                        }

                    });
        }
    }


    /**
     * Returns early without live data, using the group popup as a sign that the popups were built.
     * With a non-zero random state it reopens the popup with the current star and sends no
     * request. With state 0 it needs a button, applies for a random match with its pkType, and
     * shows the popup only after server success.
     */
    private void requestRandomMatch(final PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean) {
        if (getLiveData() == null || enterGroupPopupWindow == null) {
            return;
        }
        if (randomPopupWindow.getState() != 0) {
            // The selected star is read again at each show, so the popup reflects the star chosen
            // at that moment.
            randomPopupWindow.setAnchorInfo(getLiveData().getSelectedStar());
            randomPopupWindow.show(getNomalActivity().getWindow().getDecorView());
        } else {
            if (pkBtnDataBean == null) {
                return;
            }
            new PkArenaRandomApplyRequest(getLiveData().getProfile().getRoomid(), pkBtnDataBean.getPkType())
                    .holdBy(this)
                    .postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            super.onSuccess(data);
                            randomPopupWindow.setAnchorInfo(getLiveData().getSelectedStar());
                            randomPopupWindow.show(getNomalActivity().getWindow().getDecorView(), pkBtnDataBean.getPkType());
                        }

                    });
        }

    }

    /**
     * A single listener; a later call replaces the earlier one.
     */
    public void setMatchListener(PkArenaMatchListener kArenaMatchListener) {
        this.matchListener = kArenaMatchListener;
    }

    public interface PkArenaMatchListener {
        void updateInviteNum(int num);
    }

    @Override
    public void release() {
        // Base release runs first; then the random popup, which holds match state, is released.
        super.release();
        if (randomPopupWindow != null) {
            randomPopupWindow.release();
        }

        // Unregisters the same six subscribers the constructor registered; adding a subscriber
        // needs a line in both places.
        starPkArenaLinkSuccessSubscriber.unregister();
        starPkArenaLinkApplySubscriber.unregister();
        pkFirstBloodSubscriber.unregister();
        starPkLinkSuccessSubscriber.unregister();
        starPkArenaLinkRobSubscriber.unregister();
        showPkInvitePopEventSubscriber.unregister();

    }
}
