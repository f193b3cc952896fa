package com.talvetra.pelrovel.foundation.download;

import java.io.File;

/**
 * Events of one download task.
 */
public interface DownloadListener {

    void inProgress(float progress);

    void onFail(String msg);

    void onSuccess(File file);

    void onCancel();
}
