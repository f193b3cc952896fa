package com.talvetra.pelrovel.gui.activities.live.screenrecoder;

/**
 * Told by the screen recorder when it is about to ask the user for the capture permission.
 */
public interface ScreenRecoderPermissionCallback {
    void askForPermission();
}
