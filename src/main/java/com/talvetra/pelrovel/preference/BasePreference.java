/*
 * Implements typed reads and writes on Android SharedPreferences for subclasses, choosing the file
 * on each call from the runtime class name, a user suffix and fileSuffix. Each method first
 * ignores an empty key (a write does nothing, a read returns defValue), then opens the file in
 * MODE_PRIVATE; writes are saved with commit. Subclasses supply the userScoped flag, so the same
 * subclass can keep a shared file and a per-user file side by side.
 */
package com.talvetra.pelrovel.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.Set;

public class BasePreference {
    /**
     * Used as the user part of the file name when a call is not user scoped, so unscoped data is
     * shared whatever account is active.
     */
    private static final String DEFAULT_USER_SUFFIX = "000000";
    /**
     * Appended last to every file name; a subclass that changes it reads and writes a different
     * file, and values saved under the earlier suffix stay in the earlier file.
     */
    protected String fileSuffix = "";

    public static final String SYSTEM_KEY_FIELD_FLAG = "system_key_field_flag";

    /**
     * Private, so a subclass's static getContext with the same name does not replace it; file
     * access in this class always uses PelrovelKit's Context.
     */
    private Context getContext() {
        return PelrovelKit.getContext();
    }

    protected void putInt(String key, int value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // commit writes before returning, so the caller blocks until the file is saved.
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected void putBoolean(String key, boolean value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * SharedPreferences treats putting a null string as removing the key.
     */
    protected void putString(String key, String value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    protected void putLong(String key, long value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    protected void putFloat(String key, float value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    protected void putStringSet(String key, Set<String> value, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException here instead
     * of falling back to defValue.
     */
    protected int getInt(String key, int defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        return defValue;
    }

    protected boolean getBoolean(String key, boolean defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }

        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }

        return defValue;
    }

    protected String getString(String key, String defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        return defValue;
    }

    protected long getLong(String key, long defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        return defValue;
    }

    protected float getFloat(String key, float defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getFloat(key, defValue);
        }

        return defValue;
    }

    /**
     * By the SharedPreferences contract the returned set must not be modified; copy it before
     * editing.
     */
    protected Set<String> getStringSet(String key, Set<String> defValue, boolean userScoped) {
        if (StringUtils.isEmpty(key)) {
            return defValue;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);
        if (prefs != null) {
            return prefs.getStringSet(key, defValue);
        }

        return defValue;
    }

    /**
     * The contains check skips the commit when there is nothing to remove, so removing a missing
     * key costs no write.
     */
    protected void removeKey(String key, boolean userScoped) {
        if (!StringUtils.isNotEmpty(key)) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(getPrefName(userScoped), Context.MODE_PRIVATE);

        if (prefs == null) {
            return;
        }

        if (prefs.contains(key)) {
            prefs.edit().remove(key).commit();
        }
    }

    /**
     * For a user-scoped call the suffix comes from SimpleUser.getUserId3 at call time, so when
     * that value changes, later calls open a different file and no longer see what was saved
     * before.
     */
    private String getUserSuffix(boolean userScoped) {
        return userScoped ? SimpleUser.getUserId3() : DEFAULT_USER_SUFFIX;
    }

    /**
     * For example, CommonPreference unscoped with the default fileSuffix gives
     * "com.talvetra.pelrovel.preference.CommonPreference000000". Renaming or moving a subclass changes
     * this name, and values saved under the old name are no longer read.
     */
    protected String getPrefName(boolean userScoped) {
        return getClass().getName() + getUserSuffix(userScoped) + fileSuffix;
    }

    public interface UserSession {
        String KEY_AAAAA_BB = "aaaaa_bb";
        String KEY_EEEEE_BB = "eeeee_bb";
    }
}
