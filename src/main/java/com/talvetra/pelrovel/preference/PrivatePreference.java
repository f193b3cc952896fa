/*
 * Gives the rest of the app static access to one lazily created PrivatePreference object, through
 * which every read, write and removal is forwarded to the inherited BasePreference methods with
 * the class-wide defaultFlag of true appended. The public String constants are the keys callers
 * pass to those methods, while no method here reads the boolean and int constants. Callers need no
 * setup: the first static call creates the shared object and every later call reuses it, so all
 * code that uses the same key through this class reads and writes one entry.
 */
package com.talvetra.pelrovel.preference;

import java.util.Set;

public class PrivatePreference extends BasePreference {

    /**
     * The key string, not the field name, identifies the stored entry, so changing one of these
     * string values leaves data written earlier under the old string where the getters here no
     * longer look.
     */
    public static String sharedVideoQualityKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY";
    public static final String sharedVideoQualityObsKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_OBS";
    public static final String sharedVideoQualityPhoneKey = "KEY_PELROVEL_SHARED_VIDEO_QUALITY_PHONE";

    public static final String userLastSelectVideoQualityKey = "KEY_PELROVEL_USER_LAST_SELECT_VIDEO_QUALITY";

    // obs清晰度设置，哪个时间点切换到obs
    public static final String obsSelectVideoQualityTimestampKey = "KEY_OBS_SELECT_VIDEO_QUALITY_TIMESTAMP";

    public static final String buyNotRemindMeKey = "key_buy_not_remind_me";
    public static final String sharedTextSendTimeKey = "KEY_SHARED_TEXT_SEND_TIME";

    public static final String danmakuPhoneKey = "key_danmaku_phone";
    public static final String danmakuLiveKey = "key_danmaku_live";


    public static final String kickLiveUrlKey = "KEY_KICK_LIVE_URL";
    public static final String kickLiveUrlDialogPKey = "KEY_KICK_LIVE_URL_DIALOG_P";
    public static final String kickLiveUrlDialogRKey = "KEY_KICK_LIVE_URL_DIALOG_R";

    public static final String livehomeVipPathKey = "KEY_LIVEHOME_VIP_PATH";
    public static final String livehomeMallPath2Key = "KEY_LIVEHOME_MALL_PATH2";
    public static final String liveScreenTipKey = "KEY_LIVE_SCREEN_TIP";

    public static final String livehomeFansLasttimeKey = "KEY_LIVEHOME_FANS_LASTTIME";
    public static final String livehomeVipLasttimeKey = "KEY_LIVEHOME_VIP_LASTTIME";


    /**
     * These are compile-time constants, so their values are copied into any code that reads them,
     * and changing one takes effect only after that code is recompiled.
     */
    public static final boolean featureFlagOne = true;
    public static final boolean featureFlagTwo = true;

    public static final boolean featureFlagThree = true;
    public static final boolean featureFlagFour = true;
    public static final boolean featureFlagFive = true;


    public static final boolean featureFlagSix = false;


    /**
     * Also a compile-time constant, copied into its readers like the flags above.
     */
    public static final int defaultLevel = 1;

    public static final String consumeReminderKey = "KEY_USER_SETTINGS_CONSUME_REMINDER";
    public static final String wifiReminderKey = "KEY_USER_SETTINGS_WIFI_REMINDER";
    public static final String pushSwitchKey = "KEY_USER_SETTINGS_PUSH_SWITCH";
    public static final String pushGlobalKey = "KEY_USER_SETTINGS_PUSH_GLOBAL";
    public static final String pushFollowKey = "KEY_USER_SETTINGS_PUSH_FOLLOW";
    public static final String pushLiveKey = "KEY_USER_SETTINGS_PUSH_LIVE";
    public static final String pushDisturbKey = "KEY_USER_SETTINGS_PUSH_DISTURB";

    public static final String phoneLiveVideoQualityKey = "KEY_PHONE_LIVE_VIDEO_QUALITY";

    public static final String musicMasterLevelKey = "KEY_MUSIC_MASTER_LEVEL";
    public static final String musicSlaveLevelKey = "KEY_MUSIC_SLAVE_LEVEL";

    public static final String liveFilterNameKey = "KEY_LIVE_FILTER_NAME";
    public static final String liveFilterResKey = "KEY_LIVE_FILTER_RES";

    public static final String hasPublishKey = "KEY_HAS_PUBLISH";
    public static final String hasEnterHomeKey = "KEY_HAS_ENTER_HOME";
    public static final String hasShowGiftTipsKey = "KEY_HAS_SHOW_GIFT_TIPS";

