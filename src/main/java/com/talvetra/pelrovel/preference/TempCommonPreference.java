/*
 * Keeps a second set of values behind one lazily created TempCommonPreference object, whose
 * constructor sets the inherited fileSuffix to "_product". Every static read, write and removal is
 * forwarded to the three-argument BasePreference methods with defaultFlag false. It offers the
 * same typed accessors as PrivatePreference, but without key constants or the a/b shorthands.
 */
package com.talvetra.pelrovel.preference;

import java.util.Set;

public class TempCommonPreference extends BasePreference {

    private static TempCommonPreference instance;
    /**
     * Stays false here, unlike the true in PrivatePreference, and is appended to every call below.
     */
    private static boolean defaultFlag = false;

    protected static TempCommonPreference getContext() {
        if (instance == null) {
            instance = new TempCommonPreference();
        }
        return instance;
    }

    /**
     * Because the constructor is public, callers can create objects besides the shared one, and
     * each of them sets the same suffix.
     */
    public TempCommonPreference() {
        fileSuffix = "_product";
    }

    public static void putInt(String key, int value) {
        getContext().putInt(key, value, defaultFlag);
    }

    public static void putBoolean(String key, boolean value) {
        getContext().putBoolean(key, value, defaultFlag);
    }

    public static void putString(String key, String value) {
        getContext().putString(key, value, defaultFlag);
    }

    public static void putLong(String key, long value) {
        getContext().putLong(key, value, defaultFlag);
    }

    public static void putFloat(String key, float value) {
        getContext().putFloat(key, value, defaultFlag);
    }

    public static void putStringSet(String key, Set<String> value) {
        getContext().putStringSet(key, value, defaultFlag);
    }

    public static int getInt(String key, int defaultValue) {
        return getContext().getInt(key, defaultValue, defaultFlag);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getContext().getBoolean(key, defaultValue, defaultFlag);
    }

    public static String getString(String key, String defaultValue) {
        return getContext().getString(key, defaultValue, defaultFlag);
    }

    public static long getLong(String key, long defaultValue) {
        return getContext().getLong(key, defaultValue, defaultFlag);
    }

    public static float getFloat(String key, float defaultValue) {
        return getContext().getFloat(key, defaultValue, defaultFlag);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getContext().getStringSet(key, defaultValue, defaultFlag);
    }

    /**
     * Has the same effect as remove, which it calls.
     */
    public static void remove4(String key) {
        remove(key);
    }

    public static void remove(String key) {
        getContext().removeKey(key, defaultFlag);
    }

}
