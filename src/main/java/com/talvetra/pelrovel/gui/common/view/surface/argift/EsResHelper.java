/*
 * Extracts the bundled ES resource zip into the face-gift directory and records success in a
 * preference whose key includes the app manager version, so after a version change the resources
 * read as not ready and are extracted again. preloadEsResAsync runs the check and extraction on
 * the global thread pool, while ArGiftManager.addGift runs them on its caller's thread.
 * extractEsRes is synchronized so the two never interleave.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.preference.CommonPreference;

import java.io.File;

public class EsResHelper {
    private static final String esVersionKey = "ES_VERSION_KEY_" + PelrovelKit.getAppManagerVersion();
    private static final String esZipName = "xengine_es.zip";

    public static void preloadEsResAsync(){
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                if(!isEsResReady()){
                   extractEsRes(PelroVelConfigs.getFaceGiftDir().getAbsolutePath());
                }
            }
        });
    }

    /**
     * Steps: copy the asset to es.zip, remove any old es folder, unzip into dir, store the unzip
     * result as the ready flag, then delete the zip. If the copy fails nothing changes; exceptions
     * are logged at debug level.
     */
    public static synchronized void extractEsRes(String dir) {
        try {
            boolean copied = FileUtils.copyAsset(PelrovelKit.getContext(), esZipName, new File(dir + "/es.zip"));
            if (copied) {
                File esDir = new File(dir + "/es");
                if(esDir.exists()){
                    deleteDir(esDir);
                }
                File esZipFile = new File(dir + "/es.zip");
                if(esZipFile.exists()){
                     boolean unzip = FileUtils.unzipFile(esZipFile.getAbsolutePath(), dir + "/");
                     setEsResReady(unzip);
                     esZipFile.delete();
                }

            }
        } catch (Exception e) {
            PelrovelLog.debug("ArGift",e.getMessage());
        }
    }

    /**
     * Ready needs both the stored flag and an existing es folder, so a deleted folder causes
     * re-extraction.
     */
    public static boolean isEsResReady() {
        boolean ready = CommonPreference.getBoolean(esVersionKey, false);
        if (!ready) {
            return false;
        }
        File file = new File(PelroVelConfigs.getFaceGiftDir() + "/es");
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private static void setEsResReady(boolean ready) {
        CommonPreference.setBoolean(esVersionKey, ready);
    }

    /**
     * Depth-first; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
