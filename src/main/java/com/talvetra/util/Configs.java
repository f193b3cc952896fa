/*
 * Computes storage paths under the device's external storage root and hands them out either as
 * strings or as File objects whose directories are created on demand. The path strings are static
 * finals built once, at class initialization, from EXTERNAL_ROOT_DIR down through
 * TALVETRA_ROOT_DIR and its subfolders. Per-user paths are rebuilt on every call from the
 * signed-in account id through getUserDir. Most directory getters keep a cached File, check exists
 * on each call and run mkdirs when the directory is missing, while the per-user getters build a
 * fresh File each time so that an account switch moves them. The rest of the class holds key
 * names, numeric constants and a few mutable static settings.
 */
package com.talvetra.util;

import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.framework.storage.file.FileUtil;
import com.talvetra.framework.storage.file.MomoDir;
import com.talvetra.mmutil.app.AppContext;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momo.util.jni.Codec;

import java.io.File;

/**
 * Holds storage paths, key names and numeric constants as statics. The getters return directories,
 * mostly under TALVETRA_ROOT_DIR, and create missing ones on demand.
 */
public abstract class Configs implements com.talvetra.framework.Configs {

    /**
     * Every int, long, double and String field here that is initialized with a literal is a
     * compile-time constant, and javac copies its value into each class that reads it. A changed
     * value therefore only reaches callers that are recompiled along with this class.
     */
    public static final int CONST_85 = 85;

    public static final int CONST_70 = 70;

    public static final int CONST_720 = 720;

    public static final int CONST_1080 = 1080;

    public static final int CONST_0_3 = 0;

    public static final int CONST_1_3 = 1;

    public static final String EMPTY_STR = "";

    public static final String EMPTY_STR_2 = "";

    /**
     * Lookups match these string values, not the field names. Renaming a field leaves every lookup
     * working, but changing a value points it at a different entry.
     */
    public static final String KEY_MOMO_ID = "momoid";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_COOKIE = "cookie";
    public static final String KEY_LAST_CLEAR_TIME = "last_cleartime";
    public static final String KEY_LAST_CHECK_VERSION_TIME = "last_checkversion_time";
    public static final String KEY_CHAT_BG_RES_ID = "chatbg_resourseid";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";
    public static final String KEY_WIFI_CHECK_VERSION_COUNT = "wificheckversioncount";
    public static final String KEY_WEIXIN_ID = "mm_weixin_id";
    public static final String KEY_QQ_ID = "mm_qq_id";
    public static final String KEY_ALIPAY_ID = "mm_alipay_id";
    public static final String KEY_MULTI_ACCOUNT_USER = "mm_multi_account_user";

    public static final String KEY_BAIDU_LOCATE_TIMESTAMP = "baidu_locate_timestamp";
    public static final String KEY_GOOGLE_FIRST_LOCATE = "is_google_first_locate";
    public static final String KEY_LOCATE_TYPE = "momolocate_locater_type_6_2";

    public static final String KEY_HIDDEN_SETTING = "hidden_setting_config";

    public static final String KEY_ROAM_VIP_TIP = "roam_vip_tip";

    public final static String KEY_GUIDE_PREFIX = "guide_";

    public static final String KEY_GUEST_CACHE_ID = "guest_cache_id";

    public static final String KEY_GUEST_COOKIE = "guest_cookie";

    public static final String KEY_GUEST_UNIQUE_TIME = "guest_unique_time";

    public static final String KEY_COVER_GUEST_ACTIVE_TIME = "cover_guest_active_time";

    public static final String KEY_LOGIN_GUEST_ACTIVE_TIME = "login_guest_active_time";

    public static final String KEY_PERFORMANCE_OPEN = "performance_open";

    public static final String PATH_MOMO = "/MOMO";

    /**
     * Read once, when the class is first initialized. Later changes to external storage are not
     * seen by this field or by any path derived from it.
     */
    public static final String EXTERNAL_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Appends "talvetra" with exactly one separator: a root of "/sdcard/" gives "/sdcard/talvetra",
     * and "/storage/emulated/0" gives "/storage/emulated/0/talvetra".
     */
    public static final String TALVETRA_ROOT_DIR = EXTERNAL_ROOT_DIR + (EXTERNAL_ROOT_DIR.endsWith("/") ? "talvetra" : "/talvetra");

