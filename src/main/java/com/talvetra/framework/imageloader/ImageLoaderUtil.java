/*
 * Static facade that sends each image operation to one IImageLoader engine, a UILEngine built and
 * initialized by setConfiguration. The many display overloads fill in default sizes, corner radii
 * and flags and funnel into three wrappers, displayImageWithOptions, displayImageInGroup and
 * displayImageWithRequest. All three call the engine's displayImageWithOptions with different
 * fixed flags and extras. Deprecated overloads that take a ViewGroup end in displayImageInGroup,
 * the matching ones without it end in displayImageWithOptions, and most displayImage2 overloads
 * end in displayImageWithRequest. The remaining methods pass cache, preload, pause and
 * scroll-listener calls straight through, and the resource helpers also read the stored
 * configuration.
 */
package com.talvetra.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.UIUtils;
import com.talvetra.framework.imageloader.extern.IImageLoader;
import com.talvetra.framework.imageloader.extern.SimpleImageLoadingListener;
import com.talvetra.framework.imageloader.extern.uil.UILEngine;

import java.io.File;

/**
 * <p>
 * 类说明：图片加载工具类
 * 注意：必须在Application里调用ImageLoaderUtil.setConfiguration方法进行初始化，否则啥功能都没有
 */

public class ImageLoaderUtil {
    /**
     * Null until setConfiguration runs; the methods below dereference it, so calling any of them
     * earlier throws NullPointerException.
     */
    static IImageLoader imageLoader;//图片加载引擎
    /**
     * The resource-image helpers read getDrawableImageType() from this, so they also need
     * setConfiguration first. They get 0 if the Builder never set a drawable image type.
     */
    static ImageLoaderConfiguration configuration;//配置参数类

    /**
     * 此方法Application里调用，一定要初始化
     */

    public static void setConfiguration(ImageLoaderConfiguration configuration) {
        // The configuration is stored before the engine is built. Calling this again creates a
        // fresh UILEngine and replaces the previous one, which is not shut down here.
        ImageLoaderUtil.configuration = configuration;
        initEngine(configuration);
    }

    public static ImageLoaderConfiguration getConfiguration() {
        return configuration;
    }

    private static void initEngine(ImageLoaderConfiguration configuration) {
        //初始化图片加载引擎
        imageLoader = new UILEngine();
        // init receives the same configuration object that getConfiguration() returns.
        imageLoader.init(configuration);
    }

    /**
     * 返回imageId对应的图片缓存路径
     */
    public static File getCacheFile(String imageId, int maxWidth) {
        return imageLoader.getDiskCacheFile(imageId, maxWidth);
    }

    /**
     * 设置内存缓存管理器
     *
     * @param cache
     */
    public static void setMemoryCache(LruResourceCache cache) {
        imageLoader.setMemoryCache(cache);
    }

    public static void cacheUrlBitmap(String imageId, Bitmap bitmap) {
        // A new GlideUrl is built from the id on each call, so this method and getUrlBitmap meet
        // only through GlideUrl equality. cacheBitmap and getBitmap(String) instead pass the bare
        // string to different engine methods.
        GlideUrl mGlideUrl = new GlideUrl(imageId);
        imageLoader.putBitmap(mGlideUrl, bitmap);
    }

    public static Bitmap getUrlBitmap(String imageId) {
        GlideUrl mGlideUrl = new GlideUrl(imageId);
        return imageLoader.getBitmapByKey(mGlideUrl);
    }


    /**
     * 缓存bitmap到内存中
     *
     * @param imageId
     * @param bitmap
     */
    public static void cacheBitmap(String imageId, Bitmap bitmap) {
        imageLoader.cacheBitmap(imageId, bitmap);
    }

    /**
     * 得到指定缓存图片
     *
     * @param imageId
     */
    public static Bitmap getBitmap(String imageId) {
        return imageLoader.getBitmapByUrl(imageId);
    }

    /**
     * 暂停图片加载
     */
    public static void pauseLoading() {
        imageLoader.pauseRequests();
    }

    public static void resumeLoading() {
        imageLoader.resumeRequests();
    }

