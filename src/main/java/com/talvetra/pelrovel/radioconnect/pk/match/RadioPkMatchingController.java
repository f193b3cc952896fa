/*
 * Drives the PK entry flow of an audio live room through four popups built in the constructor: the
 * entry list, a second-level arena list, an invite list and a random-match window. A tap in either
 * list first records the chosen button with the server. It then opens the next level if the button
 * has one, or else dispatches by pkType in handlePkBtn to a thumb application, a random match or
 * the invite wait list. Every popup enables the menu when shown and disables it when dismissed,
 * through MenuStateChangeEvent. showEnterPopup is the entry point, and release drops all popups
 * and detaches the presenter.
 */
package com.talvetra.pelrovel.radioconnect.pk.match;

import android.view.Gravity;

import com.talvetra.pelrovel.api.PkArenaRandomApplyRequest;
import com.talvetra.pelrovel.api.PkArenaRandomCancelRequest;
import com.talvetra.pelrovel.api.PkArenaSetUserPkBtnStatusRequest;
import com.talvetra.pelrovel.api.PkAudioEnterInfoRequest;
import com.talvetra.pelrovel.api.PkAudioThumbApplyRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaWaitListRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.PkAudioEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.api.beans.RoomArenaWaitList;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaEnterPopupWindowV2;
import com.talvetra.pelrovel.connect.basepk.match.PkArenaRandomPopupWindow;
import com.talvetra.pelrovel.connect.basepk.match.PkInvitePopupWindowV2;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuIconStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MenuStateChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.statistic.StatManager;

public class RadioPkMatchingController extends AbsLiveController implements IRadioPkMatchingPresenter {

    /**
     * Created after the popups and attached to this controller as its view; release detaches it.
     */
    public RadioPkMatchingPresenter presenter;

    public RadioPkEnterPopWindow enterPopWindow;
    public PkInvitePopupWindowV2 invitePopWindow;
    public PkArenaEnterPopupWindowV2 arenaEnterPopWindow;
    public PkArenaRandomPopupWindow randomPopWindow;

    public RadioPkMatchingController(ILiveActivity activity) {
        super(activity);
        // Popups are built before the presenter, so they already exist once it is attached.
        initPopWindows();
        presenter = new RadioPkMatchingPresenter(this);
        presenter.attachView(this);
    }

