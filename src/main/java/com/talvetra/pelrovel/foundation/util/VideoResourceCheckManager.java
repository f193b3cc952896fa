package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which video gift urls were downloaded completely (with their MD5), across restarts.
 */
public class VideoResourceCheckManager {

    private static VideoResourceCheckManager instance;
    private final SharedPreferences preferences;

    private VideoResourceCheckManager() {
        preferences = PelrovelKit.getContext().getSharedPreferences("video_resource_check", Context.MODE_PRIVATE);
    }

    public static synchronized VideoResourceCheckManager getInstance() {
        if (instance == null) {
            instance = new VideoResourceCheckManager();
        }
        return instance;
    }

    public void add(String url, String md5) {
        preferences.edit().putString(url, md5).apply();
    }

    public boolean contains(String url) {
        return url != null && preferences.contains(url);
    }
}