    /**
     * 清除文件缓存
     *
     * @param file
     */
    public static void clearCacheFile(File file) {
        imageLoader.deleteDiskFile(file);
    }

    /**
     * 網絡圖片加載
     *
     * @param imageView
     * @param id
     * @param size
     */
    public static void displayImage(ImageView imageView, String id, int size) {
        imageLoader.displayImage(imageView, id, size);
    }

    /**
     * Same engine call as downloadImage, loadAsync and loadImage3: preloadImage with the id, size
     * and listener.
     */
    public static void loadImage(String id, int imageSize, ImageLoadingListener takeListener) {
        imageLoader.preloadImage(id, imageSize, takeListener);
    }

    /** Shows the image in imageView (inside scrollView) and reports to the listener. */
    public static void loadImage(String id, int imageSize, ImageView imageView, ViewGroup scrollView, ImageLoadingListener takeListener, ImageLoadingProgressListener progressListener) {
        // Resolves to the deprecated six-argument displayImage, which passes imageSize on as the
        // engine's second argument, with width, height and every corner at 0.
        displayImage(id, imageSize, imageView, scrollView, takeListener, progressListener);
    }

    /** Fetches the image into the caches without a view; same call as loadImage. */
    public static void downloadImage(String id, int imageSize, ImageLoadingListener takeListener) {
        imageLoader.preloadImage(id, imageSize, takeListener);
    }

    /** Loads the image off the view path; the listener hears start, complete or failure. */
    public static void loadAsync(String id, int imageSize, ImageLoadingListener takeListener) {
        imageLoader.preloadImage(id, imageSize, takeListener);
    }

    public static boolean hasCache(String imageId, int imageSize) {
        return imageLoader.isCached(imageId, imageSize);
    }

    @Deprecated
    public static void displayImageInGroup(final String id, final int cornerRadius, final ImageView imageView, int maxWidth, int maxHeight, final ViewGroup scrollView, int cornerTopLeftRadius, int cornerTopRightRadius, int cornerBottomRightRadius, int cornerBottomLeftRadius, boolean resizable, int t, final ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Passes true as the engine's twelfth argument, with no RequestListener, isFromUrl false,
        // default resource 0 and no RequestOptions.
        imageLoader.displayImageWithOptions(id, cornerRadius, imageView, maxWidth, maxHeight, cornerTopLeftRadius, cornerTopRightRadius, cornerBottomRightRadius, cornerBottomLeftRadius, resizable, t, true, listener, progressListener, null, false, 0, null);
    }

    public static void displayImageWithOptions(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, int cornerTopLeftRadius, int cornerTopRightRadius, int cornerBottomRightRadius, int cornerBottomLeftRadius, boolean resizable, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener, RequestOptions mRequestOptions) {
        // Differs from displayImageInGroup only by passing false in the twelfth argument and
        // forwarding the caller's RequestOptions.
        imageLoader.displayImageWithOptions(id, cornerRadius, imageView, maxWidth, maxHeight, cornerTopLeftRadius, cornerTopRightRadius, cornerBottomRightRadius, cornerBottomLeftRadius, resizable, t, false, listener, progressListener, null, false, 0, mRequestOptions);
    }

    public static void displayImageWithRequest(Object id, int res, ImageView imageView, int maxWidth, int maxHeight, int cornerTopLeftRadius, int cornerTopRightRadius, int cornerBottomRightRadius, int cornerBottomLeftRadius, boolean sizeDependent, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener, RequestListener mRequestListener, boolean isFromUrl, int defaultRes, RequestOptions mRequestOptions) {
        // The only wrapper that forwards a RequestListener, isFromUrl and defaultRes. It also
        // passes true in the twelfth argument, and its id may be any Object.
        imageLoader.displayImageWithOptions(id, res, imageView, maxWidth, maxHeight, cornerTopLeftRadius, cornerTopRightRadius, cornerBottomRightRadius, cornerBottomLeftRadius, sizeDependent, t, true, listener, progressListener, mRequestListener, isFromUrl, defaultRes, mRequestOptions);
    }

