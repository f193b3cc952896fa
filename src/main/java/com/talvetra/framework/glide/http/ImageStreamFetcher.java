/*
 * Glide fetcher that opens an image URL as an InputStream through the HTTP client from
 * ImageLoaderUtil's configuration, reports it to Glide's callback, and closes it in cleanup().
 */
package com.talvetra.framework.glide.http;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.talvetra.framework.imageloader.ImageLoaderUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;

public class ImageStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "OkHttpFetcher";
    private final GlideUrl url;
    private InputStream stream;
    private volatile boolean cancelled;

    public ImageStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        // cancel() only takes effect if it happens before this check; the callback is then never
        // called.
        if (cancelled) {
            return;
        }
        try {
            // The URL text is passed as the first argument and the other two as null.
            stream = ImageLoaderUtil.getConfiguration().getHttpClient().openStream(url.toStringUrl(), null, null);
            if (callback != null) {
                callback.onDataReady(stream);
            }
        } catch (IOException e) {
            if (callback != null) {
                // Only the message of the caught exception is kept; the original exception is not
                // attached as the cause.
                callback.onLoadFailed(new IOException("Request failed with message: " + e.getMessage()));
            }
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                // The stream is null when opening failed or was skipped, and close errors are only
                // printed.
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Glide treats the data as coming from the network.
        return DataSource.REMOTE;
    }
}
