/*
 * Collects display settings for one image URL through chained setters, then hands them all at once
 * to ImageLoaderUtil. Each setter stores a value and returns the same instance, so the calls can
 * come in any order before a terminal call. The terminal calls preload, toBitmap, download and
 * into read the fields at the moment they run. Only into uses the size, corner, placeholder-color,
 * progress and options settings, and the asBitmap flag set by the factory decides which
 * ImageLoaderUtil display method receives them.
 */
package com.talvetra.framework.glide;

import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.UIUtils;
import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.framework.imageloader.ImageLoadingProgressListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoaderX {
    private String url;
    private int placeholderRes;
    private int width;
    private int height;
    /**
     * Stays false until enablePlaceholder or setPlaceholderColorRes sets it; no setter clears it
     * again.
     */
    private boolean showPlaceholder = false;
    private int placeholderColorRes;
    private ImageLoadingListener loadingListener;
    private ImageLoadingProgressListener progressListener;
    private RequestListener requestListener;
    private int cornerTopLeft;
    private int cornerBottomLeft;
    private int cornerTopRight;
    private int cornerBottomRight;
    private boolean centerCrop = false;
    /**
     * Default passed unchanged to the bitmap path of into; the other path never receives it.
     */
    private int fadeDuration = 300;
    private RequestOptions requestOptions;
    /**
     * Chooses the display path in into: loadBitmap sets it to true, load sets it to false.
     */
    private boolean asBitmap;

    public ImageLoaderX(@NonNull String url, boolean asBitmap) {
        this.url = url;
        this.asBitmap = asBitmap;
    }

    public static ImageLoaderX load(@NonNull String url) {
        return new ImageLoaderX(url, false);
    }

    public static ImageLoaderX loadBitmap(@NonNull String url) {
        return new ImageLoaderX(url, true);
    }

    public ImageLoaderX setPlaceholderRes(int resId) {
        placeholderRes = resId;
        return this;
    }

    public ImageLoaderX setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoaderX setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoaderX setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Uses the same 6 dp radius on all four corners, converted to pixels by UIUtils.dpToPx.
     */
    public ImageLoaderX setDefaultCornerRadius() {
        return setCornerRadius(UIUtils.dpToPx(6.0F));
    }

    public ImageLoaderX setCornerRadius(int radius) {
        return setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Arguments run clockwise from the top left, but into passes the fields as top left, bottom
     * left, top right, bottom right; keep both orders in mind when changing corner handling.
     */
    public ImageLoaderX setCornerRadii(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        this.cornerTopLeft = leftTop;
        this.cornerTopRight = rightTop;
        this.cornerBottomRight = rightBottom;
        this.cornerBottomLeft = leftBottom;
        return this;
    }

    public ImageLoaderX enablePlaceholder() {
        showPlaceholder = true;
        return this;
    }

    /**
     * Setting a color also turns the placeholder on, so enablePlaceholder is not needed as well;
     * the annotations allow either a color or a drawable resource.
     */
    public ImageLoaderX setPlaceholderColorRes(@ColorRes @DrawableRes int colorRes) {
        showPlaceholder = true;
        placeholderColorRes = colorRes;
        return this;
    }

    public ImageLoaderX enableCenterCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoaderX setFadeDuration(int duration) {
        fadeDuration = duration;
        return this;
    }

    public ImageLoaderX setRequestOptions(RequestOptions options) {
        this.requestOptions = options;
        return this;
    }

    public ImageLoaderX setLoadingListener(@NonNull ImageLoadingListener listener) {
        this.loadingListener = listener;
        return this;
    }

    public ImageLoaderX setProgressListener(@NonNull ImageLoadingProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public ImageLoaderX setRequestListener(@NonNull RequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    public void preload() {
        ImageLoaderUtil.loadImage(url, placeholderRes, loadingListener);
    }

    /**
     * Both branches call ImageLoaderUtil.getBitmap; the cast to Object selects its other overload,
     * so the flag only decides which overload runs.
     */
    public Bitmap toBitmap(boolean cacheOnDisk) {
        return cacheOnDisk ? ImageLoaderUtil.getBitmap(url, placeholderRes) : ImageLoaderUtil.getBitmap((Object) url, placeholderRes);
    }

    public void download() {
        ImageLoaderUtil.downloadImage(url, placeholderRes, loadingListener);
    }

    public void into(@NonNull ImageView imageView) {
        // Only the bitmap path passes the request listener, center-crop flag and fade duration; on
        // a loader made by load() those setters have no effect.
        if (asBitmap) {
            ImageLoaderUtil.displayImageWithRequest(url, placeholderRes, imageView, width, height,
                    cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight,
                    showPlaceholder, placeholderColorRes,
                    loadingListener, progressListener, requestListener, centerCrop, fadeDuration,
                    requestOptions);
        } else {
            ImageLoaderUtil.displayImageWithOptions(url, placeholderRes, imageView, width, height,
                    cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight,
                    showPlaceholder, placeholderColorRes,
                    loadingListener, progressListener, requestOptions);
        }
    }

    public static AbsListView.OnScrollListener wrapScrollListener (AbsListView.OnScrollListener listener) {
        return ImageLoaderUtil.createScrollListener(listener);
    }

    public static RecyclerView.OnScrollListener createRecyclerScrollListener() {
        return ImageLoaderUtil.getRecyclerScrollListener();
    }

    /**
     * Source retention means the annotation is dropped at compile time and cannot be read at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