    private void initPopWindows() {
        enterPopWindow = new RadioPkEnterPopWindow(getNomalActivity());
        enterPopWindow.setListener(new RadioPkEnterPopWindow.RadioPkEnterPopListener() {

            @Override
            public void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtn, int position) {
                // The popup is dismissed before the null check, so any tap closes it.
                enterPopWindow.dismiss();
                if (pkBtn == null)
                    return;
                // Records the chosen type and subtype with the server; the response is not used.
                new PkArenaSetUserPkBtnStatusRequest(pkBtn.getPkType(), pkBtn.getSubType()).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback());
                // A button with a next level opens that level in the arena popup instead of
                // starting an action, so handlePkBtn runs only for buttons without one.
                if (pkBtn.hasNext()) {
                    if (arenaEnterPopWindow != null)
                        arenaEnterPopWindow.showNextLevel(pkBtn, getNomalActivity().getWindow().getDecorView());
                    return;
                }
                handlePkBtn(pkBtn);
            }

            @Override
            public void onShow() {
                enableMenu();
            }

            @Override
            public void onDismiss() {
                disableMenu();
            }
        });

        // Without live data only the entry popup is created; the invite, arena and random windows
        // stay null, and the later null checks rely on this.
        if (getLiveData() == null)
            return;

        invitePopWindow = new PkInvitePopupWindowV2(getNomalActivity(), getLiveData().getRoomId(), this);
        invitePopWindow.setPopListener(new PkInvitePopupWindowV2.PkInvitePopListener() {
            @Override
            public void onClose() {
                if (enterPopWindow == null)
                    return;
                // Closing the invite list refetches the room's entry info with type 102 and
                // reopens the entry popup through showEnterPopup, so a random window whose state
                // is not 0 is shown instead of the list.
                new PkAudioEnterInfoRequest(getLiveData().getProfile().getRoomid(), 102).holdBy(getActivty()).postHeadSafe(new ResponseCallback<PkAudioEnterInfo>() {
                    @Override
                    public void onSuccess(PkAudioEnterInfo info) {
                        super.onSuccess(info);
                        showEnterPopup(info);
                    }
                });
            }

            @Override
            public void onShow() {
                enableMenu();
            }

            @Override
            public void onDismiss() {
                disableMenu();
            }
        });


        arenaEnterPopWindow = new PkArenaEnterPopupWindowV2(getNomalActivity());
        arenaEnterPopWindow.setPopListener(new PkArenaEnterPopupWindowV2.PkArenaEnterPopListener() {
            @Override
            public void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtn, int position) {

                arenaEnterPopWindow.dismiss();
                if (pkBtn == null)
                    return;
                new PkArenaSetUserPkBtnStatusRequest(pkBtn.getPkType(), pkBtn.getSubType()).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback<>());

                if (pkBtn.hasNext()) {
                    // Only the arena list logs a stat when it opens a next level.
                    StatManager.pkMenuStat(102, "click");
                    arenaEnterPopWindow.showNextLevel(pkBtn, getNomalActivity().getWindow().getDecorView());
                    return;
                }
                handlePkBtn(pkBtn);
            }

            @Override
            public void onPopShow() {
                enableMenu();
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }

            @Override
            public void onPopDismiss() {
                disableMenu();
            }

            @Override
            public void onBack(PkBaseEnterInfo.DataBean pkBaseBean) {
                arenaEnterPopWindow.dismiss();
                // Back reshows the entry popup without rebinding, so it shows the buttons from its
                // last bindData.
                enterPopWindow.showAtLocation(getNomalActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        });
        randomPopWindow = new PkArenaRandomPopupWindow(getNomalActivity());
        randomPopWindow.setPopListener(new PkArenaRandomPopupWindow.PkArenaRandomPopListener() {

            @Override
            public void onMatchStart() {

            }

            @Override
            public void onMatched() {

            }

            @Override
            public void onCountDownFinish(int flag) {
                // Posted for any flag value.
                AnchorModeManagerEvents.postConnectModeChange(300);
            }

            @Override
            public void onCancelClick(int pkType) {
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    new PkArenaRandomCancelRequest(getLiveData().getProfile().getRoomid(), 102).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                        @Override
                        public void onSuccess(BaseApiBean baseApiBean) {
                            super.onSuccess(baseApiBean);
                            // The window is told to cancel only after the server confirms, while
                            // the tips event below is sent right away, whatever the request's
                            // outcome.
                            randomPopWindow.cancelMatch();
                        }
                    });
                }
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }

            @Override
            public void onPopShow() {
                enableMenu();
                // State 2 also drives the menu icon in onStateChanged: it sets the pk icon to 1,
                // and any other state sets it to 0.
                if (randomPopWindow.getState() == 2) {
                    NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
                }
            }

            @Override
            public void onPopDismiss() {
                disableMenu();
            }

            @Override
            public void onStateChanged(int currentState) {
                if (currentState == 2) {
                    NotifyDispatcher.dispatch(new MenuIconStateChangeEvent("pk", 1));
                } else {
                    NotifyDispatcher.dispatch(new MenuIconStateChangeEvent("pk", 0));
                }
            }
        });

    }

    private void handlePkBtn(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtn) {
        // Type 101 applies for a thumb PK. Type 102 starts a random match with subtype 1 and opens
        // the invite wait list with subtype 2; other 102 subtypes do nothing, and any other type
        // shows a short toast.
        switch (pkBtn.getPkType()) {
            case 101:
                applyPkThumb();
                break;
            case 102:
                if (pkBtn.getSubType() == 1) {
                    startRandomMatch(pkBtn);
                } else if (pkBtn.getSubType() == 2) {
                    //主动邀请
                    handleWaitList(pkBtn);
                }
                break;
            default:
                Toaster.showShortText("语音开播不支持该功能");
                break;
        }

    }

    public void applyPkThumb() {
        // Needs live data with a profile; the response gets only the default callback handling.
        if (getLiveData() == null || getLiveData().getProfile() == null)
            return;
        new PkAudioThumbApplyRequest(getLiveData().getProfile().getRoomid()).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
            }
        });
    }

    private void disableMenu() {
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(false));
    }

    private void enableMenu() {
        NotifyDispatcher.dispatch(new MenuStateChangeEvent(true));
    }


    public void showEnterPopup(PkAudioEnterInfo info) {
        // A random window in any state other than 0 replaces the entry list.
        // startRandomMatch(null) then takes its state-not-0 branch and reshows that window, so the
        // null button never reaches a request.
        if (randomPopWindow != null && randomPopWindow.getState() != 0) {
            startRandomMatch(null);
        } else {
            enterPopWindow.show(getNomalActivity().getWindow().getDecorView(), info);
        }
    }


    private void handleWaitList(PkBaseEnterInfo.DataBean.PkBtnDataBean btn) {
        showWaitList(btn);
    }

    private void showWaitList(final PkBaseEnterInfo.DataBean.PkBtnDataBean btn) {
        // Returns when the invite popup was never created or no button was given; a failed request
        // shows nothing, since onError is empty.
        if (invitePopWindow == null || btn == null)
            return;
        new RoomArenaWaitListRequest(getLiveData().getProfile().getRoomid(), btn.getPkType(), btn.getSubType(), 1).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback<RoomArenaWaitList>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(RoomArenaWaitList baseApiBean) {
                loadList(baseApiBean);

            }

            public void loadList(RoomArenaWaitList baseApiBean) {
                // Reached from onSuccess; runs the default success handling, then shows the invite
                // list for the button's pkType.
                super.onSuccess(baseApiBean);
                invitePopWindow.showWithList(getNomalActivity().getWindow().getDecorView(), baseApiBean, btn.getPkType());

            }
        });

    }


    private void startRandomMatch(final PkBaseEnterInfo.DataBean.PkBtnDataBean btn) {
        if (getLiveData() == null || enterPopWindow == null)
            return;
        // A window whose state is not 0 is reshown with type 102. Only from state 0 does a new
        // apply request go out, and the window opens with the button's pkType once the server
        // accepts.
        if (randomPopWindow.getState() != 0) {
            randomPopWindow.setAnchorInfo(getLiveData().getSelectedStar());
            randomPopWindow.show(getNomalActivity().getWindow().getDecorView(), 102);
        } else {
            // A null button cannot start a new match; this is where showEnterPopup's null call
            // ends if the state is back to 0.
            if (btn == null)
                return;
            new PkArenaRandomApplyRequest(getLiveData().getProfile().getRoomid(), btn.getPkType()).holdBy(RadioPkMatchingController.this).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                @Override
                public void onSuccess(BaseApiBean baseApiBean) {
                    super.onSuccess(baseApiBean);
                    randomPopWindow.setAnchorInfo(getLiveData().getSelectedStar());
                    randomPopWindow.show(getNomalActivity().getWindow().getDecorView(), btn.getPkType());
                }
            });
        }
    }


    @Override
    public void release() {
        super.release();
        // Popups are cleared after the base release. Only the random window gets its own release;
        // the others are just dropped.
        resetPopWindows();
        presenter.detachView(false);
    }

    private void resetPopWindows() {
        enterPopWindow = null;
        invitePopWindow = null;
        arenaEnterPopWindow = null;
        if (randomPopWindow != null) {
            randomPopWindow.release();
            randomPopWindow = null;
        }
    }

}
