package com.talvetra.liveaid.utils.uniqueId;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtil {

    /**
     * The device's Android id, "" when it can't be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
