/*
 * Downloads songs through the shared DownloadManager and keeps LiveMusicManager's song records in
 * step. downloadMusic creates the target folder, percent-encodes the file name in the URL, stores
 * the song with state 2 and starts a task keyed by the song id. The listener registered in the
 * constructor then reacts to the outcome: on success it sets state 3, rescans the file and adds
 * the song to the playlist; on failure it deletes the song record; on cancel it sets state 1.
 * Per-song listeners can be attached to an existing task to replay its current state and then
 * receive later updates.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.SongsEntity;
import com.talvetra.pelrovel.foundation.download.DownloadListener;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.WholeDownloadListener;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MusicDownloadHelper {

    /**
     * The whole-download listener below is added once for each helper constructed.
     */
    public MusicDownloadHelper() {
        //全局下载监听
        DownloadManager.getInstance().addListener(mWholeDownloadListener);
    }

    /**
     * 下载一首歌曲到本地
     */
    public void downloadMusic(LiveMusicInfo musicInfo) {
        //创建文件路径
        String path = musicInfo.getPath();
        // Keeps the folder part including the last slash, e.g. "/sd/m/a.mp3" gives "/sd/m/", which
        // is created if it is missing.
        path = path.substring(0, path.lastIndexOf('/') + 1);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        //对文件名进行URLEncoder
        String url = musicInfo.getUrl();
        try {
            // Only the last URL segment is encoded, e.g. ".../x/my song.mp3" becomes
            // ".../x/my%20song.mp3". On an exception the raw URL is used.
            url = musicInfo.getUrl().substring(0, musicInfo.getUrl().lastIndexOf('/') + 1);
            // URLEncoder writes spaces as '+', form style, so they are replaced with %20 to stay
            // valid in a URL path.
            url += URLEncoder.encode(musicInfo.getUrl().substring(musicInfo.getUrl().lastIndexOf('/') + 1, musicInfo.getUrl().length()), "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state is stored before the task starts, so song lists can show the song as pending
        // right away.
        musicInfo.setState(2);
        LiveMusicManager.getInstance().updateMusic(musicInfo);

        // The task id is the song id, which is how getTask(musicInfo.getId()) finds it elsewhere;
        // the file uses the unencoded local path.
        DownloadTask downloadTask = new DownloadTask(musicInfo.getId(), url, new File(musicInfo.getPath()));
        DownloadManager.getInstance().start(downloadTask);
    }


    public void cancelDownloadMusic(LiveMusicInfo musicInfo) {
        // The toast and the state-change notice go out even when no task exists for this song.
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(musicInfo.getId());
        if (downloadTask != null) {
            DownloadManager.getInstance().cancel(downloadTask);
        }
        Toaster.showShortText("已停止下载");
        LiveMusicManager.getInstance().notifyDownloadStateChanged();
    }


    /**
     * Only DOWNLOADING counts; a finished, failed or missing task gives false.
     */
    public boolean isDownloading(LiveMusicInfo musicInfo) {
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(musicInfo.getId());
        if (downloadTask != null && downloadTask.getState() == DownloadState.DOWNLOADING) {
            return true;
        }
        return false;
    }

    WholeDownloadListener mWholeDownloadListener = new WholeDownloadListener() {
        @Override
        public void inProgress(DownloadTask task, float progress) {

        }

        @Override
        public void onSuccess(DownloadTask task, File file) {
            // Tasks whose id has no song in LiveMusicManager are ignored.
            LiveMusicInfo musicInfo = LiveMusicManager.getInstance().getMusicInfo(task.getId());
            if (musicInfo == null) {
                return;
            }

            LiveMusicManager.getInstance().updateMusicState(task.getId(), 3);
            if (musicInfo != null) {
                ArrayList<LiveMusicInfo> list = new ArrayList<>();
                list.add(musicInfo);
                // A one-element scan, so only the new file is scanned.
                LiveMusicManager.getInstance().scanAsync(AppManager.getInstance().getApplication(), list);
            }
            // The tip string is formatted with the title first, then the artist.
            Toaster.showShortText(String.format(PelrovelKit.getStringById(R.string.hani_music_download_success_tip), musicInfo.getTitle(), musicInfo.getArtist()));
            LiveMusicManager.getInstance().addMusicToPlaylist(musicInfo);
        }

        @Override
        public void onFail(DownloadTask task, String errorText) {
            LiveMusicInfo musicInfo = LiveMusicManager.getInstance().getMusicInfo(task.getId());
            if (musicInfo == null) {
                return;
            }
            Toaster.showShortText("出现异常，下载失败");

            // On failure the song is removed from my music rather than reset to an earlier state.
            LiveMusicManager.getInstance().deleteMyMusic(musicInfo);
        }

        @Override
        public void onCancel(DownloadTask task) {
            LiveMusicInfo musicInfo = LiveMusicManager.getInstance().getMusicInfo(task.getId());
            if (musicInfo == null) {
                return;
            }
            Toaster.showShortText("下载已取消");
            // On cancel the record stays and its state is set back to 1.
            LiveMusicManager.getInstance().updateMusicState(task.getId(), 1);
        }
    };

    /**
     * Replays the task's current state once (progress, finished file or failure), then attaches
     * the listener for later updates. With no task, onFail is called and nothing is attached; any
     * other state is attached without a replay.
     */
    public void addWeakDownloadListener(LiveMusicInfo musicInfo, DownloadListener globalDownloadListener) {
        //如果已经在任务中，设置回调监听
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(musicInfo.getId());
        if (downloadTask == null) {
            globalDownloadListener.onFail("出现异常，下载失败");
        } else {
            if (downloadTask.getState() == DownloadState.DOWNLOADING) {
                globalDownloadListener.inProgress(downloadTask.getProgress());
            } else if (downloadTask.getState() == DownloadState.SUCCESS) {
                globalDownloadListener.onSuccess(downloadTask.getFile());
            } else if (downloadTask.getState() == DownloadState.FAIL) {
                globalDownloadListener.onFail("出现异常，下载失败");
            }
            downloadTask.addListener(globalDownloadListener);
        }
    }

    /**
     * Does nothing when the song has no task.
     */
    public void removeWeakDownloadListener(LiveMusicInfo musicInfo, DownloadListener globalDownloadListener) {
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(musicInfo.getId());
        if (downloadTask == null) {
            return;
        }
        downloadTask.removeListener(globalDownloadListener);
    }

    /**
     * 批量下载一批歌曲
     */
    public void preLoad(List<SongsEntity> songsEntities) {
        // A null list is ignored; each song is converted to a LiveMusicInfo, null results are
        // skipped, and each remaining song starts its own download.
        if (songsEntities == null) {
            return;
        }
        ArrayList<LiveMusicInfo> liveMusicInfos = LiveMusicManager.getInstance().generateLiveMusicInfos(songsEntities);
        int len = liveMusicInfos.size();
        for (int i = 0; i < len; i++) {
            if (liveMusicInfos.get(i) != null) {
                downloadMusic(liveMusicInfos.get(i));
            }
        }
    }
}
