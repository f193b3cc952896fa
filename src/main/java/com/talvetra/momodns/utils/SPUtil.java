package com.talvetra.momodns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The DNS service's disk store of resolved domains, in its own preferences file.
 */
public class SPUtil {

    private static final String NAME = "momodns";
    private static SPUtil instance;

    private final SharedPreferences preferences;

    private SPUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil(Utils.getContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, Object value) {
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
