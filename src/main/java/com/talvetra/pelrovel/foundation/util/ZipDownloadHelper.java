package com.talvetra.pelrovel.foundation.util;

import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads zip packages (effects, models) into a folder and unzips each into its own sub-folder,
 * named by the MD5 of its url.
 */
public class ZipDownloadHelper {

    public interface ZipDownloadListener {
        void onSuccessed(String url, File dir);

        void onFailed(String url);

        void onCanceled(String url);
    }

    private final File dir;
    private final Set<String> downloading = new HashSet<>();

    public ZipDownloadHelper(File dir) {
        this.dir = dir;
    }

    /**
     * The unzip folder of the url (it may not exist yet).
     */
    public File getDownloadedFile(String url) {
        return new File(dir, StringUtils.md5(url));
    }

    public File getOutputDir(String url) {
        return getDownloadedFile(url);
    }

    public boolean isDownloaded(String url) {
        File folder = getDownloadedFile(url);
        String[] names = folder.list();
        return folder.isDirectory() && names != null && names.length > 0;
    }

    public boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    /**
     * Calls back at once when already unzipped; else downloads, unzips and then calls back.
     */
    public void download(final String url, final ZipDownloadListener listener) {
        if (isDownloaded(url)) {
            if (listener != null) {
                listener.onSuccessed(url, getDownloadedFile(url));
            }
            return;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downloading.add(url);
        DownloadTask task = new DownloadTask(url, url, new File(dir, StringUtils.md5(url) + ".zip"));
        DownloadManager.getInstance().startWithListener(task, new SimpleDownloadListener() {
            @Override
            public void onSuccess(File file) {
                downloading.remove(url);
                File folder = getDownloadedFile(url);
                boolean unzipped = FileUtils.unzipFile(file.getAbsolutePath(), folder.getAbsolutePath() + "/");
                file.delete();
                if (listener == null) {
                    return;
                }
                if (unzipped) {
                    listener.onSuccessed(url, folder);
                } else {
                    listener.onFailed(url);
                }
            }

            @Override
            public void onFail(String msg) {
                downloading.remove(url);
                if (listener != null) {
                    listener.onFailed(url);
                }
            }

            @Override
            public void onCancel() {
                downloading.remove(url);
                if (listener != null) {
                    listener.onCanceled(url);
                }
            }
        });
    }
}
