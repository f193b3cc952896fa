/*
 * Declares cache files addressed by owner, url and category. doCacheFile takes content and can
 * throw IOException, and waitForKey can throw InterruptedException, so it may wait on the key.
 */
package com.talvetra.pelrovel.bridge;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public interface MWSPreFetchManagerBridger {
    File doCacheFile(@NonNull Object owner, String url, String category, String content) throws IOException;

    File getCacheFile(@NonNull Object owner, String url, String category);

    String getPrefetchKey(Object owner, String url, String category);

    boolean waitForKey(String key) throws InterruptedException;
}
