/*
 * Callbacks through which the arena PK presenter pushes link, score, countdown, result, invitation
 * and interruption events to its view; PkArenaAnchorConnectController implements it and forwards
 * most events to its view manager.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IPkArenaAnchorConnectPresenterView extends MvpView {
    void onPkInterrupted(String otherRoomId);

    void updateRankList(List<String> gifts, float giftValue);

    void updatePkScore(int windowStatus, float giftValue);

    void dispatchPkResult(int winnerPosition, float pkScore, String loserMomoId, String winnerMomoId);

    void onPkStatusChanged(int result, int round, String playerId, long time);

    void onLinkSuccess(StarPkArenaLinkSuccessInfo starPkArenaLinkSuccessInfo);

    void updateCountdown(String extra, long time);

    void showInviteDialog(String momoId, String roomId, String otherMomoId, String otherRoomId);

    /**
     * The controller's implementation passes the two int values on to the view manager as a window
     * type and a window index.
     */
    void updateRoomStatus(String master_momoid, String master_roomid, int time, int status);

    void setPeerState(String needleUserId);
}
