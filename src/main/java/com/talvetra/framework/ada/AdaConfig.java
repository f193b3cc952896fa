package com.talvetra.framework.ada;

import com.talvetra.framework.ada.http.IHttpClient;
import com.talvetra.mmutil.app.AppContext;

import java.io.File;

/**
 * Process-wide settings of the ada loaders: the HTTP client (null means a new DefaultHttpClient per
 * request) and the two cache directories of AdaFileCacheUtil.
 */
public class AdaConfig {

    public static IHttpClient httpClient;

    public static CacheDirConfig cacheDirConfig = new CacheDirConfig() {
        @Override
        public String getPrimaryDir() {
            return dir("ada_cache");
        }

        @Override
        public String getSecondaryDir() {
            return dir("ada_cache_bak");
        }

        private String dir(String name) {
            File dir = new File(AppContext.getContext().getFilesDir(), name);
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
    };

    public interface CacheDirConfig {
        String getPrimaryDir();

        String getSecondaryDir();
    }
}
