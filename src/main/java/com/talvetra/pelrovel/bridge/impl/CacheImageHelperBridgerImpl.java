/*
 * Adapts image loading for the bridge interface by delegating to the static ImageLoaderUtil and
 * CacheImageHelper helpers and the Glide-based ImageLoaderX; the class holds no instance state.
 * Cache lookups drive most paths. getDrawable and getLabelFile return a cached file, or start a
 * background preload and return null. The callback-based loaders hand back a cached bitmap at once
 * and otherwise load asynchronously, reducing every outcome to onNewResultImpl or onFailureImpl.
 * loadImage with ImageLoadingCallback is the exception and forwards each loader event unchanged.
 * The remaining methods set images on views, pick tag icons by user type and pass pause, resume
 * and cache clearing through.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.talvetra.framework.glide.ImageLoaderX;
import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.framework.imageloader.extern.SimpleImageLoadingListener;
import com.talvetra.pelrovel.bridge.CacheImageHelperBridger;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.image.glide.transformation.CropRoundTransformation;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.livesdk.R;

import java.io.File;

public class CacheImageHelperBridgerImpl implements CacheImageHelperBridger {
    private static String DEFAULT_CHARM_PREFIX = "http://s.momocdn.com/w/u/img/custom/momo/img/V2.7/ml/ml_c_lv_%d.png";
    private static String DEFAULT_FORTUNE_PREFIX = "http://s.momocdn.com/w/u/img/custom/momo/img/V2.7/cf/ml_w_lv_%d.png";
    private static String DEFAULT_ML = "https://s.momocdn.com/w/u/img/custom/momo/img/V2.7/large/cf/ml_c_lv_%d.png";

    public CacheImageHelperBridgerImpl() {

    }

    @Override
    public Drawable getDrawable(String url) {

        // Gives null whenever the image isn't cached yet; in that case getLabelFile has started a
        // preload, so a later call for the same URL can return a drawable.
        File file = getLabelFile(url);
        if (file != null) {
            Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                // Marks the decoded bitmap as 320 dpi and lets the drawable rescale to the
                // screen's dpi; for example, a 100-px-wide bitmap on a 480-dpi screen draws 150 px
                // wide. Drawables that are not a BitmapDrawable are returned without this scaling.
                bd.getBitmap().setDensity(320);
                bd.setTargetDensity(PelrovelKit.getDensityDpi());
            }
            return drawable;
        }
        return null;
    }

    @Override
    public File getLabelFile(String url) {
        File file = null;
        // A null or empty URL returns null without starting a preload.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only an already cached file is returned; an uncached URL is queued for preload and this
        // call still returns null.
        if (isImageDownloaded(Uri.parse(url))) {
            file = getImageForCache(Uri.parse(url));
        } else {
            preFetchImage(Uri.parse(url));
        }
        return file;
    }

    @Override
    public boolean isImageDownloaded(Uri uri) {
        // Uses the same 18 as getImageForCache, loadAsync, loadBitmapSync and the display calls in
        // this class.
        return ImageLoaderUtil.isCached(uri.toString(), 18);
    }

    @Override
    public File getImageForCache(Uri uri) {
        return ImageLoaderUtil.getCachedFile(uri.toString(), 18);
    }

    @Override
    public void preFetchImage(Uri uri) {
        // Does nothing for an image that is already cached.
        if (!isImageDownloaded(uri)) {
            ImageLoaderUtil.preload(uri.toString());
        }
    }

    @Override
    public void preFetchImage(final String url, final CacheImageHelper.ImageCallBack callback) {
        // A cached image is delivered synchronously on the caller's thread. A cached entry whose
        // bitmap is missing or recycled is reported as failure and is not reloaded.
        if (CacheImageHelper.isImageDownloaded(Uri.parse(url))) {
            if (callback != null) {
                Bitmap cached = CacheImageHelper.getCachedBitmap(Uri.parse(url));
                if (cached != null && !cached.isRecycled()) {
                    callback.onNewResultImpl(cached);
                } else {
                    callback.onFailureImpl();
                }
            }
            return;
        }
        // For an uncached image, the loadAsync call itself runs inside a Runnable handed to
        // MainThreadExecutor.post, not on the calling thread.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.loadAsync(url, 18, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    // Failure, cancellation and a completed load with a null bitmap all reach the
                    // caller as onFailureImpl, so the callback cannot tell them apart.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Object cause) {
                        super.onLoadingFailed(imageUri, view, cause);
                        if (callback != null) {
                            callback.onFailureImpl();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (callback != null) {
                            if (loadedImage != null) {
                                callback.onNewResultImpl(loadedImage);
                            } else {
                                callback.onFailureImpl();
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        if (callback != null) {
                            callback.onFailureImpl();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void asyncLoadImage(String url, final CacheImageHelper.ImageCallBack callback) {
        // Uses the same listener mapping as the callback form of preFetchImage, but with no cache
        // check and no posting, so loadAsync is called from whatever thread calls this.
        ImageLoaderUtil.loadAsync(url, 18, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object cause) {
                super.onLoadingFailed(imageUri, view, cause);
                if (callback != null) {
                    callback.onFailureImpl();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (callback != null) {
                    if (loadedImage != null) {
                        callback.onNewResultImpl(loadedImage);
                    } else {
                        callback.onFailureImpl();
                    }
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (callback != null) {
                    callback.onFailureImpl();
                }
            }
        });
    }


    @Override
    public void loadImage(String uri, ImageView mAvatarImage, ViewGroup mAvatarlayout, final CacheImageHelper.ImageLoadingCallback callback) {
        // Each loader event is forwarded unchanged, including a null bitmap on completion; a null
        // callback simply drops the events.
        ImageLoaderUtil.loadImage(uri, 18, mAvatarImage, mAvatarlayout, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (callback != null) {
                    callback.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Object cause) {
                if (callback != null) {
                    callback.onLoadingFailed(imageUri, view, cause);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    callback.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.onLoadingCancelled(imageUri, view);
                }
            }
        }, null);
    }

    @Override
    public void displayRoundImage(ImageView imageView, String uri, int placeholder, int cornerRadius) {
        ImageLoaderUtil.displayRoundImage(uri, 18, imageView, placeholder, false, cornerRadius);
    }

    @Override
    public void displayRoundImage(ImageView imageView, int drawableID, int placeholder) {
        // Shows a drawable resource with the given placeholder; no URL or cache lookup is
        // involved.
        ImageLoaderUtil.displayResource(imageView, drawableID, placeholder);
    }

    @Override
    public void displayRoundImage(ImageView imageView, String uri, int strokeWidth, int strokeColor, int round, int defaultPlaceHolder, int appear) {
        // Passes the stroke, radius, placeholder and appear values through in ImageLoaderUtil's
        // parameter order, with false and two nulls filling its remaining slots.
        ImageLoaderUtil.displayStrokeRoundImage(uri, 18, imageView, strokeWidth, strokeColor, round, defaultPlaceHolder, false, appear, null, null);
    }


    @Override
    public void displayImage(ImageView imageView, String uri, int defaultPlaceHolder) {
        ImageLoaderUtil.displayImage(uri, 18, imageView, false, defaultPlaceHolder);
    }

    @Override
    public void displayImage(ImageView imageView, int drawableId) {
        // Placeholder 0 is passed, so only the resource itself is supplied.
        ImageLoaderUtil.displayResource(imageView, drawableId, 0);
    }

    @Override
    public void fitxyRoundImage(ImageView imageView, String img, int radius, int defaultRes) {
        // Goes through the Glide-based ImageLoaderX instead of ImageLoaderUtil.
        // CropRoundTransformation applies the radius, and defaultRes is shown both while loading
        // and on error.
        ImageLoaderX.load(img)
                .setRequestOptions(new RequestOptions().transform(new CropRoundTransformation(radius)).placeholder(defaultRes).error(defaultRes))
                .into(imageView);

    }


    /**
     * No state to prepare, since every method here calls static helpers.
     */
    @Override
    public void init(Context context) {

    }


    @Override
    public void resume() {
        ImageLoaderUtil.resume();
    }

    @Override
    public void pause() {
        ImageLoaderUtil.pause();
    }


    @Override
    public int getUserTypeResId(int type) {
        // Only types 11, 21 and 31 map to a tag drawable; any other type, such as 12, leaves resId
        // at 0 and that is returned.
        int resId = 0;
        switch (type) {
            case 11:
                resId = R.drawable.hani_icon_tag_star_b;
                break;
            case 21:
                resId = R.drawable.hani_icon_tag_artist_b;
                break;
            case 31:
                resId = R.drawable.hani_icon_tag_admin_b;
                break;
        }

        return resId;
    }

    @Override
    public Bitmap loadImage(final int resId) {
        return ImageLoaderUtil.loadBitmap(resId);
    }

    @Override
    public Bitmap loadImageSync(String uri){
        // Returns the bitmap directly rather than through a callback, using the same 18 as the
        // async loads.
        return ImageLoaderUtil.loadBitmapSync(uri, 18);
    }
    @Override
    public void loadImage(String purl, final CacheImageHelper.ImageCallBack callback) {
        // An empty URL or a parse failure returns without ever calling the callback, unlike the
        // async path, which reports onFailureImpl.
        if (TextUtils.isEmpty(purl)) {
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(purl);
        } catch (Throwable throwable) {
            return;
        }
        if (uri == null) {
            return;
        }
        // A cached, unrecycled bitmap goes to the callback synchronously; otherwise asyncLoadImage
        // loads it and reports later.
        Bitmap bitmap = CacheImageHelper.getCachedBitmap(uri);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (null != callback) {
                callback.onNewResultImpl(bitmap);
            }
            return;
        }
        asyncLoadImage(purl, callback);
    }


    @Override
    public void clearMemoryCache(){
        ImageLoaderUtil.clearMemoryCache();
    }
}