    /**
     * Like every path derived from EXTERNAL_ROOT_DIR, this is not a compile-time constant, so
     * these fields are initialized in textual order. A new field built from another derived path
     * must be declared after that path, or it reads null and ends up as a string such as
     * "null/thumb".
     */
    public static final String MOMO_ROOT_DIR = TALVETRA_ROOT_DIR + PATH_MOMO;

    /**
     * Holds whatever path the latest getUserDir call produced, and nothing else in this class
     * writes it. Code that reads it without calling getUserDir may see the previous user's path,
     * or null before the first call.
     */
    public static String currentUserDir = null;


    /**
     * Falls back to the shared users directory when no account id is available; TextUtils.isEmpty
     * treats null the same as "". This only builds the path and creates nothing, and it overwrites
     * currentUserDir on every call. For example, id "123" gives TALVETRA_ROOT_DIR + "/users/123".
     */
    public static final String getUserDir() {
        String momoid = AccountManager.getInstance().getMomoId();
        // dir is always USERS_DIR. The else branch uses it so that a missing id yields the shared
        // directory itself rather than a path ending in a bare slash.
        String dir = USERS_DIR;
        if (!TextUtils.isEmpty(momoid)) {
            currentUserDir = USERS_DIR + "/" + momoid;
        } else {
            currentUserDir = dir;
        }
        return currentUserDir;
    }

    /**
     * The private PATH_ segments are literal constants, so fields that combine them work wherever
     * the segment is declared. Only the non-constant roots impose a declaration order.
     */
    private static final String PATH_TEMP = "/temp";

    public static final String TEMP_DIR = TALVETRA_ROOT_DIR
            + PATH_TEMP;

    /**
     * Equal to the segment that TALVETRA_ROOT_DIR appends, but it is a separate literal, so
     * changing one does not change the other.
     */
    public static final String TALVETRA_DIR_NAME = "talvetra";

    private static final String PATH_AVATAR = "/avatar";

    public static final String AVATAR_DIR = TALVETRA_ROOT_DIR + PATH_AVATAR;

    private static final String PATH_EVENT = "/event";

    public static final String EVENT_DIR = TALVETRA_ROOT_DIR + PATH_EVENT;

    private static final String PATH_USERS = "/users";

    /**
     * Base for every per-user path: getUserDir returns USERS_DIR + "/" + id, or USERS_DIR itself
     * when no id is set.
     */
    public static final String USERS_DIR = TALVETRA_ROOT_DIR + PATH_USERS;

    private static final String PATH_LOG2 = "/log2";

    public static final String LOG2_DIR = TALVETRA_ROOT_DIR + PATH_LOG2;

    public static final String MDLOG_DIR = TALVETRA_ROOT_DIR + "/mdlog";

    private static final String PATH_SHARE_IMG = "/share_img";

    public static final String SHARE_IMG_DIR = TALVETRA_ROOT_DIR + PATH_SHARE_IMG;

    private static final String PATH_WEIBO = "/weibo";

    private static final String PATH_AVATAR_2 = "/avatar";

    private static final String PATH_MIDDLE = "/middle";

    private static final String PATH_ORIGINAL = "/origina";

    private static final String PATH_THUMB = "/thumb";

    private static final String PATH_THUMB_96 = "/thumb_96";

    private static final String PATH_THUMB_250 = "/thumb_250";

    private static final String PATH_THUMB_400 = "/thumb_400";

    private static final String PATH_LARGE = "/large";

    private static final String PATH_ORG = "/org";

    private static final String PATH_IMAGES = "/images";

    private static final String PATH_MAP = "/map";

    private static final String PATH_VIDEO = "/video";

    private static final String PATH_FEEDVIDEO = "/feedvideo";

    private static final String PATH_TEMPVIDEO = "/tempvideo";

    private static final String PATH_SPLASH = "/splash";

    private static final String PATH_GAME = "/game";

    /**
     * Non-final, unlike EXT_JPG, which holds the same value. An assignment anywhere changes it for
     * every later reader in the process.
     */
    public static String defaultImageExt = ".jpg";

    /**
     * Each temporary extension is the matching final extension with a trailing underscore, so
     * ".jpg" becomes ".jpg_" and ".mp4" becomes ".mp4_".
     */
    public static final String EXT_JPG_TMP = ".jpg_";

    public static final String EXT_MP4_TMP = ".mp4_";

    public static final String EXT_GIF_TMP = ".gif_";

    public static final String EXT_LOG = ".log";

    public static final String TAG_E = "e";

    public static final String UNDERSCORE = "_";

    public static final String PREFIX_ERROR = "error_";

