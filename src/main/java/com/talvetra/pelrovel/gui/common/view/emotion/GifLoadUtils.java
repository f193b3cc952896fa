/*
 * Shows GIF images in GifImageView widgets, falling back to the shared image loader for URLs not
 * ending in ".gif". loadGif tries, in order, the view's current drawable, an in-memory weak cache,
 * a file on disk, and finally a background download. The download writes a temp file, renames it
 * into place and posts back to the main thread. There it finds the view that still carries the
 * URL's key in its tag, decodes the file into a GifDrawable and caches it. The cache map and the
 * recent-view list are static and shared by every call; clearCaches empties both.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.PelrovelImageViewBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.sdk.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifAnimationMetaData;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * 直播中gif的加载与显示
 */

public class GifLoadUtils {
    /**
     * Keyed by md5Key of the URL; values are weak, so an entry can return null once the drawable
     * is garbage collected, and callers treat that as a miss.
     */
    private static Map<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
    /**
     * Holds at most 9 views, newest first, so a finished download can find a view that is still
     * waiting for its key.
     */
    private static List<WeakReference<GifImageView>> recentViews = new ArrayList<>(9);
    private static final int MAX_DRAWABLE_CACHE_SIZE = 30;
    private static final String GIF_DIR_NAME = "haniGif";

    /**
     * width and height of 0 mean no downsampling; gifdir picks the subfolder under the emotes
     * directory where the file is stored.
     */
    public static void loadGif(final String imageUrl, final GifImageView container, final int width, final int height, final String gifdir) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (!imageUrl.endsWith(".gif")) {
            Uri uri = Uri.parse(imageUrl);
            BridgeManager.obtianBridger(PelrovelImageViewBridger.class).loadImageWithReset(uri.toString(), container, 0, 0, 0, 0, R.drawable.hani_null_placeholder_image, null);
            return;
        }
        // 对url进行编码
        final String key = md5Key(imageUrl);

        // The view already shows a decoded GIF for this same URL, so it is set again without
        // decoding or downloading.
        if (TextUtils.equals(key, (String)container.getTag(R.id.tag_item_imageid)) && container.getDrawable() instanceof GifDrawable) {
            container.setImageDrawable(container.getDrawable());
            return;
        }
        trackView(container);// 记录最近查看的view，以便下载后使用

        // The tag must be set before any download starts, because findTrackedView matches views by
        // this tag; a recycled view that is later given another URL no longer matches the old
        // download.
        container.setTag(R.id.tag_item_imageid, key);
        Drawable drawable = getCachedDrawable(key);
        if (drawable != null) {
            container.setImageDrawable(drawable);
            return;
        }
        // A file on disk is decoded straight into the view, but the result is not put into
        // drawableCache on this path.
        File file = getGifFile(key, gifdir);
        if (file != null && file.exists()) {
            showGifFile(file, container, width, height, 1);
            return;
        }

        // Clears any old image so a reused view does not show the previous GIF while this one
        // downloads.
        container.setImageDrawable(null);

