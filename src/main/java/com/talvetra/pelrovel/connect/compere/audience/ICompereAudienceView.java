package com.talvetra.pelrovel.connect.compere.audience;

import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * What the compere presenter tells a guest's controller; the presenter's names forward to the
 * controller's handlers.
 */
public interface ICompereAudienceView extends MvpView {

    void onAuthorAgreeConnect();

    void onCancelLinkRequest();

    void onStarCountUpdate(long count, String momoId);

    void onStarCountChanged(long count);

    void onMaxProgressChanged(long max);

    void onCountdownTick(long timeMills, long remainingMills);

    void onThumbRankUpdate(String agoraUid, List<String> avatarList);

    void onCountdownReset(long total);

    boolean isPlayerOnline();

    void onSlaveMomoIdChanged(String momoId);

    void onWaitNumberChanged(int number, List<String> avatar);

    default void onStarAgree() {
        onAuthorAgreeConnect();
    }

    default void onRequestClose() {
        onCancelLinkRequest();
    }

    default void updateThumbs(long thumbs, String momoId) {
        onStarCountUpdate(thumbs, momoId);
    }

    default void updateRank(String momoId, List<String> avatars) {
        onThumbRankUpdate(momoId, avatars);
    }

    default void updateWaitList(int waitCount, List<String> avatars) {
        onWaitNumberChanged(waitCount, avatars);
    }

    /**
     * The heart beat stops for the guest whose link ends.
     */
    default void onLinkHeartBeatStop(String momoId) {
        onSlaveMomoIdChanged(momoId);
    }

    default void onCountdownIncreased(long countAddTime) {
        onMaxProgressChanged(countAddTime);
    }

    default void showCountdown(long countdown) {
        onCountdownReset(countdown);
    }

    default boolean isLinking() {
        return isPlayerOnline();
    }
}
