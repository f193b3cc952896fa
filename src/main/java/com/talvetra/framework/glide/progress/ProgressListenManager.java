/*
 * Process-wide registry of progress listeners keyed by URL, read by the progress streams and
 * response bodies when they are built.
 */
package com.talvetra.framework.glide.progress;

import java.util.HashMap;
import java.util.Map;

public class ProgressListenManager {
    private static volatile ProgressListenManager instance;
    /**
     * A plain map: putting a key that already exists replaces its listener, and get returns null
     * for a key with no listener.
     */
    private Map<String, ImageGlideProgressListener> listeners = new HashMap<>();

    /**
     * Double-checked locking; the volatile field makes the instance created inside the lock
     * visible to threads that read it outside the lock.
     */
    public static ProgressListenManager getInstance() {
        if (instance == null) {
            synchronized (ProgressListenManager.class) {
                if (instance == null) {
                    instance = new ProgressListenManager();
                }
            }
        }
        return instance;
    }

    public ImageGlideProgressListener getListener(String key) {
        return listeners.get(key);
    }

    public void addListener(String key, ImageGlideProgressListener listener) {
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }
}
