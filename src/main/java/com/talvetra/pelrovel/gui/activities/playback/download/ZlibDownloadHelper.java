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
                listener.onSuccess4(url, file);
            }

            @Override
            public void onFailed(String url) {
                listener.onFail2(url);
            }

            @Override
            public void onCanceled(String url) {
                listener.onCancel4(url);
            }
        });
    }

    public interface ZlibDownloadListener {
        void onSuccess4(String id, File file);

        void onCancel4(String id);

        void onFail2(String id);
    }
}
