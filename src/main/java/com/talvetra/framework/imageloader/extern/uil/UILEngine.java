/*
 * Sets up Universal Image Loader's singleton in init, with a memory cache sized from the device's
 * memory class, a limited-age disk cache and two LIFO thread pools. Most loading, preloading and
 * blocking fetches, however, run through Glide requests from GlideApp. String image ids are first
 * turned into URLs by the configuration's id translater. Disk lookups try a Glide
 * DiskLruCacheWrapper first and then the translater's own cache file. init must run before any
 * other method, because configuration, glideRequests, diskCache and bitmapMemoryCache are only
 * assigned there. Glide requests are started on the main thread, posting through
 * MomoMainThreadExecutor when called from elsewhere, and progress listeners are registered and
 * removed per URL string.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.framework.glide.GlideApp;
import com.talvetra.framework.glide.GlideImageViewTarget;
import com.bumptech.glide.RequestBuilder;
import com.talvetra.framework.glide.GlideRequests;
import com.talvetra.framework.glide.RoundedDrawable;
import com.talvetra.framework.glide.progress.ImageGlideProgressListener;
import com.talvetra.framework.glide.progress.ProgressListenManager;
import com.talvetra.framework.imageloader.ImageLoaderConfiguration;
import com.talvetra.framework.imageloader.ImageLoadingListener;
import com.talvetra.framework.imageloader.ImageLoadingProgressListener;
import com.talvetra.framework.imageloader.extern.IImageLoader;
import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.StringUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.MomoMainThreadExecutor;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UILEngine implements IImageLoader {
    /**
     * Built in init with a byte limit taken from the memory class, and handed to UIL's
     * configuration as its memory cache.
     */
    MemoryCache memoryCache;
    /**
     * Supplied through setMemoryCache and null until then, so putBitmap does nothing and
     * getBitmapByKey returns null before that call.
     */
    LruResourceCache resourceCache;
    /**
     * Assigned in init. Supplies the context, id translater, view tag key, placeholders, cache
     * directory and cache size used throughout.
     */
    ImageLoaderConfiguration configuration;
    GlideRequests glideRequests;

    /**
     * URL-keyed bitmap cache, created in init with a 5 MB limit. cacheBitmap and getBitmapByUrl
     * use it, and clearMemoryCache empties it.
     */
    BitmapMemoryCache bitmapMemoryCache;

    /**
     * Glide disk cache over the same directory and size as UIL's disk cache. It is keyed by a
     * GlideUrl of the translated URL and read by getDiskCacheFile and isCached.
     */
    DiskLruCacheWrapper diskCache;


    @Override
    public AbsListView.OnScrollListener wrapScrollListener(AbsListView.OnScrollListener externalOnScrollListener) {
        // Wraps the caller's listener in an OnPauseScrollListener bound to this engine's
        // glideRequests, through createPauseScrollListener.
        return createPauseScrollListener(externalOnScrollListener);
    }

    @Override
    public void init(ImageLoaderConfiguration c) {
        configuration = c;
        Context context = c.getContext();
        // Fallback of 10 MB, kept when reading the memory class throws.
        int memCacheSize = 10;//10 Mb
        try {
            // The memory class is the app's heap limit in MB, and a tenth of it is used, capped at
            // 16. For example, 128 MB gives 12, and 256 MB gives 25, which is capped to 16. A heap
            // below 10 MB gives 0.
            int cacheSizePer = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 10;
            if (cacheSizePer <= 16) {
                memCacheSize = cacheSizePer;
            } else {
                memCacheSize = 16;
            }
        } catch (Exception e) {
        }
        Log4Android.getInstance().debug("devuser----max memory limit is " + memCacheSize + "  Mb");
        // Converts MB to bytes; for example, 12 MB becomes 12,582,912 bytes.
        memoryCache = new LargestLimitedMemoryCache(memCacheSize * 1024 * 1024);
        // Both executors run at thread priority 3: 5 threads for network tasks and 3 for cached
        // images. Their LIFO queues make the most recently queued load run first.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .threadPriority(c.getThreadPriority())                //线程池线程的优先级
                .memoryCache(memoryCache)                   //内存大小缓存
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true).build())//默认的 DisplayImageOptions
                .diskCache(new CustomLimitedAgeDiskCache(c.getDiskCacheDir(), c.getMaxCacheSize()))//磁盘缓存
                .diskCacheFileNameGenerator(new CustomFileNameGenerator())//Url转换为缓存文件名的算法
                .taskExecutor(createExecutor("uil-", 5, 3, QueueProcessingType.LIFO)) //创建一个执行器
                .taskExecutorForCachedImages(createExecutor("uil-cache-", 3, 3, QueueProcessingType.LIFO))
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置队列的加载顺序
                .imageDownloader(new CustomImageDownloader(context))
                .imageDecoder(new CustomImageDecoder(false))
                .build();
        // Must run before ImageLoader.getInstance() is used by displayImage, removeBitmap and
        // clearMemoryCache.
        ImageLoader.getInstance().init(config);
        bitmapMemoryCache = new BitmapMemoryCache(5 * 1024 * 1024);
        glideRequests = GlideApp.with(context);
        // The cast relies on create returning the DiskLruCacheWrapper implementation. This cache
        // shares the directory and size limit passed to UIL's disk cache above.
        diskCache = (DiskLruCacheWrapper) DiskLruCacheWrapper.create(c.getDiskCacheDir(), c.getMaxCacheSize()); //磁盘缓存
    }
    /**
     * Creates default task executor
     * @param threadNamePrefix 线程名称
     * @param threadPriority 线程的优先级
     * @param tasksProcessingType 任务处理顺序
     */
    private static Executor createExecutor(String threadNamePrefix, int threadPoolSize, int threadPriority, QueueProcessingType tasksProcessingType) {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threadPoolSize and surplus tasks wait in the queue. With LIFO they are taken newest
        // first.
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue =lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue, createThreadFactory(threadPriority, threadNamePrefix));
    }
    /**
     * Creates default thread factory 创建一个线程工厂
     *
     * @param threadPriority 线程的优先级
     * @param threadNamePrefix 线程名
     */
    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new DefaultThreadFactory(threadPriority, threadNamePrefix);
    }
    @Override
    public File getDiskCacheFile(String url, int id) {
        // Looks in Glide's disk cache under the translated URL. When the entry is missing or its
        // file was deleted, it falls back to whatever file the translater reports, which may be
        // null.
        String translatedUrl = configuration.getIdTranslater().translateIdForSize(url, id);
        File cacheFile = diskCache.get(new GlideUrl(translatedUrl));
        if (cacheFile == null || !cacheFile.exists()) {
            return configuration.getIdTranslater().getCacheFile(url, id);
        }
        return cacheFile;
    }

    @Override
    public void setMemoryCache(LruResourceCache resourceCache) {
        this.resourceCache = resourceCache;
    }

    @Override
    public void putBitmap(Key key, Bitmap resource) {
        if (resourceCache != null) {
            // Wraps the bitmap as a Glide BitmapResource tied to Glide's bitmap pool before
            // storing it under the key.
            resourceCache.put(key, (Resource<?>) BitmapResource.obtain(resource, GlideApp.getGlide(configuration.getContext()).getBitmapPool()));
        }
    }

    @Override
    public Bitmap getBitmapByKey(Key key) {
        if (resourceCache != null) {
            // The entry is cast to a Resource and its content to Bitmap, which holds for entries
            // stored through putBitmap.
            if (resourceCache.get(key) != null) {
                return (Bitmap) ((Resource) resourceCache.get(key)).get();
            }
        }
        return null;
    }

    @Override
    public void cacheBitmap(String url, Bitmap bitmap) {
        // Null or empty URLs are ignored, as is any call before init creates the cache.
        if (bitmapMemoryCache != null && !StringUtils.isEmpty(url)) {
            bitmapMemoryCache.put(url, bitmap);
        }
    }

    @Override
    public Bitmap getBitmapByUrl(String url) {
        if (bitmapMemoryCache != null && !StringUtils.isEmpty(url)) {
            return bitmapMemoryCache.get(url);
        }
        return null;
    }

    @Override
    public void clearMemoryCache() {
        // Empties all three memory layers: UIL's, Glide's and the URL-keyed bitmap cache. The last
        // needs init to have run.
        ImageLoader.getInstance().clearMemoryCache();
        //清除 GLide 的内存缓存。
        GlideApp.getGlide(configuration.getContext()).clearMemory();
        bitmapMemoryCache.clear();
    }

    @Override
    public void clearDiskCache() {
        // Without mounted external storage, nothing is deleted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Any throwable during the walk is logged and swallowed, which also skips the remaining
        // directories.
        try {
            for (File cacheDir : configuration.getCacheDirHandler().getCacheDirs()) {
                deleteDiskFile(cacheDir);
            }
        } catch (Throwable e) {
            Log4Android.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void deleteDiskFile(File file) {
        // Walks directories recursively and deletes only files that are both older than
        // getMaxCacheSize() times 1000 milliseconds and end with the image suffix. For example, a
        // value of 604800 gives 604,800,000 ms, which is seven days.
        if (file != null && file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f != null && f.isFile() && f.exists()) {
                    if (System.currentTimeMillis() - f.lastModified() > configuration.getMaxCacheSize() * 1000) {
                        String name = f.getName();
                        if (!TextUtils.isEmpty(name) && name.endsWith(configuration.getImageSuffix())) {
                            f.delete();
                        }
                    }
                } else {
                    // Entries that are not existing files are recursed into. The null and
                    // directory check at the top makes that a no-op for anything that is not a
                    // directory.
                    deleteDiskFile(f);
                }
            }
        }
    }

    @Override
    public void displayImage(ImageView view, String url, int id) {
        // Despite its name, this method loads nothing. It cancels UIL's pending task for the view
        // and evicts the translated URL from UIL's memory cache.
        ImageLoader.getInstance().cancelDisplayTask(new ImageViewAware(view, false));
        MemoryCacheUtils.removeFromCache(configuration.getIdTranslater().translateIdForSize(url, id), ImageLoader.getInstance().getMemoryCache());
    }

    @Override
    public boolean isCached(String url, int id) {
        // Empty or null ids are never cached.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Returns true when either Glide's disk cache or the translater's cache file holds an
        // existing file for the translated URL.
        String translatedUrl = configuration.getIdTranslater().translateIdForSize(url, id);
        File cacheFile = diskCache.get(new GlideUrl(translatedUrl));
        if (cacheFile == null || !cacheFile.exists()) {
            cacheFile = configuration.getIdTranslater().getCacheFile(url, id);
            if (cacheFile == null || !cacheFile.exists()) {
                return false;
            }
            return true;
        }
        return true;
    }

    //同步加载一张图的Bitmap
    private Bitmap loadBitmapSync(String url, int id) {
        if (url == null) {
            return null;
        }
        // A one-element array lets the anonymous target write a result that the method can read
        // after into() returns.
        final Bitmap[] bitmaps = new Bitmap[1];
        String translatedUrl = configuration.getIdTranslater().translateIdForSize(url, id);
        // The request is cache-only, and bitmaps[0] is read right after into() returns. It
        // therefore holds a bitmap only if onResourceReady ran before into() returned; otherwise
        // the method returns null.
        glideRequests.loadObject(translatedUrl).onlyRetrieveFromCache(true).dontAnimate().into(new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                // Resources other than BitmapDrawable leave the result null.
                if (resource instanceof BitmapDrawable) {
                    bitmaps[0] = ((BitmapDrawable) resource).getBitmap();
                }

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                bitmaps[0] = null;
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {

            }
        });
        return bitmaps[0];
    }

    @Override
    public void displayImageWithOptions(final Object imageId, int idType, ImageView imageView, int width, int height, final int topLeftRadius, final int topRightRadius, final int bottomRightRadius, final int bottomLeftRadius, boolean showPlaceholder, @DrawableRes int placeholderId, boolean forceLoad, final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener, final RequestListener requestListener, boolean enableFade, int fadeTime, RequestOptions requestOptions) {
        Object url = imageId;
        // A null id does nothing and notifies no listener.
        if (imageId == null) {
            return;
        }
        // Non-empty strings are translated with idType, and Integer ids pass through unchanged.
        // Any other type becomes a null model for the request.
        if (imageId instanceof String) {
            if (StringUtils.isEmpty(String.valueOf(imageId))) {
                return;
            }
            url = configuration.getIdTranslater().translateIdForSize((String) imageId, idType);
        } else if (!(imageId instanceof Integer)) {
            url = null;//不支持其他类型的资源
        }
        // Allows network loading, unlike the cache-only requests elsewhere.
        RequestBuilder<?> loadUrl = glideRequests.loadObject(url).onlyRetrieveFromCache(false);
        if (requestOptions != null) {
            loadUrl = loadUrl.apply(requestOptions);
        }
        // Overrides the size only when both dimensions are positive; otherwise Glide sizes from
        // the target.
        if (width > 0 && height > 0) {
            loadUrl = loadUrl.override(width, height);
        }
        if (enableFade) {
            // The raw cast lets a drawable cross-fade lasting fadeTime milliseconds attach to the
            // wildcard-typed builder.
            loadUrl = ((RequestBuilder) loadUrl).transition(new DrawableTransitionOptions().crossFade(fadeTime));
        } else {
            loadUrl = loadUrl.dontAnimate();
        }
        // Any single positive radius switches to rounded display and the round placeholder.
        final boolean isRoundCorners = topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0;
        // Precedence is explicit placeholderId, then the round placeholder when corners are
        // rounded, then the default. The chosen resource also serves as the error drawable. For
        // example, placeholderId 0 with topLeftRadius 8 picks getRoundPlaceholderRes().
        if (showPlaceholder) {
            if (placeholderId > 0) {
                loadUrl = loadUrl.placeholder(placeholderId).error(placeholderId);
            } else if (isRoundCorners) {
                loadUrl = loadUrl.placeholder(configuration.getRoundPlaceholderRes()).error(configuration.getRoundPlaceholderRes());
            } else {
                loadUrl = loadUrl.placeholder(configuration.getPlaceholderRes()).error(configuration.getPlaceholderRes());
            }
        }

        //避免 url相同，重复加载
        if (!forceLoad && imageView != null
                && imageView.getTag(configuration.getImageTagKey()) != null
                && imageView.getTag(configuration.getImageTagKey()).equals(url)) {
            imageView.setTag(configuration.getImageTagKey(), null);
            if (listener != null && imageId instanceof String) {
                listener.onLoadingCancelled((String) url, imageView);
            }
            return;
        }
        if (imageView != null) {
            // The tag records the URL for the duplicate check above.
            imageView.setTag(configuration.getImageTagKey(), url);
        }
        if (progressListener != null) {
            // Progress is keyed by String.valueOf(url). The callbacks below remove the entry when
            // the request completes, fails or is cleared.
            ProgressListenManager.getInstance().addListener(String.valueOf(url), new ImageGlideProgressListener() {
                @Override
                public void onProgress(String progressUrl, int bytesRead, int totalBytes) {
                    // Forwards progress with a null view, since the manager reports only the URL
                    // and byte counts.
                    progressListener.onProgressUpdate(progressUrl, null, bytesRead, totalBytes);
                }
            });
        }
        // Final copy so the anonymous classes below can capture the translated URL.
        final Object finalUrl = url;
        // The Bitmap is put on the view here rather than by the target, whose setResource is
        // empty, so rounded corners can be applied. Returning false lets Glide still notify the
        // target. The progress entry is removed on both success and failure before the caller's
        // RequestListener is called.
        final RequestBuilder<?> finalLoadUrl = loadUrl.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                if (requestListener != null) {
                    requestListener.onLoadFailed(e, model, target, isFirstResource);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = null;
                // Any other resource type leaves bitmap null, and the view and listener then
                // receive null.
                if (resource instanceof Bitmap) {
                    bitmap = (Bitmap) resource;
                } else if (resource instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                }
                if (imageView != null) {
                    if (isRoundCorners) {
                        imageView.setImageDrawable(new RoundedDrawable(bitmap, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                if (listener != null) {
                    listener.onLoadingComplete(String.valueOf(finalUrl), imageView, bitmap);
                }
                ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                if (requestListener != null) {
                    requestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
                return false;
            }
        });
        try {
            // Glide's into() must run on the main thread, so calls from other threads are posted
            // there. Exceptions thrown on the main-thread path are logged with the URL rather than
            // propagated.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                MomoMainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        loadIntoImageView(finalLoadUrl, imageId, finalUrl, imageView, showPlaceholder, forceLoad, listener);
                    }
                });
            } else {
                loadIntoImageView(finalLoadUrl, imageId, url, imageView, showPlaceholder, forceLoad, listener);
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace(this.getClass().getName(), e);
            MDLog.i(this.getClass().getName(), "imgUrl:" + url);
        }
    }

    private void loadIntoImageView(final RequestBuilder<?> finalLoadUrl, final Object imageId, final Object finalUrl, final ImageView imageView, final boolean showPlaceholder, final boolean forceLoad, final ImageLoadingListener listener) {
        // With a view, a GlideImageViewTarget reports start, failure and clearing to the listener.
        // Without one, a SimpleTarget reports only for String ids.
        if (imageView != null) {
            finalLoadUrl.into(new GlideImageViewTarget(imageView) {

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // Without showPlaceholder, super is skipped, so the view keeps its current
                    // content while loading.
                    if (showPlaceholder) {
                        super.onLoadStarted(placeholder);
                    }
                    if (listener != null) {
                        listener.onLoadingStarted(String.valueOf(finalUrl), imageView);
                    }
                }

                @Override
                public void onResourceReady(Object resource, @Nullable Transition transition) {
                    super.onResourceReady(resource, transition);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (listener != null) {
                        listener.onLoadingFailed(String.valueOf(finalUrl), imageView, null);
                        ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                    }
                }

                // Left empty because the RequestListener in displayImageWithOptions already puts
                // the image on the view.
                @Override
                protected void setResource(@Nullable Object resource) {

                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Only forced loads blank the view and show the placeholder when cleared;
                    // otherwise the previous image stays.
                    if (forceLoad) {
                        imageView.setImageDrawable(null);
                        setDrawable(placeholder);
                    }
                    if (listener != null) {
                        listener.onLoadingCancelled(String.valueOf(finalUrl), imageView);
                    }
                    ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                }
            });
        } else {
            finalLoadUrl.into(new SimpleTarget() {

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (listener != null && imageId instanceof String) {
                        listener.onLoadingStarted((String) finalUrl, null);
                    }
                }

                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // Completion is reported only for BitmapDrawable resources and String ids. The
                    // RequestListener has already removed the progress entry in every case.
                    if (listener != null && resource instanceof BitmapDrawable && imageId instanceof String) {
                        listener.onLoadingComplete((String) finalUrl, null, ((BitmapDrawable) resource).getBitmap());
                        ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (listener != null && imageId instanceof String) {
                        listener.onLoadingFailed((String) finalUrl, null, null);
                        ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    ProgressListenManager.getInstance().removeListener(String.valueOf(finalUrl));
                }
            });
        }
    }

    @Override
    public void loadInto(final Object objUrl, final ImageView imageView, final int widthSize, final int heightSize, final RequestListener requestListener) {
        if (objUrl == null) {
            return;
        }
        // The same request is built on both paths, with off-main calls posted to the main thread
        // for into(). RESOURCE caches only the decoded result on disk, and ARGB_8888 is preferred
        // for decoding.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MomoMainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    RequestBuilder<?> finalLoadUrl = glideRequests.loadObject(objUrl).onlyRetrieveFromCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).listener(requestListener);
                    if (imageView != null) {
                        // Tags the view with the raw, untranslated object rather than a translated
                        // URL.
                        imageView.setTag(configuration.getImageTagKey(), objUrl);
                    }
                    // Overrides when either dimension is positive, so the other value is passed
                    // through as given.
                    if (widthSize > 0 || heightSize > 0) {
                        finalLoadUrl = finalLoadUrl.override(widthSize, heightSize);
                    }
                    if (imageView != null) {
                        finalLoadUrl.into(imageView);
                    } else {
                        // With no view, the result is discarded, leaving only the caching and
                        // requestListener effects.
                        finalLoadUrl.into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            }
                        });
                    }
                }
            });
        } else {
            RequestBuilder<?> finalLoadUrl = glideRequests.loadObject(objUrl).onlyRetrieveFromCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).listener(requestListener);
            if (imageView != null) {
                imageView.setTag(configuration.getImageTagKey(), objUrl);
            }
            if (widthSize > 0 || heightSize > 0) {
                finalLoadUrl = finalLoadUrl.override(widthSize, heightSize);
            }
            if (imageView != null) {
                finalLoadUrl.into(imageView);
            } else {
                finalLoadUrl.into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    }
                });
            }
        }
    }

    @Override
    public Drawable getDrawable(Object obj) {
        if (obj == null) {
            return null;
        }
        // Integer.MIN_VALUE is Glide's original-size marker, so the drawable is decoded at full
        // size. get() blocks the caller, and Glide's future rejects calls made on the main thread.
        FutureTarget futureTarget = glideRequests.asRequest(Drawable.class).load(obj).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Drawable drawable = null;
        try {
            drawable = (Drawable) futureTarget.get();
            glideRequests.clear(futureTarget);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    @Override
    public Bitmap getBitmapById(Object imgId, int idType) {
        Object url;
        // Empty strings return null, non-empty strings are translated, and any other object is
        // used directly as the model. Any exception, including a failed load, yields null.
        if (imgId instanceof String) {
            if (StringUtils.isEmpty(String.valueOf(imgId))) {
                return null;
            }
            url = configuration.getIdTranslater().translateIdForSize((String) imgId, idType);
        } else {
            url = imgId;
        }
        Bitmap bitmap;
        try {
            bitmap = glideRequests.asBitmapRequest().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void removeBitmap(String url) {
        // Evicts only from UIL's memory cache, using the URL as given; the Glide caches are
        // untouched.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
    }

    @Override
    public Bitmap getCachedBitmap(String path, int idType) {
        String url = configuration.getIdTranslater().translateIdForSize(path, idType);
        Bitmap bitmap;
        try {
            // Cache-only and blocking at original size. A miss surfaces as an exception from get()
            // and yields null.
            bitmap = glideRequests.asBitmapRequest().load(url).onlyRetrieveFromCache(true).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void preloadImage(String objects, int type, final ImageLoadingListener listener) {
        // Empty ids are logged and ignored without notifying the listener.
        if (TextUtils.isEmpty(objects)) {
            Log4Android.getInstance().debug((Object) "error: empty image id");
            return;
        }
        final String url = configuration.getIdTranslater().translateIdForSize(objects, type);
        // The URL is translated once and shared by both the main-thread and posted paths.
        final RequestBuilder<?> glideRequest = glideRequests.loadString(url).onlyRetrieveFromCache(false).dontAnimate();
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MomoMainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    loadIntoSimpleTarget(glideRequest, url, listener);
                }
            });
        } else {
            loadIntoSimpleTarget(glideRequest, url, listener);
        }
    }

    private void loadIntoSimpleTarget(RequestBuilder<?> glideRequest, final String url, final ImageLoadingListener listener) {
        // No size override is applied, and completion is reported only when the resource is a
        // BitmapDrawable.
        glideRequest.into(new SimpleTarget() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (listener != null) {
                    listener.onLoadingStarted(url, null);
                }
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                if (listener != null && resource instanceof BitmapDrawable) {
                    listener.onLoadingComplete(url, null, ((BitmapDrawable) resource).getBitmap());
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadingFailed(url, null, null);
                }
            }

        });

    }

    @Override
    public void cancelLoading(View targetView) {
        // Cancels and clears whatever Glide request is attached to the view.
        glideRequests.clear(targetView);
    }


    @Override
    public void pauseRequests() {
        glideRequests.pauseAllRequests();
    }

    public OnPauseScrollListener createPauseScrollListener(AbsListView.OnScrollListener externalListener) {
        return new OnPauseScrollListener(glideRequests, false, true, externalListener);
    }

    @Override
    public RecyclerView.OnScrollListener createPauseOnScrollListener() {
        return new OnlyFlyPauseScrollListener(glideRequests);
    }

    @Override
    public void destroy() {
        // Pauses without clearing, so resumeRequests restarts the paused requests.
        glideRequests.pauseRequests();
    }

    @Override
    public void resumeRequests() {
        glideRequests.resumeRequests();
    }

    /**
     * Produces threads named from the prefix, a process-wide pool counter and a per-pool counter.
     * On the first init, the executor for "uil-" is built first, giving "uil-1-thread-1", then
     * "uil-cache-2-thread-1".
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so numbering continues across every factory created, including those from later
         * init calls.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        DefaultThreadFactory(int priority, String threadNamePrefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means no size request. Threads are forced non-daemon and given the
            // factory's priority; for example, 3 sits below the normal 5.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }
}