    public static void displayResImage(int resId, int maxWidth, ImageView imageView, int cornerRadius, boolean sizeDependent, @DrawableRes int defaultRes) {
        // resId goes in as the id and maxWidth in the second slot. The engine's width and height
        // are 0, cornerRadius fills all four corners, and defaultRes takes the slot the string
        // overloads call t.
        imageLoader.displayImageWithOptions(resId, maxWidth, imageView, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, sizeDependent, defaultRes, true, null, null, null, false, 0, null);
    }

    public static void displayObjectImage(Object obj, ImageView imageView, int defaultRes, int sizeDependent, RequestListener mRequestListener) {
        imageLoader.loadInto(obj, imageView, defaultRes, sizeDependent, mRequestListener);
    }

    public static Drawable getDrawable(Object obj) {
        return imageLoader.getDrawable(obj);
    }

    @Deprecated
    public static void displayImage(String id, int sizeDependent, ImageView imageView, ViewGroup scrollView) {
        // Through the seven-argument deprecated overload, this reaches displayImageInGroup with
        // dpToPx(6) as all four corner radii and 0 for width and height.
        displayImage(id, sizeDependent, imageView, scrollView, UIUtils.dpToPx(6.0F), false, 0);
    }

    public static void displayImage(String id, int sizeDependent, ImageView imageView) {
        // Through the six-argument overload, dpToPx(6) becomes all four corner radii of
        // displayImageWithOptions, whose width and height get 0; sizeDependent fills the second
        // slot.
        displayImage(id, sizeDependent, imageView, UIUtils.dpToPx(6.0F), false, 0);
    }

    @Deprecated
    public static void displayImage(final String id, final int cornerRadius, final ImageView imageView, final ViewGroup scrollView, final int maxWidth, boolean resizable, @DrawableRes final int t) {
        displayImage(id, cornerRadius, imageView, scrollView, maxWidth, maxWidth, maxWidth, maxWidth, resizable, t, null, null);
    }

    public static void displayImage(String id, int defaultRes, ImageView imageView, int maxWidth, boolean sizeDependent, @DrawableRes int t) {
        displayImage(id, defaultRes, imageView, maxWidth, maxWidth, maxWidth, maxWidth, sizeDependent, t, null, null);
    }

    public static void displayImage(String id, int defaultRes, ImageView imageView, int maxWidth, boolean sizeDependent) {
        displayImage(id, defaultRes, imageView, maxWidth, maxWidth, maxWidth, maxWidth, sizeDependent, 0, null, null);
    }

    @Deprecated
    public static void displayImage(String imageId, int maxWidth, ImageView imageView, ViewGroup scrollView, boolean resizable) {
        displayImage(imageId, maxWidth, imageView, scrollView, 0, 0, 0, 0, resizable, 0, null, null);
    }

    public static void displayImage(String imageId, int maxWidth, ImageView imageView, boolean resizable) {
        // maxWidth ends up in the engine's second slot, not its width slot; width, height and
        // every corner are 0.
        displayImage(imageId, maxWidth, imageView, 0, 0, 0, 0, resizable, 0, null, null);
    }

    @Deprecated
    public static void displayImage(String id, int cornerRadius, ImageView imageView, ViewGroup scrollView, boolean resizable, @DrawableRes int t) {
        displayImage(id, cornerRadius, imageView, scrollView, 0, 0, 0, 0, resizable, t, null, null);
    }

    public static void displayImage(String id, int cornerRadius, ImageView imageView, boolean resizable, @DrawableRes int t) {
        displayImage(id, cornerRadius, imageView, 0, 0, 0, 0, resizable, t, null, null);
    }

    @Deprecated
    public static void displayImage2(String id, int cornerRadius, ImageView imageView, ViewGroup scrollView) {
        displayImage(id, cornerRadius, imageView, scrollView, 0, 0, 0, 0, false, 0, null, null);
    }

    public static void displayImage2(String id, int cornerRadius, ImageView imageView) {
        displayImage(id, cornerRadius, imageView, 0, 0, 0, 0, false, 0, null, null);
    }

