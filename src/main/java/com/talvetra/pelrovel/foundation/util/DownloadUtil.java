/*
 * Hands file downloads to the system DownloadManager and opens the result. startDownload checks
 * the scheme, then scans existing paused, pending, running and successful entries for the exact
 * same URL: a finished file that still exists is opened, an active entry or a paused one without
 * network only shows a toast, and otherwise enqueueDownload adds a new request saved under the APK
 * directory from Configs. For the APK mime type, enqueueDownload also starts an AkPCheckingTask,
 * held in a shared static field, which polls getDownloadedFile and opens the finished package. If
 * anything throws, the URL is handed to an ACTION_VIEW activity instead.
 */
package com.talvetra.pelrovel.foundation.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 请求系统下载APK
 */
public class DownloadUtil {
    /**
     * The running package watcher; enqueueDownload starts a new one only while this is null, and
     * the task sets it back to null when it finishes, so at most one watcher is started at a time.
     */
    private static AkPCheckingTask checkingTask = null;

    private static Log4Android logger = new Log4Android("DownloadUtil");

    /**
     * Returns true when an existing file was opened, a download is already active, the waiting
     * notice was shown, a new request was enqueued or the fallback viewer started; returns false
     * for any scheme other than http, https or ftp, or when everything fails.
     */
    @SuppressLint("NewApi")
    public static boolean startDownload(Context context, String srcUrl, String name, String mimeType) {
        srcUrl = srcUrl.trim();
        Uri uri = Uri.parse(srcUrl);
        //非标准请求地址
        if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme()) && !"ftp".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        //标准请求地址

        DownloadManager dm;
        DownloadManager.Query query = null;
        // Declared outside the try so the catch block can still close it.
        Cursor cursor = null;
        try {
            FabricHelper fabricHelper = FabricHelper.getInstance();
            fabricHelper.logAppUpdate(srcUrl);
            dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // 检查Downloading Queue
            query = new DownloadManager.Query();
            // The status flags are OR-ed so one query returns entries in all four states; failed
            // entries are not returned, so they never stop a new request.
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL);

