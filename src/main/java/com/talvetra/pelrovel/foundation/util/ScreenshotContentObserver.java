/*
 * Watches media store changes for a new screenshot. On each change it reads only the newest image
 * and ignores it unless it was taken within the last three seconds. It then polls that file on a
 * background thread until the file looks complete and dispatches a ScreenShotEvent. The observer
 * is built without a handler, so onChange runs on whichever thread delivers the notification.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.eventcenter.event.ScreenShotEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import java.io.File;

public class ScreenshotContentObserver extends ContentObserver {

    private Context context;

    public ScreenshotContentObserver(Context mContext) {
        super(null);
        this.context = mContext;
    }

    private Log4Android logger = new Log4Android(ScreenshotContentObserver.class.getSimpleName());

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by date added, newest first, makes the first row the latest image.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cursor != null) {
            new StringBuffer();
            String data = null;
            long time = -1;
            boolean flag = false;
            // The flag lets the loop read exactly one row; the second pass breaks.
            while (cursor.moveToNext()) {
                if (flag)
                    break;
                data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));    // 图片文件路徑
                time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));    // 拍摄时间
                flag = true;
                // Logs the parent folder name; a path with no "/" would make split[length - 2]
                // throw.
                String[] split = data.split("/");
                logger.debug((Object) split[split.length - 2]);
            }
            cursor.close();
            // If there were no rows, time stays -1, so the difference is huge and the method
            // returns before data is used. An image taken 5000 ms ago also returns here.
            if (System.currentTimeMillis() - time > 3000) {
                logger.debug((Object) ("time sub" + (System.currentTimeMillis() - time)));
                return;
            }
            // A path containing "screenshot" in any letter case is watched, and so is any other
            // non-empty path, so the name check does not filter.
            if (data.toLowerCase().contains("screenshot")) {//截屏
                watchScreenshotFile(data);
            } else {
                if (!TextUtils.isEmpty(data)) {
                    watchScreenshotFile(data);
                }
            }
        }
    }

    private void watchScreenshotFile(final String path) {
        Thread mWatchScreenshotFileThread = new Thread(new Runnable() {
            public void run() {
                final File mTempFile = new File(path);
                long sTempFileSizeOld = -1;
                // Up to 50 checks, 200 ms apart, gives about ten seconds at most.
                int i = 50;
                while (i > 0) {
                    int[] wh = ImageUtil.getImageSize(path);
                    int width = wh[0];
                    int height = wh[1];
                    long sTempFileSize = mTempFile.length();
                    logger.debug((Object) ("width:" + width));
                    logger.debug((Object) ("height:" + height));
                    logger.debug((Object) ("tempFile:" + path));
                    logger.debug((Object) ("tempFileBytes:" + sTempFileSize));
                    try {
                        // 文件大小不再变化且宽高比接近屏幕时视为截屏完成
                        if (sTempFileSize == sTempFileSizeOld && width > 0 && height > 0 && Math.abs((float) width / height - (float) PelrovelKit.getScreenWidth() / PelrovelKit.getScreenHeight()) < 0.1 && PelrovelKit.isAppInForeground()) {
                            ScreenShotEvent event = new ScreenShotEvent(path);
                            NotifyDispatcher.dispatch(event);
                            break;
                        }
                        Thread.sleep(200);
                        sTempFileSizeOld = sTempFileSize;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Decrements even after an exception, so the loop always ends.
                        i--;
                    }
                }
            }
        }, "ScreenshotContentObserver");
        mWatchScreenshotFileThread.start();
    }
}
