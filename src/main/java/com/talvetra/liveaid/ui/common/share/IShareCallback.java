/*
 * Three no-argument notifications for when a share starts, succeeds or fails.
 */
package com.talvetra.liveaid.ui.common.share;

public interface IShareCallback {
    void onShareStart();

    void onShareSuccess();

    void onShareFailed();
}
