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
}
