package com.talvetra.pelrovel.connect.compere.anchor;

import com.talvetra.pelrovel.connect.compere.ICompereConnectView;

/**
 * Anchor-side view for compere mode; windows are addressed by encryptId.
 */
public interface ICompereAnchorView extends ICompereConnectView {

    void resetView();

    void showNickName(String name);

    void setStarValue(String selectedStarId, long starValue);

    void clearSlaveWindow();

    void removeWindowByEncryptId(String encryptId);

    boolean isWindowShown(String encryptId);

    void updateWaitList(int count, java.util.List<String> avatars);

    // The presenter's event names, led to the controller's methods.

    /** The wait list (count and avatars). */
    @Override
    default void showRankList(int count, java.util.List<String> avatars) {
        updateWaitList(count, avatars);
    }

    /** The selected star's thumbs: the header's star count. */
    default void updateThumbs(long thumbs) {
        showCountDown(thumbs);
    }

    /** Another star's thumbs: that star's window value. */
    default void updateStarThumbs(String starId, long thumbs) {
        showTipWithDuration(starId, thumbs);
    }

    /** The guest's time is up: the countdown is zeroed and the guest disconnected. */
    default void onCountDownFinish() {
        clearSlaveWindow();
    }
}
