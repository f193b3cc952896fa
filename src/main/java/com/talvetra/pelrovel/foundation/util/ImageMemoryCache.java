/*
 * Keeps bitmaps in an LRU cache keyed by string. Each entry is weighed by ImageUtil.getBitmapSize,
 * in the same unit as maxSize.
 */
package com.talvetra.pelrovel.foundation.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ImageMemoryCache {
    LruCache<String, Bitmap> cache;
    private Log4Android logger = new Log4Android(ImageMemoryCache.class.getSimpleName());
    int maxSize;

    public ImageMemoryCache() {
        // The cast applies before the division: a 268435456 heap limit gives a budget of 16777216,
        // one sixteenth.
        this.maxSize = (int) Runtime.getRuntime().maxMemory() / 16;
        initCache();
    }

    public ImageMemoryCache(int maxSize) {
        this.maxSize = maxSize;
        initCache();
    }

    private void initCache() {
        this.cache = new LruCache<String, Bitmap>(this.maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return ImageUtil.getBitmapSize(value);
            }
        };
    }

    public boolean put(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A null or recycled bitmap also evicts any entry under that key, so a stale bitmap is not
        // served later.
        if (bitmap == null || bitmap.isRecycled()) {
            remove(key);
            return false;
        }
        this.cache.put(key, bitmap);
        return true;
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return this.cache.get(key);
    }

    public Bitmap remove(String key) {
        if (key == null) {
            return null;
        }
        return this.cache.remove(key);
    }

    public void clear() {
        this.cache.evictAll();
        // Evicting everything first drops the cache's references before a collection is requested.
        System.gc();
    }
}
