package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * What the audio room PK presenter tells the host's controller; the presenter's event names
 * forward to the controller's handlers.
 */
public interface IRadioPkArenaAnchorConnectPresenterView extends MvpView {

    void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    void onPkStatusChanged(int status, int currentStage, String quitParty, long completeTs);

    void updatePkTime(String starId, long time);

    void onPkStageUpdate(int type, float multiple, String gotoUrl, String toast);

    void onPlayAgainInvite(String momoId, String roomId, String otherMomoid, String targetRoomId);

    void onProgressUpdate(int action, float status);

    void onUserActionsUpdate(List<String> userActions, float status);

    void onLinkClosed(String momoId);

    void onLinkError(String exception);

    void onLinkEvent(String type, String errorType, int code, int reason);

    default void onPkArenaLinkSuccess(StarPkArenaLinkSuccessInfo info) {
        onLinkSuccess(info);
    }

    default void onPkArenaStop(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime) {
        onPkStatusChanged(stopType, pkResult, pkResultStarId, rewardPunishmentTime);
    }

    default void onThumbsChange(String starId, long thumbs) {
        updatePkTime(starId, thumbs);
    }

    default void onFirstBlood(int action, float multiple, String gotoUrl, String toast) {
        onPkStageUpdate(action, multiple, gotoUrl, toast);
    }

    default void onPkArenaPlayAgain(String toMomoId, String toRoomId, String fromMomoId, String fromRoomId) {
        onPlayAgainInvite(toMomoId, toRoomId, fromMomoId, fromRoomId);
    }

    /**
     * The audio room PK shows no face effects or strikes; the opponent's gifts go to its seat.
     */
    default void onFaceEffect(String targetId, String effectId, int action, int victoryCount) {
    }

    default void onPkStrike(long countdown, float multiple) {
    }

    default void onPkGift(List<String> productIds, float multiple) {
        onUserActionsUpdate(productIds, multiple);
    }
}
