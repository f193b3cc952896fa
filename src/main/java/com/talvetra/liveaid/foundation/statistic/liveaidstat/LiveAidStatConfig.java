/*
 * Holds the timing and size limits for log upload, and helpers that return the app's private files
 * directory and its liveaidLog subdirectory, creating each on demand.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.io.File;

public class LiveAidStatConfig {

    /**
     * 1000 * 60 * 60 = 3,600,000 ms; the first factor is cast to long, so the product is computed
     * in long.
     */
    public static final long LOG_UPLOAD_TIME = (long) 1000 * 60 * 60; // 上传log间隔,1小时
    /**
     * 1000 * 60 = 60,000 ms.
     */
    public static final long LOG_UPLOAD_TIME_MIN = (long) 1000 * 60; // 上传log最小间隔,1分钟
    public static final long LOG_UPLOAD_MAX_SIZE = 500000;// 500k

    /**
     * 获取增益内部HOME目录
     * @return /files/
     */
    public static final File getInnerUserHome() {
        // Resolves against the private files directory of the context AidKit holds.
        File file = new File(AidKit.getContext().getFilesDir(), "");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取增益内部log目录
     *
     * @return log目录
     */
    public static final File getInnerLiveAidLog() {
        // Builds on getInnerUserHome, so the parent is also created if it is missing.
        File file = new File(getInnerUserHome(), "liveaidLog");
        if (!file.exists()) {
             file.mkdirs();
        }
        return file;
    }
}
