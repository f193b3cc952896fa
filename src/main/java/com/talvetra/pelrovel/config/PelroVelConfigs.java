/*
 * Static store of SDK-wide settings: preference keys, level icon templates, mode values that
 * IndexConfigs overwrites from server config, and the folder layout under external storage. The
 * base paths are built once at class initialization from the storage root and the app channel. The
 * folder getters create folders on demand, and most of them cache their File in a static field.
 * The class also holds a fixed id list for membership checks, a free-space check, and helpers that
 * size ViewGroup.LayoutParams from the screen.
 */
package com.talvetra.pelrovel.config;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;

public class PelroVelConfigs {

    public static final class Preference {
        public static final String publishSettingKey = "pelrovel_publish_setting";
        public static final String publishSoundKey = "pelrovel_publish_sound";
        public static final String publishSceneKey = "pelrovel_publish_scene";
        public static final String moreTipsKey = "pelrovel_more_tips";
    }


    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000, computed in int arithmetic; it stays below
     * Integer.MAX_VALUE, so the product does not wrap before it widens to long.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    public static final float DEFAULT_RATIO = 0.75f;

    private static final String USERS_DIR_SUFFIX = "/users";

    public static final int PLACEHOLDER_LEVEL_COUNT = 14;
    /**
     * The two icon templates below contain this literal token where a level number belongs.
     */
    public static final String PLACEHOLDER_TEXT = "{0}";
    public static final String CHARM_LEVEL_ICON_URL =
            "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_" + PLACEHOLDER_TEXT + ".png";
    public static final String WEALTH_LEVEL_ICON_URL =
            "http://cdn.example/w/u/img/custom/app/img/V2.7/cf/ml_w_lv_" + PLACEHOLDER_TEXT + ".png";
    /**
     * Unlike the templates above, this one takes its number through a %d format specifier.
     */
    public static final String LEVEL_ICON_URL_FORMAT =
            "http://cdn.example/w/u/img/custom/app/img/V2.7/ml/ml_c_lv_%d.png";
    public static final String COLOR_HEX_EEAC94 = "EEAC94";
    public static final String COLOR_HEX_F4911D = "F4911D";
    public static final String COLOR_HEX_FF457F = "FF457F";
    public static final String COLOR_HEX_9001FF = "9001FF";
    public static final String COLOR_HEX_B31985 = "B31985";

    /**
     * The two %s slots take their values in order, the first for momoid and the second for
     * room_id.
     */
    public static final String SPREAD_PAGE_URL_FORMAT = "https://promo.example/s/live/view/live_spread.html?_bid=1108&momoid=%s&room_id=%s";

    /**
     * Values available for the three modes below; nothing in this class checks a mode against
     * them.
     */
    public static final int MODE_ZERO = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;


    /**
     * Startup defaults, kept until IndexConfigs receives server config and overwrites all three
     * through the setters.
     */
    private static int primaryMode = 0;
    private static int secondaryMode = 1;
    private static int tertiaryMode = 1;


    /**
     * Static fields initialize once, in textual order, when the class first loads, so each path
     * below sees the values above it and later storage changes are not picked up.
     */
    public final static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String cameraDirPath = externalStoragePath + "/DCIM/Camera";
    /**
     * AppManager is queried during class initialization, so it must be usable before anything
     * touches this class; the default channel gets "hostapp" and any other channel gets
     * "pelrovel".
     */
    public final static String appFolderName =  AppManager.getInstance().isDefaultChannel()?"hostapp":"pelrovel";
    /**
     * Adds the separator only when the storage path has no trailing slash. For example,
     * "/storage/emulated/0" becomes "/storage/emulated/0/pelrovel" outside the default channel.
     */
    public final static String rootPath = externalStoragePath + (!externalStoragePath.endsWith("/") ? "/" + appFolderName : appFolderName);

    /**
     * Continuing the rootPath example, this is "/storage/emulated/0/pelrovel/users"; per-user
     * folders sit directly beneath it.
     */
    public final static String userRootPath = rootPath + USERS_DIR_SUFFIX;


    // 根目录，所有的文件都基于这个目录
    private static File rootDir = null;
    // 面具文件目录
    private static File faceGiftDir = null;
    // 自拍mask的dnnModel 文件目录
    private static File dnnModelDir = null;