    public static final String liveMainTabLiveCountKey = "KEY_LIVE_MAINTAB_LIVE_COUNT";
    /**
     * Holds the same string as liveMainTabLiveCountKey, so reads and writes through either
     * constant reach one and the same entry.
     */
    public static final String liveMainTabLiveCountAltKey = "KEY_LIVE_MAINTAB_LIVE_COUNT";

    public static final String audioTimbreLevelKey = "key_audio_timbre_level";
    public static final String audioToneLevelKey = "key_audio_tone_level";
    public static final String audioSceneIndexKey = "key_audio_scene_index";
    public static final String audioVoiceIndexKey = "key_audio_voice_index";

    public static final String musicRepeatModeKey = "key_music_repeat_mode";
    public static final String musicDefaultLoadedKey = "key_music_default_loaded";

    public static final String resolutionLevelKey = "KEY_RESOLUTION_LEVEL";

    public static final String obsLiveGiftTipHideKey = "KEY_OBS_LIVE_GIFT_TIP_HIDE";


    public static final String unnamedKey = "eeeee_aaa";

    public static final String hasEnterNearbyKey = "KEY_HAS_ENTER_NEARBY";

    public static final String cameraFilterBeauteEnableKey = "KEY_CAMERA_FILTER_BEAUTE_ENABLE";

    public static final String webSessionUpdateTimeKey = "KEY_MK_WEB_SESSION_UPDATE_TIME";

    public static final String showLevelUpDialogKey = "show_level_up_dialog";

    public static final String levelUpgradeKey = "level_upgrade";

    public static final String updatePackageListKey = "KEY_UPDATE_PACKAGE_LIST";

    public static final String authorRecordCountKey = "KEY_AUTHOR_RECORD_COUNT";

    public static final String dragRecordWindowGuideKey = "KEY_HAS_SHOW_DRAG_RECORD_WINDOW_GUIDE";



    public static final String openEnterTipKey = "key_open_enter_tip";

    public static final String showIncomeDotKey = "KEY_SHOW_INCOME_DOT";

    public static final String showLiveHomeDotKey = "KEY_SHOW_LIVE_HOME_DOT";

    public static final String showPublishTipKey = "KEY_SHOW_PUBLISH_TIP";

    public static final String showMallTipKey = "KEY_SHOW_MALL_TIP";
    public static final String showMallTipEnterKey = "KEY_SHOW_MALL_TIP_ENTER";
    public static final String showMallTipGiftKey = "KEY_SHOW_MALL_TIP_GIFT";

    public static final String showMallTipBiliKey = "KEY_SHOW_MALL_TIP_BILI";


    //=======================for fans new==================//
    public static final String showFansNewTipKey = "KEY_SHOW_FANS_NEW_TIP";
    public static final String showFansNewStarTipKey = "KEY_SHOW_FANS_NEW_STAR_TIP";


    /**
     * Stays null until the first getContext call creates it.
     */
    private static PrivatePreference instance;
    /**
     * Appended as the last argument of every BasePreference call in this class and never
     * reassigned here, so it stays true. TempCommonPreference passes false instead.
     */
    private static boolean defaultFlag = true;

    /**
     * Creates the object on the first call and returns that same object afterwards. Every static
     * accessor below goes through here, so callers never hold an instance themselves.
     */
    protected static PrivatePreference getContext() {
        if (instance == null) {
            instance = new PrivatePreference();
        }
        return instance;
    }

    /**
     * Each a(key, value) overload forwards to putString, putBoolean or putInt according to the
     * static type of value, so a(k, 3) stores an int while a(k, "3") stores a string under the
     * same key.
     */
    public static void a(String key, String value) {
        putString(key, value);
    }

    public static void a(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void a(String key, int value) {
        putInt(key, value);
    }

    /**
     * Each b(key, default) overload forwards to getString, getBoolean or getInt, chosen by the
     * type of the default. So b(k, 0) makes an int read and b(k, false) a boolean read.
     */
    public static String b(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean b(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static int b(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Has the same effect as putInt, which it calls.
     */
    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    /**
     * Forwards to the three-argument method of the shared object with defaultFlag added; the other
     * put methods below follow the same pattern for their types.
     */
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

    /**
     * Reads use the same shared object and defaultFlag as the writes, handing defaultValue through
     * to BasePreference.
     */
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
     * Removes through removeKey with the same defaultFlag as the reads and writes, so it reaches
     * the entries they use.
     */
    public static void remove(String key) {
        getContext().removeKey(key, defaultFlag);
    }

    public static final String selectStarNoticeKey = "KEY_SELECT_STAR_NOTICE";


}