    @Deprecated
    public static void displayImage(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, ViewGroup scrollView) {
        displayImageInGroup(id, cornerRadius, imageView, maxWidth, maxHeight, scrollView, 0, 0, 0, 0, false, 0, null, null);
    }

    /**
     * Unlike the eleven-argument overload, maxWidth and maxHeight reach the engine's width and
     * height slots here, with all corners at 0.
     */
    public static void displayImage(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight) {
        displayImageWithOptions(id, cornerRadius, imageView, maxWidth, maxHeight, 0, 0, 0, 0, false, 0, null, null, null);
    }

    @Deprecated
    public static void displayImage(String id, int cornerRadius, ImageView imageView, ViewGroup scrollView, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(id, cornerRadius, imageView, scrollView, 0, 0, 0, 0, false, 0, listener, progressListener);
    }

    public static void displayImage(String id, int cornerRadius, ImageView imageView, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(id, cornerRadius, imageView, 0, 0, 0, 0, false, 0, listener, progressListener);
    }

    public static void loadImage2(String imageid, int imageSize, ImageLoadingListener takeListener) {
        // Sends a null ImageView down the display path with imageSize in the second slot, whereas
        // loadImage3 calls preloadImage.
        displayImage(imageid, imageSize, null, 0, 0, 0, 0, false, 0, takeListener, null);
    }

    public static void loadImage3(String id, int imageSize, ImageLoadingListener takeListener) {
        imageLoader.preloadImage(id, imageSize, takeListener);
    }

    @Deprecated
    public static void displayImage(String id, int cornerRadius, ImageView imageView, ViewGroup scrollView, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius, boolean sizeDependent, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImageInGroup(id, cornerRadius, imageView, 0, 0, scrollView, maxWidth, maxHeight, defaultRes, cornerTopLeftRadius, sizeDependent, t, listener, progressListener);
    }

    /**
     * By position, maxWidth, maxHeight, defaultRes and cornerTopLeftRadius fill the four corner
     * slots of displayImageWithOptions, whose width and height get 0. For example, passing 10, 20,
     * 0, 0 for them yields corners 10, 20, 0 and 0.
     */
    public static void displayImage(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius, boolean sizeDependent, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImageWithOptions(id, cornerRadius, imageView, 0, 0, maxWidth, maxHeight, defaultRes, cornerTopLeftRadius, sizeDependent, t, listener, progressListener, null);
    }

    public static Bitmap getBitmap(Object o, int cornerRadius) {
        // The overload is chosen by static type. A String argument picks getBitmap(String, int)
        // and getCachedBitmap; anything else, such as a boxed Integer, comes here to
        // getBitmapById.
        return imageLoader.getBitmapById(o, cornerRadius);
    }

    public static Bitmap getBitmap(String id, int cornerRadius) {
        return imageLoader.getCachedBitmap(id, cornerRadius);
    }

    @Deprecated
    public static void displayImage(ImageView imageView, int cornerRadius) {
        // cornerRadius becomes the res argument of displayImage(ImageView, int, int), and
        // dpToPx(4) becomes its corner radius.
        displayImage(imageView, cornerRadius, UIUtils.dpToPx(4.0F));
    }

    /**
     * 显示资源图片
     *
     * @param imageView
     * @param res       资源图片ID
     * @param maxWidth  圆角大小
     */
    public static void displayImage(ImageView imageView, int res, int maxWidth) {
        // getDrawableImageType() fills the engine's second slot. The parameter named maxWidth is
        // used as all four corner radii, as the Javadoc says.
        imageLoader.displayImageWithOptions(res, configuration.getDrawableImageType(), imageView, 0, 0, maxWidth, maxWidth, maxWidth, maxWidth, false, 0, true, null, null, null, false, 0, null);
    }

    public static Bitmap getResBitmap(int res) {
        // res is autoboxed to Integer, so getBitmap(Object, int) is chosen. The configured
        // drawable image type is the second argument, and it is 0 if the Builder never set it.
        return getBitmap(res, configuration.getDrawableImageType());
    }