        DownloadGifTask downloadGifTask = new DownloadGifTask(imageUrl, key, gifdir, new Callback() {
            @Override
            public void onGifReady(final File file) {
                // The download finishes on a pool thread, so view lookup, drawing and cache
                // updates are moved to the main thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        GifImageView bv = findTrackedView(key);
                        if (bv != null) {

                            Drawable result = showGifFile(file, bv, width, height, 1);
                            cacheDrawable(key, result);

                        }
                    }

                });
            }
        });
        PelrovelThreadPool.getHttpImage().execute(downloadGifTask);

    }

    private static Drawable showGifFile(File file, GifImageView bv, int tmpw, int tmph, float mFrameSpeed) {
        Drawable result;

        result = createGifDrawable(file, tmpw, tmph, mFrameSpeed);
        bv.setImageDrawable(result);

        return result;
    }

    /**
     * 如果目标宽高都不为0，则做压缩
     */
    private static Drawable createGifDrawable(File file, final int targetW, final int targetH, float mFrameSpeed) {
        try {
            GifDrawableBuilder builder = new GifDrawableBuilder();
            GifAnimationMetaData metadata = new GifAnimationMetaData(file);

            int widthPix = metadata.getWidth();
            int heightPix = metadata.getHeight();
            // Scale is the larger integer ratio of source to target size. For example, a 300x200
            // GIF with a 100x100 target gives 3 and 2, so sampleSize is 3; a 150x80 GIF gives 1
            // and 0, so no sampling is set.
            if (targetW != 0 && targetH != 0) {
                if (widthPix > targetW || heightPix > targetH) {
                    int maxScale1 = widthPix / targetW;
                    int maxScal2 = heightPix / targetH;
                    int scale = Math.max(maxScale1, maxScal2);
                    if (scale > 1) {
                        builder.sampleSize(scale);
                    }

                }

            } else {
                builder.sampleSize(1);
            }
            GifDrawable gifDrawable = builder.from(file).build();
            gifDrawable.setSpeed(mFrameSpeed);
            return gifDrawable;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Drawable getCachedDrawable(String key) {
        WeakReference<Drawable> databack = drawableCache.get(key);
        if (databack != null) {
            return databack.get();
        }
        return null;
    }

    /**
     * Returns the target File even when the download fails. Failure shows up only as a file that
     * does not exist, which later decodes to null.
     */
    private static File downloadGifFile(String url, String gifdir, String key) {
        File file = getGifFile(key, gifdir);
        if (file == null) {
            return null;
        }

        // Data goes to "<key>.temp" first and is renamed afterwards, so the final name never holds
        // a half-written file while writing is in progress.
        final File temp = new File(file.getParentFile(), key + ".temp");

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            temp.createNewFile();
            byte[] data = fetchBytes(url);
            if (data == null) {
                throw new IOException("no data for " + url);
            }

            try {
                fos = new FileOutputStream(temp);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (file.exists()) {
                file.delete();
            }
            temp.renameTo(file);
        } catch (Throwable e) {
            if (file.exists()) {
                file.delete();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
        return file;
    }

    public interface Callback {
        public void onGifReady(File file);
    }

    /**
     * The pool calls run() directly; the Thread itself is never started.
     */
    private static class DownloadGifTask extends Thread {
        public DownloadGifTask(String url, String key, String gifdir, Callback c) {
            this.url = url;
            this.key = key;
            this.gifdir = gifdir;
            this.callback = c;
        }

        String key;
        String gifdir;
        String url;
        Callback callback;

        @Override
        public void run() {
            File file = downloadGifFile(url, gifdir, key);
            if (callback == null) {
                return;
            }
            if (file != null) {
                callback.onGifReady(file);
            } else {
                callback.onGifReady(null);
            }
        }
    }

    private static byte[] fetchBytes(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only http and https style URLs are fetched; anything else returns null, which
        // downloadGifFile turns into an IOException.
        if (!url.startsWith("http")) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection)httpUrl.openConnection();

            inputStream = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            // Reads one byte at a time into memory, so the whole GIF is held as a byte array
            // before it is written to disk.
            while ((b = inputStream.read()) != -1)
                out.write(b);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static File getGifFile(String key, String gifdir) {
        return new File(getGifDir(gifdir), key);
    }

    private static File getGifDir(String gifdir) {
        // The path is root/emotes/<gifdir>/haniGif, and missing folders are created on each call.
        File dir = new File(getEmotesDir(), gifdir + "/" + GIF_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void trackView(GifImageView container) {
        if (container == null) {
            return;
        }

        // The new view goes to index 0, and entries past index 8 are dropped from the end. With 10
        // entries, index 9 is removed. The same view can appear more than once.
        recentViews.add(0, new WeakReference<GifImageView>(container));
        int sz = recentViews.size();
        if (sz > 9) {
            for (int i = sz; i > 9; --i) {
                recentViews.remove(i - 1);
            }
        }
    }

    private static GifImageView findTrackedView(String key) {
        if (recentViews == null) {
            return null;
        }
        // Cleared references are skipped but not removed; they leave the list only when trackView
        // trims it.
        for (WeakReference<GifImageView> viewref : recentViews) {
            GifImageView bv = viewref.get();
            if (bv != null) {

                String id = (String)bv.getTag(R.id.tag_item_imageid);
                if (TextUtils.equals(key, id)) {
                    return bv;
                }

            } else {
                continue;
            }
        }
        return null;
    }

    private static void cacheDrawable(String key, Drawable d) {
        if (d != null) {

            // The entry removed is whichever the HashMap iterates first, which is not tied to
            // insertion order. Because the check is size > 30, the map can hold 31 entries after
            // the put.
            if (drawableCache.size() > MAX_DRAWABLE_CACHE_SIZE) {
                Map.Entry<String, WeakReference<Drawable>> entry = drawableCache.entrySet().iterator().next();
                String k = entry.getKey();
                drawableCache.remove(k);
            }

            drawableCache.put(key, new WeakReference<Drawable>(d));
        }
    }

    private static File getEmotesDir() {
        File dir = new File(PelroVelConfigs.getRootDir(), "emotes");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String md5Key(String url) {
        if (url == null || url.length() < 1) {
            return "no_image.gif";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(url.getBytes());

            // Each byte becomes two lowercase hex digits; for example, 0x0A is padded to "0a". MD5
            // gives 16 bytes, or 32 characters.
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) { hex.append("0"); }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            if (hex.length() < 24) { return hex.toString(); }
            // Keeps characters 8 to 23, a 16-character key used both as the cache key and as the
            // file name.
            return hex.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            return "no_image.gif";
        }
    }

    /**
     * Also shuts down the HTTP image pool, so pending downloads may not finish.
     */
    public static void clearCaches() {
        if (drawableCache != null) {
            drawableCache.clear();
        }

        if (recentViews != null) {
            recentViews.clear();
        }

        PelrovelThreadPool.shutdownHttpImage();
    }
}
