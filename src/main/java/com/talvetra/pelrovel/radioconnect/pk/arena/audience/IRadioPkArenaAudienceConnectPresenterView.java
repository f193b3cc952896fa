package com.talvetra.pelrovel.radioconnect.pk.arena.audience;

import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * What the audio room PK presenter tells a listener's controller.
 */
public interface IRadioPkArenaAudienceConnectPresenterView extends MvpView {

    void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    void onPkStop(int reason, int win, String winType, long duration);

    void onFirstBlood(int firstBloodAction, float multiple, String goTo, String toast);

    void updateScore(String starId, long score);

    void onAddressesChanged(List<String> addressList, float multiple);

    void onPositionsChanged(boolean changed, List<OnlineMediaPosition.HasBean> positions);

    void showToast(String toast);

    void onRoomInfoChanged(String user, String room, int fanGroup, int fansNumber);

    void onBackgroundVolumeChanged(int volume, float volumeClass);

    default void onThumbsChange(String starId, long thumbs) {
        updateScore(starId, thumbs);
    }

    /**
     * The opponent's gifts: their product ids and the multiple.
     */
    default void onPkGift(List<String> productIds, float multiple) {
        onAddressesChanged(productIds, multiple);
    }

    /**
     * Listeners show no face effects.
     */
    default void onFaceEffect(String senderId, String effectId, int action, int victoryCount) {
    }

    /**
     * Listeners show no strike countdown.
     */
    default void onStrike(long countdown, float multiple) {
    }
}
