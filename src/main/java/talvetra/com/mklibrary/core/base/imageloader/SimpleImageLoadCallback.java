/*
 * No-op ImageLoadCallback: subclass it and override only the start, progress or completion events
 * you need.
 */
package talvetra.com.mklibrary.core.base.imageloader;

import android.graphics.Bitmap;

public class SimpleImageLoadCallback implements ImageLoadCallback {
    @Override
    public void onLoadStart(String url) {

    }

    @Override
    public void onProgress(String url, int progress, int max) {

    }

    @Override
    public void onLoadComplete(String url, Bitmap bitmap) {

    }
}
