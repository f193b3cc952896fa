/*
 * Provides, through a single lazily created instance, a JPEG thumbnail for a local .mp4 file,
 * stored beside the video under the same base name. load reports onFail for an empty path, a
 * non-.mp4 name or a missing file. It reports onSuccess at once when the thumbnail already exists.
 * Otherwise it starts an AsyncTask that grabs a frame with MediaMetadataRetriever, saves it and
 * reports back from onPostExecute. A path found in loadingPaths starts no new task, and each
 * finished task removes its path.
 */
package com.talvetra.pelrovel.gui.common.adapter.screenrecorder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.FileUtils;

import java.io.File;
import java.util.HashSet;

/**
 * 本地mp4缩略图读取工具
 * <p>
 * notice: 缩略图默认会保存在原始视频的同级目录下, 文件名比如test.mp4的缩略图名为test.jpg
 * <p>
 * 结构比如:
 * <p>
 * image/demo.mp4
 * <p>
 * image/demo.jpg
 * <p>
 * 注意生成jpg的名称不能变化, 否则找不到图片
 */
public class AsyncThumbLoader {
    private HashSet<String> loadingPaths = new HashSet<>();

    /**
     * Holder idiom: the instance is built the first time getInstance is called, and JVM class
     * initialization ensures it is built once.
     */
    private static class AsyncThumbLoaderHolder {
        private static AsyncThumbLoader instance = new AsyncThumbLoader();
    }

    private AsyncThumbLoader() {
    }

    public static AsyncThumbLoader getInstance() {
        return AsyncThumbLoaderHolder.instance;
    }

    public void load(String videoPath, ThumbLoaderListener listener) {
        // The suffix check is case-sensitive, so "clip.MP4" is rejected.
        if (TextUtils.isEmpty(videoPath) || !videoPath.endsWith(".mp4")) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        File demoFile = new File(videoPath);
        if (!demoFile.exists()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        File thumbFile = getThumbFile(demoFile);
        // An existing thumbnail is reused as is, and the callback runs synchronously on the
        // caller's thread.
        if (thumbFile.exists()) {
            if (listener != null) {
                listener.onSuccess(thumbFile);
            }
        } else if (!loadingPaths.contains(videoPath)) {
            // A path already in loadingPaths starts no task, and the listener then gets no
            // callback from this call.
            new GenetateThumbTask(demoFile, listener).execute();
        }
    }

    private File getThumbFile(File demoFile) {
        return new File(getThumbPath(demoFile));
    }

    public String getThumbName(File demoFile) {
        String demoName = demoFile.getName();
        // The name must contain a dot, or substring throws. Only the last dot counts, e.g.
        // "my.clip.mp4" becomes "my.clip.jpg".
        int index1 = demoFile.getName().lastIndexOf(".");
        demoName = demoFile.getName().substring(0, index1) + ".jpg";
        return demoName;
    }

    public String getThumbPath(File demoFile) {
        // The thumbnail path is built from the video's parent path, e.g. "image/demo.mp4" gives
        // "image/demo.jpg".
        return demoFile.getParent() + "/" + getThumbName(demoFile);
    }

    public interface ThumbLoaderListener {
        void onSuccess(File thumbFile);

        void onFail();
    }

    private class GenetateThumbTask extends AsyncTask<Void, Void, File> {
        File video;
        ThumbLoaderListener listener;

        public GenetateThumbTask(File video, ThumbLoaderListener listener) {
            this.video = video;
            this.listener = listener;
        }

        @Override
        protected File doInBackground(Void... params) {
            // The file may be deleted between load and this background run. If so, null is
            // returned and onFail is called from onThumbReady.
            if (!video.exists()) {
                return null;
            }
            try {
                // release sits in a finally so the retriever is freed even when setDataSource or
                // getFrameAtTime throws.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    mmr.setDataSource(video.getAbsolutePath());
                    bitmap = mmr.getFrameAtTime(); //获取视频中的一帧图片
                } finally {
                    mmr.release();
                }
                if (bitmap != null) {
                    File thumbFile = getThumbFile(video);
                    FileUtils.saveBitmap(bitmap, thumbFile);
                    // The bitmap is recycled once written to disk; the caller receives the saved
                    // file, not the bitmap.
                    bitmap.recycle();
                    return thumbFile;
                }
            } catch (Throwable e) {
                // Any Throwable, including errors from saving, is printed and the method falls
                // through to return null, which leads to onFail.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File thumbFile) {
            // onPostExecute runs on the main thread, so listener callbacks from a finished task
            // arrive there.
            onThumbReady(thumbFile);
        }

        protected void onThumbReady(File thumbFile) {
            // The path is removed before the listener null check, so a task without a listener
            // still clears its entry.
            loadingPaths.remove(video.getPath());
            if (listener == null) {
                return;
            }
            // A null or missing thumbnail is reported through onFail.
            if (thumbFile == null || !thumbFile.exists()) {
                listener.onFail();
                return;
            }
            listener.onSuccess(thumbFile);
        }
    }
}
