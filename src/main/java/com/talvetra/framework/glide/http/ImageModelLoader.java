package com.talvetra.framework.glide.http;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Sends every GlideUrl to ImageStreamFetcher. Because handles always returns true, this loader
 * claims every GlideUrl it is registered for.
 */
public class ImageModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public ImageModelLoader(OkHttpClient client) {
        this.client = client;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the cache key, so equal URLs share cached results.
        return new LoadData<>(model, new ImageStreamFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    /**
     * The default factory for {@link ImageModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * This is double-checked lazy creation. Volatile ensures other threads see a fully built
         * client once the null check passes. It is used only by the no-argument constructor.
         */
        private static volatile OkHttpClient sharedClient;

        private static OkHttpClient getDefaultClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = new OkHttpClient();
                    }
                }
            }
            return sharedClient;
        }

        private OkHttpClient client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getDefaultClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client the client handed to the created loaders.
         */
        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ImageModelLoader(client);
        }

        /**
         * Nothing is released here, because the client may be shared beyond any one factory.
         */
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
