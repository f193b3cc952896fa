/*
 * Builds the app's storage layout on external storage and answers a few yes/no checks. The static
 * paths are fixed once, at class load: the brand directory is picked from the app channel and
 * appended to the external storage root, and the users directory sits under that. The lazy getters
 * cache each directory's File in a static field on the first call. On every call they run mkdirs
 * when the directory is missing, so a directory deleted from outside is recreated on its next
 * access. The cache and pbLog directories hang off getBasePath, the media directories off
 * getRootDir, and the geo directory off the app's internal files directory.
 */
package com.talvetra.pelrovel.aidfoundation.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aid.ApiConfig;

import java.io.File;

public class PelroVelConfigs {


    /**
     * Evaluated once during class initialization, so a later change of the storage root is not
     * picked up.
     */
    public static final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Also fixed at class load, which requires AppManager's instance to be usable when this class
     * is first touched.
     */
    public static final String brandDir = AppManager.getInstance().isDefaultChannel() ? "talvetra" : "pelrovel";

    /**
     * Avoids a doubled slash when the external path already ends with one. "/storage/emulated/0"
     * becomes "/storage/emulated/0/pelrovel", or ".../talvetra" on the default channel.
     */
    public static final String rootPath = externalPath + (externalPath.endsWith("/") ? brandDir : "/" + brandDir);
    private static final String usersSuffix = "/users";
    /**
     * rootPath plus "/users", for example "/storage/emulated/0/pelrovel/users".
     */
    public static final String usersPath = rootPath + usersSuffix;
    public static File cacheDirFile = null;
    public static File extraDirFile = null;
    public static File extraDirFile2 = null;
    private static File rootDirFile = null;
    private static File faceGiftDirFile = null;
    private static File watermarkDirFile = null;
    private static File dnnModelDirFile = null;
    private static File liveEffectDirFile = null;
    private static File screenRecordDirFile = null;
    private static File namedDirFile = null;
    private static File screenCaptureDirFile = null;
    /**
     * Room ids that isBlockedId matches by exact string equality. It scans them linearly, so their
     * order does not matter and a repeated entry has no extra effect.
     */
    private static String[] blockedIds = {"372763734", "253531176", "392902646", "392950174", "281529645", "328400725", "272827118", "272354422", "272996829",
            "269629996", "23503905", "324777038", "286877553", "234287188", "330192897", "369685912", "341883367", "355423628", "183633118", "271218911", "272118760",
            "269983499", "419323443", "269622414", "296410754", "254020544", "382138213", "372822798", "271019615", "272240669", "270122895", "281529645",
            "272500479", "271054980", "269966790", "387978667", "272720343", "271114436", "271014780", "269383073", "272354422", "331740261", "397653004", "412488201",
            "414115697", "272982187", "420825197", "350352767", "330192876", "269507452", "270690139", "270367219", "100647", "3719463",
            "381112318"};
    /**
     * Threshold in whole megabytes used by hasEnoughStorage; the comparison is inclusive.
     */
    private static int minFreeMegabytes = 20;
    public static boolean enabled = true;
    /**
     * Written by getBasePath as a side effect each time it runs.
     */
    public static String basePath;

    /**
     * Cached after the first call; the path is getBasePath() + "/cache", which places it under the
     * users directory, and mkdirs also creates any missing parents.
     */
    public static final File getCacheDir() {
        if (cacheDirFile == null) {
            cacheDirFile = new File(getBasePath() + "/cache");
        }
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        return cacheDirFile;
    }

    /**
     * 获取用户目录的base path
     */
    public static final String getBasePath() {
        if (!TextUtils.isEmpty("")) {
            return getUsersDir().getAbsolutePath();
        } else {
            // Returns usersPath and records it in basePath without creating anything on disk, so
            // callers such as getCacheDir and getPbLogDir create their own subdirectory with
            // mkdirs.
            String base = usersPath;
            basePath = !TextUtils.isEmpty("") ? usersPath + "/" : base;

            return basePath;
        }
    }

    /**
     * Not cached: a new File is built on every call, and mkdirs also creates rootPath when it is
     * absent.
     */
    public static final File getUsersDir() {
        File usersDir = new File(usersPath);
        if (!usersDir.exists()) {
            usersDir.mkdirs();
        }
        return usersDir;
    }

    /**
     * Alias of getGeoDir.
     */
    public static final File getGeolocationDir() {
        return getGeoDir();
    }

    public static final File getGeoDir() {
        // Lives in the app's internal files directory rather than external storage, and relies on
        // AidKit holding a context by the time it is called.
        File geoDir = new File(AidKit.getContext().getFilesDir(), "geo");
        if (!geoDir.exists()) {
            geoDir.mkdirs();
        }
        return geoDir;
    }

