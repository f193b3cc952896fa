package com.talvetra.pelrovel.foundation.download;

import java.io.File;

/**
 * Events of every task that DownloadManager runs, each with its task.
 */
public interface WholeDownloadListener {

    void inProgress(DownloadTask task, float progress);

    void onFail(DownloadTask task, String msg);

    void onSuccess(DownloadTask task, File file);

    void onCancel(DownloadTask task);
}
