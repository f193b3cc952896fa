/*
 * Implements PelrovelImageViewBridger by forwarding each load to ImageLoaderUtil.displayImage2,
 * tagging the source with IMAGE_TYPE_URL or IMAGE_TYPE_LOCAL_PATH. Three methods wrap the caller's
 * PelrovelImageView.ImageLoadListener in an ImageLoadingListener. That listener turns failure,
 * completion and cancellation alike into one onLoadEnd call, so callers learn that loading stopped
 * but not how. The round-image method uses a shorter overload with no listener.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.pelrovel.bridge.PelrovelImageViewBridger;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

public class PelrovelImageViewBridgerImpl implements PelrovelImageViewBridger {
    /**
     * Type codes passed as the second argument of displayImage2. The local-path code is used only
     * by loadImageWithLocalReset, and the URL code by the other three methods.
     */
    public static final int IMAGE_TYPE_LOCAL_PATH = 27;
    public static final int IMAGE_TYPE_URL = 18;

    @Override
    public void loadImageWithReset(String url, ImageView imageView, int width, int height, int cornerRadius, int borderWidth, int defaultResId, final PelrovelImageView.ImageLoadListener imageLoadListener) {
        // Passes true with defaultResId, where loadImageNoDefault passes false with 0; the
        // trailing null fills the last displayImage2 argument.
        ImageLoaderUtil.displayImage2(url, IMAGE_TYPE_URL, imageView, width, height, cornerRadius, borderWidth, true, defaultResId, new ImageLoadingListener() {
            // The start event is ignored, and onLoadEnd fires for each of the three end events. A
            // null listener is tolerated, so callers need not supply one.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object failReason) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }
        }, null);
    }

    @Override
    public void loadImageWithLocalReset(String localPath, ImageView imageView, int width, int height, int cornerRadius, int borderWidth, int defaultResId, final PelrovelImageView.ImageLoadListener imageLoadListener) {
        // Same as loadImageWithReset, except the source is a local file path tagged
        // IMAGE_TYPE_LOCAL_PATH; failure, completion and cancellation map to onLoadEnd the same
        // way.
        ImageLoaderUtil.displayImage2(localPath, IMAGE_TYPE_LOCAL_PATH, imageView, width, height, cornerRadius, borderWidth, true, defaultResId, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object failReason) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }
        }, null);
    }

    @Override
    public void loadRoundImageWithReset(String url, ImageView imageView, int cornerRadius, @DrawableRes int defaultResId) {
        // Gives only the corner radius, the true flag and defaultResId, with no size, border or
        // listener, so the caller gets no end notification.
        ImageLoaderUtil.displayImage2(url, IMAGE_TYPE_URL, imageView, cornerRadius, true, defaultResId);
    }

    @Override
    public void loadImageNoDefault(String url, ImageView imageView, int width, int height, int cornerRadius, int borderWidth, final PelrovelImageView.ImageLoadListener imageLoadListener) {
        // Passes false and resource 0 where the reset methods pass true and a default resource;
        // the listener mapping is otherwise identical.
        ImageLoaderUtil.displayImage2(url, IMAGE_TYPE_URL, imageView, width, height, cornerRadius, borderWidth, false, 0, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object failReason) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadEnd();
                }
            }
        }, null);
    }
}
