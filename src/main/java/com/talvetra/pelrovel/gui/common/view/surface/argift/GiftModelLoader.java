/*
 * Downloads gift zips into the face-gift directory and unzips each one into a folder named by the
 * MD5 of its url, which is also how cache lookups find it. ArGiftManager calls isModelCached first
 * and, on a miss, calls downloadGift with a listener. preloadGift and forceDownloadGift start the
 * same download without one.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.MD5Utils;

import java.io.File;
import java.io.IOException;

public class GiftModelLoader {

    private static final String TAG = "GiftModelLoader";

    public GiftModelLoader() {
        // The .nomedia marker keeps the directory out of media scans; a failure to create it is
        // printed and ignored.
        File noMediaFile = new File(PelroVelConfigs.getFaceGiftDir(), ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cached means the folder has a non-empty models directory or, when models does not exist, a
     * non-empty fx directory. An empty models directory counts as not cached even if fx has files.
     */
    public boolean isModelCached(String url) {
        File giftFolder = getGiftFolder(url);
        if (!giftFolder.exists()) {
            return false;
        }
        File model = new File(giftFolder, "models");
        if (model.exists()) {
            File[] files = model.listFiles();
            return files != null && files.length > 0;
        }
        File fx = new File(giftFolder, "fx");
        if (fx.exists()) {
            File[] files = fx.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }


    public void preloadGift(String url) {
        if (!isModelCached(url)) {
            downloadGift(url, null);
        }
    }

    public void forceDownloadGift(String url) {
        downloadGift(url, null);
    }


    /**
     * A download already in progress for the url is left alone, and this listener is never called.
     * On success the zip is unzipped into the hashed folder. Only a successful unzip deletes the
     * zip and calls the listener, passing the path of that deleted zip rather than the folder.
     */
    public void downloadGift(final String url, final GiftLoaderListener listener) {

        DownloadTask task = DownloadManager.getInstance().getTask(url);
        if (task != null && task.getState() == DownloadState.DOWNLOADING) {
            return;
        }

        task = new DownloadTask(url, url, getGiftZipFile(url));
        DownloadManager.getInstance().startWithListener(task, new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                boolean unZipped = FileUtils.unzipFile(file.getAbsolutePath(), getGiftFolder(url) + "/");
                if (unZipped) {
                    file.delete();
                    if (listener != null) {
                        listener.onGiftLoaded(file.getAbsolutePath());
                    }
                }
            }
        });
    }

    public File getGiftDir(String url) {
        return getGiftFolder(url);
    }

    /**
     * Zip and folder share the url's MD5, so a given url maps to the same paths on every call.
     */
    private File getGiftZipFile(String url) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.md5(url) + ".zip");
    }


    private File getGiftFolder(String url) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.md5(url));
    }


    public interface GiftLoaderListener {
        void onGiftLoaded(String gift);
    }


}
