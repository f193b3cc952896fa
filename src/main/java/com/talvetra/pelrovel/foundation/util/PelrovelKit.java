/*
 * Static helpers that the rest of the app calls for Android context access, screen metrics and
 * unit conversion, device and network facts, user-agent strings, image URLs, number and size
 * formatting, level-icon lookup and small view utilities. All of them share one static Context,
 * set through setContext or init. getContext fills that Context lazily from AppManager, but many
 * helpers read the field directly, so it must be set before they run. Several results are computed
 * once and kept in static fields (user agent strings, real display metrics, density, process name,
 * inflater), so later device or configuration changes are not seen. Device identifiers are saved
 * to CommonPreference after the first successful read, and the app version and channel come
 * through BridgeManager bridges with fixed fallbacks.
 */
package com.talvetra.pelrovel.foundation.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.foundation.ninepatchchunk.Div;
import com.talvetra.pelrovel.foundation.ninepatchchunk.NinePatchChunk;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.sdk.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class PelrovelKit {
    /**
     * Hosts for the image URL builders below, each followed by the two-level directory from
     * getImageDirPath; only getLiveImageUrlWithExt uses the plain-http live host.
     */
    private static final String ALBUM_IMAGE_HOST = "https://img.cdn.example/album";
    private static final String LIVE_IMAGE_HOST = "https://img.cdn.example/live";
    private static final String LIVE_IMAGE_HOST_HTTP = "http://img.cdn.example/live";

    /**
     * Alternation used by stripSpecialChars: an ampersand, characters in the fullwidth/halfwidth
     * and CJK symbol ranges, the two curly-quote pairs (each matched only as an adjacent pair),
     * whitespace runs, tab, CR and LF; every match is deleted.
     */
    private static final String SPACE_PATTERN_REGEX = "&|[\uFF00-\uFFEF]|[\uFE30-\uFFA0]|[\u3000-\u303F]|\u2018\u2019|\u201c\u201d|\\s*|\t|\r|\n";
    /**
     * The one Context shared by every helper here; setContext stores whatever reference is passed,
     * and init passes the Application. Helpers that read this field directly throw
     * NullPointerException until it has been set.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Drawable ids indexed by level minus one; getWealthIcon reads it, so these 60 entries fix the
     * highest distinct wealth level, and a new level means appending its drawable at the end.
     */
    private static Integer[] wealthIcons = {R.drawable.pelrovel_icon_wealth_lv_1, R.drawable.pelrovel_icon_wealth_lv_2,
            R.drawable.pelrovel_icon_wealth_lv_3, R.drawable.pelrovel_icon_wealth_lv_4, R.drawable.pelrovel_icon_wealth_lv_5,
            R.drawable.pelrovel_icon_wealth_lv_6, R.drawable.pelrovel_icon_wealth_lv_7, R.drawable.pelrovel_icon_wealth_lv_8,
            R.drawable.pelrovel_icon_wealth_lv_9, R.drawable.pelrovel_icon_wealth_lv_10,
            R.drawable.pelrovel_icon_wealth_lv_11, R.drawable.pelrovel_icon_wealth_lv_12,
            R.drawable.pelrovel_icon_wealth_lv_13, R.drawable.pelrovel_icon_wealth_lv_14,
            R.drawable.pelrovel_icon_wealth_lv_15, R.drawable.pelrovel_icon_wealth_lv_16,
            R.drawable.pelrovel_icon_wealth_lv_17, R.drawable.pelrovel_icon_wealth_lv_18,
            R.drawable.pelrovel_icon_wealth_lv_19, R.drawable.pelrovel_icon_wealth_lv_20,
            R.drawable.pelrovel_icon_wealth_lv_21, R.drawable.pelrovel_icon_wealth_lv_22,
            R.drawable.pelrovel_icon_wealth_lv_23, R.drawable.pelrovel_icon_wealth_lv_24,
            R.drawable.pelrovel_icon_wealth_lv_25, R.drawable.pelrovel_icon_wealth_lv_26,
            R.drawable.pelrovel_icon_wealth_lv_27, R.drawable.pelrovel_icon_wealth_lv_28,
            R.drawable.pelrovel_icon_wealth_lv_29, R.drawable.pelrovel_icon_wealth_lv_30,
            R.drawable.pelrovel_icon_wealth_lv_31, R.drawable.pelrovel_icon_wealth_lv_32,
            R.drawable.pelrovel_icon_wealth_lv_33, R.drawable.pelrovel_icon_wealth_lv_34,
            R.drawable.pelrovel_icon_wealth_lv_35, R.drawable.pelrovel_icon_wealth_lv_36,
            R.drawable.pelrovel_icon_wealth_lv_37, R.drawable.pelrovel_icon_wealth_lv_38,
            R.drawable.pelrovel_icon_wealth_lv_39, R.drawable.pelrovel_icon_wealth_lv_40,
            R.drawable.pelrovel_icon_wealth_lv_41, R.drawable.pelrovel_icon_wealth_lv_42,
            R.drawable.pelrovel_icon_wealth_lv_43, R.drawable.pelrovel_icon_wealth_lv_44,
            R.drawable.pelrovel_icon_wealth_lv_45, R.drawable.pelrovel_icon_wealth_lv_46,
            R.drawable.pelrovel_icon_wealth_lv_47, R.drawable.pelrovel_icon_wealth_lv_48,
            R.drawable.pelrovel_icon_wealth_lv_49, R.drawable.pelrovel_icon_wealth_lv_50,
            R.drawable.pelrovel_icon_wealth_lv_51, R.drawable.pelrovel_icon_wealth_lv_52,
            R.drawable.pelrovel_icon_wealth_lv_53, R.drawable.pelrovel_icon_wealth_lv_54,
            R.drawable.pelrovel_icon_wealth_lv_55, R.drawable.pelrovel_icon_wealth_lv_56,
            R.drawable.pelrovel_icon_wealth_lv_57, R.drawable.pelrovel_icon_wealth_lv_58,
            R.drawable.pelrovel_icon_wealth_lv_59, R.drawable.pelrovel_icon_wealth_lv_60};
    /**
     * Thirty super-wealth icons for getSuperWealthIcon; level 31 and above reuse the last entry.
     */
    private static Integer[] superWealthIcons = {R.drawable.pelrovel_icon_swealth_lv_1, R.drawable.pelrovel_icon_swealth_lv_2,
            R.drawable.pelrovel_icon_swealth_lv_3, R.drawable.pelrovel_icon_swealth_lv_4,
            R.drawable.pelrovel_icon_swealth_lv_5, R.drawable.pelrovel_icon_swealth_lv_6,
            R.drawable.pelrovel_icon_swealth_lv_7, R.drawable.pelrovel_icon_swealth_lv_8,
            R.drawable.pelrovel_icon_swealth_lv_9, R.drawable.pelrovel_icon_swealth_lv_10,
            R.drawable.pelrovel_icon_swealth_lv_11, R.drawable.pelrovel_icon_swealth_lv_12,
            R.drawable.pelrovel_icon_swealth_lv_13, R.drawable.pelrovel_icon_swealth_lv_14,
            R.drawable.pelrovel_icon_swealth_lv_15, R.drawable.pelrovel_icon_swealth_lv_16,
            R.drawable.pelrovel_icon_swealth_lv_17, R.drawable.pelrovel_icon_swealth_lv_18,
            R.drawable.pelrovel_icon_swealth_lv_19, R.drawable.pelrovel_icon_swealth_lv_20,
            R.drawable.pelrovel_icon_swealth_lv_21, R.drawable.pelrovel_icon_swealth_lv_22,
            R.drawable.pelrovel_icon_swealth_lv_23, R.drawable.pelrovel_icon_swealth_lv_24,
            R.drawable.pelrovel_icon_swealth_lv_25, R.drawable.pelrovel_icon_swealth_lv_26,
            R.drawable.pelrovel_icon_swealth_lv_27, R.drawable.pelrovel_icon_swealth_lv_28,
            R.drawable.pelrovel_icon_swealth_lv_29, R.drawable.pelrovel_icon_swealth_lv_30};
    /**
     * Sixty charm icons for getCharmIcon, in level order starting at level 1.
     */
    private static Integer[] charmIcons = {R.drawable.pelrovel_icon_charm_lv_1, R.drawable.pelrovel_icon_charm_lv_2,
            R.drawable.pelrovel_icon_charm_lv_3, R.drawable.pelrovel_icon_charm_lv_4, R.drawable.pelrovel_icon_charm_lv_5,
            R.drawable.pelrovel_icon_charm_lv_6, R.drawable.pelrovel_icon_charm_lv_7, R.drawable.pelrovel_icon_charm_lv_8,
            R.drawable.pelrovel_icon_charm_lv_9, R.drawable.pelrovel_icon_charm_lv_10, R.drawable.pelrovel_icon_charm_lv_11,
            R.drawable.pelrovel_icon_charm_lv_12, R.drawable.pelrovel_icon_charm_lv_13, R.drawable.pelrovel_icon_charm_lv_14,
            R.drawable.pelrovel_icon_charm_lv_15, R.drawable.pelrovel_icon_charm_lv_16, R.drawable.pelrovel_icon_charm_lv_17,
            R.drawable.pelrovel_icon_charm_lv_18, R.drawable.pelrovel_icon_charm_lv_19, R.drawable.pelrovel_icon_charm_lv_20,
            R.drawable.pelrovel_icon_charm_lv_21, R.drawable.pelrovel_icon_charm_lv_22, R.drawable.pelrovel_icon_charm_lv_23,
            R.drawable.pelrovel_icon_charm_lv_24, R.drawable.pelrovel_icon_charm_lv_25, R.drawable.pelrovel_icon_charm_lv_26,
            R.drawable.pelrovel_icon_charm_lv_27, R.drawable.pelrovel_icon_charm_lv_28, R.drawable.pelrovel_icon_charm_lv_29,
            R.drawable.pelrovel_icon_charm_lv_30, R.drawable.pelrovel_icon_charm_lv_31, R.drawable.pelrovel_icon_charm_lv_32,
            R.drawable.pelrovel_icon_charm_lv_33, R.drawable.pelrovel_icon_charm_lv_34, R.drawable.pelrovel_icon_charm_lv_35,
            R.drawable.pelrovel_icon_charm_lv_36, R.drawable.pelrovel_icon_charm_lv_37, R.drawable.pelrovel_icon_charm_lv_38,
            R.drawable.pelrovel_icon_charm_lv_39, R.drawable.pelrovel_icon_charm_lv_40, R.drawable.pelrovel_icon_charm_lv_41,
            R.drawable.pelrovel_icon_charm_lv_42, R.drawable.pelrovel_icon_charm_lv_43, R.drawable.pelrovel_icon_charm_lv_44,
            R.drawable.pelrovel_icon_charm_lv_45, R.drawable.pelrovel_icon_charm_lv_46, R.drawable.pelrovel_icon_charm_lv_47,
            R.drawable.pelrovel_icon_charm_lv_48, R.drawable.pelrovel_icon_charm_lv_49, R.drawable.pelrovel_icon_charm_lv_50,
            R.drawable.pelrovel_icon_charm_lv_51, R.drawable.pelrovel_icon_charm_lv_52, R.drawable.pelrovel_icon_charm_lv_53,
            R.drawable.pelrovel_icon_charm_lv_54, R.drawable.pelrovel_icon_charm_lv_55, R.drawable.pelrovel_icon_charm_lv_56,
            R.drawable.pelrovel_icon_charm_lv_57, R.drawable.pelrovel_icon_charm_lv_58, R.drawable.pelrovel_icon_charm_lv_59,
            R.drawable.pelrovel_icon_charm_lv_60};
    /**
     * Forty-nine fan-tag icons; the gray array below has the same 49 entries, so getFansIcon and
     * getGrayFansIcon both clamp at level 49 and give matching tags for any level.
     */
    private static Integer[] fansIcons = {R.drawable.hani_icon_tag_fans1, R.drawable.hani_icon_tag_fans2,
            R.drawable.hani_icon_tag_fans3, R.drawable.hani_icon_tag_fans4, R.drawable.hani_icon_tag_fans5,
            R.drawable.hani_icon_tag_fans6, R.drawable.hani_icon_tag_fans7, R.drawable.hani_icon_tag_fans8,
            R.drawable.hani_icon_tag_fans9, R.drawable.hani_icon_tag_fans10, R.drawable.hani_icon_tag_fans11,
            R.drawable.hani_icon_tag_fans12, R.drawable.hani_icon_tag_fans13, R.drawable.hani_icon_tag_fans14,
            R.drawable.hani_icon_tag_fans15, R.drawable.hani_icon_tag_fans16, R.drawable.hani_icon_tag_fans17,
            R.drawable.hani_icon_tag_fans18, R.drawable.hani_icon_tag_fans19, R.drawable.hani_icon_tag_fans20,
            R.drawable.hani_icon_tag_fans21, R.drawable.hani_icon_tag_fans22, R.drawable.hani_icon_tag_fans23,
            R.drawable.hani_icon_tag_fans24, R.drawable.hani_icon_tag_fans25, R.drawable.hani_icon_tag_fans26,
            R.drawable.hani_icon_tag_fans27, R.drawable.hani_icon_tag_fans28, R.drawable.hani_icon_tag_fans29,
            R.drawable.hani_icon_tag_fans30, R.drawable.hani_icon_tag_fans31, R.drawable.hani_icon_tag_fans32,
            R.drawable.hani_icon_tag_fans33, R.drawable.hani_icon_tag_fans34, R.drawable.hani_icon_tag_fans35,
            R.drawable.hani_icon_tag_fans36, R.drawable.hani_icon_tag_fans37, R.drawable.hani_icon_tag_fans38,
            R.drawable.hani_icon_tag_fans39, R.drawable.hani_icon_tag_fans40, R.drawable.hani_icon_tag_fans41,
            R.drawable.hani_icon_tag_fans42, R.drawable.hani_icon_tag_fans43, R.drawable.hani_icon_tag_fans44,
            R.drawable.hani_icon_tag_fans45, R.drawable.hani_icon_tag_fans46, R.drawable.hani_icon_tag_fans47,
            R.drawable.hani_icon_tag_fans48, R.drawable.hani_icon_tag_fans49};
    private static Integer[] grayFansIcons = {R.drawable.hani_icon_tag_fans_gray1, R.drawable.hani_icon_tag_fans_gray2,
            R.drawable.hani_icon_tag_fans_gray3, R.drawable.hani_icon_tag_fans_gray4,
            R.drawable.hani_icon_tag_fans_gray5, R.drawable.hani_icon_tag_fans_gray6,
            R.drawable.hani_icon_tag_fans_gray7, R.drawable.hani_icon_tag_fans_gray8,
            R.drawable.hani_icon_tag_fans_gray9, R.drawable.hani_icon_tag_fans_gray10,
            R.drawable.hani_icon_tag_fans_gray11, R.drawable.hani_icon_tag_fans_gray12,
            R.drawable.hani_icon_tag_fans_gray13, R.drawable.hani_icon_tag_fans_gray14,
            R.drawable.hani_icon_tag_fans_gray15, R.drawable.hani_icon_tag_fans_gray16,
            R.drawable.hani_icon_tag_fans_gray17, R.drawable.hani_icon_tag_fans_gray18,
            R.drawable.hani_icon_tag_fans_gray19, R.drawable.hani_icon_tag_fans_gray20,
            R.drawable.hani_icon_tag_fans_gray21, R.drawable.hani_icon_tag_fans_gray22,
            R.drawable.hani_icon_tag_fans_gray23, R.drawable.hani_icon_tag_fans_gray24,
            R.drawable.hani_icon_tag_fans_gray25, R.drawable.hani_icon_tag_fans_gray26,
            R.drawable.hani_icon_tag_fans_gray27, R.drawable.hani_icon_tag_fans_gray28,
            R.drawable.hani_icon_tag_fans_gray29, R.drawable.hani_icon_tag_fans_gray30,
            R.drawable.hani_icon_tag_fans_gray31, R.drawable.hani_icon_tag_fans_gray32,
            R.drawable.hani_icon_tag_fans_gray33, R.drawable.hani_icon_tag_fans_gray34,
            R.drawable.hani_icon_tag_fans_gray35, R.drawable.hani_icon_tag_fans_gray36,
            R.drawable.hani_icon_tag_fans_gray37, R.drawable.hani_icon_tag_fans_gray38,
            R.drawable.hani_icon_tag_fans_gray39, R.drawable.hani_icon_tag_fans_gray40,
            R.drawable.hani_icon_tag_fans_gray41, R.drawable.hani_icon_tag_fans_gray42,
            R.drawable.hani_icon_tag_fans_gray43, R.drawable.hani_icon_tag_fans_gray44,
            R.drawable.hani_icon_tag_fans_gray45, R.drawable.hani_icon_tag_fans_gray46,
            R.drawable.hani_icon_tag_fans_gray47, R.drawable.hani_icon_tag_fans_gray48,
            R.drawable.hani_icon_tag_fans_gray49};

    /**
     * Stores the Context without a null check; passing null makes getContext fall back to
     * AppManager on its next call, while helpers that read the field directly fail.
     */
    public static void setContext(Context context) {
        PelrovelKit.context = context;
    }

    /**
     * Maps a 1-based level to a drawable id: below 1 gives 0 (no icon), 1 to 60 give entry
     * level-1, and anything higher clamps to the last entry, so level 75 returns the level-60
     * icon. The other four icon lookups follow the same rule over their own arrays.
     */
    public static int getWealthIcon(int level) {
        if (level < 1) return 0;
        if (level <= wealthIcons.length) {
            return wealthIcons[level - 1];
        }
        return wealthIcons[wealthIcons.length - 1];
    }
    /**
     * Same clamping over 30 entries: level 0 gives 0, level 12 reads index 11, level 45 gives the
     * level-30 icon.
     */
    public static int getSuperWealthIcon(int level) {
        if (level < 1) return 0;
        if (level <= superWealthIcons.length) {
            return superWealthIcons[level - 1];
        }
        return superWealthIcons[superWealthIcons.length - 1];
    }

    /**
     * Charm counterpart of getWealthIcon over 60 entries, so level 61 or higher shows the level-60
     * icon.
     */
    public static int getCharmIcon(int level) {
        if (level < 1) return 0;
        if (level <= charmIcons.length) {
            return charmIcons[level - 1];
        }
        return charmIcons[charmIcons.length - 1];
    }

    /**
     * Fan-tag lookup over 49 entries; the 0 returned for levels below 1 is not a usable resource
     * id, so callers check for it before setting an image.
     */
    public static int getFansIcon(int level) {
        if (level < 1) return 0;
        if (level <= fansIcons.length) {
            return fansIcons[level - 1];
        }
        return fansIcons[fansIcons.length - 1];
    }

    /**
     * Gray variant of getFansIcon with the same bounds, so one level gives matching colored and
     * gray tags.
     */
    public static int getGrayFansIcon(int level) {
        if (level < 1) return 0;
        if (level <= grayFansIcons.length) {
            return grayFansIcons[level - 1];
        }
        return grayFansIcons[grayFansIcons.length - 1];
    }

    /**
     * Ends the whole process with exit status 1 when EmulatorUtil reports an emulator, logging
     * either outcome first.
     */
    private static void exitIfEmulator() {
        if (EmulatorUtil.isEmulator()) {
            Log4Android.d("Emulator detected!!!");
            System.exit(1);
        } else {
            Log4Android.d("don't emulator!");
        }
    }

    /**
     * 判断是否是主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        // Compares the running process's name with the package name; getProcessNameOf returns ""
        // when the manager or process list is missing, which reads as not the main process. A
        // secondary process named package plus a suffix, such as ":gamelrs", also gives false.
        return getProcessNameOf(context).equals(context.getPackageName());
    }

    /**
     * 判断当前进程名称
     *
     * @param context
     * @return
     */
    public static String getProcessNameOf(Context context) {
        // Matches this process's pid against ActivityManager's running-process list and returns ""
        // when nothing matches; unlike getCurrentProcessName it never caches and never returns
        // null.
        int pid = Process.myPid();
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (actManager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> pis = actManager.getRunningAppProcesses();
        if (pis == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo info : pis) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * 获取全局上下文，尽量不要用
     *
     * @return
     */
    public static Context getContext() {
        // Fills the shared field from AppManager's Application, so after this call the
        // direct-field helpers also work; getResources, getDisplayMetrics and the other helpers
        // that read the field themselves do not take this fallback.
        if (context == null) {
            context = AppManager.getInstance().getApplication();
        }
        return context;
    }

    public static Resources getResources() {
        // Reads the field directly, so it throws NullPointerException before setContext or
        // getContext has set it; getIdentifierByName, getColorById, getDimensionPixelSize and
        // getDisplayMetrics users inherit that precondition.
        return context.getResources();
    }

    public static int getIdentifierByName(String name) {
        // With a null type the name has to carry its type, as in "drawable/icon"; the package
        // comes from getPackageName, and 0 is returned when no such resource exists.
        return getResources().getIdentifier(name, null, getPackageName());
    }

    public static int getScreenWidth() {
        // Pixel width from the resources' display metrics; getRealScreenWidth instead uses
        // Display.getRealMetrics, which counts the whole display.
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getDisplayHeight() {
        // Height from the default display's deprecated getHeight, the same value
        // getNavigationBarHeight subtracts from the real height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getRealScreenHeight() {
        // Served from the object cached by getRealMetrics, so it keeps the orientation in force at
        // the first call.
        DisplayMetrics dm = getRealMetrics();
        return dm.heightPixels;
    }

    public static int getRealScreenWidth() {
        DisplayMetrics dm = getRealMetrics();
        return dm.widthPixels;
    }

    private static DisplayMetrics displayMetrics;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayMetrics getRealMetrics() {
        // Fills displayMetrics once from Display.getRealMetrics; every later call, including those
        // from getRealScreenHeight and getRealScreenWidth, returns the same object, so its numbers
        // stay as first measured and a caller that writes to it changes them for all callers.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getActivityRealHeight(Activity activity) {
        int ret = 0;
        // Calls getRealMetrics through reflection on the Activity's default display and returns
        // its pixel height; any reflection or invocation failure is printed and leaves 0.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            @SuppressWarnings({"rawtypes", "unchecked"})
            Class clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            ret = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 宽度小于等于400 或者高度 小于等于800都认识是小屏
     *
     * @return
     */
    public static boolean isSmallScreen() {
        // The thresholds apply to pixel counts from getDisplayMetrics, not dp, so a dense screen
        // with many pixels is not small even when physically small.
        return (getScreenWidth() <= 400 || getScreenHeight() <= 800);
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static String getStringById(int resId) {
        return context.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    public static int dpToPx(final float dp) {
        // applyDimension multiplies by the display density, and Math.round rounds to the nearest
        // pixel: 10 dp at density 2.75 is 27.5 and becomes 28 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getDisplayMetrics()));
    }

    public static int pxToDp(final float px) {
        // Rounds half up by adding 0.5 before truncating: 75 px at density 2.0 is 37.5 and gives
        // 38 dp; any negative input returns 0 rather than a negative dp.
        if (px >= 0) {
            return (int) (0.5f + px / getDisplayMetrics().density);
        }
        return 0;
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawableById(int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }


    public static int parseColorOrDefault(String color, int defVal) {
        try {
            // Prepends "#", so the argument must be bare hex such as "FF3366" or "80FF3366"; a
            // value that already starts with "#" or is null fails parsing, prints the trace and
            // returns defVal.
            return Color.parseColor("#" + color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * 收键盘事件
     *
     * @param context
     * @param activity
     */
    public static void hideSoftInput(Context context, Activity activity) {
        // Acts only when the activity has a focused view, whose window token the manager needs;
        // with nothing focused it does nothing. HIDE_NOT_ALWAYS leaves the keyboard up when the
        // user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View cv = activity.getCurrentFocus();
        if (cv != null)
            imm.hideSoftInputFromWindow(cv.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 弹出键盘
     *
     * @param context
     * @param view
     */
    public static void showSoftInput(Context context, View view) {
        // Focus is requested first because the input method shows only for the focused view; the
        // flag 1 is InputMethodManager.SHOW_IMPLICIT.
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 1);
    }

    /**
     * 网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        // False when there is no active network; otherwise NetworkInfo.isAvailable, which says a
        // connection is possible, not that traffic reaches any server.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 当前手机模拟定位开启状态
     *
     * @return
     */
    public static boolean isMockLocationEnabled() {
        // Reads the secure setting as text and treats only "1" as enabled; an unset value comes
        // back null and gives false.
        String strLocation = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ALLOW_MOCK_LOCATION);
        if ("1".equals(strLocation)) {
            return true;
        }
        return false;
    }

    /**
     * 获取UA
     *
     * @return
     */

    private static String userAgent = null;

    public static String getUserAgent() {
        // Built once and cached; StringUtils.isEmpty means an empty result is rebuilt next time.
        // The shape is "<product>/<versionName> Android/<bridge version> (<model>; Android
        // <release>; Gapps 0|1; <lang>_<country>; <channel>)", with the product token chosen by
        // AppManager's default-channel flag. The model comes through getDeviceModel, so "Model X
        // 2" appears as "ModelX2" and its spaces cannot split the field.
        if (StringUtils.isEmpty(userAgent)) {
            StringBuffer buf = new StringBuffer();
            buf.append(AppManager.getInstance().isDefaultChannel() ? "ExampleChat/" : "ExampleLive/").append(getAppVersionName());
            buf.append(" ").append("Android/").append(getAppManagerVersion());
            buf.append(" ").append("(");
            buf.append(getDeviceModel() + ";");
            buf.append(" ").append("Android " + getAndroidVersion() + ";");
            buf.append(" ").append("Gapps " + (hasGoogleApis() ? 1 : 0) + ";");
            buf.append(" ").append(getLanguageCode() + "_" + getCountryCode() + ";");
            buf.append(" ").append(getChannel());
            buf.append(")");
            try {
                // Encodes with the platform default charset and decodes as UTF-8, which gives back
                // the same text because Android's default charset is UTF-8; any exception keeps
                // the plain buffer text.
                userAgent = new String(buf.toString().getBytes(), "UTF-8");
            } catch (Exception e) {
                userAgent = buf.toString();
            }
        }
        return userAgent;
    }

    private static String encodedUserAgent = null;

    public static String getEncodedUserAgent() {
        // Cached like getUserAgent and derived from it: characters 32 to 126 pass through, every
        // other char is URL-encoded as UTF-8 on its own, so "é" becomes "%C3%A9" and a tab becomes
        // "%09". An encoding failure drops that character.
        if (StringUtils.isEmpty(encodedUserAgent)) {
            String ua = getUserAgent();
            StringBuilder output = new StringBuilder();
            int length = ua.length();
            for (int i = 0; i < length; i++) {
                char c = ua.charAt(i);
                if (c > 31 && c < 127) {
                    output.append(c);
                } else {
                    try {
                        output.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            encodedUserAgent = output.toString();
        }
        return encodedUserAgent;
    }

    public static String getWebViewUserAgent() {
        return buildWebViewUserAgent();
    }

    public static String buildWebViewUserAgent() {
        // Rebuilt on every call rather than cached because the trailing netType/1 or netType/0
        // follows isWifiConnected at call time; model, locale and channel come from the same
        // helpers as getUserAgent, joined with ";" and without the Gapps field.
        return "liveAidWebView/" + (AppManager.getInstance().isDefaultChannel() ? "exampleChatWebView/" : "exampleLiveWebView/") +getAppVersionName() + " Android/" + getAppManagerVersion() + " (" + getDeviceModel() + ";android " + getAndroidVersion() + ";" + getLanguageCode() + "_" + getCountryCode() + ";" + getChannel() + ";" + ("netType/"+(!isWifiConnected()?0:1)) + ")";
    }
    public static String getKitUserAgent() {
        // The web-view string with one more product token in front, so it starts with
        // "exampleChatKit/liveAidWebView/".
        return "exampleChatKit/" +buildWebViewUserAgent();
    }


    private static final String stripSpecialChars(String string) {
        // Compiles the pattern on each call; the whitespace alternative can match empty text, and
        // replaceAll removes nothing for an empty match, so only real characters are dropped:
        // "Model X 2" becomes "ModelX2".
        Pattern p = Pattern.compile(SPACE_PATTERN_REGEX);
        Matcher m = p.matcher(string);
        return m.replaceAll("");
    }

    /**
     * 全屏模式
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        // Reads, changes and writes back the window's LayoutParams because editing the flags field
        // takes effect only through setAttributes; the two-argument overload near the end of the
        // class forwards here with the parameters swapped.
        if (isFullScreen) {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
        }
    }

    // ================ App =======================

    public static String getAppVersionName() {
        try {
            // Any failure, including a missing context or a package lookup error, gives "" rather
            // than null, so the user agents and getVersionInfo never contain "null" for the
            // version.
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 16384).versionName;

        } catch (Throwable e) {
            return "";
        }
    }

    public static int getAppManagerVersion() {
        // Starts at 1 and keeps it when the bridge lookup or call throws, so callers always get a
        // number; the value comes from AppManagerBridger, not from the package's versionCode.
        int version = 1;
        try {
            version = BridgeManager.obtianBridger(AppManagerBridger.class).getVersion();
        } catch (Exception e) {

        }
        return version;
    }

    // ======================wifi=====================

    public static String getWifiBssid() {
        // No null handling here: a missing Wi-Fi manager or connection info throws to the caller,
        // unlike getWifiSsid, which checks the info.
        WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        return wi.getBSSID();
    }

    public static int getCellId() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the GSM cell id or the CDMA base-station id according to the runtime type of the
        // current cell location; a null location fails both instanceof tests and gives 0.
        if (tm.getCellLocation() instanceof GsmCellLocation) {
            GsmCellLocation cl = (GsmCellLocation) tm.getCellLocation();
            return cl.getCid();

        } else if (tm.getCellLocation() instanceof CdmaCellLocation) {
            CdmaCellLocation cl = (CdmaCellLocation) tm.getCellLocation();
            return cl.getBaseStationId();
        } else {
            return 0;
        }
    }

    // =======================Device =====================

    public static String getSimSerialNumber() {
        // Not caught here: without phone-state permission the telephony call throws to the caller,
        // unlike getImsi, which turns failures into "".
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimSerialNumber();
    }

    public static String getBasebandVersion() {
        try {
            // Calls the hidden static SystemProperties.get(key, default) through reflection, so a
            // null receiver is enough; the second argument comes back when the property is unset,
            // and any reflection failure gives null. getSystemProperty uses the same call but
            // returns its default on failure.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", new Class<?>[]{String.class, String.class});
            Object result = m.invoke(invoker, new Object[]{"gsm.version.baseband", "no message"});
            if (result != null)
                return result.toString();
        } catch (Throwable th) {
            // ignore
        }
        return null;
    }

    /**
     * 设备型号
     *
     * @return 获取手机型号
     */
    public static String getDeviceModel() {
        try {
            // Build.MODEL passed through stripSpecialChars; any exception there gives "".
            return stripSpecialChars(Build.MODEL);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备品牌
     *
     * @return 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 系统SDK版本
     *
     * @return 系统SDK版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 安卓系统版本
     *
     * @return 安卓系统版本
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    // ================Framework=========================
    public static boolean hasGoogleApis() {
        try {
            // Probes for the maps add-on class; any Throwable, including NoClassDefFoundError,
            // means it is absent. The answer fills the Gapps 0 or 1 field of getUserAgent.
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable th) {
            // ignore
        }
        return false;
    }

    /**
     * 获取当前国家码
     *
     * @return 返回类似 CN 这样的国家码
     */
    public static String getCountryCode() {
        // Read from the default Locale at call time, but getUserAgent caches its copy, so a later
        // locale change shows only in buildWebViewUserAgent.
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取当前语言码
     *
     * @return 返回类似zh这样的语言码
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getChannel() {
        // Channel from CommonBridger; "" when the bridge is missing or throws. It is the last
        // field of both user agents.
        try {
            return BridgeManager.obtianBridger(CommonBridger.class).getChannel();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 查询手机是否安装了指定包名的应用
     *
     * @param packageName
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // Lists every installed package and compares names ignoring case, so the cost grows with
        // the number of installed packages; on newer Android versions package visibility rules can
        // leave packages out of this list.
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageinfos.size(); i++) {
            if (packageinfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    // ===============Network=========================

    public final static String NETWORK_WIFI = "wifi";
    /**
     * Labels returned by the network helpers; isWifiConnected and isMobileConnected compare
     * against these, so changing a value changes those checks.
     */
    public final static String NETWORK_MOBILE = "mobile";
    public final static String NETWORK_OTHER = "other";
    public final static String NETWORK_2G = "2g";
    public final static String NETWORK_3G = "3g";
    public final static String NETWORK_4G = "4g";
    public final static String NETWORK_UNKNOWN = "unknown";


    public static boolean isWifiConnected() {
        // True only for an active Wi-Fi network; with no active network getNetworkTypeString
        // returns null, which equals neither label.
        return NETWORK_WIFI.equals(getNetworkTypeString());
    }

    public static boolean isMobileConnected() {
        return NETWORK_MOBILE.equals(getNetworkTypeString());
    }

    /**
     * Integer codes returned by getNetworkType and networkTypeToGeneration; -1 covers both no
     * network and mobile subtypes missing from the mapping. getActiveNetworkType and
     * getTelephonyNetworkType reuse -1 but otherwise return platform constants.
     */
    private static final int NETWORK_TYPE_NONE = -1;
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_2G = 2;
    private static final int NETWORK_TYPE_3G = 3;
    private static final int NETWORK_TYPE_4G = 4;

    public static int getNetworkType() {
        // Wi-Fi gives 1 and a mobile network gives its generation from the subtype, so LTE gives 4
        // and HSPA gives 3; Ethernet and other types, and no active network, give -1.
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkTypeToGeneration(ni.getSubtype());
            }
        }
        return NETWORK_TYPE_NONE;
    }

    /**
     * Copy the string to system-wide clipboard.
     *
     * @param text
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(CharSequence text) {
        if (Build.VERSION.SDK_INT >= 11) {
            // The framework clipboard from API 11 with an empty clip label, the deprecated text
            // clipboard before that; both read the context field directly.
            android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", text);
            cm.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        }
    }

    /**
     * 返回网络类型的字符串
     *
     * @return null|"wifi"|"mobile"
     */
    public static String getNetworkTypeString() {
        // Returns null for no active network and also for types other than Wi-Fi and mobile, such
        // as Ethernet, so callers must handle null.
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return null;
    }

    /**
     * 只会返回 wifi 或者 other 两种类型
     *
     * @return
     */
    public static String getSimpleNetworkType() {
        // Anything that is not an active Wi-Fi network, including no network at all, is reported
        // as "other".
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
        }

        return NETWORK_OTHER;
    }

    /**
     * 获取当前活跃网络的类型
     *
     * @return null | "2g" | "3g" | "4g" | "wifi" | "unknown"
     */
    public static String getDetailedNetworkType() {
        // Text form of getNetworkType: Wi-Fi gives "wifi", mobile gives "2g", "3g", "4g" or
        // "unknown" from networkSubtypeToString, and no network or other types give null.
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkSubtypeToString(ni.getSubtype());
            }
        }
        return null;
    }

    private static String networkSubtypeToString(int subType) {
        // Groups TelephonyManager subtypes by generation; any subtype not listed, such as NR,
        // falls to "unknown". networkTypeToGeneration keeps the same grouping as integers, so a
        // new subtype needs adding to both switches.
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;

            default:
                return NETWORK_UNKNOWN;
        }
    }

    private static int networkTypeToGeneration(int networkType) {
        // Integer twin of networkSubtypeToString with the same case lists; unlisted subtypes give
        // -1, the same code as no network, so getNetworkType cannot tell an unknown mobile
        // generation from being offline.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;

            default:
                return NETWORK_TYPE_NONE;
        }
    }

    public static int getActiveNetworkType() {
        // Returns the raw ConnectivityManager type (TYPE_MOBILE is 0, TYPE_WIFI is 1), not the
        // generation codes of getNetworkType, and -1 for no network or any exception.
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (ni != null) {
                return ni.getType();
            }

        } catch (Exception e) {
        }
        return NETWORK_TYPE_NONE;
    }

    public static int getTelephonyNetworkType() {
        try {
            // Raw TelephonyManager network subtype code; -1 when the service call throws, for
            // example without permission.
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
            return NETWORK_TYPE_NONE;
        }
    }

    /**
     * 获取本地ip
     *
     * @return
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            // WifiInfo packs the IPv4 address with its first octet in the low byte; on a
            // little-endian host the bytes are reversed, so an address a.b.c.d held as 0xddccbbaa
            // becomes 0xaabbccdd and toByteArray yields a, b, c, d in order. Without a Wi-Fi
            // address the value is 0, toByteArray returns one byte, getByAddress rejects that
            // length, and ip stays "".
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }
            byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

            InetAddress address = InetAddress.getByAddress(ipByteArray);
            ip = address.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no Wi-Fi address could be formed and this device is hosting a hotspot, the fixed
        // hotspot gateway address written here is used; otherwise the result is "".
        if (TextUtils.isEmpty(ip)) {
            if (isWifiApEnabled()) {
                ip = "192.168.43.1";
            }
        }

        Log4Android.getInstance().debug(("ip address:" + ip));
        return ip;
    }

    /**
     * 自增查找可用端口
     *
     * @return
     */
    public static int findAvailablePort(int port) {
        // Tries ports upward from the given one until a bind succeeds and returns that port; each
        // socket is closed at once, so the port is only known free at the moment of the check. The
        // loop has no upper stop, and a port above 65535 makes InetSocketAddress throw
        // IllegalArgumentException, which the IOException catch does not handle.
        Socket socket = null;
        for (int p = port; ; p++) {
            try {
                socket = new Socket();

                //设置超时时间。
                socket.setSoTimeout(50);
                socket.bind(new InetSocketAddress(p));
                Log4Android.getInstance().debug(("端口---" + p + " 可用"));
                port = p;
                break;
            } catch (IOException e) {
                Log4Android.getInstance().warn(("端口>>>" + p + " 被占用"));
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (IOException e) {
                }
            }
        }
        return port;
    }

    /**
     * 判断热点是否开启
     *
     * @return
     */
    public static boolean isWifiApEnabled() {
        // Calls the hidden WifiManager.isWifiApEnabled through reflection; any failure, including
        // the method being absent or not accessible, is printed and reported as false.
        try {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            boolean ret = (Boolean) method.invoke(wifiManager);
            Log4Android.getInstance().debug(("wifi ap state:" + ret));
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 获取当前进程名字
     *
     * @return
     */
    private static String processName;

    public static String getCurrentProcessName() {
        // Unlike getProcessNameOf, returns null on every failure and caches the first name found,
        // so later calls skip the ActivityManager query; a failed lookup is not cached and runs
        // again next time.
        if (getContext() == null) {
            return null;
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<RunningAppProcessInfo> procList = null;
        try {
            procList = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
        if (procList == null) {
            return null;
        }
        Iterator<RunningAppProcessInfo> it = procList.iterator();
        while (it.hasNext()) {
            RunningAppProcessInfo procInfo = it.next();
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                return processName;
            }
        }
        return null;
    }

    private static LayoutInflater layoutInflater = null;

    public static LayoutInflater getLayoutInflater() {
        // Created once from the context field and reused, so views inflated with it take that
        // context's theme rather than an Activity's.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        return layoutInflater;
    }

    // ======================== 处理设备id和macAddress

    public static String getHashedDeviceId() {
        // MD5 hex of getDeviceIdentifier, or "" when that is empty, so the result is either 32
        // lowercase hex characters or empty.
        String deviceId = getDeviceIdentifier();
        if (!StringUtils.isEmpty(deviceId)) {
            deviceId = md5(deviceId);
        } else {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 外部存储是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isIceCreamOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMeizu() {
        // Any of three tests is enough: the build display id contains the vendor's system name in
        // any case, the manufacturer matches ignoring case, or the fingerprint contains the
        // lowercase name; only that last test is case-sensitive. isXiaomi below uses the same
        // three tests with its own names.
        String displayName = getSystemProperty("ro.build.display.id", "");
        return (
                displayName.toLowerCase().contains("flyme")
                        || "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                        || Build.FINGERPRINT.contains("meizu")
        );
    }

    public static boolean isXiaomi() {
        String displayName = getSystemProperty("ro.build.display.id", "");
        return (
                displayName.toLowerCase().contains("miui")
                        || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                        || Build.FINGERPRINT.contains("xiaomi")
        );
    }

    public static boolean isOppo() {
        // Only manufacturer and fingerprint are checked here; the fingerprint match is
        // case-sensitive, so a fingerprint carrying the name only in capitals does not count.
        return ("oppo".equalsIgnoreCase(Build.MANUFACTURER)
                || Build.FINGERPRINT.contains("oppo"));
    }

    public static boolean isVivo() {
        return ("vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || Build.FINGERPRINT.contains("vivo"));
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER)
            || Build.FINGERPRINT.contains("huawei");
    }

    public static boolean isSamsung() {
        // Accepts two manufacturer spellings ignoring case; the fingerprint tests are
        // case-sensitive and look for exactly the casings written.
        return ("sanxing".equalsIgnoreCase(Build.MANUFACTURER)
            || "Samsung".equalsIgnoreCase(Build.MANUFACTURER)
            || Build.FINGERPRINT.contains("sanxing")
            || Build.FINGERPRINT.contains("Samsung"));
    }

    /**
     * 读取系统属性，失败时返回默认值
     *
     * @return 属性值
     */
    public static String getSystemProperty(String propName, String defaultVal) {
        // Same reflective SystemProperties.get as getBasebandVersion, but a failure keeps
        // defaultVal instead of null, which lets isMeizu and isXiaomi call toLowerCase without a
        // null check; an unset property also comes back as defaultVal.
        String line = defaultVal;
        try {
            final Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class, String.class);
            line = (String) method.invoke(systemProperties, propName, defaultVal);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return line;
    }

    public static String getDeviceIdentifier() {
        // Returns the saved id when there is one; otherwise asks TelephonyManager and saves a
        // non-empty answer, so later calls skip the telephony call and its permission. If that
        // call throws, the empty saved value is returned and nothing is stored; a null id from the
        // platform is returned as null.
        String deviceId = CommonPreference.getString("ooo_iii_bbb", "");
        if (StringUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                return deviceId;
            }
            try {
                if (!StringUtils.isEmpty(deviceId)) {
                    CommonPreference.setString("ooo_iii_bbb", deviceId);
                }
            } catch (Exception e) {
            }
        }
        return deviceId;
    }

    public static String getMacAddressCached() {
        // Same save-after-first-read pattern as getDeviceIdentifier for the Wi-Fi MAC address: an
        // empty MAC, a missing WifiInfo or an exception all return "" and store nothing.
        String macAddress = CommonPreference.getString("ooo_iii_aaa", "");
        if (StringUtils.isEmpty(macAddress)) {
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    if (!StringUtils.isEmpty(wi.getMacAddress())) {
                        macAddress = wi.getMacAddress();
                    } else {
                        return macAddress;
                    }
                }
            } catch (Exception e) {
                return macAddress;
            }
            try {
                if (!StringUtils.isEmpty(macAddress)) {
                    CommonPreference.setString("ooo_iii_aaa", macAddress);
                }
            } catch (Exception e) {
            }
        }
        return macAddress;
    }

    public static String getAndroidIdCached() {
        // Saved like the other identifiers, but catches Throwable rather than Exception; a null
        // ANDROID_ID is returned as null and not stored.
        String androidId = CommonPreference.getString("ooo_iii_ccc", "");
        if (StringUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                return androidId;
            }
            try {
                if (!StringUtils.isEmpty(androidId)) {
                    CommonPreference.setString("ooo_iii_ccc", androidId);
                }
            } catch (Throwable e) {
            }
        }
        return androidId;
    }

    public static String md5(String password) {
        MessageDigest digest = null;
        try {
            // Hashes the string's bytes in the platform default charset and writes each byte as
            // two lowercase hex digits, padding values below 16 with a zero, so 0x0A gives "0a"
            // and the result is always 32 characters. A null argument throws NullPointerException
            // to the caller.
            digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            StringBuffer hexString = new StringBuffer();
            byte[] encryption = digest.digest();

            for (int i = 0; i < encryption.length; i++) {
                // 这里与0xff做一个与操作，保证输出的一直是正数（八位）
                int tmp = encryption[i] & 0xff;
                if (tmp < 0) {
                    tmp += 256;
                }
                if (tmp < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(tmp));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public static boolean isNotFullScreen(Activity activity) {
        // True unless FLAG_FULLSCREEN is set in the window's current attributes, the flag that
        // setFullScreen and setFullScreenAboveKitKat change.
        int flag = activity.getWindow().getAttributes().flags;
        int result = flag & WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (result != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight() {
        // Looks up the framework's status_bar_height dimension by name in the "android" package; 0
        // when that resource is absent.
        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isValidJson(String json) {
        // Accepts only a JSON object: an array such as "[1,2]" or a bare number fails the
        // JSONObject constructor and gives false.
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getImageDirPath(String id) {
        // Two directory levels from the first four characters, so "abcd1234" gives "/ab/cd/"; ids
        // shorter than 4 give "". The public URL builders reject ids of 3 or fewer characters
        // themselves, so they never receive "" from here.
        if (StringUtils.isEmpty(id) || id.length() < 4) {
            return "";
        }
        return "/" + id.substring(0, 2) + "/" + id.substring(2, 4) + "/";
    }

    /**
     * Chosen once at class load from the running SDK: below 18 the names end in JPEG, from 18 in
     * WebP; only the album small and large URLs use these.
     */
    private static final String smallImageSuffix = Build.VERSION.SDK_INT < 18 ? "_S.jpg" : "_S.webp";
    private static final String largeImageSuffix = Build.VERSION.SDK_INT < 18 ? "_L.jpg" : "_L.webp";

    public static String getAlbumSmallImageUrl(String imageId) {
        // For "abcd1234" on SDK 18 or later this gives ALBUM_IMAGE_HOST +
        // "/ab/cd/abcd1234_S.webp"; an empty id or one of 3 characters or fewer gives "".
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : ALBUM_IMAGE_HOST + getImageDirPath(imageId) + imageId + smallImageSuffix;
    }

    public static String getAlbumLargeImageUrl(String imageId) {
        // Large counterpart of getAlbumSmallImageUrl; only the suffix differs.
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : ALBUM_IMAGE_HOST + getImageDirPath(imageId) + imageId + largeImageSuffix;
    }

    public static String getLiveSmallImageUrl(String imageId) {
        // Live images always use PNG whatever the SDK, unlike the album URLs.
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : LIVE_IMAGE_HOST + getImageDirPath(imageId) + imageId + "_S.png";
    }

    public static String getLiveLargeImageUrl(String imageId) {
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : LIVE_IMAGE_HOST + getImageDirPath(imageId) + imageId + "_L.png";
    }

    public static String getLiveImageUrlWithExt(String imageId, String ext) {
        // Uses the plain-http live host, and an empty or null ext becomes "png": ("abcd1234",
        // "gif") gives LIVE_IMAGE_HOST_HTTP + "/ab/cd/abcd1234_L.gif".
        String _ext = TextUtils.isEmpty(ext) ? "png" : ext;
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : LIVE_IMAGE_HOST_HTTP + getImageDirPath(imageId) + imageId + "_L." + _ext;
    }

    public static String getAlbumLargePngUrl(String imageId) {
        // Album large image fixed to PNG, independent of the SDK-based suffix.
        return StringUtils.isEmpty(imageId)
                ||
                imageId.length() <= 3
                ? ""
                : ALBUM_IMAGE_HOST + getImageDirPath(imageId) + imageId + "_L.png";
    }

    public static final String EMPTY = "";
    public static final int FORBIDDEN_CODE = 403;

    /**
     * Filled on first use by getDensity and never refreshed, so a later density change is not
     * seen.
     */
    private static Float density = null;

    public static float getDensity() {
        if (density == null) {
            density = getDisplayMetrics().density;
        }
        return density;
    }

    public static String formatDuration(long durationMS) {
        String duration = "";
        // Hours and minutes in Chinese units, dropping seconds: 5,400,000 ms gives "1小时30分";
        // 3,630,000 ms gives "1小时" because the leftover is under a minute; 45,000 ms gives "0分".
        // Minutes come from the remainder after whole hours.
        if (durationMS >= ONE_HOUR_MILLIS) {
            duration += (durationMS / ONE_HOUR_MILLIS) + "小时";
        }
        if (!duration.isEmpty() && durationMS % ONE_HOUR_MILLIS < ONE_MINUTE_MILLIS) return duration;
        return duration + (durationMS % ONE_HOUR_MILLIS / ONE_MINUTE_MILLIS) + "分";
    }

    /**
     * 60,000 and 3,600,000 ms; as compile-time constants they can be declared after formatDuration
     * uses them.
     */
    final static long ONE_MINUTE_MILLIS = 60 * 1000;
    final static long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;

    public static String getTopActivityClassName(Context context) {
        // getRunningTasks(1) asks for the most recent task only; on newer Android versions it
        // reports just the caller's own tasks, so another app in front may show as this app's
        // activity or as "".
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.size() == 0) {
            return "";
        }
        ComponentName c = taskInfo.get(0).topActivity;
        if (c == null) {
            return "";
        }
        return c.getClassName();
    }

    public static String formatFileSizeUpper(long size) {
        // Binary units with strict greater-than tests: 1,572,864 gives "1.5M", 2,048 gives "2KB",
        // and exactly 1,024 stays "1024B". The "0.#" pattern shows at most one decimal and drops
        // ".0".
        float floatSize = size;
        if (floatSize > 1024 * 1024) {
            return new DecimalFormat("0.#").format(floatSize / (1024 * 1024)) + "M";
        } else if (floatSize > 1024) {
            return new DecimalFormat("0.#").format(floatSize / (1024)) + "KB";
        }
        return size + "B";
    }

    public static String formatFileSizeLower(long size) {
        // Lowercase units, with kilobytes shown as whole numbers rounded half to even: 1,536 (1.5
        // KB) gives "2k" and 2,560 (2.5 KB) also gives "2k".
        float floatSize = size;
        if (floatSize > 1024 * 1024) {
            return new DecimalFormat("0.#").format(floatSize / (1024 * 1024)) + "m";
        } else if (floatSize > 1024) {
            return new DecimalFormat("0").format(floatSize / (1024)) + "k";
        }
        return size + "b";
    }

    public static void setFullScreenAboveKitKat(boolean isFullScreen, Activity activity) {
        // Only SDK 19 and later change the flag; earlier versions return without touching the
        // window. Otherwise it does the same read, change and write-back as setFullScreen.
        if (Build.VERSION.SDK_INT < 19) {
            // 4.4 以下不处理
            return;
        }
        if (isFullScreen) {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);

        }
    }


    /**
     * Compared by verifySignature with the hashCode of the first signing certificate.
     */
    private static final int SIGNATURE_HASH = -2041945771;

    private static void verifySignature() {
        try {
            // Ends the process with status 1 when the first signature's hashCode differs from
            // SIGNATURE_HASH and HaniDebugger.debugEnabled is false; any exception, such as a
            // package lookup failure or an empty signature array, also exits.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures[0].hashCode() != SIGNATURE_HASH
                && !HaniDebugger.debugEnabled) {
                System.exit(1);
            }
        } catch (Exception e) {
            System.exit(1);
        }
    }

    /**
     * 检查 classes.dex 的 CRC
     *
     * @return
     */
    private static boolean isDexModified() {
        boolean isModified = false;
        try {
            // Opens the installed APK as a zip and reads the recorded CRC of its classes.dex
            // entry; the result is true whenever that CRC is non-zero, and an IOException leaves
            // false.
            String path = getContext().getPackageCodePath();
            ZipFile apkFile = new ZipFile(path);
            ZipEntry dexEntry = apkFile.getEntry("classes.dex");
            if (dexEntry.getCrc() != 0) {
                isModified = true;
            }
        } catch (IOException e) {
        }
        return isModified;
    }

    public static long getAvailableMemoryMb() {
        try {
            // availMem is in bytes, so dividing by 1,048,576 gives whole MB: 805,306,368 bytes is
            // 768. Any Throwable gives 0, which also makes hasEnoughMemory false.
            ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(outInfo);
            return outInfo.availMem / (1024 * 1024);    // as MB unit
        } catch (Throwable e) {
            return 0;
        }
    }

    public static boolean hasEnoughMemory() {
        // Strictly more than 300 MB, so exactly 300 gives false.
        return getAvailableMemoryMb() > 300; // 300MB
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        // Null, blank, decimal or out-of-range text all give defaultValue: ("12", 0) is 12 and
        // ("12.5", 0) is 0.
        int toReturn = defaultValue;
        try {
            toReturn = Integer.parseInt(value);
        } catch (Exception e) {
            toReturn = defaultValue;
        }
        return toReturn;
    }

    public static boolean isAppInForeground() {
        // True only when a process named exactly as the package is at IMPORTANCE_FOREGROUND; the
        // app's other processes do not count, and a null process list gives false.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGameProcessForeground() {
        // Same test for the process named package plus ":gamelrs", so the main process being in
        // front does not count.
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getContext().getPackageName() + ":gamelrs";

        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isLocationEnabled() {
        // Each provider is queried only when its permission is granted; without it that provider
        // counts as off. Both flags start true, so if a permitted isProviderEnabled call throws,
        // that provider counts as on. The network provider is gated on ACCESS_NETWORK_STATE rather
        // than a location permission, and either provider being on makes the result true.
        boolean gps_enabled = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean net_enabled = true;
        try {
            if (MPermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                getSdkVersion();
                gps_enabled = false;
            }
        } catch (Exception e) {
        }

        try {
            if (MPermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_NETWORK_STATE)) {
                net_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {
                getSdkVersion();
                net_enabled = false;
            }
        } catch (Exception ex) {
        }

        return gps_enabled || net_enabled;
    }

    public static void openLocationSettings(Activity activity) {
        // Request code 0 is what the activity's onActivityResult receives when the user returns
        // from location settings.
        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    public static boolean isTopActivityOtherApp(Context context) {
        // Throws for null rather than returning false, then compares the most recent task's top
        // activity package with this app's; on newer Android versions getRunningTasks lists only
        // the caller's tasks, and an empty list gives false.
        if (context == null) {
            throw new IllegalArgumentException("params is null");
        }
        context = context.getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> appProcesses = am.getRunningTasks(1);
        if (appProcesses != null && !appProcesses.isEmpty()) {
            return !appProcesses.get(0).topActivity.getPackageName().equals(
                    context.getPackageName());
        }
        return false;
    }


    /**
     * 将文字截断成【上限16字节,向下取整,超过用三个点代替】
     *
     * @return
     */
    public static String truncateWithEllipsis(final String data, final boolean hasEllipsis) {
        // Empty or null gives "" before truncateByBytes, whose loop would throw on null.
        return TextUtils.isEmpty(data) ? "" : truncateByBytes(data, 16, hasEllipsis);
    }

    /**
     * 将文字按照限定字节截断
     *
     * @return
     */
    public static String truncateByBytes(final @NonNull String data, final int bytesLimit, final boolean hasEllipsis) {
        // Counts each UTF-16 char as 2 when its UTF-8 form is 3 bytes (most CJK) and 1 otherwise,
        // and cuts before the first char that pushes the total past bytesLimit. With limit 16,
        // nine CJK chars reach 16 after eight and 18 on the ninth, so eight are kept plus "..."
        // when hasEllipsis; 20 ASCII letters keep 16. Text within the limit comes back unchanged,
        // with no ellipsis.
        int bytes = 0;
        int length = data.length();

        char ndg;
        String str;

        for (int i = 0; i < length; i++) {
            str = data.substring(i, i + 1);
            try {
                if (str.getBytes("utf-8").length == 3) {
                    ndg = 2;
                } else {
                    ndg = 1;
                }
            } catch (UnsupportedEncodingException e) {
                ndg = 0;
                e.printStackTrace();
            }
            bytes += ndg;
            if (bytes > bytesLimit) {
                return data.substring(0, i) + (hasEllipsis ? "..." : "");
            }
        }
        return data;
    }

    public static boolean isDebuggable(Context context) {
        try {
            // Reads FLAG_DEBUGGABLE from the given context's ApplicationInfo, which follows the
            // manifest's debuggable attribute; any exception gives false.
            return (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignore) {
            return false;
        }
    }

    public static boolean isLandscape(Context context) {
        // Uses the resources' configuration at call time, so portrait and undefined orientation
        // both give false.
        Configuration configuration = context.getResources().getConfiguration();
        int ori = configuration.orientation; //获取屏幕方向
        return (ori == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isScreenUnlocked(Context context) {
        // Unlocked means the keyguard is not restricting input; a missing KeyguardManager gives
        // false.
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            return !mKeyguardManager.inKeyguardRestrictedInputMode();
        }

        return false;
    }

    public static android.graphics.Rect transformRect(RectF relativeRectF, android.graphics.Rect src, android.graphics.Rect target) {
        // relativeRectF holds fractions of src, so each edge is scaled by src's width or height,
        // then the box moves by half the size difference between target and src, as if src were
        // centered in target. E.g. (0.25, 0.25, 0.75, 0.75) in a 100×200 src with a 200×400 target
        // scales to (25, 50, 75, 150) and moves by (50, 100) to (75, 150, 125, 250). Any null
        // argument gives an empty Rect.
        if (relativeRectF == null || src == null || target == null) {
            return new android.graphics.Rect();
        }

        // 计算 rectF 在 src 中对应的实际坐标区域
        RectF rectFOrigin = new RectF();
        rectFOrigin.left = relativeRectF.left * src.width();
        rectFOrigin.top = relativeRectF.top * src.height();
        rectFOrigin.right = relativeRectF.right * src.width();
        rectFOrigin.bottom = relativeRectF.bottom * src.height();

        // Width and height are kept before the shift so right and bottom can be rebuilt from the
        // moved left and top.
        float width = rectFOrigin.width();
        float height = rectFOrigin.height();
        // 使其在 target 中居中
        rectFOrigin.left += (target.width() - src.width()) / 2f;
        rectFOrigin.top += (target.height() - src.height()) / 2f;

        rectFOrigin.right = rectFOrigin.left + width;
        rectFOrigin.bottom = rectFOrigin.top + height;

        return new android.graphics.Rect(Math.round(rectFOrigin.left), Math.round(rectFOrigin.top), Math.round(rectFOrigin.right), Math.round(rectFOrigin.bottom));
    }


    public static RectF centerRectF(android.graphics.Rect src, android.graphics.Rect origin, android.graphics.Rect target) {
        // Same centering shift as transformRect without scaling: src is already in pixels relative
        // to origin and moves by half of target minus origin on each axis, so a larger origin
        // moves it up and left. Edges stay fractional; centerRect rounds them.
        RectF rectFOrigin = new RectF(src);
        float width = rectFOrigin.width();
        float height = rectFOrigin.height();
        // 使其在 target 中居中
        rectFOrigin.left += (target.width() - origin.width()) / 2f;
        rectFOrigin.top += (target.height() - origin.height()) / 2f;

        rectFOrigin.right = rectFOrigin.left + width;
        rectFOrigin.bottom = rectFOrigin.top + height;

        return rectFOrigin;
    }

    public static android.graphics.Rect centerRect(android.graphics.Rect src, android.graphics.Rect origin, android.graphics.Rect target) {
        // Rounded version of centerRectF, with Math.round on each edge, so a half-pixel offset
        // moves edges up by one: src (0, 0, 10, 10), origin 100×100 and target 101×100 give (1, 0,
        // 11, 10).
        RectF rectFOrigin = new RectF(src);
        float width = rectFOrigin.width();
        float height = rectFOrigin.height();
        // 使其在 target 中居中
        rectFOrigin.left += (target.width() - origin.width()) / 2f;
        rectFOrigin.top += (target.height() - origin.height()) / 2f;

        rectFOrigin.right = rectFOrigin.left + width;
        rectFOrigin.bottom = rectFOrigin.top + height;

        return new android.graphics.Rect(Math.round(rectFOrigin.left), Math.round(rectFOrigin.top), Math.round(rectFOrigin.right), Math.round(rectFOrigin.bottom));
    }


    /**
     * 计算如何将不同大小的图片放到容器中，方向一致，居中显示
     *
     * @param cw 容器宽
     * @param ch 容器高
     * @return
     */

    public static RectF getFitRect(int w, int h, float cw, float ch) {
        // Fits a w×h picture into a container measured against a 352×640 reference, then centers
        // it in a unit square by the offset step. A picture whose w/h exceeds cw·352/(ch·640)
        // fills cw and scales its height; otherwise it fills ch and scales its width. With cw = ch
        // = 1, a 640×640 picture has ratio 1 > 0.55, so right is 1 and bottom 0.55, and the offset
        // gives (0, 0.225, 1, 0.775); a 352×640 picture fills (0, 0, 1, 1).
        int vw = 352;
        int vh = 640;

        RectF rectF = new RectF();
        if (w / (float) h > cw * vw / (ch * vh)) {
            rectF.right = cw;
            rectF.bottom = ch * (vw / (w / (float) h)) / vh;
        } else {
            rectF.bottom = ch;
            rectF.right = cw * ((w / (float) h) * vh) / vw;
        }

        rectF.offset((1 - rectF.width()) / 2.f, (1 - rectF.height()) / 2.f);
        return rectF;
    }

    public static android.graphics.Rect getCenteredVideoRect() {
        // Sizes a 352:640 frame to cover the screen: if the screen is relatively wider than the
        // frame, width fills and height follows, otherwise height fills and width follows, so one
        // side can pass the screen edge and x or y goes negative. E.g. on 1080×2340, 1080/2340 ≈
        // 0.46 is below 0.55, so height is 2340 and width 1287.
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();

        float ratio = (float) 352 / 640;

        int roundWidth;
        int roundHeight;
        if (ratio < (float) screenWidth / screenHeight) {
            roundWidth = screenWidth;
            roundHeight = (int) (roundWidth / ratio);
        } else {
            roundHeight = screenHeight;
            roundWidth = (int) (screenHeight * ratio);
        }

        // Rounds width up to the next multiple of 16: (1287 + 15) / 16 is 81 in integer division,
        // times 16 is 1296, which makes x = (1080 - 1296) / 2 = -108. A width already divisible by
        // 16 is unchanged, and height is not aligned.
        roundWidth = ((roundWidth + 15) / 16) * 16;

        // One device model, matched ignoring case, gets 16 more pixels of width; x is computed
        // after this, so the frame stays centered.
        if (Build.MODEL.equalsIgnoreCase("MI MAX")) {
            roundWidth = roundWidth + 16;
        }

        int x = (screenWidth - roundWidth) / 2;
        int y = (screenHeight - roundHeight) / 2;
        return new android.graphics.Rect(x, y, x + roundWidth, y + roundHeight);
    }

    public static NinePatchDrawable toNinePatchDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Bitmaps decoded from a nine-patch resource carry the compiled chunk; a plain bitmap has
        // none, fails isNinePatchChunk and gives null, as does a null bitmap.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            Rect padding = new Rect();
            readNinePatchPadding(chunk, padding);
            return new NinePatchDrawable(getResources(), bitmap, chunk, padding, null);
        }
        return null;
    }

    private static void readNinePatchPadding(byte[] chunk, Rect outPadding) {
        // Fills padding from chunk offsets 12, 16, 20 and 24 in the order left, right, top,
        // bottom, the same offsets at which buildNinePatchChunkBytes writes its padding.
        outPadding.left = Array.getInt(chunk, 12);
        outPadding.right = Array.getInt(chunk, 16);
        outPadding.top = Array.getInt(chunk, 20);
        outPadding.bottom = Array.getInt(chunk, 24);
    }

    /**
     * Units for ten thousand and a hundred million, appended by formatCount.
     */
    private static final String WAN_UNIT = "万";
    private static final String YI_UNIT = "亿";

    public static String formatCount(long count) {
        // Three bands: above 99,999,999 the count is divided by 99,999,999 to two decimals with 亿,
        // so 250,000,000 gives "2.5亿"; from 10,000,000 it is whole 万 by integer division, so
        // 12,345,678 gives "1234万"; from 10,000 it is 万 with one truncated decimal. Smaller and
        // negative counts are printed as plain digits.
        String c = "" + count;
        if (count > 99999999L) {
            c = divideToTwoDecimals(count, 99999999L) + YI_UNIT;
        } else if (count > 9999999) {
            c = count / 10000L + WAN_UNIT;
        } else if (count > 9999) {
            // count * 10 / 10000 is long integer division before the float conversion, which
            // truncates to one decimal: 12,345 gives 12, then 1.2, shown as "1.2万"; 19,999 gives
            // 1.9, not 2.0; 20,000 gives 2.0, which the check below prints as "2万" without ".0".
            float tmp = count * 10 / 10000;
            tmp = tmp / 10;
            if (tmp * 10 % 10 == 0) {
                c = (int) tmp + WAN_UNIT;
            } else {
                c = tmp + WAN_UNIT;
            }
        }

        return c;
    }

    private static DecimalFormat numberFormat;

    public static String formatNumberWithComma(long number) {
        if (numberFormat == null) {
            // Created once with the default locale's symbols and reused, so 1234567 gives
            // "1,234,567" where the grouping separator is a comma.
            numberFormat = new DecimalFormat(",###");
        }
        return numberFormat.format(number);
    }

    private static double divideToTwoDecimals(long dividendLong,
                                              long divisorLong) {
        // Divides in float, then BigDecimal rounding mode 4 (ROUND_HALF_UP) keeps two decimals:
        // 250,000,000 / 99,999,999 is about 2.5000000 and ends as 2.5.
        float dividend = dividendLong;
        float divisor = divisorLong;
        BigDecimal result = new BigDecimal(dividend / divisor);

        result = result.setScale(2, 4);
        return result.doubleValue();
    }


    /**
     * 判断是否链接了蓝牙耳机
     *
     * @return
     */
    public static boolean isBluetoothHeadsetConnected() {
        // Asks the default Bluetooth adapter for the headset profile's connection state; only
        // STATE_CONNECTED counts, so connecting or disconnected give false.
        return BluetoothProfile.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET);
    }

    public static NinePatchChunk buildNinePatchChunk(Bitmap bitmap) {
        // Describes one stretchable one-pixel band at the middle with empty padding: for a bitmap
        // 100 wide, both div lists hold (50, 51).
        NinePatchChunk chunk = NinePatchChunk.create();
        chunk.padding = new Rect();

        ArrayList<Div> xDivs = new ArrayList<>();
        ArrayList<Div> yDivs = new ArrayList<>();

        int[] xs = new int[2];
        xs[0] = bitmap.getWidth() / 2;
        xs[1] = bitmap.getWidth() / 2 + 1;

        int[] ys = new int[2];

        ys[0] = bitmap.getWidth() / 2;
        ys[1] = bitmap.getWidth() / 2 + 1;

        xDivs.add(new Div(xs[0], xs[1]));
        yDivs.add(new Div(ys[0], ys[1]));

        chunk.xDivs = xDivs;
        chunk.yDivs = yDivs;
        return chunk;
    }

    public static byte[] buildNinePatchChunkBytes(Bitmap bitmap, Rect padding) {
        // Writes a serialized chunk in native byte order: four header bytes, two zero ints, the
        // four padding ints, one zero int, the x and y div pairs, then nine ints of 1. That is 4 +
        // 7×4 + 16 + 36 = 84 bytes, exactly buffsize (52) plus 32, so the returned array has no
        // unused tail. The header's last three bytes match the 2 x-div, 2 y-div and 9 color values
        // written below.
        int[] xs = new int[2];
        xs[0] = bitmap.getWidth() / 2;
        xs[1] = bitmap.getWidth() / 2 + 1;

        int[] ys = new int[2];

        ys[0] = bitmap.getWidth() / 2;
        ys[1] = bitmap.getWidth() / 2 + 1;

        int buffsize = 4 * xs.length + 4 * ys.length + 9 * 4;

        ByteBuffer buffer = ByteBuffer.allocate(buffsize + 32).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        buffer.putInt(xs[0]);
        buffer.putInt(xs[1]);
        buffer.putInt(ys[0]);
        buffer.putInt(ys[1]);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }

        return buffer.array();
    }

    /**
     * 获取底部的虚拟按键区域的高度，context 为空时返回-1
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Null context gives -1. Otherwise the real display height minus the usable height from
        // getHeight, which is 0 when the two agree or when reflection fails.
        if (context == null)
            return -1;

        int value = 0;
        context = context.getApplicationContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings({"rawtypes", "unchecked"})
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            value = dm.heightPixels - wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isEqualIgnoreCase(String str1, String str2) {
        // Treats null and "" as equal to each other and any empty value as unequal to a non-empty
        // one; two non-empty strings compare ignoring case.
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        } else if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
            return str1.equalsIgnoreCase(str2);
        } else {
            return false;
        }
    }

    public static String getStackTraceInfo() {
        // Lists every frame of the current thread as class(file:line), without method names; the
        // first entries are the stack-capture calls themselves, since the trace is taken here.
        Thread thread = Thread.currentThread();
        StackTraceElement[] trace = thread.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\nStack info, thread:" + Thread.currentThread().getName() + "\n");
        if (trace != null) {
            for (StackTraceElement traceElement : trace) {
                stringBuilder.append(traceElement.getClassName());
                stringBuilder.append("(");
                stringBuilder.append(traceElement.getFileName());
                stringBuilder.append(":");
                stringBuilder.append(traceElement.getLineNumber());
                stringBuilder.append(")");
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    public static float getWidthRatio(int picWidth, int picHeight) {
        // Snaps the width-to-height ratio to an even pixel count on a 352-wide frame, then rounds
        // up at four decimals: 721×1280 is 0.56328, 352 times that is 198.27, truncated to 198 and
        // kept as even, giving 0.5625; an odd count such as 199 drops to 198.
        float tmpRatioCal = picWidth / (float) picHeight;
        float tmpRatio = (int) (352 * tmpRatioCal) / 2 * 2 / 352f;
        return new BigDecimal(tmpRatio).setScale(4, BigDecimal.ROUND_UP).floatValue();
    }

    public static float getHeightRatio(int picWidth, int picHeight) {
        // Same snapping on a 640 scale: 721×1280 gives 640 × 0.56328 = 360.5, truncated to 360,
        // giving 0.5625. getRatio and getAspectHeightRatio return this value.
        float tmpRatioCal = picWidth / (float) picHeight;
        float tmpRatio = (int) (640 * tmpRatioCal) / 2 * 2 / 640f;
        return new BigDecimal(tmpRatio).setScale(4, BigDecimal.ROUND_UP).floatValue();
    }

    public static long parseLongOrZero(String str) {
        // Empty or null gives 0 without parsing; unparseable text prints the trace and also gives
        // 0, so a 0 result cannot tell "0" from bad input.
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long getVideoDuration(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        // The duration metadata is milliseconds as text; missing metadata makes parseLong throw
        // and return 0, as does any data-source failure. The retriever is released in finally on
        // every path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(durationStr);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getWifiSsid() {
        // The platform may wrap the SSID in double quotes, so compare with that in mind; a null
        // WifiInfo gives "". Reads the context field directly.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        if (wi != null) {
            return wi.getSSID();
        } else {
            return "";
        }
    }

    public static long getElapsedRealtime() {
        // Only API 18 and later report the clock; older versions get 0.
        if (Build.VERSION.SDK_INT > 17) {
            return SystemClock.elapsedRealtime();
        }
        return 0;
    }

    /**
     * 获取重力加速度信息，<br/>
     * 获取失败返回{-1.0, -1.0, -1.0}
     */
    private static float[] sensorValues = {-1.0F, -1.0F, -1.0F};

    /**
     * Returns the shared array itself, either the -1 defaults or the values array from the last
     * accelerometer event, so callers see later updates and share any change they make.
     */
    public static float[] getSensorValues() {
        return sensorValues;
    }

    /**
     * 启动重力加速度的事件监听，获取数据 2s 后会停止监听
     */
    public static void requestSensorValues() {
        // Registers an accelerometer listener that stores the first event's values and unregisters
        // itself; the Runnable posted two seconds later unregisters again in case no event came.
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; otherwise the constructor throws and the exception is
        // swallowed.
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                final SensorEventListener listener = new SensorEventListener() {

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        if (event != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            sensorValues = event.values;
                            sensorManager.unregisterListener(this, sensor);
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };

                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            sensorManager.unregisterListener(listener, sensor);
                        } catch (Exception ignored) {
                        }
                    }
                }, 2 * 1000);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置当前 Activity 为沉浸式技术
     *
     * @param context
     */
    public static void setImmersiveMode(Context context) {
        // Only an Activity context has a window here; any other context returns unchanged. From
        // KitKat the decor view gets layout-stable, hide-navigation, fullscreen and immersive
        // flags and the window a translucent navigation bar; versions after Honeycomb and before
        // KitKat get a single older visibility value.
        if (context == null) {
            return;
        }
        Window win = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                win = activity.getWindow();
            }
        }
        if (win == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            win.getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void showView(View view) {
        // Calls setVisibility only when the state differs and ignores null views, which makes
        // showViews and setViewVisible null-safe as well.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewVisible(View view, boolean on) {
        if (on) {
            showView(view);
        } else {
            hideView(view);
        }
    }

    public static void showViews(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                showView(view);
            }
        }
    }

    public static void hideView(View view) {
        // Hides with GONE, so the view gives up its layout space; none of these helpers uses
        // INVISIBLE.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hideViews(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                hideView(view);
            }
        }
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void logDebug(String content) {
        Log.d("Nj", content);
    }

    public static boolean isEmptyString(String string) {
        // True only for null or the empty string; a string of spaces counts as non-empty.
        return string == null || string.isEmpty() || "".equals(string);
    }

    public static boolean isRecordToolEnabled() {
        // Needs both Lollipop or later and the FunctionChecker feature flag; isRecorderEnabled and
        // isScreenRecordSupported return this same value.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && FunctionChecker.isFeatureEnabled("Func_Bottom_Tool_Record");
    }

    // Other names that callers use for the members above.

    public static void init(Application application) {
        // Sets the shared context to the Application. Many of the methods below only forward to
        // helpers above, so behavior changes belong in those helpers.
        setContext(application);
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static String getString(int resId) {
        return getStringById(resId);
    }

    public static int getPixelSize(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static Resources getAppResources() {
        return getResources();
    }

    public static int getDensityDpi() {
        // Density bucket in dots per inch from the resources' metrics, read on every call, unlike
        // getDensity.
        return getDisplayMetrics().densityDpi;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Same as dp2px, with the int argument widened to float.
     */
    public static int getPixels(int dp) {
        return dpToPx(dp);
    }

    public static float getAspectHeightRatio(int picWidth, int picHeight) {
        return getHeightRatio(picWidth, picHeight);
    }

    /**
     * Returns the height-based ratio, as getAspectHeightRatio does, not getWidthRatio.
     */
    public static float getRatio(int picWidth, int picHeight) {
        return getHeightRatio(picWidth, picHeight);
    }

    public static int getColor(int colorId) {
        return getColorById(colorId);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatNumber(Long count) {
        // A null Long is treated as 0, giving "0".
        return formatCount(count == null ? 0 : count);
    }

    public static String formatScore(long score) {
        return formatCount(score);
    }

    public static String formatFileSize(long size) {
        return formatFileSizeUpper(size);
    }

    public static String formatName(String name, boolean hasEllipsis) {
        return truncateWithEllipsis(name, hasEllipsis);
    }

    public static String formatNick(String nick, boolean hasEllipsis) {
        return truncateWithEllipsis(nick, hasEllipsis);
    }

    /**
     * Image urls for an avatar, picture or photo id; a full url is kept as it is.
     */
    public static String getImageUrl(String imageId) {
        // Any string starting with "http", https included, is taken as a full URL and returned as
        // is; other ids go to the small album URL, so a short id gives "". getAvatarUrl,
        // getPictureUrl, getPhotoUrl and getPhotoFile return this, the last typed as Object.
        if (imageId != null && imageId.startsWith("http")) {
            return imageId;
        }
        return getAlbumSmallImageUrl(imageId);
    }

    public static String getAvatarUrl(String imageId) {
        return getImageUrl(imageId);
    }

    public static String getPictureUrl(String imageId) {
        return getImageUrl(imageId);
    }

    public static String getPhotoUrl(String imageId) {
        return getImageUrl(imageId);
    }

    public static Object getPhotoFile(String imageId) {
        return getImageUrl(imageId);
    }

    public static String getBorderImageUrl(String imageId) {
        // Same passthrough as getImageUrl, but ids map to the small live PNG URL.
        if (imageId != null && imageId.startsWith("http")) {
            return imageId;
        }
        return getLiveSmallImageUrl(imageId);
    }

    public static String getAppVersion() {
        return getAppVersionName();
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    public static int getVersionCode() {
        // Returns the bridge version from getAppManagerVersion, 1 on failure, not the package's
        // versionCode.
        return getAppManagerVersion();
    }

    /**
     * e.g. "4.2.0(420)".
     */
    public static String getVersionInfo() {
        // Joins the two version helpers, so failed lookups show as "(1)" after an empty name.
        return getAppVersionName() + "(" + getAppManagerVersion() + ")";
    }

    /**
     * The main process is named after the package.
     */
    public static String getMainProcessName() {
        // Matches the test in isMainProcess, which compares the process name with this value.
        return getPackageName();
    }

    public static String getDeviceId() {
        return getDeviceIdentifier();
    }

    /**
     * The helper and the bridges identify this device by its device id.
     */
    public static String getUserId() {
        // getUid and getPelrovelUid below return the same value, so all three are empty or null
        // when the telephony id could not be read.
        return getDeviceIdentifier();
    }

    public static String getUid() {
        return getDeviceIdentifier();
    }

    public static String getPelrovelUid() {
        return getDeviceIdentifier();
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    public static String getModel() {
        return getDeviceModel();
    }

    public static String getModelVersion() {
        // Build.DISPLAY, the build's display id string, not the device model.
        return Build.DISPLAY;
    }

    public static String getSystemVersion() {
        return getAndroidVersion();
    }

    public static String getAndroidId() {
        return getAndroidIdCached();
    }

    public static String getMacId() {
        return getMacAddressCached();
    }

    /**
     * The subscriber id of the SIM, "" when it cannot be read (no SIM or no permission).
     */
    public static String getImsi() {
        // A null TelephonyManager or a null subscriber id both map to "".
        try {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager != null ? manager.getSubscriberId() : null;
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Previous sample for getCpuUsage; -1 marks that no sample has been taken yet.
     */
    private static long lastCpuTime = -1;
    private static long lastCpuWallTime = -1;

    /**
     * This process's CPU use in percent since the previous call (0 on the first call).
     */
    public static synchronized int getCpuUsage() {
        // Process.getElapsedCpuTime gives this process's CPU milliseconds; the CPU delta over the
        // wall-clock delta times the core count is the share of all cores, so 400 ms of CPU over
        // 1,000 ms on 4 cores gives 100·400/4000 = 10. Two calls in the same millisecond skip the
        // division and give 0, synchronized keeps the two sample fields in step between threads,
        // and the result is clamped to 0 to 100.
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        int usage = 0;
        if (lastCpuTime >= 0 && wall > lastCpuWallTime) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            usage = (int) (100 * (cpu - lastCpuTime) / ((wall - lastCpuWallTime) * cores));
        }
        lastCpuTime = cpu;
        lastCpuWallTime = wall;
        return Math.max(0, Math.min(100, usage));
    }

    public static int getNetType() {
        return getNetworkType();
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static String getWifiName() {
        return getWifiSsid();
    }

    public static boolean hasExternalStorage() {
        return isExternalStorageMounted();
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    public static boolean isEmpty(String string) {
        return isEmptyString(string);
    }

    public static boolean isJellyBeanOrAbove() {
        return isJellyBeanOrLater();
    }

    public static boolean isJson(String json) {
        return isValidJson(json);
    }

    public static boolean isJsonString(String json) {
        return isValidJson(json);
    }

    public static boolean isRecorderEnabled() {
        return isRecordToolEnabled();
    }

    public static boolean isScreenRecordSupported() {
        return isRecordToolEnabled();
    }

    public static int parseInt(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static void setVisible(View view, boolean visible) {
        setViewVisible(view, visible);
    }

    public static void setFullScreen(boolean isFullScreen, Activity activity) {
        setFullScreen(activity, isFullScreen);
    }

    public static int getNavigationBarHeight() {
        // Uses getContext, so unlike the direct-field helpers it works before setContext through
        // the AppManager fallback.
        return getNavigationBarHeight(getContext());
    }

    public static boolean isActivityFinishing(Activity activity) {
        // Null counts as finishing, so one check covers both a missing activity and one that is
        // closing.
        return activity == null || activity.isFinishing();
    }

    /**
     * Showing and focused, so the user sees it.
     */
    public static boolean isActivityForeground(Activity activity) {
        // hasWindowFocus is false while a dialog or another window holds focus, so this can be
        // false for an activity that is still visible.
        return activity != null && !activity.isFinishing() && activity.hasWindowFocus();
    }
}
