package com.talvetra.pelrovel.gui.activities.playback.download;

import com.talvetra.pelrovel.foundation.util.DownloadHelper;

import java.io.File;

/**
 * Downloads the zlib packed message files of a playback into directory, once per url.
 */
public class ZlibDownloadHelper extends DownloadHelper {

    public ZlibDownloadHelper(File directory) {
        super(makeDirs(directory));
    }

    private static File makeDirs(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public boolean fetchFile(String url, final ZlibDownloadListener listener) {
        return fetch(url, new DownloadListener() {
            @Override
            public void onSuccessed(String url, File file) {
                listener.onSuccess(url, file);
            }

            @Override
            public void onFailed(String url) {
                listener.onFail(url);
            }

            @Override
            public void onCanceled(String url) {
                listener.onCancel(url);
            }
        });
    }

    public interface ZlibDownloadListener {
        void onSuccess(String id, File file);

        void onCancel(String id);

        void onFail(String id);
    }
}
