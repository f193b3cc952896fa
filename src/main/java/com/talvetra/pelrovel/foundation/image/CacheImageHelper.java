/*
 * Static facade for image loading and display. Most methods fetch the CacheImageHelperBridger from
 * BridgeManager.obtianBridger on every call and pass their arguments straight to it, so their
 * behaviour comes from whichever bridger is registered. A few do work here: the level-to-drawable
 * getters go through PelrovelKit, getCachedBitmap combines two bridger queries with a file decode,
 * and loadGlideImage calls Glide directly. The later group of methods are alternative names that
 * delegate to the numbered ones, and ImageCallBack is the no-op base type through which
 * asynchronous results come back.
 */
package com.talvetra.pelrovel.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CacheImageHelperBridger;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;

public class CacheImageHelper {



    public static void init2(Context context) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).init(context);
    }

    /**
     * A level of 0 returns null without any lookup. The same guard is in the next four
     * methods.
     */
    public static Drawable getCharmDrawable(int level) {
        if (level == 0) {
            return null;
        }
        // The level is first mapped to a drawable resource id by PelrovelKit.getCharmIcon and then
        // resolved to a Drawable; the other level getters follow the same two-step lookup with
        // their own icon mapping.
        return PelrovelKit.getDrawableById(PelrovelKit.getCharmIcon(level));
    }


    public static Drawable getWealthDrawable(int level) {
        if (level == 0) {
            return null;
        }
        return PelrovelKit.getDrawableById(PelrovelKit.getWealthIcon(level));
    }



    public static Drawable getSuperWealthDrawable(int level) {
        if (level == 0) {
            return null;
        }
        return PelrovelKit.getDrawableById(PelrovelKit.getSuperWealthIcon(level));
    }

    public static Drawable getFansDrawable(int level) {
        if (level == 0) {
            return null;
        }
        return PelrovelKit.getDrawableById(PelrovelKit.getFansIcon(level));
    }

    public static Drawable getGrayFansDrawable(int level) {
        if (level == 0) {
            return null;
        }
        return PelrovelKit.getDrawableById(PelrovelKit.getGrayFansIcon(level));
    }

    public static Drawable getDrawableByName(String name) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).getDrawable(name);
    }

    public static Bitmap loadBitmap(int resourceId) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).loadImage(resourceId);
    }

    public static Bitmap loadImageSync2(String imageUrl) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).loadImageSync(imageUrl);
    }

    public static boolean isImageDownloaded2(Uri uri) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).isImageDownloaded(uri);
    }

    public static File getImageForCache2(Uri uri) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).getImageForCache(uri);
    }

    public static void preFetchImage2(Uri uri) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).preFetchImage(uri);
    }

    /**
     * Decodes synchronously on the calling thread and only from the local cache. It returns null
     * when the bridger reports the uri as not downloaded or gives no cache file, and also when
     * BitmapFactory cannot decode the file.
     */
    public static Bitmap getCachedBitmap(Uri uri) {
        if (isImageDownloaded2(uri)) {
            File cacheFile = getImageForCache2(uri);
            if (cacheFile != null) {
                return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            }
        }
        return null;
    }

    public static int getUserTypeResId2(int type) {
        return BridgeManager.obtianBridger(CacheImageHelperBridger.class).getUserTypeResId(type);
    }

    /**
     * The return value is null on every path; the loaded bitmap, or a failure, reaches the caller
     * only through imageCallBack.
     */
    public static Bitmap loadImage4(String url, ImageCallBack imageCallBack) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).loadImage(url, imageCallBack);
        return null;
    }

    /**
     * Implemented by callers of loadImageWithCallback and handed unchanged to the bridger, which
     * decides when each stage is reported. The fail reason is typed as Object, so its concrete
     * type comes from the bridger.
     */
    public interface ImageLoadingCallback {

        void onLoadingStarted(String imageUri, View view);

        void onLoadingFailed(String imageUri, View view, Object failReason);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingCancelled(String imageUri, View view);

    }

    public static void loadImageWithCallback(String url, ImageView imageView, ViewGroup container, ImageLoadingCallback callback) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).loadImage(url, imageView, container, callback);
    }

    public static void asyncLoadImage2(String path, ImageCallBack callback) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).asyncLoadImage(path, callback);
    }

    public static void preFetchImageWithCallback(String url, ImageCallBack callback) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).preFetchImage(url, callback);
    }

    public static void displayRoundImage2(Context context, ImageView imageView, String url, int resId) {
        // Uses a radius of 999 in place of a caller-chosen one.
        displayRoundImage2(context, imageView, url, 999, resId);

    }

    public static void displayRoundImage2(Context context, ImageView imageView, String url, int radius, int resId) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).displayRoundImage(imageView, url, radius, resId);
    }

    /**
     * The four corner radii are passed in clockwise order from top-left (topLeft, topRight,
     * bottomRight, bottomLeft), followed by focusT as the last argument.
     */
    public static void displayRoundImage2(ImageView imageView, String url, int topLeft, int topRight, int bottomRight, int bottomLeft, int focusT) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).displayRoundImage(imageView, url, topLeft, topRight, bottomRight, bottomLeft, focusT);
    }

    public static void displayImage5(Context context, ImageView imageView, String url, int defId) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).displayImage(imageView, url, defId);
    }

    public static void displayRoundResImage(Context context, ImageView imageView, int defId) {
        // Uses the same default radius of 999 as displayRoundImage2.
        displayRoundResImage(context, imageView, defId, 999);
    }

    public static void displayRoundResImage(Context context, ImageView imageView, int defId, int radius) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).displayRoundImage(imageView, defId, radius);
    }

    public static void displayResImage(Context context, ImageView imageView, int defId) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).displayImage(imageView, defId);
    }

    public static void displayFitxyRoundImage(ImageView imageView, String url, int resId, int radius) {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).fitxyRoundImage(imageView, url, resId, radius);
    }

    /**
     * Bypasses the bridger and loads through Glide, bound to the view's context.
     * DiskCacheStrategy.RESOURCE keeps the decoded and transformed result on disk rather than the
     * original downloaded data.
     */
    public static void loadGlideImage(String url, ImageView iv) {
        Glide.with(iv.getContext())
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(iv);
    }

    public static void resume2() {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).resume();

    }

    public static void pause3() {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).pause();

    }
    public static void clearMemoryCache2() {
        BridgeManager.obtianBridger(CacheImageHelperBridger.class).clearMemoryCache();
    }

    /**
     * bitmap回调
     */
    // Other names that callers use for the helpers above.

    /**
     * Same as loadImage4: the bitmap arrives through the callback.
     */
    public static Bitmap loadBitmap(String url, ImageCallBack callback) {
        return loadImage4(url, callback);
    }

    public static boolean isImageDownloaded(Uri uri) {
        return isImageDownloaded2(uri);
    }

    public static void prefetch(Uri uri) {
        preFetchImage2(uri);
    }

    public static void displayRoundImageWithCorners(Context context, ImageView imageView, String url, int radius, int resId) {
        displayRoundImage2(context, imageView, url, radius, resId);
    }

    /**
     * Radii in the order top-left, bottom-left, top-right, bottom-right, then the placeholder.
     */
    public static void displayRoundImageWithMargins(ImageView imageView, String url, int topLeft, int bottomLeft, int topRight, int bottomRight, int resId) {
        // Reorders the radii into the clockwise order displayRoundImage2 takes. For example,
        // topLeft 1, bottomLeft 2, topRight 3 and bottomRight 4 are forwarded as 1, 3, 4, 2.
        displayRoundImage2(imageView, url, topLeft, topRight, bottomRight, bottomLeft, resId);
    }

    public static void displayRoundResImageWithRadius(Context context, ImageView imageView, int defId, int radius) {
        displayRoundResImage(context, imageView, defId, radius);
    }

    /**
     * Both hooks are empty, so a subclass overrides only the results it cares about, and a plain
     * instance silently drops both success and failure.
     */
    public static class ImageCallBack{

        public void onFailureImpl() {

        }

        public void onNewResultImpl(Bitmap bitmap) {

        }
    }
}
