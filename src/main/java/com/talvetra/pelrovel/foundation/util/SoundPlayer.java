/*
 * A singleton that shares one SoundPool across the process: at most three streams at once, on the
 * music stream. soundIds maps a caller's sound key to a loaded pool id, and streamIds maps it to
 * the last stream started for that key. Only playThrottled loads samples, and only for keys
 * already present with id 0; the other methods look ids up and skip any that are zero or missing.
 */
package com.talvetra.pelrovel.foundation.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音播放
 */
public class SoundPlayer {

    private static SoundPlayer instance;

    private SoundPool soundPool = null;
    private Map<Integer, Integer> soundIds = null;
    private Map<Integer, Integer> streamIds = new HashMap<>();

    Log4Android logger = new Log4Android(this);

    private SoundPlayer() {
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
    }

    public static SoundPlayer getInstance() {

        // Only the creation check is locked; the returned instance has no locking of its own.
        synchronized (SoundPlayer.class) {
            if (instance == null) {
                instance = new SoundPlayer();
            }
        }
        return instance;
    }

    public static void ensureInstance() {
        getInstance();
    }

    public void play(int sound) {
        // A missing key reads as 0, so play returns without sound.
        int soundId = soundIds.get(sound) == null ? 0 : soundIds.get(sound);
        if (soundId <= 0) {
            return;
        }
        streamIds.put(sound, soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f));
    }

    public void playThrottled(int sound) {
        // Ignores calls within 5000 ms of the last throttled play. lastPlayTime starts at 0, so
        // the first call passes; after a play at time t, a call at t+3000 is ignored and one at
        // t+5000 plays.
        if ((System.currentTimeMillis() - lastPlayTime) < 5000) {
            return;
        }

        if (soundIds.containsKey(sound) && soundIds.get(sound) == 0) {
            soundIds.put(sound, soundPool.load(PelrovelKit.getContext(), sound, 1));
        }

        int soundId = soundIds.get(sound) == null ? 0 : soundIds.get(sound);
        if (soundId <= 0) {
            return;
        }
        // Updated only when a play is actually issued, so skipped calls do not extend the window.
        lastPlayTime = System.currentTimeMillis();
        streamIds.put(sound, soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f));
    }

    private long lastPlayTime;

    public void stopSound(int sound) {
        // A missing stream id reads as 0 and is skipped.
        int soundId = streamIds.get(sound) == null ? 0 : streamIds.get(sound);
        if (soundId <= 0)
            return;
        soundPool.stop(soundId);
    }

    public void stopAllSounds() {
        // Stops the last stream of every key in soundIds.
        for (Map.Entry<Integer, Integer> entry : soundIds.entrySet()) {
            stopSound(entry.getKey());
        }
    }

    public Uri getSoundUri(int resId) {
        Uri uri = null;
        // Builds an android.resource URI from the app's package name and the raw resource id.
        uri = Uri.parse("android.resource://" + PelrovelKit.getPackageName() + "/" + resId);
        if (uri == null) {
            return null;
        }
        return uri;
    }
}
