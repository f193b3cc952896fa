/*
 * Contract for a pluggable image backend: show a URL in an ImageView or through a callback, store
 * a URL in a file, and open an HTTP download connection.
 */
package talvetra.com.mklibrary.core.base.imageloader;

import android.widget.ImageView;

import java.io.File;
import java.net.HttpURLConnection;

public interface IImageLoader {
    void loadImage(String url, int defaultDrawable, ImageView target, int targetWidth);

    void loadImage(String url, int defaultDrawable, ImageLoadCallback imageLoadCallback);

    void cacheImage(String url, File file, ImageLoadCallback callback);

    HttpURLConnection getDownloadConnection(String url) throws Exception;
}
