/*
 * Carries the image loader's settings: a Builder gathers them through chained setters, and build()
 * fills in defaults before copying every Builder field into a new configuration through the
 * private constructor. Defaults apply only to the two thread counts, the image suffix, the
 * cache-dir handler, the scroll checker, the id translator and the HTTP client. Every other field
 * keeps whatever the Builder held, which is null, 0 or false when never set. The getters then
 * expose the copied values unchanged.
 */
package com.talvetra.framework.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talvetra.framework.imageloader.extern.DefaultHttpClient;
import com.talvetra.framework.imageloader.extern.ICacheDirHandler;
import com.talvetra.framework.imageloader.extern.IHttpClient;
import com.talvetra.framework.imageloader.extern.IImageIdTranslater;
import com.talvetra.framework.imageloader.extern.IParrentViewScrollChecker;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields are package-private and not final, so code in this package can still change a
 * configuration after build(); the getters hand out the stored values and references as they are.
 */
public class ImageLoaderConfiguration {
    Context context;
    int loadThreadCount;
    int decodeThreadCount;
    int maxCacheSize;
    int imageTagKey;
    int placeholderRes;
    int roundPlaceholderRes;
    int drawableImageType;
    int fadeDuration;
    String imageSuffix;
    boolean logEnabled;
    boolean debugEnabled;
    boolean fadeEnabled;
    IHttpClient httpClient;
    File cacheDir;
    IImageIdTranslater idTranslater;
    ICacheDirHandler cacheDirHandler;
    IParrentViewScrollChecker scrollChecker;

    public File getCacheDir() {
        return cacheDir;
    }

    public Context getContext() {
        return context;
    }

    public int getLoadThreadCount() {
        return loadThreadCount;
    }

