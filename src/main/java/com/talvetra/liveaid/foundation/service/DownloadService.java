package com.talvetra.liveaid.foundation.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvetra.liveaid.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Bound with the apk url in the "download_url" extra: downloads it into DOWNLOAD_PATH, reports
 * the progress as a fraction from 0 to 1 on the main thread, and opens the installer when done.
 */
public class DownloadService extends Service {

    public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/liveaid/";
    public static final String EXTRA_DOWNLOAD_URL = "download_url";

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private Thread downloadThread;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface OnProgressListener {
        void onProgress(float progress);

        void onComplete();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        if (url != null && downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            }, "liveaid-download");
            downloadThread.start();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        onProgressListener = null;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        super.onDestroy();
    }

    private void download(String url) {
        File dir = new File(DOWNLOAD_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            L.log("DownloadService: can't create " + DOWNLOAD_PATH);
            return;
        }
        File apk = new File(dir, Uri.parse(url).getLastPathSegment() == null ? "update.apk" : Uri.parse(url).getLastPathSegment());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                L.log("DownloadService: download failed, http " + response.code());
                return;
            }
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        postProgress((float) done / total);
                    }
                }
            }
            postComplete(apk);
        } catch (Exception e) {
            L.log("DownloadService: download failed " + e);
        }
    }

    private void postProgress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private void postComplete(final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onComplete();
                }
                install(apk);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            L.log("DownloadService: can't open the installer " + e);
        }
    }
}
