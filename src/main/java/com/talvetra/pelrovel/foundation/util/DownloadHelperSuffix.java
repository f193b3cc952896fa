/*
 * Same fetch flow as DownloadHelper, but each local name adds the URL's file extension so the
 * saved file keeps its type suffix. No .nomedia marker is created in the directory. A URL counts
 * as downloaded only when that suffixed file exists.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;

import java.io.File;
import java.util.HashSet;

public class DownloadHelperSuffix {
    File directory;
    HashSet<String> pendingUrls = new HashSet<>();

    public DownloadHelperSuffix(File directory) {
        this.directory = directory;
    }

    public boolean isDownloaded(String url) {
        return getLocalFile(url).exists();
    }

    /**
     * An empty URL fails at once. A present file reports success synchronously, and otherwise the
     * download runs in DownloadManager.
     */
    public boolean fetch(String url, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) listener.onFailed(url);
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
        // Also counts a DOWNLOADING manager task for the same URL even if another component
        // started it.
        return (task != null && task.getState() == DownloadState.DOWNLOADING) || pendingUrls.contains(url);
    }

    protected void startDownload(final String url, final DownloadListener listener) {
        DownloadTask task = DownloadManager.getInstance().getTask(url);
        // A repeat fetch of a running URL neither restarts it nor registers the new listener.
        if (task != null && task.getState() == DownloadState.DOWNLOADING) {
            return;
        }
        task = new DownloadTask(url, url, getLocalFile(url));
        pendingUrls.add(url);
        DownloadManager.getInstance().startWithListener(task, new SimpleDownloadListener() {

            @Override
            public void onSuccess(File f) {
                super.onSuccess(f);
                // A reported success without a file on disk is turned into a failure.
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

    public File getLocalFile(String url) {
        // getFileExtensionFromUrl ignores any query, so ".../a.png?x=1" gives "png". With no
        // extension found it returns "", leaving a name that ends in ".".
        return new File(directory, MD5Utils.md5(url) + "." + MimeTypeMap.getFileExtensionFromUrl(url));
    }


    public interface DownloadListener {
        public void onSuccessed(String url, File file);

        public void onFailed(String url);

        public void onCanceled(String url);

    }


}