    public static final String LEVEL_ERR = "err";

    public static final String LEVEL_WARN = "warn";

    public static final String LEVEL_DEBUG = "debug";

    public static final String EXT_JPG = ".jpg";

    public static final String EXT_WEBP = ".webp";

    public static final String PATH_PATCH = "/patch";

    /**
     * Each Codec call from here on runs once, during class initialization, in declaration order.
     * If any of them throws, initialization fails with ExceptionInInitializerError. Every later
     * use of Configs, the path getters included, then throws NoClassDefFoundError.
     */
    public static final String CODEC_C = Codec.iiou(0);

    public static final int CODEC_HHH = Codec.hhh();

    public static final String CODEC_AAA = Codec.aaa();

    public static final String CODEC_GGG = Codec.ggg();

    public static final String CODEC_BBB = Codec.bbb();

    public static final String CODEC_C_2 = Codec.c();

    public static final String CODEC_DDD = Codec.ddd(null);

    public static final String CODEC_EEE = Codec.eee();

    public static final String CODEC_FFF = Codec.fff();

    public static final String CODEC_MMM = Codec.mmm();

    public static final String CODEC_NNN = Codec.nnn();

    public static final String CODEC_OOO = Codec.ooo();

    public static final String CODEC_III = Codec.iii();

    public static final String CODEC_JJJ = Codec.jjj(null);

    public static final String CODEC_KKK = Codec.kkk();

    public static final String CODEC_LLL = Codec.lll();

    public static final String CODEC_PPP = Codec.ppp();

    public static final String CODEC_QQQ = Codec.qqq();

    public static final String CODEC_RRR = Codec.rrr();

    public static final String CODEC_UUU = Codec.uuu();

    public static final String CODEC_LSN = Codec.lsn();

    public static final String CODEC_OPQ = Codec.opq();

    public static final String CODEC_MM = Codec.mm();

    public static final String CODEC_EM = Codec.em();

    public static final String CODEC_SSS = Codec.sss();

    public static final String CODEC_COO = Codec.coo();

    public static final String CODEC_SSSL = Codec.sssl();

    public static final String CODEC_SAA = Codec.saa();

    /**
     * Created on first use and then reused. TALVETRA_ROOT_DIR never changes after initialization,
     * so the cached File always names the same path.
     */
    private static File talvetraDirFile = null;

    /**
     * The exists check runs on every call, so a root deleted while the app runs is recreated on
     * the next call. mkdirs also creates any missing parents, and the File is returned whether or
     * not it succeeded. getCacheDir, getDecorationDir and the temp, splash and game getters all
     * build on this one.
     */
    public static final File getTalvetraDir() {
        if (talvetraDirFile == null) {
            talvetraDirFile = new File(TALVETRA_ROOT_DIR);
        }
        if (!talvetraDirFile.exists()) {
            talvetraDirFile.mkdirs();
        }
        return talvetraDirFile;
    }

    /**
     * Public and reassigned by getUserCacheDir whenever the user path changes. Code that reads the
     * field directly, without calling the getter, can see the previous user's folder.
     */
    public static File cacheRootFile = null;

    /**
     * The path comes from the account on every call, and the cached File is replaced when the
     * signed-in user changes. The getUser*Dir methods below also rebuild their path on every call.
     */
    public static final File getUserCacheDir() {
        // Example: for id "123", cachePath is USERS_DIR + "/123/cache". After a switch to id
        // "456", the equals check fails and a new File replaces the cached one.
        String cachePath = getUserDir() + "/cache";
        if (cacheRootFile == null || !cacheRootFile.getPath().equals(cachePath)) {
            cacheRootFile = new File(cachePath);
        }

        if (!cacheRootFile.exists()) {
            cacheRootFile.mkdirs();
        }

        return cacheRootFile;
    }

    public static File cacheDirFile = null;

    /**
     * Resolves against getTalvetraDir only while the field is null, so the root is created at that
     * point. A later call that finds "cache" missing recreates it with mkdirs, which also restores
     * the root.
     */
    public static final File getCacheDir() {
        if (cacheDirFile == null) {
            cacheDirFile = new File(getTalvetraDir(), "cache");
        }

        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }

