package com.talvetra.pelrovel.gui.activities.playback.download;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.AES;

import java.io.IOException;

/**
 * Process-wide holder of the AES key of the playback's message files, and their decryption.
 */
public class PbPlaybackKeyStore {
    private static PbPlaybackKeyStore instance = new PbPlaybackKeyStore();

    private String downAesKey;

    private PbPlaybackKeyStore() {
    }

    public static PbPlaybackKeyStore getInstance() {
        return instance;
    }

    public void setDownAesKey(String downAesKey) {
        this.downAesKey = downAesKey;
    }

    public String getDownAesKey() {
        return downAesKey;
    }

    /**
     * Decrypts with key, or with the stored download key when key is empty.
     */
    public byte[] decryptDownload(byte[] data, String key) throws Exception {
        String password = TextUtils.isEmpty(key) ? downAesKey : key;
        byte[] result = AES.getInstance().decrypt(data, password);
        if (result == null) {
            throw new IOException("decrypt failed");
        }
        return result;
    }
}