            cursor = dm.query(query);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    logger.debug("download status : " + status);
                    String uri1 = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    String localFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    logger.info("lin----download 下载列表 " + srcUrl + "   " + uri1);
                    //获取下载中或者下载完成的相同uri数据
                    if (srcUrl.equals(uri1)) {
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // A successful entry whose file was deleted falls through, so the loop
                            // continues and a fresh download can be enqueued.
                            if (new File(localFilename).exists()) {
                                openFile(context, localFilename, mimeType);
                                // Closed here because the early return skips the close after the
                                // loop.
                                cursor.close();
                                return true;
                            }
                        } else if (status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PENDING) {
                            // Within the filtered statuses this branch is reached for paused
                            // entries; with network available the loop continues and a new request
                            // is enqueued.
                            if (status == DownloadManager.STATUS_PAUSED&&!PelrovelKit.isNetworkAvailable()) {
                                Toaster.postMessage(PelrovelKit.getString(R.string.download_waiting));
                                cursor.close();
                                return true;
                            }else {
                                logger.info("lin----download not running or finished " + srcUrl);
                                continue;
                            }
                        } else {
                            Toaster.postMessage(PelrovelKit.getString(R.string.already_downloading));
                            cursor.close();
                            return true;
                        }
                    }
                }
                cursor.close();
            }
            if (enqueueDownload(context, srcUrl, name, mimeType)) {
                Toaster.postMessage(PelrovelKit.getString(R.string.downloading));
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            try {
                // Fallback: lets an activity that handles ACTION_VIEW open the URL; NEW_TASK is
                // needed because the context may not be an Activity.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    private static boolean enqueueDownload(Context context, String srcUrl,
                                           String desc, String minitype) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(srcUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // With no description the last path segment is used, so a path ending "/files/app.apk"
        // gives the title "app.apk".
        request.setTitle(StringUtils.isEmpty(desc) ? uri.getLastPathSegment() : desc);
        // Older platforms only support the running-notification switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setShowRunningNotification(true);
        }
        logger.info("lin----startDwonload name:" + StringUtils.toFileName(srcUrl) + ".apk");
        String apk = Configs.getPelrovelApkDir().getAbsolutePath();
        logger.info("lin----startDwonload path:" + apk);
        logger.info("lin----startDwonload minitype:" + minitype);
        // The stored name is always the converted URL plus ".apk", whatever the mime type.
        request.setDestinationUri(Uri.fromFile(new File(apk, StringUtils.toFileName(srcUrl) + ".apk")));

        request.setMimeType(minitype);
        request.setVisibleInDownloadsUi(true);
        dm.enqueue(request);

        // Only package-archive downloads get a watcher that installs the file when it arrives.
        if ("application/vnd.android.package-archive".equalsIgnoreCase(minitype)) {
            logger.info("lin----startDwonload mAkPCheckingTask:" + checkingTask);
            if (checkingTask == null) {
                checkingTask = new AkPCheckingTask();
                checkingTask.execute(srcUrl);
            }
        }
        return true;
    }

    /**
     * Returns the local filename of the first successful entry whose URL equals srcUrl, but only
     * when a file exists at that path; otherwise an empty string.
     */
    public static String getDownloadedFile(Context context, String srcUrl) {
        DownloadManager dm;
        DownloadManager.Query query = null;
        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // 检查Downloading Queue
        query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = dm.query(query);
        String filePath = "";
        while (cursor.moveToNext()) {
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            String localFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

            if (srcUrl.equals(uri)) {
                filePath = localFilename;
                break;
            }
        }
        cursor.close();
        File file = new File(filePath);
        return file.exists() ? filePath : "";
    }

    public static void openFile(Context context, String filePath, String mimeType) {
        Intent intent = new Intent();
        // NEW_TASK allows starting the viewer from a non-Activity context such as the application
        // context used by the watcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, mimeType);
        context.startActivity(intent);
    }

    private static class AkPCheckingTask extends AsyncTask<String, Void, Void> {

        /**
         * 300 * 1000 = 300000 ms, so the watcher gives up after five minutes, about 30 checks at
         * the 10 s period.
         */
        private static final int TIMEOUT_MS = 300 * 1000; // 监视超时时间

        private String apkUrl;

        /**
         * Written by the Timer thread and read by the background thread, hence volatile.
         */
        private volatile String filePath;

        private volatile boolean running = true;

        private Timer timer;

        private long startTime;

        @Override
        protected void onPostExecute(Void result) {
            onTaskDone(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            return scheduleDownloadCheck(params);
        }

        /**
         * onPostExecute runs on the main thread, so clearing the shared field here lets the next
         * APK request start a new watcher.
         */
        private void onTaskDone(Void result) {
            super.onPostExecute(result);
            checkingTask = null;
            logger.debug("AkPCheckingTask loading done");
        }

        protected Void scheduleDownloadCheck(String... params) {
            logger.info("lin----startDwonload schedule!!");
            // Only the first parameter is used.
            apkUrl = params[0];
            logger.info("lin----startDwonload schedule!!apkUrl：" + apkUrl);

            if (StringUtils.isEmpty(apkUrl)) {
                return null;
            }

            startTime = System.currentTimeMillis();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer("LiveTimer-DownloadUtil");
            long delay = 0;
            long period = 10 * 1000;
            logger.info("lin----startDwonload schedule!!timer start！！");
            // Fixed-delay polling that starts at once and repeats every 10 s; each run stores the
            // latest lookup result.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    logger.info("lin----startDwonload schedule!!");
                    filePath = getDownloadedFile(PelrovelKit.getContext(), apkUrl);
                    // Stays true only while no file is found and fewer than 300000 ms have passed
                    // since startTime.
                    running = StringUtils.isEmpty(filePath) && System.currentTimeMillis() - startTime < TIMEOUT_MS;
                    logger.info("lin----startDwonload schedule!! runing:" + running);
                    logger.info("lin----startDwonload schedule!! filePath:" + filePath);
                    logger.info("lin----startDwonload schedule!! System.currentTimeMillis()-startTime:" + (System.currentTimeMillis() - startTime));

                }

            }, delay, period);
            // 等待定时检查结束（文件下载完成或超时）
            while (running) {
                try {
                    // The wait loop only rechecks every 10 s, so opening can lag up to one period
                    // behind the poll that found the file.
                    Thread.sleep(period);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, but a file already found is still opened
                    // and the timer cancelled.
                    break;
                }
            }
            if (StringUtils.isNotEmpty(filePath)) {
                openFile(PelrovelKit.getContext(), filePath, "application/vnd.android.package-archive");
            }
            // Stops the polling thread, which would otherwise keep running after the task returns.
            timer.cancel();
            return null;
        }

    }
}
