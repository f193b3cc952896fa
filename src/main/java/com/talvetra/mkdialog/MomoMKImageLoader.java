/*
 * Adapts ImageLoaderUtil to the IImageLoader interface: loading into a view, loading a bitmap with
 * a callback, prefetching to the loader's cache, and a download-connection hook. The
 * callback-based methods forward only completion, plus failure for loadImage; start and cancel
 * events stop at the base listener or an empty body. getDownloadConnection goes through
 * getFileGETConnection, which runs an ApiSecurity request. On any of five encryption or key
 * exceptions it logs and calls itself again with the same arguments, so a call returns only when a
 * run ends without one of those exceptions.
 */
package com.talvetra.mkdialog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.framework.imageloader.extern.SimpleImageLoadingListener;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momoenc.ApiSecurity;
import com.talvetra.momoenc.exception.AesDecodeFaildException;
import com.talvetra.momoenc.exception.AesEncodeFaildException;
import com.talvetra.momoenc.exception.EmptyEncKeyException;
import com.talvetra.momoenc.exception.ExchangeKeyFinishException;
import com.talvetra.momoenc.exception.RepostWithTokenException;

import talvetra.com.mklibrary.core.base.imageloader.IImageLoader;
import talvetra.com.mklibrary.core.base.imageloader.ImageLoadCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

public class MomoMKImageLoader implements IImageLoader {

    @Override
    public void loadImage(String url, int radius, ImageView view, int size) {
        // The single size value fills all four size arguments of displayImage, with no listener
        // and default flags.
        ImageLoaderUtil.displayImage(url, radius, view, null, size, size, size, size, false, 0, null, null);
    }

    @Override
    public void loadImage(String url, int radius, final ImageLoadCallback callback) {
        // The callback is optional; each event checks it for null before forwarding.
        ImageLoaderUtil.loadImage3(url, radius, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (callback != null) {
                    // Failure is reported with the URI the loader passes back, not the url
                    // argument.
                    callback.onLoadFailed(imageUri);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (callback != null) {
                    callback.onLoadComplete(imageUri, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }


        });
    }

    @Override
    public void cacheImage(final String imageUrl, File file, final ImageLoadCallback callback) {
        // Nothing is loaded and the callback is never called when the URL is empty, no file is
        // given, or the file already exists. The file is only checked here; this method does not
        // write to it.
        if (TextUtils.isEmpty(imageUrl) || file == null || file.exists()) {
            return;
        }
        ImageLoaderUtil.loadImage(imageUrl, 0, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            // Failure and cancellation are dropped, so a caller of cacheImage hears only about
            // success.
            @Override
            public void onLoadingFailed(String s, View view, Object o) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (callback != null) {
                    // Completion reports the original imageUrl argument rather than the URI the
                    // loader supplies.
                    callback.onLoadComplete(imageUrl, bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public HttpURLConnection getDownloadConnection(String url) throws Exception {
        return getFileGETConnection(url, null, null);
    }

    /**
     * Runs an ApiSecurity request for the URL with the given params and headers. Exceptions other
     * than the five caught types propagate to the caller.
     */
    public static HttpURLConnection getFileGETConnection(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        try {
            ApiSecurity sec = new ApiSecurity(url, 0);
            sec.setRequestData(params, headers);
            sec.execute();
            // Even after execute succeeds the method yields null, so getDownloadConnection hands
            // its caller null rather than a connection.
            return null;
        } catch (AesEncodeFaildException e) {
            // The five catch branches differ only in their log text; each retries with identical
            // arguments.
            Log4Android.getInstance().debug("MomoMKImageLoader", "[api retry AesEncodeFaildException] url:" + url + " \n" + e.getMessage());
            return getFileGETConnection(url, params, headers);
        } catch (AesDecodeFaildException e) {
            Log4Android.getInstance().debug("MomoMKImageLoader", "[api retry AesDecodeFaildException] url:" + url + " \n" + e.getMessage());
            return getFileGETConnection(url, params, headers);
        } catch (EmptyEncKeyException e) {
            Log4Android.getInstance().debug("MomoMKImageLoader", "[api retry EmptyEncKeyException] url:" + url + " \n" + e.getMessage());
            return getFileGETConnection(url, params, headers);
        } catch (ExchangeKeyFinishException e) {
            Log4Android.getInstance().debug("MomoMKImageLoader", "[api retry ExchangeKeyFinishException] url:" + url + " \n" + e.getMessage());
            return getFileGETConnection(url, params, headers);
        } catch (RepostWithTokenException e) {
            Log4Android.getInstance().debug("MomoMKImageLoader", "[api retry RepostWithTokenException] url:" + url + " \n" + e.getMessage());
            return getFileGETConnection(url, params, headers);
        }

    }

}
