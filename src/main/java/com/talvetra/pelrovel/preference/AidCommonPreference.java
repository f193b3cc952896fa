/*
 * Gives static access to one lazily created instance that stores its values through
 * BasePreference. Every getter and setter passes the private userScoped flag, which nothing here
 * sets, so it stays false and every call uses the unscoped file named from this class, the default
 * user suffix and an empty fileSuffix. That file differs from CommonPreference's, so the same key
 * string written through one class is not seen by the other.
 */
package com.talvetra.pelrovel.preference;

import java.util.Set;

public class AidCommonPreference extends BasePreference {

    public static final String KEY_LIVE_RULE_URL = "KEY_LIVE_RULE_URL";
    /**
     * 热门列表性别筛选的设置
     */
    public static final String KEY_HOT_INDEX_LIST_SEX = "KEY_HOT_INDEX_LIST_SEX";
    /**
     * 热门列表最后刷新时间
     */
    public static final String KEY_HOT_INDEX_LIST_REFRESH_TIME = "KEY_HOT_INDEX_LIST_REFRESH_TIME";
    public static final String KEY_NEWEST_INDEX_LIST_REFRESH_TIME = "KEY_NEWEST_INDEX_LIST_REFRESH_TIME";
    /**
     * 附近 列表最后刷新时间
     */
    public static final String KEY_NEARBY_INDEX_LIST_REFRESH_TIME = "KEY_NEARBY_INDEX_LIST_REFRESH_TIME";
    /**
     * 首页刷新时间
     */
    public static final String KEY_INDEX_LIST_REFRESH_TIME = "KEY_INDEX_LIST_REFRESH_TIME";
    public static final String KEY_HAS_SHOW_GESTURE_GUIDE = "KEY_HAS_SHOW_GESTURE_GUIDE";
    /**
     * 首次启动
     */
    public static final String KEY_RECORD_FIRST_LAUNCH = "KEY_RECORD_FIRST_LAUNCH";

    public static final String KEY_REPORT_FIRST_LAUNCH_OK = "KEY_REPORT_FIRST_LAUNCH_OK";

    public static final String KEY_LLLL_LLLG = "llll_lllg";

    public static final String KEY_LLLL_AAAT = "llll_aaat";

    public static final String KEY_OOO_III_AAA = "ooo_iii_aaa";

    public static final String KEY_OOO_III_BBB = "ooo_iii_bbb";

    public static final String KEY_OOO_III_CCC = "ooo_iii_ccc";

    public static final String KEY_OOO_III_DDD = "ooo_iii_ddd";

    public static final String KEY_OPEN_ENTER_TIP = "key_open_enter_tip";

    public static final String KEY_SELECTED_ROOM_ID = "key_selected_room_id";
    public static final String KEY_SELECTED_STAR = "key_selected_star";
    public static final String KEY_LIVE_TITLE_RECOMMEND = "KEY_LIVE_TITLE_RECOMMEND";

    public static final String KEY_LIVE_TITLE_NEAR = "KEY_LIVE_TITLE_NEAR";

    public static final String KEY_LIVE_TITLE_NEW = "KEY_LIVE_TITLE_NEW";

    public static final String KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME = "KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME";

    public static final String KEY_REFEREE = "KEY_REFEREE";

    public static final String KEY_DATE_WATERMARK_TS = "key_date_watermark_ts";

    /**
     * CommonPreference declares KEY_PATH_GESTURE_MODEL_NEW, a different string, so a value stored
     * under this key lives only in this class's file.
     */
    public static final String KEY_PATH_GESTURE_MODEL = "KEY_PATH_GESTURE_MODEL";

    public static final String KEY_PB_SETTING = "KEY_PB_SETTING";

    public static final String KEY_LAST_DDDEED = "KEY_LAST_DDDEED";

    public static final String KEY_CAST_GUIDE = "KEY_CAST_GUIDE";

    public static final String KEY_COMMUINIYY_GUIDE = "KEY_COMMUINIYY_GUIDE";

    private static AidCommonPreference instance;
    private static boolean userScoped;

    /**
     * Returns the shared instance, not an Android Context; BasePreference's own private getContext
     * is a separate method and still supplies the Context used to open files. The first call
     * creates the instance and later calls reuse it.
     */
    protected static AidCommonPreference getContext() {
        if (instance == null) {
            instance = new AidCommonPreference();
        }
        return instance;
    }

    /**
     * putString and a both just forward to setString, so all three store to the same key and file.
     */
    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void a(String key, String value) {
        setString(key, value);
    }

    /**
     * b forwards to getString, returning defValue when the key is empty or absent.
     */
    public static String b(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void setInt(String key, int value) {
        getContext().putInt(key, value, userScoped);
    }

    public static void setBoolean(String key, boolean value) {
        getContext().putBoolean(key, value, userScoped);
    }

    /**
     * BasePreference writes with commit, so each setter finishes the write on the calling thread
     * before returning.
     */
    public static void setString(String key, String value) {
        getContext().putString(key, value, userScoped);
    }

    public static void setLong(String key, long value) {
        getContext().putLong(key, value, userScoped);
    }

    public static void setFloat(String key, float value) {
        getContext().putFloat(key, value, userScoped);
    }

    public static void setStringSet(String key, Set<String> value) {
        getContext().putStringSet(key, value, userScoped);
    }

    /**
     * Getters forward to BasePreference with userScoped false, returning defValue for an empty key
     * or for one never written to this class's file.
     */
    public static int getInt(String key, int defValue) {
        return getContext().getInt(key, defValue, userScoped);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getContext().getBoolean(key, defValue, userScoped);
    }

    public static String getString(String key, String defValue) {
        return getContext().getString(key, defValue, userScoped);
    }

    public static long getLong(String key, long defValue) {
        return getContext().getLong(key, defValue, userScoped);
    }

    public static float getFloat(String key, float defValue) {
        return getContext().getFloat(key, defValue, userScoped);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return getContext().getStringSet(key, defValue, userScoped);
    }

}
