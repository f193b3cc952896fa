/*
 * Holds the app's numeric and string constants and works out its storage directories, creating
 * each one with mkdirs when it is asked for. Paths fall into three trees: ROOT_DIR_PATH on
 * external storage, the per-user folders under its users directory chosen by getUserPath, and the
 * app's internal files directory, split by user through getUserFilesDir. Getters backed by a
 * static File field fix their path on the first call. The others rebuild it on every call, so they
 * follow whatever id SimpleUser.getUserId3 returns at that moment. The external paths are computed
 * once, when the class is initialized, from Environment's storage directory.
 */
package com.talvetra.pelrovel.foundation;

import android.os.Environment;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;

/**
 * Every member is static and the class is abstract, so it is used through its name and never
 * through instances.
 */
public abstract class Configs {

    /**
     * No TYPE_* value equals a SUB_TYPE_* value. TYPE_* use 12, 18, 20 to 29 and 31 to 35, and
     * SUB_TYPE_* use 0 to 11 and 13 to 17, so together they cover 0 to 35 except 19 and 30.
     */
    public static final int TYPE_A = 12;
    public static final int TYPE_B = 18;
    public static final int TYPE_C = 20;
    public static final int TYPE_D = 21;
    public static final int TYPE_E = 22;
    public static final int TYPE_F = 23;
    public static final int TYPE_G = 24;
    public static final int TYPE_H = 25;
    public static final int TYPE_I = 26;
    public static final int TYPE_J = 27;
    public static final int REQUEST_CODE_K = 10086;
    public static final int TYPE_L = 28;
    public static final int TYPE_M = 29;
    public static final int TYPE_N = 31;
    public static final int TYPE_O = 32;
    public static final int TYPE_P = 33;
    public static final int TYPE_Q = 34;
    public static final int TYPE_R = 35;
    public static final int MAX_IMAGE_WIDTH_S = 640;
    public static final int THUMB_SIZE = 150;
    public static final int MAX_VIDEO_WIDTH = 720;
    /**
     * 3000 ms is three seconds.
     */
    public static final int TIMEOUT_MS = 3000;
    public static final int IMAGE_SIZE_X = 640;
    public static final int SAMPLE_SIZE_Y = 8;
    public static final int SAMPLE_SIZE_Z = 6;
    public static final int JPEG_QUALITY = 85;
    public static final String ERROR_PREFIX = "error_";
    public static final String ERR_LEVEL = "err";
    public static final String WARN_LEVEL = "warn";
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_NONE = 0;
    public static final String JPG_SUFFIX = ".jpg";
    public static final String WEBP_SUFFIX = ".webp";
    public static final int MAX_RETRY_AA = 16;
    public static final int MAX_COUNT_AB = 20;
    public static final int BUFFER_SIZE_AC = 512;
    public static final int MAX_COUNT_AD = 20;
    public static final String DEFAULT_ID_AE = "10000";
    public static final String SEPARATOR = ";";
    public static final String TAG_SEPARATOR = "<1>";
    public static final int MAX_FILE_SIZE_AH = 256000;
    public static final int LIMIT_AI = 200;
    /**
     * 10485760 is 10 × 1024 × 1024, and MAX_SIZE_4MB's 4194304 is 4 × 1024 × 1024.
     */
    public static final int MAX_SIZE_10MB = 10485760;
    public static final int MAX_SIZE_4MB = 4194304;
    public static final int LIMIT_AL = 200;
    public static final String APP_DEV_SETTINGS_ACTION = "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS";
    public static final String ALIPAY_MSP_AUDIO_FILE = "alipay_msp_3.5.4_201306191652.mp3";
    public static final String PRE_MESSABLE_FILE = "premessable.txt";
    public static final int SAMPLE_COUNT_AP = 8;
    public static final int SAMPLE_COUNT_AQ = 7;
    public static final int TIMEOUT_AR = 3000;
    public static final int WIDTH_AS = 1200;
    /**
     * These suffixes are the media extensions with "_" appended, so a name built with one, such as
     * clip.mp4_, no longer ends in the plain extension.
     */
    public static final String JPG_TEMP_SUFFIX = ".jpg_";
    public static final String JPG_SUFFIX_AU = ".jpg";
    public static final String MP4_TEMP_SUFFIX = ".mp4_";
    public static final String GIF_TEMP_SUFFIX = ".gif_";
    public static final String LOG_SUFFIX = ".log";
    public static final String ERROR_TAG_E = "e";
    public static final String UNDERSCORE = "_";
    public static final int THUMB_QUALITY = 70;


