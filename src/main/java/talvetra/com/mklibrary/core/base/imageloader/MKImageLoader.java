/*
 * Process-wide front for whatever IImageLoader is passed to setImageLoader, reached through
 * getInstance, which creates the single instance on first use. The two loadImage calls pass
 * straight through whenever a loader is set. cacheImage and getDownloadConnection do nothing until
 * setEnabled(true) is called, and they are off by default.
 */
package talvetra.com.mklibrary.core.base.imageloader;

import android.widget.ImageView;

import com.talvetra.mmutil.log.Log4Android;

import talvetra.com.mklibrary.core.utils.LogUtil;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 默认暂不启用
 */
public class MKImageLoader {
    private static MKImageLoader instance;
    private IImageLoader imageLoader;

    public static MKImageLoader getInstance() {
        if (instance == null) {
            instance = new MKImageLoader();
        }
        return instance;
    }

    /**
     * Gates only cacheImage and getDownloadConnection; loadImage ignores it.
     */
    private boolean enabled = false;

    private MKImageLoader() {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void loadImage(String url, int defaultDrawable, ImageView target, int targetWidth) {
        if (imageLoader == null) return;
        imageLoader.loadImage(url, defaultDrawable, target, targetWidth);
    }

    public void loadImage(String url, int defaultDrawable, ImageLoadCallback imageLoadCallback) {
        if (imageLoader == null) return;
        imageLoader.loadImage(url, defaultDrawable, imageLoadCallback);
    }

    public void cacheImage(String url, File file, ImageLoadCallback callback) {
        if (!enabled) return;
        // A file that exists and is not empty counts as cached, so nothing is downloaded. A
        // zero-length or missing file, or a null file, falls through to a new download.
        if (file != null && file.exists() && file.length() > 0) {
            return;
        }
        LogUtil.a(TAG, "lee------图片不存在，开始下载 " + url + "  " + (file != null ? file.getAbsolutePath() : null));
        imageLoader.cacheImage(url, file, callback);
    }

    public HttpURLConnection getDownloadConnection(String url) {
        // Callers get null both when loading is disabled and when the loader throws, and the
        // exception is only logged.
        if (!enabled) return null;
        try {
            return imageLoader.getDownloadConnection(url);
        } catch (Exception e) {
            Log4Android.a().a(e);
            return null;
        }
    }


    private static final String TAG = "MKImageLoader";
}
