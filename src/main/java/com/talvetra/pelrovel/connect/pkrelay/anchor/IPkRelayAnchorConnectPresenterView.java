package com.talvetra.pelrovel.connect.pkrelay.anchor;

import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import java.util.List;

/**
 * What the presenter tells its controller.
 */
public interface IPkRelayAnchorConnectPresenterView extends MvpView {

    void onRelayTimeUpdate(String starId, long millis);

    void onPkArenaStop(int stopType, int pkResult, String pkResultStarId, long countdownTime, int pkType);

    void onPkLinkSuccess(StarPkArenaLinkSuccessInfo info);

    void showPlayAgainDialog(String myMomoId, String myRoomId, String othersMomoId, String othersRoomId, int pkType);

    void onGiftReceived(List<String> iconProductIds, float ratio);

    void onHeartBeatStop(String momoId);

    void onRelayInfoUpdate(String starId1, String starId2, int pkContinuedTime, int isOurTurn);

    void onRelayMessage(String sCode);

    /** The relay's opponent was replaced: the next round starts with the new one. */
    void onRelayLinkReplace(com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo info);
}