    /**
     * Base of the dnnModel, facegift, liveeffect, watermark, screenrecoder and screencaptrue
     * directories; each of those getters calls this first, so the root exists before its child is
     * created.
     */
    public static final File getRootDir() {
        if (rootDirFile == null) {
            rootDirFile = new File(rootPath);
        }
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        return rootDirFile;
    }

    public static final File getDnnModelDir() {
        if (dnnModelDirFile == null) {
            dnnModelDirFile = new File(getRootDir(), "dnnModel");
        }
        if (!dnnModelDirFile.exists()) {
            dnnModelDirFile.mkdirs();
        }
        return dnnModelDirFile;
    }

    public static final File getFaceGiftDir() {
        if (faceGiftDirFile == null) {
            faceGiftDirFile = new File(getRootDir(), "facegift");
        }
        if (!faceGiftDirFile.exists()) {
            faceGiftDirFile.mkdirs();
        }
        return faceGiftDirFile;
    }

    public static final File getLiveEffectDir() {
        if (liveEffectDirFile == null) {
            liveEffectDirFile = new File(getRootDir(), "liveeffect");

        }
        if (!liveEffectDirFile.exists()) {
            liveEffectDirFile.mkdirs();
        }
        return liveEffectDirFile;
    }

    public static final File getWatermarkDir() {
        if (watermarkDirFile == null) {
            watermarkDirFile = new File(getRootDir(), "watermark");
        }
        if (!watermarkDirFile.exists()) {
            watermarkDirFile.mkdirs();
        }
        return watermarkDirFile;
    }

    public static final File getScreenRecordDir() {
        if (screenRecordDirFile == null) {
            // The child name is spelled "screenrecoder"; getNamedDir places its directories inside
            // this one.
            screenRecordDirFile = new File(getRootDir(), "screenrecoder");
        }
        if (!screenRecordDirFile.exists()) {
            screenRecordDirFile.mkdirs();
        }
        return screenRecordDirFile;
    }

    /**
     * Only one named directory is cached. It is reused while it is the directory for the same
     * name; any other name replaces the cache with a new directory under the screen-record
     * directory.
     */
    public static final File getNamedDir(String name){
        if (namedDirFile ==null){
            namedDirFile = new File(getScreenRecordDir(),name);
        }else if (!namedDirFile.equals(new File(getScreenRecordDir(),name))){
            namedDirFile = new File(getScreenRecordDir(),name);
        }
        if (!namedDirFile.exists()) {
            namedDirFile.mkdirs();
        }
        return namedDirFile;
    }

    public static final File getScreenCaptureDir() {
        if (screenCaptureDirFile == null) {
            screenCaptureDirFile = new File(getRootDir(), "screencaptrue");
        }
        if (!screenCaptureDirFile.exists()) {
            screenCaptureDirFile.mkdirs();
        }
        return screenCaptureDirFile;
    }

    /**
     * Returns false, because isBlockedId treats an empty id as not blocked before it scans the
     * list.
     */
    public static boolean isBlockedIdEmpty() {
        return isBlockedId("");
    }


    /**
     * Null and empty ids return false, since TextUtils.isEmpty covers both; otherwise the result
     * is true only on an exact match. For example, "100647" matches, but " 100647" and "0100647"
     * do not.
     */
    public static boolean isBlockedId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        } else {
            for (int i = 0; i < blockedIds.length; i++) {
                if (blockedIds[i].equals(roomId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Not cached; resolves to usersPath + "/pbLog" and is recreated with mkdirs when missing.
     */
    public static File getPbLogDir() {
        File logDir = new File(getBasePath() + "/pbLog");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * Measures the free space available on external storage and compares it in whole megabytes.
     */
    public static boolean hasEnoughStorage() {
        boolean hasEnough;
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // API 18 added the long-returning getters. Older releases fall back to the int getters,
        // and the values are widened to long before the multiplication so the product cannot
        // overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = (long) (statFs.getBlockSize());
            availableBlocks = (long) (statFs.getAvailableBlocks());
        }
        long availableSize = blockSize * availableBlocks;
        // Byte to MB
        long megAvailable = (availableSize / 1048576);
        // The division truncates. 4096-byte blocks times 5119 available blocks give 20967424
        // bytes, which is 19 MB, so the check fails; 5120 blocks give exactly 20 MB and pass.
        if (megAvailable >= minFreeMegabytes) {
            hasEnough = true;
        } else {
            hasEnough = false;
        }
        return hasEnough;
    }

    /**
     * Delegates to ApiConfig.isDebugEnabled, so the result reflects that flag at call time.
     */
    public static boolean isApiEnabled() {
        return ApiConfig.isDebugEnabled();
    }
}
