/*
 * Implements every DownloadListener callback as a no-op, so a subclass overrides only the events
 * it needs.
 */
package com.talvetra.pelrovel.foundation.download;

import java.io.File;

public abstract class SimpleDownloadListener implements DownloadListener {
    @Override
    public void inProgress(float progress) {

    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onCancel() {

    }
}
