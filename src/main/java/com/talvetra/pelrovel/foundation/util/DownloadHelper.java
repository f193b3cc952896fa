/*
 * Maps each URL to a file in one directory, named by MD5Utils.md5 of the URL, and downloads it
 * through the shared DownloadManager when that file is absent. pendingUrls records URLs this
 * helper started, so isDownloading reports them even before the manager's task shows DOWNLOADING.
 * Each terminal callback removes them. The existence of the local file is the only check for a
 * completed download.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class DownloadHelper {
    File directory;
    /**
     * Added by startDownload and removed on success, failure or cancel.
     */
    HashSet<String> pendingUrls = new HashSet<>();

    public DownloadHelper(File directory) {
        this.directory = directory;
        // .nomedia keeps the media scanner out of this directory. The directory must already
        // exist, otherwise createNewFile throws and the error is only printed.
        File noMediaFile = new File(this.directory, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDownloaded(String url) {
        return getLocalFile(url).exists();
    }

    /**
     * Returns false only for an empty URL. True means the file was already present, with the
     * listener called synchronously, or that a download was requested.
     */
    public boolean fetch(String url, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed(url);
            }
            return false;
        }
        if (getLocalFile(url).exists()) {
            if (listener != null) listener.onSuccessed(url, getLocalFile(url));
            return true;
        }
        startDownload(url, listener);
        return true;
    }

    public boolean isDownloading(String url) {
        DownloadTask task = DownloadManager.getInstance().getTask(url);
        return (task != null && task.getState() == DownloadState.DOWNLOADING) || pendingUrls.contains(url);
    }

    protected void startDownload(final String url, final DownloadListener listener) {
        DownloadTask task = DownloadManager.getInstance().getTask(url);
        // A download already running for this URL is left alone, and this listener is not
        // attached, so it gets no callback.
        if (task != null && task.getState() == DownloadState.DOWNLOADING) {
            return;
        }
        task = new DownloadTask(url, url, getLocalFile(url));
        pendingUrls.add(url);
        DownloadManager.getInstance().startWithListener(task, new SimpleDownloadListener() {

            @Override
            public void onSuccess(File f) {
                super.onSuccess(f);
                // Success also requires the file to exist; a reported success without a file is
                // passed on as onFailed.
                if (f.exists()) {
                    if (listener != null) listener.onSuccessed(url, getLocalFile(url));
                } else {
                    if (listener != null) listener.onFailed(url);
                }
                pendingUrls.remove(url);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (listener != null) listener.onCanceled(url);
                pendingUrls.remove(url);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
                if (listener != null) listener.onFailed(url);
                pendingUrls.remove(url);
            }

        });
    }

    /**
     * The same URL always maps to the same file name, which has no extension.
     */
    public File getLocalFile(String url) {
        return new File(directory, MD5Utils.md5(url));
    }


    public interface DownloadListener {
        public void onSuccessed(String url, File file);

        public void onFailed(String url);

        public void onCanceled(String url);

    }


}