    /**
     * 显示资源图片
     *
     * @param res       资源图片ID
     * @param imageView
     */
    public static void displayResImage(@DrawableRes int res, ImageView imageView) {
        // Uses dpToPx(4) as the radius for all four corners.
        displayResImage(res, imageView, UIUtils.dpToPx(4.0F));
    }

    /**
     * 显示资源图片
     *
     * @param res          资源图片ID
     * @param imageView
     * @param cornerRadius 圆角大小
     */
    public static void displayResImage(@DrawableRes int res, ImageView imageView, int cornerRadius) {
        // getDrawableImageType() is passed as displayResImage's maxWidth, which is 0 unless set on
        // the Builder.
        displayResImage(res, configuration.getDrawableImageType(), imageView, cornerRadius, true, 0);
    }

    /**
     * Makes the same call as displayResImage(int, ImageView, int).
     */
    public static void displayResImage2(@DrawableRes int resId, ImageView imageView, int cornerRadius) {
        displayResImage(resId, configuration.getDrawableImageType(), imageView, cornerRadius, true, 0);
    }

    public static void displayImage3(String id, int sizeDependent, ImageView imageView) {
        // Ends in displayImageWithRequest with dpToPx(6) as all four corners, zero width and
        // height, and sizeDependent in the second slot.
        displayImage2(id, sizeDependent, imageView, UIUtils.dpToPx(6.0F), false, 0);
    }

    public static void displayImage2(String id, int sizeDependent, ImageView imageView, int maxWidth, boolean resizable, @DrawableRes int t) {
        displayImage2(id, sizeDependent, imageView, maxWidth, maxWidth, maxWidth, maxWidth, resizable, t, null, null);
    }

    public static void displayImage2(String id, int sizeDependent, ImageView imageView, boolean resizable) {
        displayImage2(id, sizeDependent, imageView, 0, 0, 0, 0, resizable, 0, null, null);
    }

    public static void displayImage2(String id, int sizeDependent, ImageView imageView, boolean resizable, @DrawableRes int t) {
        displayImage2(id, sizeDependent, imageView, 0, 0, 0, 0, resizable, t, null, null);
    }

    public static void displayImage4(String id, int sizeDependent, ImageView imageView) {
        displayImage2(id, sizeDependent, imageView, 0, 0, 0, 0, false, 0, null, null);
    }

    public static void displayImage2(String id, int sizeDependent, ImageView imageView, int maxWidth, int maxHeight) {
        // Here maxWidth and maxHeight reach displayImageWithRequest's width and height slots; the
        // eleven-argument displayImage2 instead puts its values in the corner slots.
        displayImageWithRequest(id, sizeDependent, imageView, maxWidth, maxHeight, 0, 0, 0, 0, false, 0, null, null, null, false, 0, null);
    }

    public static void displayImage2(String id, int sizeDependent, ImageView imageView, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage2(id, sizeDependent, imageView, 0, 0, 0, 0, false, 0, listener, progressListener);
    }

    public static void displayImage2(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius, boolean sizeDependent, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Same positional shift as the eleven-argument displayImage: maxWidth, maxHeight,
        // defaultRes and cornerTopLeftRadius become the four corners, but the request goes through
        // displayImageWithRequest.
        displayImageWithRequest(id, cornerRadius, imageView, 0, 0, maxWidth, maxHeight, defaultRes, cornerTopLeftRadius, sizeDependent, t, listener, progressListener, null, false, 0, null);
    }

    public static void displayImage(String id, int cornerRadius, ImageView imageView, int t, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius) {
        // Forces sizeDependent to true, passes t through unchanged and sends no listeners.
        displayImage2(id, cornerRadius, imageView, maxWidth, maxHeight, defaultRes, cornerTopLeftRadius, true, t, null, null);
    }

    public static void displayImage(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius) {
        // Delegates with t fixed at -1.
        displayImage(id, cornerRadius, imageView, -1, maxWidth, maxHeight, defaultRes, cornerTopLeftRadius);
    }