        return cacheDirFile;
    }

    public static File newCacheDirFile = null;

    public static final File getNewCacheDir() {
        if (newCacheDirFile == null) {
            // A sibling of getCacheDir's "cache" under the same talvetra root; the two are separate
            // directories.
            newCacheDirFile = new File(getTalvetraDir(), "newcache");
        }

        if (!newCacheDirFile.exists()) {
            newCacheDirFile.mkdirs();
        }

        return newCacheDirFile;
    }

    /**
     * Shares the talvetra root with "cache" and "newcache" but is a separate folder. Clearing one
     * of them does not touch the others.
     */
    public static File imageCacheDirFile = null;

    /**
     * The image loader's disk cache, beside getCacheDir's "cache".
     */
    public static final File getImageCacheDir() {
        if (imageCacheDirFile == null) {
            imageCacheDirFile = new File(getTalvetraDir(), "imagecache");
        }

        if (!imageCacheDirFile.exists()) {
            imageCacheDirFile.mkdirs();
        }

        return imageCacheDirFile;
    }

    private static File avatarThumbDirFile = null;

    /**
     * Same cached-File, recreate-if-missing pattern as getTalvetraDir. The other cached getters in
     * this class behave the same way.
     */
    public static final File getAvatarThumbDir() {
        if (avatarThumbDirFile == null) {
            avatarThumbDirFile = new File(AVATAR_THUMB_DIR);
        }

        if (!avatarThumbDirFile.exists()) {
            avatarThumbDirFile.mkdirs();
        }

        return avatarThumbDirFile;
    }

    private static File avatarThumb96DirFile = null;

    public static final File getAvatarThumb96Dir() {
        if (avatarThumb96DirFile == null) {
            avatarThumb96DirFile = new File(AVATAR_THUMB_96_DIR);
        }

        if (!avatarThumb96DirFile.exists()) {
            avatarThumb96DirFile.mkdirs();
        }

        return avatarThumb96DirFile;
    }

    private static File avatarThumb400DirFile = null;

    public static final File getAvatarThumb400Dir() {
        if (avatarThumb400DirFile == null) {
            avatarThumb400DirFile = new File(AVATAR_THUMB_400_DIR);
        }

        if (!avatarThumb400DirFile.exists()) {
            avatarThumb400DirFile.mkdirs();
        }

        return avatarThumb400DirFile;
    }

    private static File avatarThumb250DirFile = null;

    public static final File getAvatarThumb250Dir() {
        if (avatarThumb250DirFile == null) {
            avatarThumb250DirFile = new File(AVATAR_THUMB_250_DIR);
        }

        if (!avatarThumb250DirFile.exists()) {
            avatarThumb250DirFile.mkdirs();
        }

        return avatarThumb250DirFile;
    }

    private static File eventThumbDirFile = null;

    public static final File getEventThumbDir() {
        if (eventThumbDirFile == null) {
            eventThumbDirFile = new File(EVENT_THUMB_DIR);
        }

        if (!eventThumbDirFile.exists()) {
            eventThumbDirFile.mkdirs();
        }

        return eventThumbDirFile;
    }

    private static File momoDirFile = null;

    public static final File getMomoDir() {
        if (momoDirFile == null) {
            momoDirFile = new File(MOMO_ROOT_DIR);
        }

        if (!momoDirFile.exists()) {
            momoDirFile.mkdirs();
        }

        return momoDirFile;
    }

    private static File avatarLargeDirFile = null;

    public static final File getAvatarLargeDir() {
        if (avatarLargeDirFile == null) {
            avatarLargeDirFile = new File(AVATAR_LARGE_DIR);
        }

        if (!avatarLargeDirFile.exists()) {
            avatarLargeDirFile.mkdirs();
        }

        return avatarLargeDirFile;
    }

    private static File avatarThumb250SafeFile = null;

    /**
     * Unlike getAvatarThumb250Dir, any Throwable thrown by exists or mkdirs is logged and
     * swallowed, and the cached field is returned anyway, so callers never see an exception from
     * here. It keeps its own cache field, separate from avatarThumb250DirFile, although both point
     * at AVATAR_THUMB_250_DIR.
     */
    public static final File getAvatarThumb250DirSafely() {
        try {
            if (avatarThumb250SafeFile == null) {
                avatarThumb250SafeFile = new File(AVATAR_THUMB_250_DIR);
            }

            if (!avatarThumb250SafeFile.exists()) {
                avatarThumb250SafeFile.mkdirs();
            }
        } catch (Throwable e) {
            Log4Android.getInstance().error(e);
        }
        return avatarThumb250SafeFile;
    }

    private static File avatarThumb400SafeFile = null;

    /**
     * Same catch-and-log behaviour as getAvatarThumb250DirSafely, for AVATAR_THUMB_400_DIR, with
     * its own separate cache field.
     */
    public static final File getAvatarThumb400DirSafely() {
        try {
            if (avatarThumb400SafeFile == null) {
                avatarThumb400SafeFile = new File(AVATAR_THUMB_400_DIR);
            }

            if (!avatarThumb400SafeFile.exists()) {
                avatarThumb400SafeFile.mkdirs();
            }
        } catch (Throwable e) {
            Log4Android.getInstance().error(e);
        }
        return avatarThumb400SafeFile;
    }

    /**
     * These fields are declared after the getters that read them. The getters run only after class
     * initialization has finished, so they always see the final values. The literal "/thumb" here
     * equals PATH_THUMB.
     */
    public static final String AVATAR_THUMB_DIR = AVATAR_DIR + "/thumb";

    public static final String AVATAR_THUMB_96_DIR = AVATAR_DIR + PATH_THUMB_96;

    public static final String AVATAR_THUMB_400_DIR = AVATAR_DIR + PATH_THUMB_400;

    public static final String AVATAR_THUMB_250_DIR = AVATAR_DIR + PATH_THUMB_250;

    private static File eventLargeDirFile = null;

    public static final File getEventLargeDir() {
        if (eventLargeDirFile == null) {
            eventLargeDirFile = new File(EVENT_LARGE_DIR);
        }

        if (!eventLargeDirFile.exists()) {
            eventLargeDirFile.mkdirs();
        }

        return eventLargeDirFile;
    }

    private static File tempDirFile = null;

    public static final File getTempDir() {
        if (tempDirFile == null) {
            tempDirFile = new File(TEMP_DIR);
        }

        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }

        return tempDirFile;
    }

    /**
     * Keeps no cached File. Each call asks getUserDir for the current account, so the result
     * follows sign-in changes. With no id, the folder lands directly under USERS_DIR, as USERS_DIR
     * + "/org". The getUser*Dir methods that follow use the same shape with other segments.
     */
    public static final File getUserOrgDir() {

        final File tempDir = new File(getUserDir() + PATH_ORG);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    public static final File getUserLargeDir() {

        final File tempDir = new File(getUserDir() + PATH_LARGE);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    public static final File getUserThumbDir() {

        final File tempDir = new File(getUserDir() + PATH_THUMB);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    public static final File getUserMapDir() {

        final File tempDir = new File(getUserDir() + PATH_MAP);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    public static final File getUserVideoDir() {

        final File tempDir = new File(getUserDir() + PATH_VIDEO);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    public static final File getUserFeedVideoDir() {

        final File tempDir = new File(getUserDir() + PATH_FEEDVIDEO);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    /**
     * FileUtil.getDir supplies the path. On an exception this logs it and returns null instead of
     * a File.
     */
    public static final File getMomentVideoDir() {
        try {
            return FileUtil.getDir(MomoDir.talvetra_users_current_momentvideo);
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
        return null;
    }

    /**
     * Builds the File only and creates nothing. File(File, String) joins the child to the parent,
     * which gives the moment video folder plus "/cover".
     */
    public static final File getMomentVideoCoverDir() {

        return new File(getMomentVideoDir(), "/cover");

    }

    public static final File getUserTempVideoDir() {

        final File tempDir = new File(getUserDir() + PATH_TEMPVIDEO);

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;

    }

    /**
     * The directory comes from FileUtil.getChildDir. On an exception this logs it and returns
     * null.
     */
    public static final File getEditImageTempDir() {
        try {
            return FileUtil.getChildDir(MomoDir.talvetra_users_current_edit_image, "temp", true);
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
        return null;
    }

    private static final String PATH_TEMP_AUDIO = "/temp_audio";

    /**
     * A single-level mkdir is enough because getTalvetraDir has just created the parent.
     * Concatenating getTalvetraDir() uses File.toString, which is its path.
     */
    public static final File getTempAudioDir() {

        final File tempDir = new File(getTalvetraDir() + PATH_TEMP_AUDIO);

        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return tempDir;

    }

    public static final String PATH_TEMP_VCHAT_AUDIO = "/temp_vchat_audio";

    /**
     * Same single-level mkdir as getTempAudioDir; the parent exists once getTalvetraDir returns.
     */
    public static final File getTempVchatAudioDir() {

        File tempDir = new File(getTalvetraDir() + PATH_TEMP_VCHAT_AUDIO);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return tempDir;
    }

    private static final String PATH_AUDIO2 = "/audio2";

    private static final String PATH_AUDIO = "/audio_";

    private static final String PATH_FRONT_PAGE = "/front_page";

    /**
     * Built from PATH_AUDIO2, so a user's ditty folder sits inside the folder from
     * getUserAudioDir. For id "123" the path is USERS_DIR + "/123/audio2/ditty".
     */
    private static final String PATH_DITTY = PATH_AUDIO2 + "/ditty";

    /**
     * PATH_DITTY nests two levels ("/audio2/ditty"), so mkdirs is needed here, unlike the
     * single-level mkdir calls that hang off getTalvetraDir.
     */
    public static final File getDittyDir() {
        final File tempDir = new File(getUserDir() + PATH_DITTY);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    /**
     * Relies on getTalvetraDir creating the parent, as getTempAudioDir does.
     */
    public static final File getSplashDir() {
        final File tempDir = new File(getTalvetraDir() + PATH_SPLASH);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return tempDir;
    }

    /**
     * Same single-level mkdir as getSplashDir, under PATH_GAME.
     */
    public static final File getGameDir() {
        final File tempDir = new File(getTalvetraDir() + PATH_GAME);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return tempDir;
    }

    /**
     * Uses mkdirs because the user folder itself may not exist yet, for example on the first call
     * after a new account id appears.
     */
    public static final File getUserAudioDir() {
        final File tempDir = new File(getUserDir() + PATH_AUDIO2);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    public static final String ALIPAY_MSP_AUDIO_FILE = "alipay_msp_3.5.4_201306191652.mp3";

    /**
     * Builds a new File on each call instead of caching one. The path is fixed, so every call
     * returns the same directory. getMdlogDir and getUsersDir work the same way.
     */
    public static final File getLog2Dir() {
        final File tempDir = new File(LOG2_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    public static final File getMdlogDir() {
        final File tempDir = new File(MDLOG_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    public static final File getUsersDir() {
        final File tempDir = new File(USERS_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

    private static File weiboThumbDirFile = null;

    /**
     * Same cached pattern as the other getters. The thumb, middle and original weibo folders all
     * sit under TALVETRA_ROOT_DIR + PATH_WEIBO.
     */
    public static File getWeiboThumbDir() {
        if (weiboThumbDirFile == null) {
            weiboThumbDirFile = new File(WEIBO_THUMB_DIR);
        }

        if (!weiboThumbDirFile.exists()) {
            weiboThumbDirFile.mkdirs();
        }

        return weiboThumbDirFile;
    }

    private static File weiboMiddleDirFile = null;

    public static File getWeiboMiddleDir() {
        if (weiboMiddleDirFile == null) {
            weiboMiddleDirFile = new File(WEIBO_MIDDLE_DIR);
        }

        if (!weiboMiddleDirFile.exists()) {
            weiboMiddleDirFile.mkdirs();
        }

        return weiboMiddleDirFile;
    }

    private static File shareImgDirFile = null;

    public static File getShareImgDir() {
        if (shareImgDirFile == null) {
            shareImgDirFile = new File(SHARE_IMG_DIR);
        }

        if (!shareImgDirFile.exists()) {
            shareImgDirFile.mkdirs();
        }

        return shareImgDirFile;
    }

    private static File weiboOriginalDirFile = null;

    public static File getWeiboOriginalDir() {
        if (weiboOriginalDirFile == null) {
            weiboOriginalDirFile = new File(WEIBO_ORIGINAL_DIR);
        }

        if (!weiboOriginalDirFile.exists()) {
            weiboOriginalDirFile.mkdirs();
        }

        return weiboOriginalDirFile;
    }

    private static File spareDirFile1 = null;

    private static File decorationDirFile = null;

    /**
     * getCacheDir runs only while the cached field is null, and "cache" is created at that point.
     * If the folder is removed later, the next call's mkdirs recreates "cache/.decoration"
     * together with its parents.
     */
    public static File getDecorationDir() {
        if (decorationDirFile == null) {
            decorationDirFile = new File(getCacheDir(), ".decoration");
        }
        if (!decorationDirFile.exists()) {
            decorationDirFile.mkdirs();
        }
        return decorationDirFile;
    }

    private static File spareDirFile2 = null;

    private static File spareDirFile3 = null;

    private static File spareDirFile4 = null;

    private static File spareDirFile5 = null;

    private static File spareDirFile6 = null;

    public static final String WEIBO_THUMB_DIR = TALVETRA_ROOT_DIR + PATH_WEIBO
            + PATH_THUMB;

    public static final String WEIBO_MIDDLE_DIR = TALVETRA_ROOT_DIR + PATH_WEIBO
            + PATH_MIDDLE;

    public static final String WEIBO_ORIGINAL_DIR = TALVETRA_ROOT_DIR
            + PATH_WEIBO + PATH_ORIGINAL;

    public static final String EVENT_THUMB_DIR = EVENT_DIR + PATH_THUMB;

    public static final String AVATAR_LARGE_DIR = AVATAR_DIR + PATH_LARGE;

    public static final String EVENT_LARGE_DIR = EVENT_DIR + PATH_LARGE;

    /**
     * Non-final, so other code can flip it at runtime. It starts as true in each new process.
     */
    public static boolean defaultSwitch = true;

    public static final String MOMENT_DIR = TALVETRA_ROOT_DIR + "/moment";

    /**
     * Holds the same string as MOMENT_DIR. Both are built at class initialization, so they cannot
     * drift apart at runtime.
     */
    public static final String MOMENT_ROOT_DIR = MOMENT_DIR;

    public static final String PERFORMANCE_DIR = TALVETRA_ROOT_DIR + "/performance";

    public static final String PERFORMANCE_DEV_DIR = TALVETRA_ROOT_DIR + "/performance_dev";

    public static final String PATH_BLOCK = "/block";

    public static final String MOMENT_COVER_SMALL_DIR = MOMENT_DIR + "/coverS";

    public static final String MOMENT_COVER_LARGE_DIR = MOMENT_DIR + "/coverL";

    /**
     * Non-final with a default of 4. Any assignment changes it for the whole process.
     */
    public static int thumbCacheCount = 4;

    private static final String PATH_DISTRIBUTE_IMG = "/distributeImg";

    public final static int CONST_13 = 13;

    private static boolean debugEnabled = false;

    /**
     * Writes a plain static field that is shared by the whole process. It is false again after
     * every process start until this is called.
     */
    public static void setDebugEnabled(boolean flag) {
        debugEnabled = flag;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns the path without creating it, unlike most getUser*Dir methods, so a caller that
     * needs the folder has to create it. The path follows the current account through getUserDir.
     */
    public static File getMomentStickersDir() {
        return new File(getUserDir() + "/moment_stickers");
    }

    /**
     * Same shape as getMomentStickersDir with the segment "/dynanic_stickers". The two are
     * distinct folders under the same user.
     */
    public static File getDynamicStickersDir() {
        return new File(getUserDir() + "/dynanic_stickers");
    }

    /**
     * A null package name also selects PERFORMANCE_DEV_DIR, because the first test then fails. A
     * package name containing "dev" anywhere, such as one ending in ".dev", gives the dev
     * directory, and any other name gives PERFORMANCE_DIR. AppContext.getContext must already
     * return a context when this runs.
     */
    public static File getPerformanceDir() {
        String packageName = AppContext.getContext().getPackageName();
        File file;
        // dev builds keep their performance data in a separate directory
        if (packageName != null && !packageName.contains("dev")) {
            file = new File(PERFORMANCE_DIR);
        } else {
            file = new File(PERFORMANCE_DEV_DIR);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * File(File, String) joins "/block" as a child, so the result lies inside whichever
     * performance directory was chosen, for example TALVETRA_ROOT_DIR + "/performance/block".
     */
    public static File getPerformanceBlockDir() {
        File file = new File(getPerformanceDir(), PATH_BLOCK);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Follows the current account like the getUser*Dir methods and creates any missing parents
     * with mkdirs.
     */
    public static final File getDistributeImgDir() {
        File file = new File(getUserDir() + PATH_DISTRIBUTE_IMG);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns false on every call and reads no field, so nothing in this class can turn it on.
     */
    public static final boolean isFeatureOpen() {
        return false;
    }

    public final static int CONST_14 = 14;

    /**
     * Non-final with a default of 3. Assignments elsewhere change it for every reader.
     */
    public static int retryCount = 3;

    public final static int CONST_15 = 15;

    public final static int CONST_16 = 16;

    public final static int CONST_0_2 = 0;

    public final static int CONST_1_2 = 1;

    public final static int CONST_2 = 2;

    public final static int CONST_3 = 3;

    public final static int CONST_40 = 40;

    public final static int CONST_10 = 10;

    public static final int CONST_4 = 4;

    public static final int CONST_5 = 5;

    public static final int CONST_6_2 = 6;

    public static final int CONST_7_2 = 7;

    public static final int CONST_17 = 17;

    public static final int CONST_11 = 11;

    public static final int CONST_12 = 12;

    public static final int CONST_18 = 18;

    public static final int CONST_20_3 = 20;

    public static final int CONST_21 = 21;

    public static final int CONST_22 = 22;

    public static final int CONST_23 = 23;

    public static final int CONST_24_2 = 24;

    public static final int CONST_25 = 25;

    public static final int CONST_26 = 26;

    public static final int CONST_27 = 27;

    public static final int CONST_10086 = 10086;

    public static final int CONST_28 = 28;

    public static final int CONST_29 = 29;

    public static final int CONST_32 = 32;

    public static final int CONST_33 = 33;

    public static final int CONST_34 = 34;

    public static final int CONST_35 = 35;

    public static final int CONST_36 = 36;

    public static final int CONST_37 = 37;

    public static final int CONST_38 = 38;

    public static final int CONST_31 = 31;

    public static final int CONST_39 = 39;

    public static final int CONST_640 = 640;

    public static final int CONST_150 = 150;

    public static final int CONST_300 = 300;

    public static final int CONST_720_2 = 720;

    public static final int CONST_3000_2 = 3000;

    public static final int CONST_640_2 = 640;

    /**
     * These are typed long, so arithmetic that starts from them is done in long. For example,
     * CONST_900000 * 3000 gives 2,700,000,000, which is above Integer.MAX_VALUE (2,147,483,647)
     * and would wrap if both operands were int.
     */
    public static final long CONST_60000 = 60000L;

    public static final long CONST_15000 = 15000L;

    public static final long CONST_300_2 = 300L;

    public static final long CONST_60 = 60L;

    public static final long CONST_900000 = 900000L;

    public static final long CONST_900000_2 = 900000L;

    public static final double DEFAULT_LATITUDE = 39.99403;

    public static final double DEFAULT_LONGITUDE = 116.339293;

    public static final int CONST_3_3 = 3;

    public static final int CONST_3_4 = 3;

    public static final int CONST_2000 = 2000;

    public static final int CONST_3_5 = 3;

    public static final long CONST_86400_2 = 86400L;

    public static final long CONST_1_4 = 1L;

    public static final long CONST_1200_2 = 1200L;

    public static final long CONST_86400_3 = 86400L;

    public static final long CONST_86400_4 = 86400L;

    public static final long CONST_43200 = 43200L;

    public final static long CONST_86400 = 86400L;

    public static final long CONST_21600 = 21600L;

    public final static int CONST_24 = 24;

    public final static int CONST_8 = 8;

    public final static int CONST_6 = 6;

    public final static int CONST_16_2 = 16;

    /**
     * Non-final with a default of 4, shared by the whole process.
     */
    public static int maxParallelCount = 4;

    public final static int CONST_20 = 20;

    public final static int CONST_512 = 512;

    public final static int CONST_100 = 100;

    public final static int CONST_20_2 = 20;

    /**
     * Holds digits as a String, so comparing it with an int requires parsing, and equals against
     * an Integer is false.
     */
    public final static String STR_10000 = "10000";

    public static final String SEPARATOR_SEMICOLON = ";";

    public static final String MARKER_1 = "<1>";

    public final static int CONST_256000 = 256000;

    public final static int CONST_200 = 200;

    public final static int CONST_10485760 = 10485760;

    public final static int CONST_4194304 = 4194304;

    public final static int CONST_200_2 = 200;

    /**
     * Android's intent action for the developer options screen in Settings.
     */
    public static final String SETTINGS_DEV_ACTION = "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS";

    /**
     * A bare file name with no directory; callers join it to a folder themselves.
     */
    public static final String PREMESSABLE_FILE = "premessable.txt";

    public final static int CONST_8_2 = 8;

    public final static int CONST_7 = 7;

    public final static int CONST_3000 = 3000;

    public final static int CONST_1200 = 1200;

    /**
     * CONST_0, CONST_0_2 and CONST_0_3 are all 0, and likewise for the 1, 2 and 3 groups. A switch
     * cannot list two of them as case labels, because the compiler rejects duplicate case values.
     */
    public static final int CONST_1 = 1;

    public static final int CONST_2_2 = 2;

    public static final int CONST_3_2 = 3;

    public static final int CONST_0 = 0;

}
