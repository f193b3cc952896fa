/*
 * Resolves app-private storage directories under the context's files dir, creating each one on
 * demand before returning it.
 */
package com.talvetra.liveaid.foundation.statistic.molivestat;

import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.io.File;

/**
 * @ClassName: PelrovelStatConfig
 * @Description: 配置路径
 */

public class PelrovelStatConfig {
    /**
     * A child path of "" resolves to the files dir itself. mkdirs runs only if it is missing.
     */
    public static final File getInnerUserHome() {
        File userHome = new File(AidKit.getContext().getFilesDir(), "");
        if (!userHome.exists()) {
            userHome.mkdirs();
        }
        return userHome;
    }
    /**
     * The "pelrovelLog" subdirectory, created on demand. It holds LIVEAID_LOG_FILE.
     */
    public static final File getInnerLiveLogHome() {
        File cachHome = new File(getInnerUserHome(), "pelrovelLog");
        if (!cachHome.exists()) {
            cachHome.mkdirs();
        }
        return cachHome;
    }
}
