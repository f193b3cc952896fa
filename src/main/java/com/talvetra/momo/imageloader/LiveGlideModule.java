/*
 * Configures Glide's memory cache, bitmap pool, disk cache, thread pools and default request
 * options. The memory cache is also handed to ImageLoaderUtil, so both share one instance. The
 * disk cache location and size come from the image loader configuration read at the start of
 * applyOptions, so that configuration must already be set when Glide calls this module.
 */
package com.talvetra.momo.imageloader;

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
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.framework.imageloader.ImageLoaderConfiguration;
import com.talvetra.framework.imageloader.ImageLoaderUtil;

public class LiveGlideModule implements GlideModule {
    public ImageLoaderConfiguration imageLoaderConfiguration;
    public LruResourceCache memoryCache; //内存缓存

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        imageLoaderConfiguration = ImageLoaderUtil.getConfiguration();
        //设置缓存（内存-磁盘）
        int maxSize;
        //获取最大内存
        int memoryClass = 10;
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            // getMemoryClass is in megabytes and integer division is used. For example, 256 gives
            // 25 and is capped to 10 (10 MiB), and 64 gives 6 MiB. Any value under 10 gives 0, and
            // a failed lookup keeps the default of 10.
            memoryClass = am.getMemoryClass() / 10; //动态根据系统配置给出缓存
            if (memoryClass > 10) {
                memoryClass = 10;
            }
        } catch (Exception e) {
        }
        maxSize = memoryClass * 1024 * 1024;
        memoryCache = new LruResourceCache(maxSize);
        ImageLoaderUtil.setMemoryCache(memoryCache);
        builder.setMemoryCache(memoryCache)
                .setBitmapPool(new LruBitmapPool(5242880L))
                .setDiskCache(new DiskCache.Factory() {
                    @Nullable
                    @Override
                    public DiskCache build() {
                        // Glide calls this factory when it first needs the disk cache, and it uses
                        // the configuration captured in applyOptions.
                        return DiskLruCacheWrapper.create(imageLoaderConfiguration.getCacheDir(), imageLoaderConfiguration.getMaxCacheSize());
                    }
                })
                //设置磁盘缓存线程
                .setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(2, "disk-cache", GlideExecutor.UncaughtThrowableStrategy.DEFAULT))
                //设置网络分线程
                .setSourceExecutor(GlideExecutor.newSourceExecutor(3, "source", GlideExecutor.UncaughtThrowableStrategy.DEFAULT))
                .setDefaultRequestOptions((new RequestOptions()).dontAnimate().dontTransform().format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));

        //设置log等级
        builder.setLogLevel(3);
    }

    /**
     * No custom components are registered.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