    public int getDecodeThreadCount() {
        return decodeThreadCount;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public IHttpClient getHttpClient() {
        return httpClient;
    }

    public IImageIdTranslater getIdTranslater() {
        return idTranslater;
    }

    public String getImageSuffix() {
        return imageSuffix;
    }

    public ICacheDirHandler getCacheDirHandler() {
        return cacheDirHandler;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getImageTagKey() {
        return imageTagKey;
    }

    public int getRoundPlaceholderRes() {
        return roundPlaceholderRes;
    }

    public int getDrawableImageType() {
        return drawableImageType;
    }

    public IParrentViewScrollChecker getScrollChecker() {
        return scrollChecker;
    }

    /**
     * Reads the same cacheDir field as getCacheDir(), so the two names always give the same File.
     */
    public File getDiskCacheDir() {
        return cacheDir;
    }

    /**
     * The priority of the loading threads: a little below normal, so the UI thread comes first.
     */
    public int getThreadPriority() {
        // Thread.NORM_PRIORITY is 5, so this returns 3.
        return Thread.NORM_PRIORITY - 2;
    }

    /**
     * Each field is copied once. Objects such as the HTTP client are shared by reference, but
     * later setter calls on the Builder do not reach this instance. Only build() calls this, after
     * applyDefaults(), so the defaults are already in place.
     */
    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        loadThreadCount = builder.loadThreadCount;
        decodeThreadCount = builder.decodeThreadCount;
        maxCacheSize = builder.maxCacheSize;
        imageTagKey = builder.imageTagKey;
        placeholderRes = builder.placeholderRes;
        roundPlaceholderRes = builder.roundPlaceholderRes;
        drawableImageType = builder.drawableImageType;
        fadeDuration = builder.fadeDuration;
        imageSuffix = builder.imageSuffix;
        logEnabled = builder.logEnabled;
        debugEnabled = builder.debugEnabled;
        fadeEnabled = builder.fadeEnabled;
        httpClient = builder.httpClient;
        cacheDir = builder.cacheDir;
        idTranslater = builder.idTranslater;
        cacheDirHandler = builder.cacheDirHandler;
        scrollChecker = builder.scrollChecker;
    }

    /**
     * Setters only store the value and return this Builder so calls can chain; nothing is checked
     * until build().
     */
    public static class Builder {
        Context context;
        int loadThreadCount;
        int decodeThreadCount;
        int maxCacheSize;
        int imageTagKey;
        int placeholderRes;
        int roundPlaceholderRes;
        int drawableImageType;
        int fadeDuration;
        String imageSuffix;
        boolean logEnabled;
        boolean debugEnabled;
        boolean fadeEnabled;
        IHttpClient httpClient;
        File cacheDir;
        IImageIdTranslater idTranslater;
        ICacheDirHandler cacheDirHandler;
        IParrentViewScrollChecker scrollChecker;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLoadThreadCount(int loadThreadCount) {
            this.loadThreadCount = loadThreadCount;
            return this;
        }

        public Builder setDecodeThreadCount(int decodeThreadCount) {
            this.decodeThreadCount = decodeThreadCount;
            return this;
        }

        public Builder setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setImageTagKey(int imageTagKey) {
            this.imageTagKey = imageTagKey;
            return this;
        }

        public Builder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setRoundPlaceholderRes(int roundPlaceholderRes) {
            this.roundPlaceholderRes = roundPlaceholderRes;
            return this;
        }

        public Builder setDrawableImageType(int drawableImageType) {
            this.drawableImageType = drawableImageType;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        public Builder setImageSuffix(String imageSuffix) {
            this.imageSuffix = imageSuffix;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        public Builder setHttpClient(IHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setIdTranslater(IImageIdTranslater idTranslater) {
            this.idTranslater = idTranslater;
            return this;
        }

        public Builder setCacheDirHandler(ICacheDirHandler cacheDirHandler) {
            this.cacheDirHandler = cacheDirHandler;
            return this;
        }

        public Builder setScrollChecker(IParrentViewScrollChecker scrollChecker) {
            this.scrollChecker = scrollChecker;
            return this;
        }

        public ImageLoaderConfiguration build() {
            // applyDefaults() writes into this Builder's own fields, so a Builder reused after
            // build() keeps the defaults it was given; for example, loadThreadCount then reads 5
            // even if it was never set.
            applyDefaults();
            return new ImageLoaderConfiguration(this);
        }

        private void applyDefaults() {
            // Zero or negative counts fall back to 5: setLoadThreadCount(-2) gives 5, while 2
            // stays 2. The decode count below follows the same rule.
            if (loadThreadCount <= 0) {
                loadThreadCount = 5;
            }
            if (decodeThreadCount <= 0) {
                decodeThreadCount = 5;
            }
            // TextUtils.isEmpty is true for both null and an empty string, so either becomes
            // ".jpg_"; a suffix made of a single space is kept as is.
            if (TextUtils.isEmpty(imageSuffix)) {
                imageSuffix = ".jpg_";
            }
            if (cacheDirHandler == null) {
                // The fallback returns a new empty list on every call, so no extra cache
                // directories are reported.
                cacheDirHandler = new ICacheDirHandler() {
                    @Override
                    public ArrayList<File> getCacheDirs() {
                        return new ArrayList<File>();
                    }
                };
            }
            if (scrollChecker == null) {
                // The fallback answers false for any container, so nothing is ever treated as
                // scrolling.
                scrollChecker = new IParrentViewScrollChecker() {
                    @Override
                    public boolean isScrolling(ViewGroup scrollview) {
                        return false;
                    }
                };
            }
            if (idTranslater == null) {
                // The fallback returns an empty string for every translated id and cache key and
                // null from getCacheFile. With it, every image id and size maps to the same empty
                // key, and a caller asking for a cache file gets null.
                idTranslater = new IImageIdTranslater() {
                    @Override
                    public String translateId(String iamgeId) {
                        return "";
                    }

                    @Override
                    public String translateIdForSize(String iamgeId, int maxWidth) {
                        return "";
                    }

                    @Override
                    public File getCacheFile(String iamgeId, int maxWidth) {
                        return null;
                    }

                    @Override
                    public String getCacheKey(String iamgeId, int maxWidth) {
                        return "";
                    }
                };
            }
            if (httpClient == null) {
                // A DefaultHttpClient is created only when none was set; a client passed to
                // setHttpClient is used as given.
                httpClient = new DefaultHttpClient();
            }
        }
    }
}
