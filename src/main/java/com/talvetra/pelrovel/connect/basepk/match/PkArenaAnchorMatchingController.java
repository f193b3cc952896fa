/*
 * Handles, on the host side, the three match messages passed down by the base controller: arena
 * link success, general PK link success, and link rob. Both success handlers close the invite
 * panel and update the random-match popup with the opponent's avatar, nickname, sex flag and link
 * time. They then show a "pk" button tip when that popup is hidden, or the default tip when it is
 * visible, and store the built success info on the live data. The rob handler stores multi-link
 * info instead, closes and resets the random popup, and posts a mode switch. All state is reached
 * through the inherited popup fields and getLiveData().
 */
package com.talvetra.pelrovel.connect.basepk.match;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtnTipsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.sdk.R;

/**
 * 主播演团pk匹配管理
 *
 */
public class PkArenaAnchorMatchingController extends PkArenaBaseMatchingController {

    public PkArenaAnchorMatchingController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * 演团pk匹配成功处理
     * 主播处理
     */
    @Override
    protected void handlePkArenaLinkSuccess(PbStarPkArenaLinkSuccess matchSuccess) {
        // A successful match ends any pending invite, so the invite panel is closed before the
        // result is shown.
        if (invitePopupWindow != null && invitePopupWindow.isShowing()) {
            invitePopupWindow.dismiss();
        }
        if (randomPopupWindow != null) {
            // A popup in status 3 skips the success view. The sex flag is true only when the slave
            // sex number equals 1, and the PK type passed here is fixed at 1.
            if (randomPopupWindow.getStatus() != 3) {
                randomPopupWindow.showMatchSuccess(matchSuccess.getMsg().getOtherAvatar(), matchSuccess.getMsg().getOtherNickname(),
                        matchSuccess.getMsg().getSlaveSex().getNumber() == 1 ? true : false, (int) matchSuccess.getMsg().getLinkTime(), 1);
            }
            // With the popup hidden, the match is announced on the "pk" button for 5000 ms, using
            // the PK name for type 1 and the link time. With the popup visible, the default tip
            // event is dispatched instead.
            if (!randomPopupWindow.isShowing()) {
                NotifyDispatcher.dispatch(new BtnTipsEvent("pk", String.format(PelrovelKit.getStringById(R.string.pk_arena_match_success_menu_tips), PkTypeUtil.getPkName(1), matchSuccess.getMsg().getLinkTime()), true, 5000).setEnabled(true));
            } else {
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }
        }
        // The info is built and stored even when randomPopupWindow is null, unlike in
        // handlePkLinkSuccess.
        StarPkArenaLinkSuccessInfo begin = StarPkArenaLinkSuccessInfo.buildInfo(matchSuccess);
        if (getLiveData() != null) {
            getLiveData().setStarPkArenaLinkSuccess(begin);
        }
    }

    /**
     * pk匹配成功处理
     * 主播处理
     */
    @Override
    protected void handlePkLinkSuccess(PbStarPkLinkSuccess matchSuccess) {
        // pk匹配成功，关闭邀请面板
        if (invitePopupWindow != null && invitePopupWindow.isShowing()) {
            invitePopupWindow.dismiss();
        }
        // A PK type with no connect mode stops here, after the invite panel is closed but before
        // the popup or live data is touched.
        if (PkTypeUtil.getConnectMode(matchSuccess.getMsg().getPkType()) == null) {
            return;
        }
        if (randomPopupWindow != null) {
            if (randomPopupWindow.getStatus() != 3) {
                // Unlike the arena handler, this one passes the message's own PK type to both the
                // popup and the tip.
                randomPopupWindow.showMatchSuccess(matchSuccess.getMsg().getOtherAvatar(), matchSuccess.getMsg().getOtherNickname(),
                        matchSuccess.getMsg().getSlaveSex().getNumber() == 1 ? true : false, (int) matchSuccess.getMsg().getLinkTime(), matchSuccess.getMsg().getPkType());
            }
            if (!randomPopupWindow.isShowing()) {
                PelrovelLog.d("PkRelay", "PbStarPkLinkSuccess showTips pkName=" + PkTypeUtil.getPkName(matchSuccess.getMsg().getPkType()));
                NotifyDispatcher.dispatch(new BtnTipsEvent("pk", String.format(PelrovelKit.getStringById(R.string.pk_arena_match_success_menu_tips), PkTypeUtil.getPkName(matchSuccess.getMsg().getPkType()), matchSuccess.getMsg().getLinkTime()), true, 5000).setEnabled(true));
            } else {
                NotifyDispatcher.dispatch(BtnTipsEvent.createDefault());
            }

            // Here the info is built and stored only inside the randomPopupWindow branch, so a
            // null popup means nothing is recorded on the live data.
            StarPkArenaLinkSuccessInfo begin = StarPkArenaLinkSuccessInfo.buildInfo(matchSuccess);
            if (getLiveData() != null) {
                getLiveData().setStarPkArenaLinkSuccess(begin);
            }
            PelrovelLog.log("spr_ypt", "PbStarPkLinkSuccess info=" + begin.toString());
        }
    }

    @Override
    protected void handlePkArenaLinkRob(PbStarPkArenaLinkRob pbStarPkArenaLinkRob) {
        // A rob produces multi-link info through PkMoreUtil, not arena success info.
        StarPkMoreLinkSuccessInfo linkSuccessInfo = PkMoreUtil.buildLinkSuccessInfo(pbStarPkArenaLinkRob);
        if (getLiveData() != null) {
            getLiveData().setStarPkMoreLinkSuccess(linkSuccessInfo);
        }
        // randomPopupWindow is used without a check, so it must already exist when a rob arrives;
        // it is reset after it is dismissed.
        randomPopupWindow.dismiss();
        randomPopupWindow.reset();
        // The host switches to the connect mode resolved for PK type 6, and this happens only
        // after the live data has been updated.
        AnchorModeManagerEvents.postSwitchMode(PkTypeUtil.getConnectMode(6));
    }
}
