/*
 * Loads text sticker bitmaps from zip archives identified by URL. It checks an in-memory cache
 * first, then an already unzipped copy on disk, and only then downloads. A download saves the zip
 * under the MD5 of the URL, checks that every entry unzips inside that URL's folder, unzips it,
 * decodes the folder's textsticker.png with density scaling and caches the result in memory under
 * the URL. Callers that ask for a URL whose download is still running are queued in a shared
 * static map and called back when it ends. All state is static, so every caller shares one cache,
 * one sticker folder and one listener map.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.ImageMemoryCache;
import com.talvetra.pelrovel.foundation.util.MD5Utils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TextStickerHelper {

    /**
     * Filled by load and by the download callback, and read by getCachedBitmap, always keyed by
     * the sticker URL.
     */
    private static ImageMemoryCache memoryCache;
    static {
        // Sized at one sixty-fourth of the VM's maximum heap, in whatever unit ImageMemoryCache
        // counts; a 256 MB heap gives 4 MB worth.
        memoryCache = new ImageMemoryCache((int) (Runtime.getRuntime().maxMemory() / 64));
    }

    /**
     * Resolved lazily by getStickerDir; holds each URL's zip file and its unzipped folder.
     */
    private static File stickerDir;

    // Listeners waiting on the running download of each URL.
    private static final Map<String, List<StickerDownloadListener>> pendingListeners = new HashMap<>();

    private static File getStickerDir() {
        if (stickerDir == null) {
            stickerDir = new File(PelroVelConfigs.getRootDir(), "textsticker");
        }
        // The folder is re-created on any call that finds it deleted, so callers can build paths
        // under it without checking.
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
        // An empty .nomedia file keeps the Android media scanner from listing these images in
        // galleries; a failure to create it is only logged.
        File f = new File(stickerDir, ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stickerDir;
    }

    // Copies a zipped asset into the sticker dir, unzips it there and loads the sticker image.
    private static Bitmap extractAssetBitmap(String assetBitmapName) {
        AssetManager assetManager = PelrovelKit.getContext().getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        // The asset is first copied to a real file under its own name, because FileUtils.unzip
        // takes a file path rather than a stream.
        File tmpFile = new File(getStickerDir(), assetBitmapName);
        try {
            is = assetManager.open(assetBitmapName);
            fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[128];
            int len;
            // read returns -1 at end of stream; a zero-length read just loops again.
            while ((len = is.read(buffer)) > -1) {
                fos.write(buffer, 0, len);
            }
            FileUtils.unzip(tmpFile.getAbsolutePath(), getStickerDir().getAbsolutePath() + "/");
            // The asset name with its last extension swapped for .png is the lookup key, so
            // "heart.zip" becomes "heart.png"; a name without a dot makes lastIndexOf return -1,
            // and substring then throws.
            return loadCachedBitmap(assetBitmapName.substring(0, assetBitmapName.lastIndexOf(".")) + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            // Any copy or unzip IOException yields null; the finally block still closes both
            // streams.
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Called synchronously from load on a cache hit or a rejected URL, and otherwise from the
     * download listener's callbacks.
     */
    public interface StickerDownloadListener {
        void onFailed();

        void onSuccess(Bitmap drawable);
    }

    public static void load(final String url, final StickerDownloadListener listener) {
        // Only non-empty URLs ending in .zip are accepted; anything else fails at once.
        if (TextUtils.isEmpty(url)
                || !url.endsWith(".zip")) {
            if (null != listener) {
                listener.onFailed();
            }
            return;
        }

        // Memory is checked first, then the unzipped textsticker.png on disk, which is promoted
        // into memory, and only then the network.
        Bitmap cacheBitamp = memoryCache.get(url);
        if (null != cacheBitamp && null != listener) {
            listener.onSuccess(cacheBitamp);
            return;
        }

        Bitmap bitmap = loadCachedBitmap(url);
        if (null != bitmap && null != listener) {
            listener.onSuccess(bitmap);
            memoryCache.put(url, bitmap);
            return;
        }

        download(url, listener);
    }

    private static void download(final String url, final StickerDownloadListener listener) {
        DownloadTask existTask = DownloadManager.getInstance().getTask(url);
        // This call's own listener list; both download callbacks capture it, so takeListeners can
        // tell this download's map entry apart from a later one for the same URL.
        final List<StickerDownloadListener> waiting = new ArrayList<>();
        // If the same URL is already downloading, the listener joins that download's waiting list
        // and is called back when it finishes.
        synchronized (pendingListeners) {
            if (null != existTask && existTask.getState() == DownloadState.DOWNLOADING) {
                List<StickerDownloadListener> running = pendingListeners.get(url);
                if (null != running && null != listener) {
                    running.add(listener);
                }
                // A caller that joins a running download returns here without starting another
                // task.
                return;
            }
            if (null != listener) {
                waiting.add(listener);
            }
            // Registering replaces any earlier list for the URL, such as one left from a task that
            // is no longer downloading.
            pendingListeners.put(url, waiting);
        }
        // The zip is saved as the URL's MD5 plus .zip in the sticker folder, beside the MD5-named
        // folder it unzips into.
        DownloadTask newTask = new DownloadTask(url, url, getZipFile(url));
        DownloadManager.getInstance().startWithListener(newTask, new SimpleDownloadListener() {
            @Override
            public void onSuccess(File zipFile) {
                // Listeners are taken before any checks, so the URL's map entry is cleared on
                // every outcome and a later load starts a fresh download.
                StickerDownloadListener listener = takeListeners(url, waiting);
                if (zipFile.exists()) {
                    if (listener != null) {
                        // Every entry's destination is checked before anything is written; an
                        // archive with an entry such as ../x.png fails instead of unzipping.
                        if (!entriesStayInside(zipFile, getUnzipDir(url))) {
                            listener.onFailed();
                            return;
                        }
                        try {
                            FileUtils.unzip(zipFile.getAbsolutePath(), getUnzipDir(url).toString() + "/");
                        } catch (Exception e) {
                            listener.onFailed();
                            return;
                        }
                        // Reads back from the folder just unpacked, so a zip without
                        // textsticker.png at its top level reports failure.
                        Bitmap bitmap = loadCachedBitmap(url);
                        if (null != bitmap) {
                            memoryCache.put(url, bitmap);
                            listener.onSuccess(bitmap);
                        } else {
                            listener.onFailed();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                StickerDownloadListener listener = takeListeners(url, waiting);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Resolves each entry name against targetDir as a canonical path, which collapses .. segments,
     * and requires the result to be the folder itself or something under it. Appending the
     * separator keeps a sibling such as /stickers/abc2 from passing as inside /stickers/abc. An
     * archive that cannot be read counts as failing the check.
     */
    private static boolean entriesStayInside(File zipFile, File targetDir) {
        ZipFile zip = null;
        try {
            String dirPath = targetDir.getCanonicalPath();
            String base = dirPath + File.separator;
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(dirPath) && !path.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != zip) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Under the lock, this removes the URL's map entry only if it still holds this download's
     * list, so a newer download's waiters are kept. It then copies and empties the list, so
     * listeners added later never reach this callback. The copy is wrapped in one listener that
     * passes each call to every waiter in order; an empty copy gives null, which callers treat as
     * nothing to notify.
     */
    private static StickerDownloadListener takeListeners(String url, List<StickerDownloadListener> waiting) {
        final List<StickerDownloadListener> all;
        synchronized (pendingListeners) {
            if (pendingListeners.get(url) == waiting) {
                pendingListeners.remove(url);
            }
            all = new ArrayList<>(waiting);
            waiting.clear();
        }
        if (all.isEmpty()) {
            return null;
        }
        return new StickerDownloadListener() {
            @Override
            public void onFailed() {
                for (StickerDownloadListener l : all) {
                    l.onFailed();
                }
            }

            @Override
            public void onSuccess(Bitmap drawable) {
                for (StickerDownloadListener l : all) {
                    l.onSuccess(drawable);
                }
            }
        };
    }

    /**
     * Uses the same MD5 naming as getZipFile, so a URL always maps to the same folder and zip
     * path.
     */
    private static File getUnzipDir(String url) {
        return new File(getStickerDir(), MD5Utils.md5(url));
    }

    private static File getZipFile(String url) {
        return new File(getStickerDir(), MD5Utils.md5(url) + ".zip");
    }

    /**
     * Takes a URL, not a file path: it looks for textsticker.png inside that URL's MD5 folder. A
     * missing file or any exception gives null.
     */
    private static Bitmap loadCachedBitmap(String url) {
        InputStream is = null;
        try {
            File unzipDir = getUnzipDir(url);
            File textStickerFile = new File(unzipDir, "textsticker.png");
            if (!textStickerFile.exists()) return null;
            is = new FileInputStream(textStickerFile);
            // The delete-sticker drawable only supplies the density that the file is treated as
            // having.
            return decodeSticker(is, R.drawable.hani_icon_delete_sticker);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Decodes with the same density scaling as the given drawable resource.
    private static Bitmap decodeSticker(InputStream inputStream, int resId) {
        Rect rect = new Rect();
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inScreenDensity = PelrovelKit.getDisplayMetrics().densityDpi;
        TypedValue vals = new TypedValue();
        Resources res = PelrovelKit.getResources();
        res.getValue(resId, vals, false);
        int val = vals.density;
        // Follows Android's resource decoding: density 0 is the default and means 160 dpi, while
        // 0xffff means no density and leaves inDensity unset, so nothing is scaled. A 160 dpi
        // resource on a 480 dpi screen makes the sticker three times larger.
        if (val == 0) {
            bitmapOptions.inDensity = 160;
        } else if (val != 0xffff) {
            bitmapOptions.inDensity = val;
        }
        bitmapOptions.inTargetDensity = res.getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeStream(inputStream, rect, bitmapOptions);
    }

    public static Bitmap getCachedBitmap(String key) {
        // Looks up the cache that load fills, so the key is the sticker URL; a miss returns null.
        return null != memoryCache ? memoryCache.get(key) : null;
    }
}
