/*
 * Builds the app-wide image loader configuration and installs it through
 * ImageLoaderUtil.setConfiguration. LiveGlideModule reads its disk cache directory and maximum
 * size through ImageLoaderUtil.getConfiguration, so this setup has to run before Glide applies its
 * options. The id translater ties image identifiers to cache files: MomoImageHandler resolves URLs
 * and cache files, and the cache key of an image is the absolute path of its cache file.
 */
package com.talvetra.momo;

import android.content.Context;

import com.talvetra.framework.imageloader.ImageLoaderConfiguration;
import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.talvetra.framework.imageloader.extern.IImageIdTranslater;
import com.talvetra.framework.imageloader.extern.ImageBundle;
import com.talvetra.pelrovel.livesdk.R;
import com.talvetra.momo.imageloader.MomoImageHandler;
import com.talvetra.util.Configs;

import java.io.File;

public class ImageLoaderSetter {

    public static void initImageLoader(Context context) {
        final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder();
        builder.setContext(context)
                .setLoadThreadCount(3)
                .setDecodeThreadCount(5)
                .setMaxCacheSize(209715200)
                .setImageTagKey(R.id.tag_image_view_imageid)
                .setPlaceholderRes(R.drawable.ic_common_def_header)
                .setRoundPlaceholderRes(R.drawable.ic_common_def_header_round)
                .setDrawableImageType(MomoImageHandler.DRAWABLE_TYPE)
                .setFadeDuration(0)
                .setImageSuffix(".jpg_")
                .setLogEnabled(true)
                .setDebugEnabled(true)
                .setFadeEnabled(false)
                .setCacheDir(Configs.getImageCacheDir())
                .setIdTranslater(new IImageIdTranslater() {

                    @Override
                    public String translateId(String imgUrl) {
                        // A string that parses into a bundle is keyed by its URL and size through
                        // getCacheKey below; one that does not parse gets an empty key.
                        ImageBundle imageBundle = MomoImageHandler.parseImageBundle(imgUrl);
                        if (imageBundle != null) {
                            return getCacheKey(imageBundle.url, imageBundle.size);
                        }
                        return "";
                    }

                    @Override
                    public String translateIdForSize(final String url, final int size) {
                        // Returns the size-specific image URL that MomoImageHandler builds from
                        // the base URL and size.
                        return MomoImageHandler.getImageUrl(url, size);
                    }

                    @Override
                    public File getCacheFile(final String url, final int size) {
                        return MomoImageHandler.getCacheFileForUrl(url, size);
                    }

                    @Override
                    public String getCacheKey(final String url, final int size) {
                        // Using the cache file path as the key means the same URL and size map to
                        // the same key; when no file can be resolved the key is empty.
                        File cacheFile = MomoImageHandler.getCacheFileForUrl(url, size);
                        if (cacheFile != null)
                            return cacheFile.getAbsolutePath();
                        return "";
                    }
                });
        ImageLoaderUtil.setConfiguration(builder.build());
    }

}
