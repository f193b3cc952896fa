/*
 * Contract of an image loader front end: setup and teardown, memory and disk cache access by URL,
 * string key, Glide Key or model, display and preload requests with listeners, and pausing and
 * resuming of requests around list scrolling.
 */
package com.talvetra.framework.imageloader.extern;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.framework.imageloader.ImageLoaderConfiguration;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.framework.imageloader.ImageLoadingProgressListener;

import java.io.File;

public interface IImageLoader {
    void init(ImageLoaderConfiguration configuration);

    boolean isCached(String url, int size);

    void destroy();

    void cacheBitmap(String key, Bitmap bitmap);

    Bitmap getCachedBitmap(String key, int size);

    void clearMemoryCache();

    void cancelLoading(View imageView);

    void preloadImage(String url, int size, ImageLoadingListener listener);

    void pauseRequests();

    void resumeRequests();

    AbsListView.OnScrollListener wrapScrollListener(AbsListView.OnScrollListener onScrollListener);

    RecyclerView.OnScrollListener createPauseOnScrollListener();

    /**
     * Takes one width, four per-corner border radii with a border width and colour, scale,
     * animation, cache-skip and priority settings, three kinds of listener, and Glide
     * RequestOptions as the signature argument.
     */
    void displayImageWithOptions(Object source, int w, ImageView imageView, int borderTopLeftRadius, int borderWidth, int borderTopRightRadius, int borderBottomRightRadius, int borderBottomLeftRadius, int borderColor, boolean scaleTypeCENTER_CROP, int asColorDrawable, boolean enableAnimation, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener imageLoadingProgressListener, RequestListener requestListener, boolean skipMemoryCache, int priority, RequestOptions signature);

    File getDiskCacheFile(String requestUrl, int size);

    Bitmap getBitmapByUrl(String key);

    /**
     * Bitmap memory access comes in three keyings: plain strings (cacheBitmap, getBitmapByUrl,
     * removeBitmap), Glide Key objects (putBitmap, getBitmapByKey) and an arbitrary access object
     * paired with a size (getBitmapById).
     */
    void putBitmap(Key key, Bitmap result);

    Bitmap getBitmapByKey(Key key);

    Bitmap getBitmapById(Object accessKey, int size);

    void setMemoryCache(LruResourceCache resourceCache);

    void loadInto(Object item, ImageView imageView, int failedResourceId, int placeholderResourceId, RequestListener listener);

    Drawable getDrawable(Object model);

    void clearDiskCache();

    void deleteDiskFile(File file);

    void displayImage(ImageView imageView, String smallPic, int defaultAvatar);

    /**
     * Single-method callback that receives a loaded bitmap.
     */
    interface LoadBitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    void removeBitmap(String key);
}
