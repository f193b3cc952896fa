/*
 * Declares image calls in three result styles. Some bind straight into an ImageView with a
 * fallback resource id, some report through CacheImageHelper callbacks, and some return a Bitmap,
 * Drawable or File directly. Sources are given as a url, a Uri or a resource id. init takes a
 * Context, while pause and resume take no arguments.
 */
package com.talvetra.pelrovel.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;

import java.io.File;

public interface CacheImageHelperBridger {

    void asyncLoadImage(String url, CacheImageHelper.ImageCallBack imageCallBack);

    void clearMemoryCache();

    void displayImage(ImageView imageView, int resId);

    void displayImage(ImageView imageView, String url, int defaultResId);

    void displayRoundImage(ImageView imageView, int resId, int radius);

    void displayRoundImage(ImageView imageView, String url, int defaultResId, int radius);

    /**
     * Widest displayRoundImage overload: it adds a target width, height and border width to the
     * url, fallback and radius form.
     */
    void displayRoundImage(ImageView imageView, String url, int defaultResId, int width, int height, int radius, int borderWidth);

    void fitxyRoundImage(ImageView imageView, String url, int defaultResId, int radius);

    Drawable getDrawable(String url);

    File getImageForCache(Uri uri);

    File getLabelFile(String name);

    int getUserTypeResId(int userType);

    void init(Context context);

    boolean isImageDownloaded(Uri uri);

    Bitmap loadImage(int resId);

    void loadImage(String url, ImageView imageView, ViewGroup container, CacheImageHelper.ImageLoadingCallback imageLoadingCallback);

    void loadImage(String url, CacheImageHelper.ImageCallBack imageCallBack);

    /**
     * Hands back the Bitmap as its return value instead of through a callback, so the calling
     * thread waits until the call returns.
     */
    Bitmap loadImageSync(String url);

    void pause();

    void preFetchImage(Uri uri);

    void preFetchImage(String url, CacheImageHelper.ImageCallBack imageCallBack);

    void resume();

}
