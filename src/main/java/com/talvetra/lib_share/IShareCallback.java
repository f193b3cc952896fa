/*
 * Receives the outcome of a share: success, cancellation or failure.
 */
package com.talvetra.lib_share;

public interface IShareCallback {
    void onSuccess();
    void onCancel();
    void onFailure();
}
