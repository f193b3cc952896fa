/*
 * Downloads one URL to a file and reports progress, failure, success or cancellation to weakly
 * held listeners keyed by hash code. startDownload marks the task DOWNLOADING and keeps the
 * returned RequestCall. Every callback returns at once when the state is CANCEL, so nothing is
 * reported after a cancel. cancel is ignored after SUCCESS or FAIL; otherwise it sets CANCEL,
 * notifies listeners and then invokes call.a().c().
 */
package com.talvetra.pelrovel.foundation.download;

import com.talvetra.pelrovel.foundation.http.HttpFileDownloader;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadTask {

    DownloadState state = DownloadState.NONE;
    float progress = 0;
    RequestCall call;
    String id;
    String url;
    File file;
    /**
     * Keyed by hashCode: an equal hash replaces the earlier listener, and one held nowhere else
     * may be collected and then skipped.
     */
    HashMap<Integer, WeakReference<DownloadListener>> listeners = new HashMap<>();

    boolean started;

    public DownloadTask(String id, String url, File desFile) {
        this.id = id;
        this.url = url;
        this.file = desFile;
    }

    public DownloadTask(String id, String url, String path, String fileName) {
        // Unlike the File constructor, this one creates the directory, parents included, when it
        // is missing.
        this(id, url, new File(path, fileName));

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * DownloadManager.startWithListener calls this after adding its wrapper listener, so the
     * wrapper sees every event.
     */
    protected void startDownload() {
        state = DownloadState.DOWNLOADING;
        call = HttpFileDownloader.download(url, new FileCallBack(file) {
            @Override
            public void a(float progress) {
                if (state == DownloadState.CANCEL) {
                    return;
                }
                // Stored before listeners run, so getProgress inside a callback returns the new
                // value.
                DownloadTask.this.progress = progress;

                for (WeakReference<DownloadListener> reference : listeners.values()) {
                    if (reference.get() != null) {
                        reference.get().inProgress(progress);
                    }
                }
            }

            @Override
            public void a(Call call, Exception e) {
                if (state == DownloadState.CANCEL) {
                    return;
                }
                // Both failure overloads set FAIL and send the same fixed message, so listeners
                // cannot tell the two apart.
                state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> reference : listeners.values()) {
                    if (reference.get() != null) {
                        reference.get().onFail("出现异常，下载失败");
                    }
                }
            }

            @Override
            public void a(Response response, Call call, Exception e) {
                if (state == DownloadState.CANCEL) {
                    return;
                }
                state = DownloadState.FAIL;
                for (WeakReference<DownloadListener> reference : listeners.values()) {
                    if (reference.get() != null) {
                        reference.get().onFail("出现异常，下载失败");
                    }
                }
            }

            @Override
            public void a(Response response, File cacheFile) {
                if (state == DownloadState.CANCEL) {
                    return;
                }
                state = DownloadState.SUCCESS;
                for (WeakReference<DownloadListener> reference : listeners.values()) {
                    if (reference.get() != null) {
                        // Listeners get the callback's cacheFile argument rather than the file
                        // field.
                        reference.get().onSuccess(cacheFile);
                    }
                }
            }
        });
    }

    protected void cancel() {
        if (call.a() == null) {
            return;
        }

        // A finished task stays as it is, so cancelling after SUCCESS or FAIL sends no onCancel.
        if (state == DownloadState.SUCCESS || state == DownloadState.FAIL) {
            return;
        }

        // Set before listeners run, so from here on the download callbacks, which check for
        // CANCEL, report nothing.
        state = DownloadState.CANCEL;
        for (WeakReference<DownloadListener> reference : listeners.values()) {
            if (reference.get() != null) {
                reference.get().onCancel();
            }
        }

        call.a().c();
    }

    public DownloadState getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }

    public String getId() {
        return id;
    }

    /**
     * DownloadManager keys its entry by the id read at start, so changing it later leaves that
     * entry under the old id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void addListener(DownloadListener listener) {
        listeners.put(listener.hashCode(), new WeakReference<DownloadListener>(listener));
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener.hashCode());
    }
}
