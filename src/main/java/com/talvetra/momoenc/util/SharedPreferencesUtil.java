package com.talvetra.momoenc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file; put stores a value by its type.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context, String name) {
        return new SharedPreferencesUtil(context, name);
    }

    public static SharedPreferencesUtil a(Context context, String name) {
        return getInstance(context, name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String b(String key, String defValue) {
        return getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void a(String key, String value) {
        putString(key, value);
    }

    public void b(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every value in the file.
     */
    public void b() {
        preferences.edit().clear().apply();
    }
}