    //#############################################################
    private static final String TEMP_VIDEO_DIR = "/tempvideo";
    private static final String AUDIO2_DIR = "/audio2";
    private static final String AUDIO_DIR = "/audio_";
    //音乐目录
    private static File musicDir;
    //动态变化的个人目录
    public static String currentUserDir;
    /**
     * Each *_DIR segment starts with "/" and is joined by plain string concatenation. For example,
     * EVENT_LARGE_PATH is ROOT_DIR_PATH + EVENT_DIR + LARGE_DIR =
     * /mnt/sdcard/pelrovel/event/large, so a segment must not be appended to a path that already
     * ends in "/".
     */
    private static final String TEMP_DIR = "/temp";
    private static final String AVATAR_DIR = "/avatar";
    private static final String EVENT_DIR = "/event";
    private static final String USERS_DIR = "/users";
    private static final String WEIBO_DIR = "/weibo";
    private static final String RENREN_DIR = "/renren";
    private static final String DOUBAN_DIR = "/douban";
    private static final String LOG2_DIR = "/log2";
    private static final String SHARE_IMG_DIR = "/share_img";
    private static final String AVATAR_ALT_DIR = "/avatar";
    private static final String MIDDLE_DIR = "/middle";
    private static final String ORIGINAL_DIR = "/origina";
    private static final String THUMB_DIR = "/thumb";
    private static final String THUMB_96_DIR = "/thumb_96";
    private static final String THUMB_250_DIR = "/thumb_250";
    private static final String LARGE_DIR = "/large";
    private static final String ORG_DIR = "/org";
    private static final String IMAGES_DIR = "/images";
    private static final String MAP_DIR = "/map";
    private static final String VIDEO_DIR = "/video";
    private static final String FEED_VIDEO_DIR = "/feedvideo";
    public static final int VIDEO_HEIGHT_C = 720;
    public static final int VIDEO_HEIGHT_D = 1080;
    /**
     * ROOT_DIR_PATH and CAMERA_PATH spell out "pelrovel" and "/camera" literally, so changing
     * ROOT_DIR_NAME or CAMERA_DIR does not move those paths.
     */
    public static final String ROOT_DIR_NAME = "pelrovel";
    public static final String CAMERA_DIR = "/camera";
    /**
     * SUB_TYPE_* are not declared in numeric order. Each of 0 to 11 and 13 to 17 is used once, and
     * 12 is left to TYPE_A.
     */
    public static final int SUB_TYPE_J = 13;
    public static final int SUB_TYPE_K = 14;
    public static final int SUB_TYPE_L = 15;
    public static final int SUB_TYPE_M = 16;
    public static final int SUB_TYPE_N = 0;
    public static final int SUB_TYPE_O = 1;
    public static final int SUB_TYPE_P = 2;
    public static final int SUB_TYPE_Q = 3;
    public static final int SUB_TYPE_R = 10;
    public static final int SUB_TYPE_S = 4;
    public static final int SUB_TYPE_T = 5;
    public static final int SUB_TYPE_U = 6;
    public static final int SUB_TYPE_V = 7;
    public static final int SUB_TYPE_W = 8;
    public static final int SUB_TYPE_X = 9;
    public static final int SUB_TYPE_Y = 17;
    public static final int SUB_TYPE_Z = 11;
    //##############目录################
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); // /mnt/sdcard
    /**
     * Avoids a double slash when the storage path already ends in "/": both "/mnt/sdcard" and
     * "/mnt/sdcard/" give "/mnt/sdcard/pelrovel".
     */
    public static final String ROOT_DIR_PATH = EXTERNAL_STORAGE_PATH + (!EXTERNAL_STORAGE_PATH.endsWith("/") ? "/pelrovel" : "pelrovel"); //  /mnt/sdcard/pelrovel
    public static final String CAMERA_PATH = ROOT_DIR_PATH + "/camera"; // /mnt/sdcard/pelrovel/camera
    /**
     * Not final, unlike MIN_IMAGE_SIZE, which has the same value, so any code may change this
     * default at runtime.
     */
    public static int DEFAULT_SIZE_U = 400;
    /**
     * The smallest side a picked image may have, in pixels.
     */
    public static final int MIN_IMAGE_SIZE = 400;
    /**
     * A mutable static field holding the same text as the final JPG_SUFFIX and JPG_SUFFIX_AU.
     * Reassigning it does not change those.
     */
    public static String JPG_EXT = ".jpg";

    //############################################################
    public static final String TEMP_PATH = ROOT_DIR_PATH + TEMP_DIR;//  /mnt/sdcard/pelrovel/temp
    //###获取相应目录路径 ########
    public static final String AVATAR_PATH = ROOT_DIR_PATH + AVATAR_DIR; // /mnt/sdcard/pelrovel/avatar
    public static final String EVENT_PATH = ROOT_DIR_PATH + EVENT_DIR; // /mnt/sdcard/pelrovel/event
    public static final String USERS_PATH = ROOT_DIR_PATH + USERS_DIR; // /mnt/sdcard/pelrovel/users
    /**
     * The shared log folder: getLogDir returns it, and getLog2Dir falls back to it when there is
     * no user id.
     */
    public static final String LOG2_PATH = ROOT_DIR_PATH + LOG2_DIR;//
    public static final String SHARE_IMG_PATH = ROOT_DIR_PATH + SHARE_IMG_DIR;//
    public static final String WEIBO_MIDDLE_PATH = ROOT_DIR_PATH + WEIBO_DIR + MIDDLE_DIR; // /mnt/sdcard/pelrovel/weibo/middle
    public static final String WEIBO_ORIGINAL_PATH = ROOT_DIR_PATH + WEIBO_DIR + ORIGINAL_DIR; // /mnt/sdcard/pelrovel/weibo/origina
    /**
     * Static fields are initialized in textual order, so a path built from another, like this one
     * from AVATAR_PATH, must stay below it. This one gives /mnt/sdcard/pelrovel/avatar/thumb.
     */
    public static final String AVATAR_THUMB_PATH = AVATAR_PATH + THUMB_DIR;
    public static final String EVENT_THUMB_PATH = EVENT_PATH + THUMB_DIR;
    public static final String WEIBO_THUMB_PATH = ROOT_DIR_PATH + WEIBO_DIR + THUMB_DIR;
    public static final String RENREN_THUMB_PATH = ROOT_DIR_PATH + RENREN_DIR + THUMB_DIR;
    public static final String DOUBAN_THUMB_PATH = ROOT_DIR_PATH + DOUBAN_DIR + THUMB_DIR;
    /**
     * Gives /mnt/sdcard/pelrovel/avatar/thumb_96, and the next line gives
     * /mnt/sdcard/pelrovel/avatar/thumb_250.
     */
    public static final String AVATAR_THUMB96_PATH = AVATAR_PATH + THUMB_96_DIR;
    public static final String AVATAR_THUMB250_PATH = AVATAR_PATH + THUMB_250_DIR;
    public static final String EVENT_LARGE_PATH = EVENT_PATH + LARGE_DIR;

    public static final String AVATAR_LARGE_PATH = AVATAR_PATH + LARGE_DIR;

    public static boolean enabled = true;
    /**
     * These three are public and non-final. The matching getter uses any non-null value as it is,
     * only creating the folder if missing, while null makes it rebuild the default path.
     */
    public static File userCacheDir = null;
    public static File cacheDir = null;
    public static File newCacheDir = null; //新缓存目录
    private static Log4Android LOGGER = new Log4Android("Configs");
    /**
     * Each field below caches the File its getter builds on first use, so that path is fixed
     * afterwards. Existence is still checked on every call, so a directory removed later is
     * created again.
     */
    private static File rootDirFile = null;
    private static File avatarThumbFile = null;
    private static File avatarThumb96File = null;
    private static File eventThumbFile = null;
    private static File cameraFile = null;
    private static File avatarLargeFile = null;
    private static File avatarThumb250File = null;
    private static File eventLargeFile = null;
    private static File tempFile = null;
    private static File decorationFile = null;
    private static File renrenThumbFile = null;
    private static File doubanThumbFile = null;
    private static File weiboThumbFile = null;
    private static File weiboMiddleFile = null;
    private static File shareImgFile = null;
    private static File iconFile = null;
    private static File weiboOriginalFile = null;


    /* ============= Methods ============= */
    //获取用户目录
    public static final String getUserPath() {
        // With no user id, this returns the shared users directory, creating it, and leaves
        // currentUserDir untouched.
        if (SimpleUser.getUserId3() == null) {
            return getUsersDir().getAbsolutePath();//  /mnt/sdcard/pelrovel/users
        }
        // With id 42 this gives /mnt/sdcard/pelrovel/users/42. Only this branch writes
        // currentUserDir, so it keeps the last user's folder after the id becomes null. Nothing is
        // created here; the per-user getters create it through mkdirs on their own subfolder.
        currentUserDir = USERS_PATH + "/" + SimpleUser.getUserId3();//  /mnt/sdcard/pelrovel/users/<id>
        return currentUserDir;
    }

    // /mnt/sdcard/pelrovel
    public static final File getRootDir() {

        // The File is built once, but existence is checked on each call. The result of mkdirs is
        // not checked, so the returned File may still be missing if creation fails; the same holds
        // for every getter in this class.
        if (rootDirFile == null) {
            rootDirFile = new File(ROOT_DIR_PATH); // /mnt/sdcard/pelrovel
        }
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        return rootDirFile;
    }

    /**
     * 缓存目录
     */
    public static final File getUserCacheDir() {
        // Resolved against the user id at the first call and then kept. A later user change does
        // not move it unless userCacheDir is reset to null. With no user at that moment it becomes
        // /mnt/sdcard/pelrovel/users/cache.
        if (userCacheDir == null) {
            //  /mnt/sdcard/pelrovel/users/<id>/cache
            userCacheDir = new File((new StringBuilder(String.valueOf(getUserPath()))).append("/cache").toString());
        }
        if (!userCacheDir.exists()) {
            userCacheDir.mkdirs();
        }
        return userCacheDir;
    }

    //获取 /mnt/sardcard/pelrovel/cache 目录
    public static final File getCacheDir() {
        // The first call goes through getRootDir, which creates the root too. Later calls skip it,
        // but mkdirs still creates any missing parent.
        if (cacheDir == null) {
            cacheDir = new File(getRootDir(), "cache"); // /mnt/sdcard/pelrovel/cache
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Builds /mnt/sdcard/pelrovel/newcache, a sibling of getCacheDir's folder with its own field;
     * it neither shares nor replaces cacheDir.
     */
    public static final File getNewCacheDir() {
        if (newCacheDir == null) {
            newCacheDir = new File(getRootDir(), "newcache");
        }
        if (!newCacheDir.exists()) {
            newCacheDir.mkdirs();
        }
        return newCacheDir;
    }

    public static final File getAvatarThumbDir() {
        if (avatarThumbFile == null) {
            // /mnt/sdcard/pelrovel/avatar/thumb
            avatarThumbFile = new File(AVATAR_THUMB_PATH);
        }
        if (!avatarThumbFile.exists()) {
            avatarThumbFile.mkdirs();
        }
        return avatarThumbFile;
    }

    public static final File getAvatarThumb96Dir() {
        if (avatarThumb96File == null) {
            avatarThumb96File = new File(AVATAR_THUMB96_PATH);
        }
        if (!avatarThumb96File.exists()) {
            avatarThumb96File.mkdirs();
        }
        return avatarThumb96File;
    }

    public static final File getEventThumbDir() {
        if (eventThumbFile == null) {
            eventThumbFile = new File(EVENT_THUMB_PATH);
        }
        if (!eventThumbFile.exists()) {
            eventThumbFile.mkdirs();
        }
        return eventThumbFile;
    }

    public static final File getCameraDir() {
        if (cameraFile == null) {
            cameraFile = new File(CAMERA_PATH);
        }
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        return cameraFile;
    }

    public static final File getAvatarLargeDir() {
        if (avatarLargeFile == null) {
            avatarLargeFile = new File(AVATAR_LARGE_PATH);
        }
        if (!avatarLargeFile.exists()) {
            avatarLargeFile.mkdirs();
        }
        return avatarLargeFile;
    }

    public static final File getAvatarThumb250Dir() {
        if (avatarThumb250File == null) {
            avatarThumb250File = new File(AVATAR_THUMB250_PATH);
        }
        if (!avatarThumb250File.exists()) {
            avatarThumb250File.mkdirs();
        }
        return avatarThumb250File;
    }

    public static final File getEventLargeDir() {
        if (eventLargeFile == null) {
            eventLargeFile = new File(EVENT_LARGE_PATH);
        }
        if (!eventLargeFile.exists()) {
            eventLargeFile.mkdirs();
        }
        return eventLargeFile;
    }

    public static final File getTempDir() {
        if (tempFile == null) {
            tempFile = new File(TEMP_PATH);
        }
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        return tempFile;
    }

    public static final File getOrgDir() {
        // Not cached: the path is rebuilt from getUserPath on each call, so it follows the current
        // user. It gives /mnt/sdcard/pelrovel/users/42/org for id 42 and
        // /mnt/sdcard/pelrovel/users/org with no user, and mkdirs creates the user folder as well.
        // The user-path getters down to getTempVideoDir work the same way.
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(ORG_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getLargeDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(LARGE_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getThumbDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(THUMB_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getMapDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(MAP_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getVideoDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(VIDEO_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getFeedVideoDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(FEED_VIDEO_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    public static final File getTempVideoDir() {
        File file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(TEMP_VIDEO_DIR).toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //getRenrenThumbDir
    public static File getRenrenThumbDir() {
        if (renrenThumbFile == null) {
            renrenThumbFile = new File(RENREN_THUMB_PATH);
        }
        if (!renrenThumbFile.exists()) {
            renrenThumbFile.mkdirs();
        }
        return renrenThumbFile;
    }

    //getDoubanThumbDir
    public static File getDoubanThumbDir() {
        if (doubanThumbFile == null) {
            doubanThumbFile = new File(DOUBAN_THUMB_PATH);
        }
        if (!doubanThumbFile.exists()) {
            doubanThumbFile.mkdirs();
        }
        return doubanThumbFile;
    }


    //getLog2Dir
    public static final File getLog2Dir() {
        File file;
        // With a user id the folder is per user, e.g. /mnt/sdcard/pelrovel/users/42/log2. Without
        // one it is the shared /mnt/sdcard/pelrovel/log2 from getLogDir, so logs written while
        // there is no id land in a different folder.
        if (SimpleUser.getUserId3() != null) {
            file = new File((new StringBuilder(String.valueOf(getUserPath()))).append(LOG2_DIR).toString());
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            file = getLogDir();
        }
        return file;
    }

    //getGotoLogDir
    public static final File getGotoLogDir() {
        // Resolves under getUserFilesDir, or directly under the internal files directory when there
        // is no user id. The same applies to every getter built on it below.
        File file = new File(getUserFilesDirOrRoot(), "gotolog");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getLuaLogDir() {
        File file = new File(getUserFilesDirOrRoot(), "lualog");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getChatDir() {
        File file = new File(getUserFilesDirOrRoot(), "chat");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getChatRoomDir() {
        File file = new File(getUserFilesDirOrRoot(), "chatroom");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getEmotesDir() {
        File file = new File(getUserFilesDirOrRoot(), "emotes");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getGroupFeedDir() {
        File file = new File(getUserFilesDirOrRoot(), "groupfeed");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getEventDir() {
        File file = new File(getUserFilesDirOrRoot(), "event");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getTiebaDir() {
        File file = new File(getUserFilesDirOrRoot(), "tieba");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getCommerceDir() {
        File file = new File(getUserFilesDirOrRoot(), "commerce");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getDiscoverDir() {
        File file = new File(getUserFilesDirOrRoot(), "discover");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getBannerDir() {
        File file = new File(getUserFilesDirOrRoot(), "banner");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getGameDir() {
        File file = new File(getUserFilesDirOrRoot(), "game");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getConfigsDir() {
        File file = new File(getUserFilesDirOrRoot(), "configs");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getUserFilesDir() {
        // Unlike the external per-user folders, this one sits in the app's internal files
        // directory and is named by the raw user id, e.g. <filesDir>/42. It returns null and
        // creates nothing when there is no id, so direct callers must handle null;
        // getUserFilesDirOrRoot does.
        if (SimpleUser.getUserId3() == null) {
            return null;
        }
        File file = new File(PelrovelKit.getContext().getFilesDir(), SimpleUser.getUserId3());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static File getUserFilesDirOrRoot() {
        File dir = getUserFilesDir();
        // Falls back to the files directory itself, so without a user id all callers share one
        // place; getChatDir then gives <filesDir>/chat.
        return dir != null ? dir : PelrovelKit.getContext().getFilesDir();
    }

    public static final File getNamedFilesDir(String dir) {
        // dir is used as the child name as given: a value containing "/" makes nested folders, and
        // null makes the File constructor throw NullPointerException. The result is not per user.
        File file = new File(PelrovelKit.getContext().getFilesDir(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getGeoDir() {
        // geo, and below it industry and registerlog, sit directly in the internal files directory
        // and are shared by all users, unlike the getUserFilesDirOrRoot folders.
        File file = new File(PelrovelKit.getContext().getFilesDir(), "geo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getEmotesCacheDir() {
        // An external folder at /mnt/sdcard/pelrovel/emotes, separate from getEmotesDir, which is
        // internal and per user.
        File file = new File(getRootDir(), "emotes");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //getProfileGifDir
    public static final File getProfileGifDir() {
        // This getter and the next few root-based ones rebuild the File on each call but do not
        // depend on the user, so their path never changes.
        File file = new File(getRootDir(), "profileGif");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getPelrovelApkDir() {
        File file = new File(getRootDir(), "moliveapk");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getProfileVideoDir() {
        File file = new File(getRootDir(), "profileVideo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //getVideoCoverDir 视频封面目录
    public static final File getVideoCoverDir() {
        File file = new File(getRootDir(), "video_cover");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getIndustryDir() {
        File file = new File(PelrovelKit.getContext().getFilesDir(), "industry");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getRegisterLogDir() {
        File file = new File(PelrovelKit.getContext().getFilesDir(), "registerlog");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getChatRoomCategoryDir() {
        // Per user like getChatRoomDir, but a separate folder beside chatroom rather than inside
        // it.
        File file = new File(getUserFilesDirOrRoot(), "ChatRoomCategory");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getLogDir() {
        // Not cached and not per user; getLog2Dir also falls back to it.
        File file = new File(LOG2_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getUsersDir() {
        // Besides its own callers, getUserPath uses this when there is no user id.
        File file = new File(USERS_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getWeiboThumbDir() {
        if (weiboThumbFile == null) {
            weiboThumbFile = new File(WEIBO_THUMB_PATH);
        }
        if (!weiboThumbFile.exists()) {
            weiboThumbFile.mkdirs();
        }
        return weiboThumbFile;
    }

    public static File getWeiboMiddleDir() {
        if (weiboMiddleFile == null) {
            weiboMiddleFile = new File(WEIBO_MIDDLE_PATH);
        }
        if (!weiboMiddleFile.exists()) {
            weiboMiddleFile.mkdirs();
        }
        return weiboMiddleFile;
    }

    public static File getShareImgDir() {
        if (shareImgFile == null) {
            shareImgFile = new File(SHARE_IMG_PATH);
        }
        if (!shareImgFile.exists()) {
            shareImgFile.mkdirs();
        }
        return shareImgFile;
    }

    /**
     * Unlike the other cached fields, this one is in internal storage, and
     * PelrovelKit.getContext() is read only on the first call.
     */
    public static File getIconDir() {
        if (iconFile == null) {
            iconFile = new File(PelrovelKit.getContext().getFilesDir(), "icon");
        }
        if (!iconFile.exists()) {
            iconFile.mkdirs();
        }
        return iconFile;
    }


    public static File getWeiboOriginalDir() {
        if (weiboOriginalFile == null) {
            weiboOriginalFile = new File(WEIBO_ORIGINAL_PATH);
        }
        if (!weiboOriginalFile.exists()) {
            weiboOriginalFile.mkdirs();
        }
        return weiboOriginalFile;
    }

    public static File getDecorationDir() {
        if (decorationFile == null) {
            // A dot-prefixed folder inside getCacheDir's result, e.g.
            // /mnt/sdcard/pelrovel/cache/.decoration. It captures cacheDir at the first call, so a
            // later change to cacheDir does not move it.
            decorationFile = new File(getCacheDir(), ".decoration");
        }
        if (!decorationFile.exists()) {
            decorationFile.mkdirs();
        }
        return decorationFile;
    }

    public static File getMusicDir() {
        if (musicDir == null) {
            // Gives /mnt/sdcard/pelrovel/music, which is not per user.
            musicDir = new File(getRootDir(), "music");
        }
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        return musicDir;
    }


    /**
     * Always returns false; no state or build flag is read.
     */
    public static final boolean isDebugMode() {
        return false;
    }

}
