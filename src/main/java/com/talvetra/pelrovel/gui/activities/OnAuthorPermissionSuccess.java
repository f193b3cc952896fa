package com.talvetra.pelrovel.gui.activities;

/**
 * Run by the live view once the camera, audio and storage permissions of an author are granted.
 */
public interface OnAuthorPermissionSuccess {
    void onAuthorPermissionSuccess();
}
