package com.talvetra.pelrovel.connect.pkrelay.audience;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * What the score relay presenter tells a viewer's controller; each event forwards to the
 * controller's handler of the same meaning.
 */
public interface IPkScoreRelayAudienceConnectPresenterView extends MvpView {

    void pkArenaSuccess(StarPkArenaLinkSuccessInfo linkSuccessInfo);

    void pkArenaStop(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime);

    void onScoreChange(String starId, long time);

    void onRelayLinkReplace(StarRelayLinkReplaceInfo info);

    void onOpponentGifts(List<String> giftIds, float multiple);

    void onStreamUpdate(String encryptId, String streamId, int uid, int status);

    void onMemberRemove(String uid);

    default void onLinkSuccess(StarPkArenaLinkSuccessInfo linkSuccessInfo) {
        pkArenaSuccess(linkSuccessInfo);
    }

    default void onLinkStop(int stopType, int pkResult, String pkResultStarId, long rewardPunishmentTime) {
        pkArenaStop(stopType, pkResult, pkResultStarId, rewardPunishmentTime);
    }

    default void onThumbsChange(String starId, long thumbs) {
        onScoreChange(starId, thumbs);
    }

    default void onLinkReplace(StarRelayLinkReplaceInfo info) {
        onRelayLinkReplace(info);
    }

    default void onPkGift(List<String> giftIds, float multiple) {
        onOpponentGifts(giftIds, multiple);
    }
}
