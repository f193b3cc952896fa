/*
 * Wraps one named SharedPreferences file opened in private mode. Each typed put writes a single
 * key and commits it before returning, and each typed get reads one key with a caller-supplied
 * default. The file is reopened through the stored Context on every call, so helpers built with
 * the same name share the same data. A null or empty key makes puts and removal do nothing and
 * makes gets return the default.
 */
package com.talvetra.live.core.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class PreferenceHelper {
    private Context context;
    /**
     * Preference file name; the key parameter of every put and get shadows it, which is why those
     * methods reach the file as this.name.
     */
    private String name;

    public PreferenceHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void putInt(String name, int value) {
        // TextUtils.isEmpty treats null as empty too, so a null key is skipped the same way as an
        // empty one.
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putInt(name, value);
                // commit blocks until the value is stored; its boolean result is not checked, so
                // callers get no signal whether the write succeeded.
                mEditor.commit();
            }
        }
    }

    public void putBoolean(String name, boolean value) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putBoolean(name, value);
                mEditor.commit();
            }
        }
    }

    /**
     * A null value reaches the editor unchanged, and SharedPreferences treats a null string as
     * removing the key.
     */
    public void putString(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putString(name, value);
                mEditor.commit();
            }
        }
    }

    public void putLong(String name, long value) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putLong(name, value);
                mEditor.commit();
            }
        }
    }

    public void putFloat(String name, float value) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putFloat(name, value);
                mEditor.commit();
            }
        }
    }

    /**
     * As with putString, a null set removes the key instead of storing an empty set.
     */
    public void putStringSet(String name, Set<String> value) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                SharedPreferences.Editor mEditor = sPref.edit();
                mEditor.putStringSet(name, value);
                mEditor.commit();
            }
        }
    }

    /**
     * Returns defValue both for an empty key and for a key absent from the file; a key stored
     * under another type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String name, int defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getInt(name, defValue);
            }
        }
        return defValue;
    }

    public boolean getBoolean(String name, boolean defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getBoolean(name, defValue);
            }
        }
        return defValue;
    }

    public String getString(String name, String defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getString(name, defValue);
            }
        }
        return defValue;
    }

    public long getLong(String name, long defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getLong(name, defValue);
            }
        }
        return defValue;
    }

    public float getFloat(String name, float defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getFloat(name, defValue);
            }
        }
        return defValue;
    }

    /**
     * The set returned for a present key belongs to SharedPreferences, so callers should copy it
     * before changing it.
     */
    public Set<String> getStringSet(String name, Set<String> defValue) {
        if (!TextUtils.isEmpty(name)) {
            SharedPreferences sPref = context.getSharedPreferences(this.name,
                                                                   Context.MODE_PRIVATE);
            if (sPref != null) {
                return sPref.getStringSet(name, defValue);
            }
        }
        return defValue;
    }


    /**
     * 删除某项配置
     * @param key 需要删除的key
     */
    public void remove2(String key){
        // Here the parameter is key, so the unqualified name is the file-name field; the contains
        // check means an absent key causes no write.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            if(sPref!=null && sPref.contains(key)){
                sPref.edit().remove(key).commit();
            }
        }
    }
}