    // 特效文件目录
    private static File liveEffectDir = null;

    // 录屏文件目录
    private static File screenRecorderDir = null;
    // 录屏文件目录下的子目录
    private static File screenRecordSubDir = null;
    // 截屏文件目录
    private static File screenCaptureDir = null;
    // 资源文件缓存目录
    private static File resCacheDir = null;


    // ID列表
    private static String[] userIdList = {
            "900000001",
            "900000002",
            "900000003",
            "900000004",
            "900000005",
            "900000006",
            "900000007",
            "900000008",
            "900000009",
            "900000010",
            "900000011",
            "900000012",
            "900000013",
            "900000014",
            "900000015",
            "900000016",
            "900000017",
            "900000018",
            "900000019",
            "900000020",
            "900000021",
            "900000022",
            "900000023",
            "900000024",
            "900000025",
            "900000026",
            "900000027",
            "900000028",
            "900000029",
            "900000030",
            "900000031",
            "900000005",
            "900000032",
            "900000033",
            "900000034",
            "900000035",
            "900000036",
            "900000037",
            "900000038",
            "900000039",
            "900000008",
            "900000040",
            "900000041",
            "900000042",
            "900000043",
            "900000044",
            "900000045",
            "900000046",
            "900000047",
            "900000048",
            "900000049",
            "900000050",
            "900000051",
            "900000052",
            "900000053",
            "900000054",
            "900000055",
            "900000056",
            "900000057",
            "900000058",
            "900000059",
            "900000060",
            "900000061",
            "900000062",
            "900000063",
            "900000064",
            "900000065",
            "900000024",
            "900000066",
            "900000067",
            "900000068",
            "900000069",
            "900000070",
            "900000071",
            "900000072",
            "900000073",
            "900000074",
            "900000075",
            "900000076",
            "900000077",
            "900000078",
            "900000079",
            "900000080",
            "900000081",
            "900000082",
            "900000083",
            "900000084",
            "900000085",
            "900000086",
            "900000087",
            "900000088",
            "900000089",
            "900000090",
            "900000091",
            "900000092",
            "900000093",
            "900000094",
            "900000095",
            "900000096",
            "900000097",
    };

    /**
     * Public and mutable, and read through p(), so any code may switch it off at run time.
     */
    public static boolean enabled = true;

    /**
     * Whether screen recording is offered.
     */
    public static boolean p() {
        return enabled;
    }


