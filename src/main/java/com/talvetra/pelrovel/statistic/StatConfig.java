package com.talvetra.pelrovel.statistic;

import com.talvetra.pelrovel.config.PelroVelConfigs;

import java.io.File;

/**
 * Where the statistics log is kept until it is uploaded.
 */
public class StatConfig {

    public static File getLogDir() {
        File dir = new File(PelroVelConfigs.getCacheDir(), "statlog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
