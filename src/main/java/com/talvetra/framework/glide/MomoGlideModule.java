/*
 * Configures the app's Glide instance at startup. It sizes the memory cache from the device memory
 * class and shares that cache with ImageLoaderUtil. It also sets a fixed bitmap pool, a disk cache
 * placed and sized by the ImageLoaderUtil configuration, two worker pools and the defaults every
 * request starts from. No extra components are registered, and modules declared in the manifest
 * are not parsed.
 */
package com.talvetra.framework.glide;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.talvetra.framework.R;
import com.talvetra.framework.imageloader.ImageLoaderConfiguration;
import com.talvetra.framework.imageloader.ImageLoaderUtil;

public class MomoGlideModule extends AppGlideModule {

    public ImageLoaderConfiguration imageLoaderConfig;
    public LruResourceCache memoryCache;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request under its own tag id, so views keep their own tags.
        ViewTarget.setTagId(R.id.glide_tag);
        // Must be read before the disk cache factory below runs, because that factory reads this
        // field later, when Glide first asks for the disk cache.
        imageLoaderConfig = ImageLoaderUtil.getConfiguration();
        // memory cache size in MB: a tenth of the memory class, at most 10
        int memory = 10;
        try {
            // Example: a memory class of 64 gives 6 and 256 gives 25, capped to 10; below 10 the
            // integer division gives 0, and if the lookup throws, the default of 10 stays.
            memory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 10;
            if (memory > 10) {
                memory = 10;
            }
        } catch (Exception ignored) {

        }
        // Converts megabytes to bytes, e.g. 6 becomes 6291456.
        memoryCache = new LruResourceCache(memory * 1024 * 1024);
        ImageLoaderUtil.setMemoryCache(memoryCache);
        // The bitmap pool is fixed at 5 MB on every device, disk work runs on 2 threads and source
        // fetching on 3. Every request starts without animation or transformation and prefers
        // RGB_565 decoding, so any transformation, such as rounded corners, has to be added per
        // request.
        builder.setMemoryCache(memoryCache)
                .setBitmapPool(new LruBitmapPool(5 * 1024 * 1024))
                .setDiskCache(new DiskCache.Factory() {
                    @Nullable
                    @Override
                    public DiskCache build() {
                        return DiskLruCacheWrapper.create(imageLoaderConfig.getCacheDir(),
                                imageLoaderConfig.getMaxCacheSize());
                    }
                })
                .setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(2, "disk-cache", GlideExecutor.UncaughtThrowableStrategy.DEFAULT))
                .setSourceExecutor(GlideExecutor.newSourceExecutor(3, "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT))
                .setDefaultRequestOptions(new RequestOptions().dontAnimate()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .setLogLevel(3);

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }

    /**
     * Returning false stops Glide from also reading module declarations out of the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