    public static void displayImage(String id, int cornerRadius, ImageView imageView, int maxWidth, int maxHeight, int defaultRes, int cornerTopLeftRadius, int movingCacheSize, int movingCachecount, boolean sizeDependent, int t, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // Calls the eight-argument overload with t fixed at -1. As a result, defaultRes,
        // cornerTopLeftRadius, movingCacheSize and movingCachecount land in that overload's
        // maxWidth, maxHeight, defaultRes and cornerTopLeftRadius slots.
        displayImage(id, cornerRadius, imageView, -1, defaultRes, cornerTopLeftRadius, movingCacheSize, movingCachecount);
    }

    /**
     * 清除内存缓存。
     */
    public static void removeFromCache(String id) {
        imageLoader.removeBitmap(id);
    }

    /**
     * 清除内存缓存。
     */
    public static void clearMemoryCache() {
        imageLoader.clearMemoryCache();
    }

    /**
     * 停止指定的图片下载。
     *
     * @param view 指定的图片控件
     */
    public static void cancelDisplay(View view) {
        imageLoader.cancelLoading(view);
    }

    public static void trimMemory() {
        imageLoader.resumeRequests();
    }

    /**
     * 清除文件缓存。
     */
    public static void clearDiskCache() {
        imageLoader.clearDiskCache();
    }

    /**
     * 创建OnScrollListener实例
     *
     * @param listener
     */
    public static AbsListView.OnScrollListener createScrollListener(AbsListView.OnScrollListener listener) {
        // The engine builds the returned listener around the one passed in; the returned object is
        // what gets registered on the list view.
        return imageLoader.wrapScrollListener(listener);
    }

    public static RecyclerView.OnScrollListener getRecyclerScrollListener() {
        return imageLoader.createPauseOnScrollListener();
    }

    public static boolean isCached(String imageId, int imageSize) {
        // Alias of hasCache with the same arguments.
        return hasCache(imageId, imageSize);
    }

    public static File getCachedFile(String imageId, int imageSize) {
        // Alias of getCacheFile with the same arguments.
        return getCacheFile(imageId, imageSize);
    }

    /**
     * Loads the image into the caches without showing it.
     */
    public static void preload(String imageId) {
        // A new SimpleImageLoadingListener is made for each call, and the request goes through
        // loadImage to the engine's preloadImage.
        loadImage(imageId, 18, new SimpleImageLoadingListener());
    }

    public static void pause() {
        pauseLoading();
    }

    public static void resume() {
        resumeLoading();
    }

    public static Bitmap loadBitmap(int resId) {
        return getResBitmap(resId);
    }

    public static Bitmap loadBitmapSync(Object imageId, int imageSize) {
        // imageId is typed Object, so getBitmap(Object, int) and getBitmapById run even when a
        // String is passed.
        return getBitmap(imageId, imageSize);
    }

    /**
     * Shows a drawable resource; placeholder is not needed for a resource.
     */
    public static void displayResource(ImageView imageView, @DrawableRes int resId, @DrawableRes int placeholder) {
        // Goes through displayResImage(res, imageView), so the corners are dpToPx(4).
        displayResImage(resId, imageView);
    }

    public static void displayRoundImage(String imageId, int imageSize, ImageView imageView, @DrawableRes int placeholder, boolean sizeDependent, int cornerRadius) {
        // Resolves to displayImage(String, int, ImageView, int, boolean, int): imageSize fills the
        // engine's second slot, cornerRadius all four corners, and placeholder the t slot.
        displayImage(imageId, imageSize, imageView, cornerRadius, sizeDependent, placeholder);
    }

    /**
     * Shows the image with round corners; the stroke is not drawn.
     */
    public static void displayStrokeRoundImage(String imageId, int imageSize, ImageView imageView, int strokeWidth, int strokeColor, int round,
                                               @DrawableRes int placeholder, boolean sizeDependent, int appear,
                                               ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // round is passed four times to the eleven-argument displayImage, which turns those values
        // into the four corner radii, with zero width and height.
        displayImage(imageId, imageSize, imageView, round, round, round, round, sizeDependent, placeholder, listener, progressListener);
    }
}
