/*
 * Offers static access to one lazily created instance backed by BasePreference, with several alias
 * setters that end in the same write. The private userScoped flag is never set in this class, so
 * every call stays unscoped and goes to a file named from this class. AidCommonPreference uses its
 * own file, so equal key strings in the two classes hold separate values.
 */
package com.talvetra.pelrovel.preference;

import java.util.Set;

public class CommonPreference extends BasePreference {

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

    public static final String KEY_SELECTED_ROOM_ID = "key_selected_room_id";

    public static final String KEY_SELECTED_STAR = "key_selected_star";

    public static final String KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME = "KEY_VIDEO_FLOAT_PERMISSON_TIPS_SHOW_TIME";

    public static final String KEY_REFEREE = "KEY_REFEREE";

    public static final String KEY_MEDIA_LOG = "key_media_log";

    public static final String KEY_DATE_WATERMARK_TS = "key_date_watermark_ts";

    /**
     * Differs from AidCommonPreference's KEY_PATH_GESTURE_MODEL string, so a value saved under
     * that string is not read through this key.
     */
    public static final String KEY_PATH_GESTURE_MODEL_NEW = "KEY_PATH_GESTURE_MODEL_NEW";

    public static final String KEY_PB_SETTING = "KEY_PB_SETTING";

    public static final String KEY_LAST_DDDEED = "KEY_LAST_DDDEED";

    public static final String KEY_HAS_SHOW_LIVE_LAND_GUIDE = "KEY_HAS_SHOW_LIVE_LAND_GUIDE";

    public static final String KEY_LAST_UPLOAD_CLOE_DETECT_BY_TIMEOUT_TIMES = "KEY_LAST_UPLOAD_CLOE_DETECT_BY_TIMEOUT_TIMES";

    public static final String KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME = "KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME";

    /**
     * A distinct string from KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME, so the two times are stored and
     * read separately.
     */
    public static final String KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME_2 = "KEY_LAST_SHOW_STAR_STUCK_TOAST_TIME_2";

    private static CommonPreference instance;
    private static boolean userScoped;

    /**
     * Returns this class's singleton, not an Android Context; it is made on the first call and
     * then reused, while BasePreference keeps using its own private getContext for file access.
     */
    protected static CommonPreference getContext() {
        if (instance == null) {
            instance = new CommonPreference();
        }
        return instance;
    }

    /**
     * putString, putLong, putBoolean and saveBoolean only forward to the matching set method, so
     * callers may use either name and reach the same key and file.
     */
    public static void putString(String key, String value) {
        setString(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void saveBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    /**
     * Each setter commits synchronously inside BasePreference, so calling many in a row on the
     * main thread means one write to storage per call.
     */
    public static void setInt(String key, int value) {
        getContext().putInt(key, value, userScoped);
    }

    public static void setBoolean(String key, boolean value) {
        getContext().putBoolean(key, value, userScoped);
    }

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
     * Each getter looks up the preferences by name on every call and returns defValue for an empty
     * key or one not yet stored.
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