    /**
     * Lazily builds the user's cache folder and recreates it if it has been deleted since the last
     * call.
     */
    public static final File getCacheDir() {
        if (cacheDir == null) {
            // The path is fixed on the first call, from whichever user is current then, and later
            // calls reuse it.
            cacheDir = new File(getUserDir() + "/cache");
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File cacheDir = null;
    public static File tmpDirOne = null;
    public static File tmpDirTwo = null;


    /**
     * Returns the current user's folder path without creating it; callers such as getCacheDir and
     * getPbLogDir create what they need.
     */
    public static final String getUserDir() {
        String userId = SimpleUser.getUserId3();
        if (TextUtils.isEmpty(userId)) {
            // With no user id, the shared users folder is returned and, through getUserRootDir,
            // created.
            return getUserRootDir().getAbsolutePath();
        }
        // Also records the result in currentUserDir; for id "123" and the example root this is
        // ".../pelrovel/users/123".
        currentUserDir = !TextUtils.isEmpty(userId) ? userRootPath + "/" + userId : userRootPath;
        return currentUserDir;
    }

    public static final File getUserRootDir() {
        File dir = new File(userRootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * Lives in the app's private files area, not on external storage, and does not depend on the
     * user.
     */
    public static final File getGeoDir() {
        File dir = new File(PelrovelKit.getContext().getFilesDir(), "geo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    /**
     * The File is cached, but existence is checked on every call, so a deleted root is made again.
     */
    public static final File getRootDir() {
        if (rootDir == null) {
            rootDir = new File(rootPath);
        }
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    /**
     * Like the other folder getters below, this caches a child of the root folder and recreates it
     * on each call if it is missing.
     */
    public static final File getDnnModelDir() {
        if (dnnModelDir == null) {
            dnnModelDir = new File(getRootDir(), "dnnModel");
        }
        if (!dnnModelDir.exists()) {
            dnnModelDir.mkdirs();
        }
        return dnnModelDir;
    }


    public static final File getFaceGiftDir() {
        if (faceGiftDir == null) {
            faceGiftDir = new File(getRootDir(), "facegift");
        }
        if (!faceGiftDir.exists()) {
            faceGiftDir.mkdirs();
        }
        return faceGiftDir;
    }

    public static final File getLiveEffectDir() {
        if (liveEffectDir == null) {
            liveEffectDir = new File(getRootDir(), "liveeffect");
        }
        if (!liveEffectDir.exists()) {
            liveEffectDir.mkdirs();
        }
        return liveEffectDir;
    }

    private static File watermarkDir = null;

    public static final File getWatermarkDir() {
        if (watermarkDir == null) {
            watermarkDir = new File(getRootDir(), "watermark");
        }
        if (!watermarkDir.exists()) {
            watermarkDir.mkdirs();
        }
        return watermarkDir;
    }

    public static final File getScreenRecorderDir() {
        if (screenRecorderDir == null) {
            // Folder names such as this one are literal on-disk names; changing the spelling would
            // point at a different folder.
            screenRecorderDir = new File(getRootDir(), "screenrecoder");
        }
        if (!screenRecorderDir.exists()) {
            screenRecorderDir.mkdirs();
        }
        return screenRecorderDir;
    }

    /**
     * The cached File is kept while it is the recorder directory's subDirPath child and is rebuilt
     * under the recorder directory otherwise.
     */
    public static final File getScreenRecordSubDir(String subDirPath) {
        if (screenRecordSubDir == null) {
            screenRecordSubDir = new File(getScreenRecorderDir(), subDirPath);
        } else {
            // 子目录名变化时重新创建
            if (!screenRecordSubDir.equals(new File(getScreenRecorderDir(), subDirPath))) {
                screenRecordSubDir = new File(getScreenRecorderDir(), subDirPath);
            }
        }

        // Each new name gets its own folder: asking for "a" then "b" leaves both on disk, with
        // only "b" cached.
        if (!screenRecordSubDir.exists()) {
            screenRecordSubDir.mkdirs();
        }
        return screenRecordSubDir;
    }

    public static final File getScreenCaptureDir() {
        if (screenCaptureDir == null) {
            screenCaptureDir = new File(getRootDir(), "screencaptrue");
        }
        if (!screenCaptureDir.exists()) {
            screenCaptureDir.mkdirs();
        }
        return screenCaptureDir;
    }

    public static File getResCacheDir() {
        if (resCacheDir == null) {
            resCacheDir = new File(getRootDir(), "resCache");
        }
        if (!resCacheDir.exists()) {
            resCacheDir.mkdirs();
        }
        return resCacheDir;
    }


    /**
     * Checks the current user's id, as given by SimpleUser.getUserId3, against userIdList.
     */
    public static boolean isCurrentUserInList() {
        return isIdInList(SimpleUser.getUserId3());
    }

    public static boolean isIdInList(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Linear scan with exact, case-sensitive equals; a null or empty id already returned false
        // above, and repeated entries don't change the answer.
        for (int i = 0, len = userIdList.length; i < len; i++) {
            if (userIdList[i].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Written only by getUserDir when a user id is present, so it stays null before that.
     */
    public static String currentUserDir;


    /**
     * Unlike getCacheDir, this path is rebuilt from getUserDir on every call, so it follows user
     * changes.
     */
    public static File getPbLogDir() {
        File dir = new File(getUserDir() + "/pbLog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static int minFreeSpaceMb = 20;

    public static boolean hasEnoughFreeSpace() {
        // Measures the shared external storage root, not any app folder.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, freeBlocks;
        // Before API 18 only the int getters exist; from API 18 on the long versions are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            freeBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            freeBlocks = stat.getAvailableBlocksLong();
        }
        // Both factors are long, so the byte count can't overflow: 4096-byte blocks × 10,000 free
        // blocks = 40,960,000 bytes, integer-divided to 39 MB, which passes the 20 MB minimum.
        return blockSize * freeBlocks / (1024 * 1024) >= minFreeSpaceMb;
    }


    /**
     * Defaults to false and changes only through setFlagEnabled.
     */
    private static boolean flagEnabled = false;

    public static boolean isFlagEnabled() {
        return flagEnabled;
    }

    public static void setFlagEnabled(boolean enabled) {
        flagEnabled = enabled;
    }

    /**
     * 根据百分比计算需要的值
     * @param widthPercent   宽度百分比 应该在0.0~90之间
     * @param ratio  高宽比 height / width
     */
    public static ViewGroup.LayoutParams computeLayoutParams(double widthPercent, double ratio) {
        // Worked case on a 1080 × 1920 screen with a 60 px status bar (usable height 1860):
        // percent 50 and ratio 0.75 give 540 × 405.
        int screenWidth = PelrovelKit.getScreenWidth();
        int screenHeight = PelrovelKit.getScreenHeight();
        screenHeight -= PelrovelKit.getStatusBarHeight();
        int layoutHeight;
        int layoutWidth;
        // Zero, negative and 90-or-more percentages all become 80.
        if (widthPercent <= 0 || widthPercent >= 90) {
            widthPercent = 80;
        }

        // Without a positive ratio, the sides are that percent of the screen width and of the
        // usable height (screen minus status bar).
        if (ratio <= 0) {
            layoutHeight = (int) (screenHeight * widthPercent / 100.0);
            layoutWidth = (int) (screenWidth * widthPercent / 100.0);
        } else {
            double width = screenWidth * widthPercent / 100.0;
            double height = ratio * width;
            // When the height would exceed the usable height, the ratio is dropped and both sides
            // become 80% of the screen: ratio 4 at 50% asks for 2160, so the result is 864 × 1488.
            if (height > screenHeight) {
                layoutHeight = (int) (screenHeight * 0.8);
                layoutWidth = (int) (screenWidth * 0.8);
            } else {
                layoutWidth = (int) width;
                layoutHeight = (int) height;
            }
        }
        return createLayoutParams(layoutWidth, layoutHeight);
    }

    /**
     * 根据百分比计算需要的值
     * @param widthPercent   宽度百分比 应该在0.0~100之间
     * @param ratio  高宽比 height / width
     */
    public static ViewGroup.LayoutParams computeFullLayoutParams(double widthPercent, double ratio) {
        int screenWidth = PelrovelKit.getScreenWidth();
        int screenHeight = PelrovelKit.getScreenHeight();
        screenHeight -= PelrovelKit.getStatusBarHeight();
        int layoutHeight;
        int layoutWidth;
        // Out-of-range percentages become 100 here, so by default the width is the full screen
        // width; with ratio ≤ 0 the result fills the width and the usable height.
        if (widthPercent <= 0 || widthPercent >= 100) {
            widthPercent = 100;
        }

        if (ratio <= 0) {
            layoutHeight = (int) (screenHeight * widthPercent / 100.0);
            layoutWidth = (int) (screenWidth * widthPercent / 100.0);
        } else {
            double width = screenWidth * widthPercent / 100.0;
            double height = ratio * width;
            // Same overflow fallback as computeLayoutParams: both sides shrink to 80% of the width
            // and of the usable height.
            if (height > screenHeight) {
                layoutHeight = (int) (screenHeight * 0.8);
                layoutWidth = (int) (screenWidth * 0.8);
            } else {
                layoutWidth = (int) width;
                layoutHeight = (int) height;
            }
        }
        return createLayoutParams(layoutWidth, layoutHeight);
    }


    private static ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }


    /**
     * Three drawables indexed from 0, so callers must keep indexes in 0..2.
     */
    public static final int[] scoreBackgroundIds = {
            R.drawable.hani_bg_score_1,
            R.drawable.hani_bg_score_2,
            R.drawable.hani_bg_score_3,
    };


    public static int getPrimaryMode() {
        return primaryMode;
    }

    /**
     * Called from IndexConfigs with the server's isRoomShowTime value.
     */
    public static void setPrimaryMode(int mode) {
        primaryMode = mode;
    }

    public static int getSecondaryMode() {
        return secondaryMode;
    }

    /**
     * Called from IndexConfigs with the server's isRoomShowId value.
     */
    public static void setSecondaryMode(int mode) {
        secondaryMode = mode;
    }

    public static int getTertiaryMode() {
        return tertiaryMode;
    }

    /**
     * Called from IndexConfigs with the server's log_client_upload value.
     */
    public static void setTertiaryMode(int mode) {
        tertiaryMode = mode;
    }

}
