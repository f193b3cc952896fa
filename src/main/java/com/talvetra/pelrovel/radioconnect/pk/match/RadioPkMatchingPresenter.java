/*
 * Listens for three instant-message events during PK matching and turns them into UI and data
 * updates through the shared controller. The constructor registers all three subscribers and
 * detachView unregisters them, so events arrive from creation until the view is detached. An arena
 * invite with a non-empty opponent nickname shows a menu tip, and a first-blood event is stored on
 * the controller's live data. A link-success event closes the invite popup. For PK type 102 with a
 * random-match popup present, it also fills that popup, shows or resets the menu tip, and stores
 * the built success info on live data.
 */
package com.talvetra.pelrovel.radioconnect.pk.match;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.sdk.R;

public class RadioPkMatchingPresenter extends MvpBasePresenter<IRadioPkMatchingPresenter> {
    /**
     * Assigned before registerSubscribers runs, so every handler sees a set controller; the
     * handlers read its popups and live data on each event.
     */
    private RadioPkMatchingController controller;

    public RadioPkMatchingPresenter(RadioPkMatchingController controller) {
        this.controller = controller;
        // Registration happens here rather than on attach, so events can arrive before a view
        // exists; the handlers touch only the controller and the dispatcher, never the view.
        registerSubscribers();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Without this, the subscribers would stay registered after the view is gone and keep
        // receiving events and updating the controller.
        unregisterSubscribers();
    }

    PbIMSubscriber<PbStarPkArenaLinkApply> arenaLinkApplySubscriber = new PbIMSubscriber<PbStarPkArenaLinkApply>() {
        @Override
        public void onEventMainThread(PbStarPkArenaLinkApply pbStarPkArenaLinkApply) {
            // The tip is sent only when the event carries a non-empty opponent nickname, which is
            // formatted into the localized string together with the literal "PK".
            if (pbStarPkArenaLinkApply != null && !TextUtils.isEmpty(pbStarPkArenaLinkApply.getMsg().getOtherNickname())) {
                NotifyDispatcher.dispatch(new BtnTipsEvent("pk", String.format(PelrovelKit.getStringById(R.string.pk_arena_match_other_invite_menu_tips), pbStarPkArenaLinkApply.getMsg().getOtherNickname(), "PK"), true, 10000).setEnabled(true));
            }
        }
    };
    PbIMSubscriber<PbPkFirstBlood> firstBloodSubscriber = new PbIMSubscriber<PbPkFirstBlood>() {
        @Override
        public void onEventMainThread(PbPkFirstBlood pbPkFirstBlood) {
            // Both the event and the controller's live data must be present; otherwise the
            // first-blood data is dropped.
            if (pbPkFirstBlood != null && controller.getLiveData() != null) {

                controller.getLiveData().setPbPkFirstBlood(pbPkFirstBlood);
            }

        }
    };
    PbIMSubscriber<PbStarPkLinkSuccess> linkSuccessSubscriber = new PbIMSubscriber<PbStarPkLinkSuccess>() {
        @Override
        public void onEventMainThread(PbStarPkLinkSuccess pbStarPkLinkSuccess) {
            // A missing message body ends handling here, before the invite popup is touched.
            if (pbStarPkLinkSuccess == null || pbStarPkLinkSuccess.getMsg() == null) {
                return;
            }
            PelrovelLog.d("PkRelay", "PbStarPkLinkSuccess param type=" + pbStarPkLinkSuccess.getMsg().getPkType() + "IM time=" + pbStarPkLinkSuccess.getMsg().getPkContinuedTime());
            PelrovelLog.log("spr_dev", "PkArenaAnchorMatchingController param getIsOurOpening=" + pbStarPkLinkSuccess.getMsg().getIsOurOpening());
            // This runs before the type switch, so any showing invite popup is dismissed for every
            // link-success message, whatever its PK type.
            if (null != controller.invitePopWindow) {
                if (controller.invitePopWindow.isShowing()) {
                    controller.invitePopWindow.dismiss();
                }
            }
            // 只处理类型为102的PK
            switch (pbStarPkLinkSuccess.getMsg().getPkType()) {
                case 102:
                    if (controller.randomPopWindow != null) {
                        // Match details are written into the popup unless its state is 3. The
                        // opponent's sex becomes a boolean that is true when its enum number is 1,
                        // and the link time is narrowed to int.
                        if (controller.randomPopWindow.getState() != 3) {

                            controller.randomPopWindow.setMatchSuccessInfo(pbStarPkLinkSuccess.getMsg().getOtherAvatar(), pbStarPkLinkSuccess.getMsg().getOtherNickname(), pbStarPkLinkSuccess.getMsg().getSlaveSex().getNumber() == 1,
                                    (int) pbStarPkLinkSuccess.getMsg().getLinkTime(), pbStarPkLinkSuccess.getMsg().getPkType());
                        }
                        // When the random popup is hidden, the result goes to a menu tip showing
                        // the PK name and link time; when it is showing, a default tip event is
                        // dispatched instead.
                        if (!controller.randomPopWindow.isShowing()) {
                            PelrovelLog.d("PkRelay", "PbStarPkLinkSuccess showTips pkName=" + PkTypeUtil.getPkName(pbStarPkLinkSuccess.getMsg().getPkType()));
                            NotifyDispatcher.dispatch(new BtnTipsEvent("pk", String.format(PelrovelKit.getStringById(R.string.pk_arena_match_success_menu_tips), PkTypeUtil.getPkName(pbStarPkLinkSuccess.getMsg().getPkType()), pbStarPkLinkSuccess.getMsg().getLinkTime()), true, 5000).setEnabled(true));
                        } else {
                            NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
                        }

                        // The success info is built and logged even when live data is null; only
                        // storing it depends on live data.
                        StarPkArenaLinkSuccessInfo info = StarPkArenaLinkSuccessInfo.buildInfo(pbStarPkLinkSuccess);

                        if (controller.getLiveData() != null) {

                            controller.getLiveData().setStarPkArenaLinkSuccess(info);
                        }

                        PelrovelLog.log("spr_dev", "PbStarPkLinkSuccess info=" + info.toString());
                        PelrovelLog.d("PkRelay", "IM PbStarPkLinkSuccess time=" + info.getPkContinuedTime() + " time2=" + info.getElapsedRealtimeNanos());
                    }
                    break;
            }
        }

    };

    private void registerSubscribers() {
        // Each isRegister check keeps a repeated call from registering the same subscriber twice.
        if (!linkSuccessSubscriber.isRegister()) {
            linkSuccessSubscriber.register();
        }
        if (!firstBloodSubscriber.isRegister()) {
            firstBloodSubscriber.register();
        }
        if (!arenaLinkApplySubscriber.isRegister()) {
            arenaLinkApplySubscriber.register();
        }
    }

    private void unregisterSubscribers() {
        // The null checks matter because the subscriber fields are package-visible and not final,
        // so they can be reassigned.
        if (linkSuccessSubscriber != null && linkSuccessSubscriber.isRegister()) {
            linkSuccessSubscriber.unregister();
        }
        if (firstBloodSubscriber != null && firstBloodSubscriber.isRegister()) {
            firstBloodSubscriber.unregister();
        }
        if (arenaLinkApplySubscriber != null && arenaLinkApplySubscriber.isRegister()) {
            arenaLinkApplySubscriber.unregister();
        }
    }
}
