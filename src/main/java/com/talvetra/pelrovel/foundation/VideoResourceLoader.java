/*
 * Downloads .mp4 videos by URL into a resource cache folder and hands listeners the local path.
 * Each URL maps to one file named by its MD5 plus .mp4, so the path can be found again without an
 * index. While a download runs, a static map shared by every instance gathers that URL's listeners
 * so one download serves them all. cacheVideoWithMd5 adds a check: on a pool thread it hashes the
 * file and either records the URL in VideoResourceCheckManager or deletes the file, and
 * isVideoCached needs both the file and that record.
 */
package com.talvetra.pelrovel.foundation;

import android.text.TextUtils;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.MD5Utils;
import com.talvetra.pelrovel.foundation.util.VideoResourceCheckManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoResourceLoader {

    private static final String TAG = "VideoResourceLoader";

    /**
     * Guarded by synchronizing on the map itself.
     */
    private static final Map<String, List<VideoLoaderListener>> sPendingListeners = new HashMap<>();

    public VideoResourceLoader() {
        // 检查.nomedia文件是否存在
        File file = new File(PelroVelConfigs.getResCacheDir(), ".nomedia");
        // A .nomedia file makes Android's media scanner skip the folder. A failure to create it is
        // only printed.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVideoCached(String url) {
        // endsWith is case-sensitive and checks the whole string, so "a.MP4" and "a.mp4?x=1" are
        // rejected here and in the other entry points.
        if (TextUtils.isEmpty(url) || !url.endsWith(".mp4")) {
            PelrovelLog.log(TAG, "invalid url.");
            return false;
        }
        return getCacheFile(url).exists() && VideoResourceCheckManager.getInstance().contains(url);
    }

    public void loadVideo(String url, VideoLoaderListener listener) {
        if (TextUtils.isEmpty(url) || !url.endsWith(".mp4")) {
            PelrovelLog.log(TAG, "invalid url.");
            return;
        }
        File file = getCacheFile(url);
        // An existing file is reported at once on the caller's thread, without the record check
        // that isVideoCached makes. With a null listener, a missing file is still downloaded.
        if (file.exists()) {
            if (listener != null) {
                listener.onVideoReady(file.getAbsolutePath());
            }
        } else {
            downloadVideo(url, listener);
        }
    }

    public void cacheVideoWithMd5(String url, final String md5) {
        if (TextUtils.isEmpty(url) || !url.endsWith(".mp4")) {
            PelrovelLog.log(TAG, "invalid url.");
            return;
        }
        if (getCacheFile(url).exists() && VideoResourceCheckManager.getInstance().contains(url)) {
            return;
        }
        final String videoUrl = url;
        VideoLoaderListener listener = new VideoLoaderListener() {
            @Override
            public void onVideoReady(final String path) {
                // With no expected hash, the URL is recorded with a fixed marker, so isVideoCached
                // accepts it unchecked.
                if (TextUtils.isEmpty(md5)) {
                    // add ,no matter how.
                    VideoResourceCheckManager.getInstance().add(videoUrl, "md5isempty");
                } else {
                    // A mismatched or empty hash deletes the file and records nothing, so the next
                    // call downloads it again.
                    PelrovelThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = getCacheFile(videoUrl);
                            if (file.exists()) {
                                String fileMD5 = MD5Utils.getFileMD5(file);
                                PelrovelLog.log(TAG, "fileMD5----" + fileMD5 + "-----md5---" + md5);
                                if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(md5)) {
                                    PelrovelLog.log(TAG, "add----" + videoUrl);
                                    VideoResourceCheckManager.getInstance().add(videoUrl, fileMD5);
                                } else {
                                    PelrovelLog.log(TAG, "delete----" + videoUrl);
                                    file.delete();
                                }
                            }
                        }
                    });
                }
            }
        };
        File file = getCacheFile(url);
        if (file.exists()) {
            listener.onVideoReady(file.getAbsolutePath());
        } else {
            downloadVideo(url, listener);
        }
    }

    private void downloadVideo(final String url, final VideoLoaderListener listener) {
        DownloadTask task;
        final List<VideoLoaderListener> pending;
        synchronized (sPendingListeners) {
            task = DownloadManager.getInstance().getTask(url);
            // If a download is already running for this URL, this call's listener waits for that
            // download's result.
            if (task != null && task.getState() == DownloadState.DOWNLOADING) {
                List<VideoLoaderListener> running = sPendingListeners.get(url);
                // If no list is stored for a running task, this listener is dropped and nothing
                // new starts.
                if (running != null && listener != null) {
                    running.add(listener);
                }
                return;
            }
            pending = new ArrayList<>();
            if (listener != null) {
                pending.add(listener);
            }
            // Replaces any older list for this URL; the identity check in onSuccess keeps an older
            // download from removing this one.
            sPendingListeners.put(url, pending);
        }
        task = new DownloadTask(url, url, getCacheFile(url));
        DownloadManager.getInstance().addTask(task, new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                List<VideoLoaderListener> listeners;
                synchronized (sPendingListeners) {
                    if (sPendingListeners.get(url) == pending) {
                        sPendingListeners.remove(url);
                    }
                    // The copy lets listeners run outside the lock. Only onSuccess is overridden,
                    // so listeners hear only of a finished download whose file exists.
                    listeners = new ArrayList<>(pending);
                }
                if (file.exists()) {
                    for (VideoLoaderListener l : listeners) {
                        l.onVideoReady(file.getAbsolutePath());
                    }
                }
            }
        });
    }

    public String getVideoPath(String url) {
        return PelroVelConfigs.getResCacheDir() + "/" + MD5Utils.getMD5(url) + ".mp4";
    }

    private File getCacheFile(String url) {
        return new File(PelroVelConfigs.getResCacheDir(), MD5Utils.getMD5(url) + ".mp4");
    }

    public interface VideoLoaderListener {
        void onVideoReady(String localPath);
    }
}
