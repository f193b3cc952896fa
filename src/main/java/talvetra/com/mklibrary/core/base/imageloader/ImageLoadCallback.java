package talvetra.com.mklibrary.core.base.imageloader;

import android.graphics.Bitmap;

/**
 * The stages of an image load for an MK page.
 */
public interface ImageLoadCallback {

    void onLoadStart(String url);

    void onProgress(String url, int progress, int max);

    void onLoadComplete(String url, Bitmap bitmap);

    default void onLoadFailed(String url) {
    }
}
