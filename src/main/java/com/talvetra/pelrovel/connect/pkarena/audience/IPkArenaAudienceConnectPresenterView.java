/*
 * Callbacks through which the audience PK arena presenter delivers IM events to its view, which
 * PkArenaAudienceConnectController implements. Each method receives the message fields already
 * unpacked into ids, numbers and strings.
 */
package com.talvetra.pelrovel.connect.pkarena.audience;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IPkArenaAudienceConnectPresenterView extends MvpView {

    void onUserChanged(String userId);

    void onWindowLinkStart(String userId, String avatar, int windowPosition, int videoType);

    void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    void onLinkStop(int stopType, int pkResult, String starId, long rewardPunishmentTime);

    void onCountdownChanged(String starId, long duration);

    void onFirstBlood(int action, float multiple, String goto_url, String toast);

    void onPkScoreChanged(int countdown, float score);

    void onGiftsChanged(List<String> productIds, float multiple);
}
