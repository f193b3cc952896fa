/*
 * Static helpers for an Android app, built around one shared application Context that setContext
 * stores or getContext fills in on first use. Display, resource, keyboard, network,
 * device-identity, process, geometry and text-formatting helpers all read that Context; some use
 * the field directly and fail if it is still unset. Several results are computed once and kept in
 * static fields for the life of the process: the user-agent strings, real display metrics, density
 * and the layout inflater. The IMEI, MAC address and Android ID are kept in AidCommonPreference so
 * later runs reuse them. Most lookups catch their own exceptions and return an empty string, 0,
 * -1, null or a caller-supplied default instead of throwing.
 */
package com.talvetra.pelrovel.aidfoundation.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.foundation.permission.PermissionUtil;
import com.talvetra.pelrovel.foundation.util.EmulatorUtil;
import com.talvetra.pelrovel.foundation.util.HaniDebugger;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MarketSourceReader;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.preference.AidCommonPreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AidKit {

    private static final int SIGNATURE_HASH = -2041945771;
    /**
     * Shared Context. It is set by setContext or filled from Utils.getContext() on the first
     * getContext call; methods that read it directly instead of calling getContext need one of
     * those to have run first.
     */
    private static Context appContext;
    private static LayoutInflater layoutInflater;
    private static final int INVALID_VALUE = -1;
    /**
     * Holds only the real (full-panel) metrics from getRealDisplayMetrics; getDisplayMetrics2
     * reads the resource metrics fresh each time and never touches this field.
     */
    private static DisplayMetrics displayMetrics;
    private static final String WAN_UNIT = "万";
    /**
     * Both user-agent caches are filled on first use and reused while non-empty, so a later change
     * of locale or market source is not reflected until the process restarts.
     */
    private static String userAgentCache;
    private static String encodedUserAgentCache;

    private static final String PUNCTUATION_PATTERN = "&|[\uff00-\uffef]|[\ufe30-\uffa0]|[\u3000-\u303f]|‘’|“”|\\s*|\t|\r|\n";
    private static final String ALBUM_URL_PREFIX = "http://img.photo-cdn.example/album";
    private static final String LIVE_URL_PREFIX = "http://img.photo-cdn.example/live";
    /**
     * Chosen once when the class loads: API 18 and later get the webp variant, older systems the
     * jpg one, and the same rule applies to the large suffix below.
     */
    private static final String SMALL_IMAGE_SUFFIX = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? "_S.jpg" : "_S.webp";
    private static final String LARGE_IMAGE_SUFFIX = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? "_L.jpg" : "_L.webp";

    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NET_TYPE_MOBILE = "mobile";
    public static final String NET_TYPE_OTHER = "other";
    public static final String NET_GEN_2G = "2g";
    public static final String NET_GEN_3G = "3g";
    public static final String NET_GEN_4G = "4g";
    public static final String NET_GEN_UNKNOWN = "unknown";

    /**
     * one minute in millisecond
     */
    final static long ONE_MINUTE_MS = 60 * 1000;
    final static long ONE_HOUR_MS = 60 * 60 * 1000;

    /**
     * Overwrites any earlier Context, including one that getContext fetched lazily; passing null
     * makes the next getContext call fetch from Utils again.
     */
    public static void setContext(Context context) {

        AidKit.appContext = context;
    }

    private static void checkEmulator() {
        if (EmulatorUtil.isEmulator()) {
            Log4Android.d("Emulator detected!!!");
            System.exit(1);
        } else {
            Log4Android.d("don't emulator!");
        }
    }

    /**
     * Lazy fallback: the first call made without setContext pulls the Context from Utils, and
     * later calls return that same object.
     */
    public static Context getContext() {
        if (null == appContext) {
            appContext = Utils.getContext();
        }
        return appContext;
    }

    /**
     * Reads appContext without the getContext fallback, so setContext or getContext must have run
     * first; every helper built on this one shares that precondition.
     */
    public static Resources getResources2() {
        return appContext.getResources();
    }

    /**
     * With a null type argument the name must carry its own type, e.g. "drawable/icon", and it is
     * looked up in this app's package; an unknown name gives 0.
     */
    public static int getResourceId(String typeAndEntry) {
        return getResources2().getIdentifier(typeAndEntry, null, getPackageName2());
    }

    /**
     * These sizes come from the resource display metrics and can be smaller than
     * getRealScreenWidth/Height, which measure the whole panel including system bars.
     */
    public static int getScreenWidth() {
        return getDisplayMetrics2().widthPixels;
    }
    public static int getScreenHeight() {
        return getDisplayMetrics2().heightPixels;
    }
    public static int getDisplayHeight() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getHeight();
    }
    public static int getRealScreenHeight() {
        return getRealDisplayMetrics().heightPixels;
    }
    public static int getRealScreenWidth() {
        return getRealDisplayMetrics().widthPixels;
    }

    /**
     * Measured on the first call and reused afterwards, so a later rotation or display change is
     * not picked up; getRealMetrics needs API 17, as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayMetrics getRealDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).
                    getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Calls Display.getRealMetrics through reflection and returns 0 if the lookup or the call
     * throws.
     */
    public static int getRealHeightByReflection(Activity cx) {
        int screenHeight = 0;
        Display display = cx.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * Thresholds are raw pixels, not dp: a 1080x1920 screen is not small, while 480x800 is,
     * because its height is 800 or less.
     */
    public static boolean isSmallScreen() {
        return getScreenWidth() <= 400 || getScreenHeight() <= 800;
    }

    public static ContentResolver getContentResolver() {
        return appContext.getContentResolver();
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return appContext.getResources().getDisplayMetrics();
    }

    public static int getColor2(int resId) {
        return getResources2().getColor(resId);
    }

    /**
     * TypedValue scales by density and Math.round rounds to nearest, e.g. 10dp at density 3.0
     * gives 30px and 10dp at 1.5 gives 15px.
     */
    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2()));
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest, e.g. 100px at density 3.0 is 33.33 plus
     * 0.5, which truncates to 33; any negative input returns 0.
     */
    public static int pxToDp(float px) {
        if (px >= 0) {
            return (int) (px / getDisplayMetrics2().density + 0.5f);
        }
        return 0;
    }

    public static int getDimensionPixelSize2(int resId) {
        return getResources2().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable2(int resId) {
        return appContext.getResources().getDrawable(resId);
    }

    /**
     * The input must not carry its own '#': "FF0000" parses to red, but "#FF0000" becomes
     * "##FF0000", fails, and the default is returned.
     */
    public static int parseColorOrDefault(String hexColor, int defaultColor) {
        try {
            return Color.parseColor("#" + hexColor);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    /**
     * Hides only when the activity has a focused view, because the window token comes from that
     * view; with no focus nothing happens.
     */
    public static void hideKeyboard(Context context, Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus is requested before showSoftInput because the input method attaches to the focused
     * view; SHOW_IMPLICIT lets the system decline.
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * No active network returns false; otherwise it reports NetworkInfo.isAvailable, which can be
     * true even while the network is still connecting.
     */
    public static boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Reads the legacy secure setting, where "1" means mock locations are allowed; a missing value
     * or any other text reads as false.
     */
    public static boolean isMockLocationEnabled() {
        String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return "1".equals(enabled);
    }

    /**
     * Built once into the form "LiveHelper/<versionName> Android/<innerCode> (<model>; Android
     * <release>; Gapps 0|1; <lang>_<country>; <market>)", e.g. "... Gapps 0; zh_CN; ...".
     */
    public static String getUserAgent() {
        if (StringUtils.isEmpty(userAgentCache)) {
            StringBuffer userAgentBuffer = new StringBuffer();
            userAgentBuffer.append("LiveHelper/").append(getAppVersionName());
            userAgentBuffer.append(" ").append("Android/").append(getInnerVersionCode());
            userAgentBuffer.append(" ").append("(").append(getDeviceModel() + ";");
            userAgentBuffer.append(" ").append("Android " + getOsVersion() + ";");
            boolean hasGApps = hasGoogleMaps();
            userAgentBuffer.append(" ").append("Gapps " + (hasGApps ? 1 : 0) + ";");
            userAgentBuffer.append(" ").append(getLanguageCode() + "_" + getCountryCode() + ";");
            userAgentBuffer.append(" ").append(getMarketSource());
            userAgentBuffer.append(")");
            try {
                // Re-decodes the platform-default bytes as UTF-8; if that throws, the plain
                // builder text is cached instead.
                userAgentCache = new String(userAgentBuffer.toString().getBytes(), "UTF-8");
            } catch (Exception ignored) {
                userAgentCache = userAgentBuffer.toString();
            }
        }
        return userAgentCache;
    }

    /**
     * Same text as getUserAgent with each non-printable or non-ASCII char percent-encoded, so it
     * can travel in an HTTP header; the result is cached after the first non-empty build.
     */
    public static String getEncodedUserAgent() {
        if (StringUtils.isEmpty(encodedUserAgentCache)) {
            String unencoded = getUserAgent();
            StringBuilder buffer = new StringBuilder();
            char next;
            for (int i = 0, length = unencoded.length(); i < length; i++) {
                next = unencoded.charAt(i);
                // Keeps the printable ASCII range 0x20 to 0x7E as it is; anything else goes
                // through URLEncoder, e.g. 'é' becomes "%C3%A9".
                if (next > 0x1F && next < 0x7F) {
                    buffer.append(next);
                } else {
                    try {
                        buffer.append(URLEncoder.encode(String.valueOf(next), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            encodedUserAgentCache = buffer.toString();
        }
        return encodedUserAgentCache;
    }


    /**
     * 获得WebView中需要得UA
     */
    public static String getWebViewUserAgent() {

        // Rebuilt on every call, so the trailing netType/1 or netType/0 always reflects whether
        // Wi-Fi is the active network at that moment.
        StringBuilder url = new StringBuilder();
        url.append("liveHelperWebView/").append(getAppVersionName() + " Android/")
                .append(getInnerVersionCode() + " (" + getDeviceModel() + ";")
                .append("android " + getOsVersion() + ";")
                .append(getLanguageCode() + "_" + getCountryCode() + ";")
                .append(getMarketSource() + ";")
                .append("netType/" + (isWifiConnected() ? 1 : 0) + ")");
        return url.toString();
    }

    /**
     * Wraps the WebView agent, giving "appKit/liveHelperWebView/..." on every call.
     */
    public static String getKitUserAgent() {
        return "appKit/" + getWebViewUserAgent();
    }

    /**
     * The pattern removes ampersands, characters in several CJK and full-width Unicode ranges,
     * whitespace, tabs and line breaks; it is compiled again on each call.
     */
    private static final String stripSpecialChars(String s) {
        Pattern p = Pattern.compile(PUNCTUATION_PATTERN);
        Matcher m = p.matcher(s);
        return m.replaceAll("");
    }

    /**
     * Only the FLAG_FULLSCREEN bit is set or cleared, and every other window flag is kept by the
     * OR and AND-NOT masks.
     */
    public static void setFullScreen(Activity activity, boolean b) {

        if (b) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
        }

    }

    /**
     * Returns an empty string when the package info cannot be read, which then shows up as an
     * empty version in the user-agent strings.
     */
    public static String getAppVersionName() {

        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo(getContext()
                            .getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi.versionName;
        } catch (Throwable e) {
            return "";
        }

    }

    /**
     * The value comes from a string resource; if the string is not a valid integer the method
     * falls back to 1.
     */
    public static int getInnerVersionCode() {
        int ret = 1;
        try {
            ret = Integer.parseInt(getString(R.string.inner_version_code));
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Both Wi-Fi getters call getConnectionInfo on every use and pass the platform value through
     * unchanged.
     */
    public static String getWifiBssid() {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context
                .WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getBSSID();
    }

    public static String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context
                .WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * A GSM location yields its cell id and a CDMA location its base-station id; no location or
     * any other type returns 0.
     */
    public static int getCellId() {
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService
                (Context.TELEPHONY_SERVICE);

        if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
            GsmCellLocation gsml = (GsmCellLocation) telephonyManager.getCellLocation();
            return gsml.getCid();
        } else if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
            CdmaCellLocation cl = (CdmaCellLocation) telephonyManager.getCellLocation();
            return cl.getBaseStationId();
        } else {
            return 0;
        }

    }

    public static String getSimSerialNumber2() {
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService
                (Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * Reads a system property through the hidden SystemProperties class; it returns null when the
     * reflection fails or the result is null.
     */
    public static String getBasebandVersion() {
        try {
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is null; the second argument is the
            // text returned when the property is unset.
            Object result = m.invoke(invoker, "gsm.version.baseband", "no message");
            if (result != null) {
                return result.toString();
            }
        } catch (Throwable t) {

        }
        return null;
    }

    /**
     * Build.MODEL goes through stripSpecialChars, so full-width or CJK characters and whitespace
     * are removed; an exception yields an empty string.
     */
    public static String getDeviceModel() {
        try {
            return stripSpecialChars(Build.MODEL);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Unlike getDeviceModel, the model string is returned unchanged.
     */
    public static String getRawDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;

    }

    /**
     * Checks only whether the maps library class can be loaded in this process; the result feeds
     * the "Gapps" flag of the user agent.
     */
    public static boolean hasGoogleMaps() {
        try {
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Any exception from the reader becomes an empty string, so the user-agent builders still get
     * a value.
     */
    public static String getMarketSource() {
        try {
            return MarketSourceReader.getMarketSource();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Loads the full installed-package list on every call and compares names without regard to
     * case.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if (p.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The constant is the receiver of equals, so a null network type simply gives false.
     */
    public static boolean isWifiConnected() {

        return NET_TYPE_WIFI.equals(getNetworkType2());
    }

    public static boolean isMobileConnected() {
        return NET_TYPE_MOBILE.equals(getNetworkType2());
    }

    /**
     * 获取当前网络链接类型。对于移动网络，包含了移动网络的代数，比如2g/3g/4g等。如果当前网络不可用，返回-1
     */
    public static int getNetworkTypeCode() {

        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectivityManager.TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int telephonyNetType = networkInfo.getSubtype();
                // Mobile connections map their subtype to 2, 3 or 4; wifi returns
                // ConnectivityManager.TYPE_WIFI; an unlisted mobile subtype, another transport or
                // no network all give -1.
                return getNetworkGeneration(telephonyNetType);
            }
        }
        return -1;
    }


    /**
     * API 11 and later use the content ClipboardManager with an empty label; older releases fall
     * back to the deprecated text clipboard.
     */
    @SuppressLint("NewApi")
    public static void copyToClipboard(CharSequence s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService
                    (Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", s);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(s);
        }
    }


    /**
     * Sends one echo request with a 5-second deadline and reports whether ping exited with 0; an
     * interrupt or a launch failure returns false.
     */
    public static boolean pingHost(String ip) {
        // the host is passed as a single argument so it cannot add further options
        String[] pingCmd = {"ping", "-c", "1", "-w", "5", ip};

        try {
            Process p = Runtime.getRuntime().exec(pingCmd);
            int status = p.waitFor();
            return (status == 0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The first octet must be 1 to 255 and the next three 0 to 255; find() accepts the text if
     * such a dotted run appears anywhere in it, unlike the whole-string check in isIpv4Address.
     */
    public static boolean isIpAddress(String address) {
        Pattern p = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" +
                "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" +
                "){3}");
        Matcher m = p.matcher(address);
        return m.find();
    }

    /**
     * Returns null, not NET_TYPE_OTHER, when there is no active network or it is neither Wi-Fi nor
     * mobile.
     */
    public static String getNetworkType2() {
        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NET_TYPE_MOBILE;
            }
        }
        return null;
    }

    /**
     * Collapses everything that is not Wi-Fi, including no network at all, into "other".
     */
    public static String getNetworkTypeSimple() {
        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        return NET_TYPE_OTHER;
    }

    /**
     * 获取当前网络连接类型。对于移动网络，包含了移动网络的代数，比如：wifi/2g/3g/4g等，除此之外，如果当前网络不可用，返回null。
     */
    public static String getNetworkTypeName() {

        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int telephonyNetType = networkInfo.getSubtype();
                // The mobile subtype maps to "2g", "3g" or "4g", and any subtype not listed gives
                // "unknown" rather than null.
                return getNetworkGenerationName(telephonyNetType);
            }
        }
        return null;
    }

    /**
     * Returns the raw ConnectivityManager type constant, or -1 when there is no active network or
     * the lookup throws.
     */
    public static int getActiveNetworkType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AidKit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getType();
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns the raw TelephonyManager network type, or -1 if the service call throws.
     */
    public static int getTelephonyNetworkType() {
        try {
            TelephonyManager tm = (TelephonyManager) AidKit.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkType();
        } catch (Exception e) {
            return -1;
        }

    }

    public static String getIpAddress2() {

        try {
            //获取wifi服务
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context
                    .WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // WifiInfo gives the address in little-endian order; reversing it on little-endian
            // hardware puts the first octet in the high byte for BigInteger.
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }

            String address = InetAddress.getByAddress(BigInteger.valueOf(ipAddress).toByteArray()).getHostAddress();
            Log4Android.getInstance().debug((Object) ("ip address:" + address));
            return address;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log4Android.getInstance().error("kit---> Exception in get Ip Adress", ex);
            return "";
        }
    }

    public static String getPackageName2() {
        return getContext().getPackageName();
    }

    /**
     * Created from appContext on first use and then shared, so later calls do not create another
     * inflater even if setContext changes the Context.
     */
    public static LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(appContext);
        }
        return layoutInflater;
    }

    /**
     * Returns the MD5 hex of the cached IMEI, or an empty string when no IMEI is available.
     */
    public static String getDeviceId2() {
        String deviceId = getCachedDeviceImei();
        return !StringUtils.isEmpty(deviceId) ? md5(deviceId) : "";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * True when any of three checks matches: the display build id, the manufacturer name or the
     * build fingerprint; an unreadable property falls back to "" and fails only the first check.
     */
    public static boolean isMeizuDevice() {
        return getSystemProperty("ro.build.display.id", "").toLowerCase().contains("flyme")
                || "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || Build.FINGERPRINT.contains("meizu");
    }

    /**
     * 读取系统配置
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // get is static, so the Class object passed as receiver is ignored; the default comes
            // back when the property is unset or the reflection throws.
            return (String) clazz.getMethod("get", String.class, String.class).invoke(clazz, key, defaultValue);

        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Returns the value stored in preferences when it is non-empty; otherwise it asks
     * TelephonyManager and stores the answer only when it is non-empty, so a failed read is
     * retried on the next call.
     */
    public static String getCachedDeviceImei() {
        String deviceId = AidCommonPreference.getString("ooo_iii_bbb", "");
        // The empty branch falls through to the device lookup below; only a non-empty stored value
        // returns early.
        if (StringUtils.isEmpty(deviceId)) {
        } else {
            return deviceId;
        }
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService
                    (Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (!StringUtils.isEmpty(deviceId)) {
                try {
                    AidCommonPreference.setString("ooo_iii_bbb", deviceId);
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {

        }
        // Can be "" from the preference default, or whatever the telephony call returned,
        // including null; an exception keeps the preference value.
        return deviceId;
    }

    /**
     * Same read-through cache as the IMEI, under its own preference key, using the Wi-Fi MAC
     * address as the source.
     */
    public static String getCachedMacAddress() {
        String macAddress = AidCommonPreference.getString("ooo_iii_aaa", "");
        if (StringUtils.isEmpty(macAddress)) {
        } else {
            return macAddress;
        }
        try {
            WifiManager wifiMngr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMngr.getConnectionInfo();
            if (wifiInfo != null && !StringUtils.isEmpty(wifiInfo.getMacAddress())) {
                macAddress = wifiInfo.getMacAddress();
            } else {
                // With no connection info or an empty MAC, the empty preference value is returned
                // and nothing is stored.
                return macAddress;
            }
            try {
                if (!StringUtils.isEmpty(macAddress)) {
                    AidCommonPreference.setString("ooo_iii_aaa", macAddress);
                }
            } catch (Exception e) {
            }
        } catch (Exception ex) {

        }
        return macAddress;
    }

    /**
     * Same read-through cache pattern again, this time for the secure-settings Android ID;
     * Throwable is caught here, so even errors fall through to return the current value.
     */
    public static String getCachedAndroidId() {
        String androidId = AidCommonPreference.getString("ooo_iii_ccc", "");
        if (StringUtils.isEmpty(androidId)) {
        } else {
            return androidId;
        }
        try {
            ContentResolver cr = appContext.getContentResolver();
            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            if (!StringUtils.isEmpty(androidId)) {
                try {
                    AidCommonPreference.setString("ooo_iii_ccc", androidId);
                } catch (Exception e) {

                }
            }
        } catch (Throwable ex) {

        }
        return androidId;
    }

    /**
     * Hashes the platform-default bytes of the input and returns 32 lowercase hex characters; if
     * MD5 is missing it returns "".
     */
    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            StringBuffer sb = new StringBuffer();
            byte[] aggr = md.digest();
            for (int i = 0; i < aggr.length; i++) {
                int a = (int) aggr[i];
                if (a < 0) {
                    // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"); values below 16
                    // get a leading zero, so 5 becomes "05" and every byte takes two characters.
                    a = a + 256;
                }
                if (a < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(a));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * True when the window lacks FLAG_FULLSCREEN; it reads only the window flags, not the
     * system-UI visibility bits set by setFullScreenWithSystemUi.
     */
    public static boolean isNonFullScreen(Activity cx) {
        final int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        final int flags = cx.getWindow().getAttributes().flags;
        return (flags & fullscreenFlag) != fullscreenFlag;
    }

    /**
     * Looks up the framework dimen by name; if the resource is absent the id is 0 and the height
     * stays 0.
     */
    public static int getStatusBarHeight() {
        Resources resources = getContext().getResources();

        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Accepts only text that parses as one JSON object; an array such as "[1]", malformed text or
     * a null argument throws inside the parser and gives false.
     */
    public static boolean isValidJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Turns the first four characters into two directory levels, e.g. "abcd1234" becomes
     * "/ab/cd/"; inputs shorter than four characters give "".
     */
    private static String buildPathSegment(final String uid) {
        if (StringUtils.isEmpty(uid) || uid.length() < 4) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/").append(uid.substring(0, 2)).append("/").append(uid.substring(2, 4)).append("/");
        return sb.toString();
    }

    /**
     * Ids of three characters or fewer return "", so the path segment is never empty here;
     * "abcd1234" yields ALBUM_URL_PREFIX + "/ab/cd/abcd1234" + SMALL_IMAGE_SUFFIX.
     */
    public static String getAlbumImageUrl(final String photoId) {
        if (StringUtils.isEmpty(photoId) || photoId.length() <= 3) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ALBUM_URL_PREFIX);
        sb.append(buildPathSegment(photoId));
        sb.append(photoId).append(SMALL_IMAGE_SUFFIX);
        return sb.toString();
    }

    public static String getLargeAlbumImageUrl(final String photoId) {
        if (StringUtils.isEmpty(photoId) || photoId.length() <= 3) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ALBUM_URL_PREFIX);
        sb.append(buildPathSegment(photoId));
        sb.append(photoId).append(LARGE_IMAGE_SUFFIX);
        return sb.toString();
    }

    /**
     * Same layout as the album URLs under LIVE_URL_PREFIX, but the suffix is always "_S.png"
     * whatever the API level.
     */
    public static String getLiveImageUrl(final String batchId) {
        if (StringUtils.isEmpty(batchId) || batchId.length() <= 3) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(LIVE_URL_PREFIX);
        sb.append(buildPathSegment(batchId));
        sb.append(batchId).append("_S.png");
        return sb.toString();
    }

    private static Float cachedDensity = null;

    /**
     * The density is read once and reused; the boxed Float lets null mean not yet read.
     */
    public static float getDensity() {
        if (cachedDensity == null) {
            cachedDensity = getDisplayMetrics2().density;
        }
        return cachedDensity;
    }

    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private static final int VALUE_THREE = 3;
    private static final int VALUE_FOUR = 4;

    /**
     * Groups telephony subtypes into generations 2, 3 and 4; any subtype not listed, including
     * newer ones, falls to -1.
     */
    private static int getNetworkGeneration(int SubType) {

        switch (SubType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return VALUE_TWO;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return VALUE_THREE;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return VALUE_FOUR;
        }
        return -1;
    }

    /**
     * Same grouping as getNetworkGeneration with string labels; anything not listed is "unknown".
     */
    private static String getNetworkGenerationName(int SubType) {

        switch (SubType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_GEN_2G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NET_GEN_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_GEN_4G;
        }
        return NET_GEN_UNKNOWN;
    }

    /**
     * The main process carries the package name; a secondary process such as "pkg:remote" or an
     * unresolved "" name gives false.
     */
    public static boolean isMainProcess(Context context) {
        return getCurrentProcessName(context).equals(context.getPackageName());
    }

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();

        String processName = "";

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return processName;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (null == processInfos) {
            return processName;
        }

        // Scans running processes for this pid and returns the first match; no match, no manager
        // or a null list gives "".
        for (ActivityManager.RunningAppProcessInfo process : processInfos) {

            if (process.pid == pid) {

                processName = process.processName;

                return processName;
            }
        }
        return processName;
    }

    /**
     * Example: 5,400,000 ms gives "1小时30分"; 3,600,000 gives "1小时" because the remainder is under a
     * minute; 30,000 gives "0分" because the minutes part is always added when there is no hour
     * part.
     */
    public static String formatDuration(long duration) {
        String ret = "";
        if (duration >= ONE_HOUR_MS) {
            ret += duration / ONE_HOUR_MS + "小时";
        }
        if (ret.isEmpty() || duration % ONE_HOUR_MS >= ONE_MINUTE_MS) {
            ret += duration % ONE_HOUR_MS / ONE_MINUTE_MS + "分";
        }
        return ret;
    }

    public static String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (null == runningTaskInfos) {
            return "";
        }
        if (runningTaskInfos.size() == 0) {
            return "";
        }

        ComponentName f = runningTaskInfos.get(0).topActivity;
        if (f == null) {

            return "";
        }
        return f.getClassName();
    }

    /**
     * The thresholds are strict, so 1024 stays "1024B"; 1536 becomes "1.5KB" and 2,621,440 becomes
     * "2.5M", with at most one decimal.
     */
    public static String formatFileSizeUpper(long filesize) {
        float curSize = filesize;
        if (curSize > 1048576) {
            DecimalFormat df = new DecimalFormat("0.#");
            String size = df.format(curSize / (float) 1048576);
            return size + "M";
        } else if (curSize > 1024) {
            DecimalFormat df = new DecimalFormat("0.#");
            String size = df.format(curSize / (float) 1024);
            return size + "KB";
        }
        return filesize + "B";
    }

    /**
     * Lower-case units; kilobytes use the "0" pattern, so 1600 bytes is 1.5625 and formats as
     * "2k", while megabytes keep one decimal.
     */
    public static String formatFileSizeLower(long filesize) {
        float curSize = filesize;
        if (curSize > 1048576) {
            DecimalFormat df = new DecimalFormat("0.#");
            String size = df.format(curSize / (float) 1048576);
            return size + "m";
        } else if (curSize > 1024) {
            DecimalFormat df = new DecimalFormat("0");
            String size = df.format(curSize / (float) 1024);
            return size + "k";
        }
        return filesize + "b";
    }


    /**
     * Does nothing below API 16; from 16 up it always sets or clears the window fullscreen flag.
     */
    public static void setFullScreenWithSystemUi(final boolean isFullScreen, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Only API 16 to 18 also set system-UI flags: a stable layout drawn behind the status bar,
        // and when full screen the status bar hidden and low-profile mode on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isFullScreen) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        if (isFullScreen) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
        }

    }

    private static void verifySignature() {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getPackageName2(), PackageManager.GET_SIGNATURES);
            int sigHash = packageInfo.signatures[0].hashCode();
            if (sigHash != SIGNATURE_HASH && !HaniDebugger.DEBUG) {
                System.exit(1);
            }
        } catch (Exception e) {
            System.exit(1);
        }
    }

    private static boolean isDexModified() {
        boolean isDexModified = false;
        try {
            String apkPath = getContext().getPackageCodePath();
            ZipFile zipfile = new ZipFile(apkPath);
            ZipEntry dexentry = zipfile.getEntry("classes.dex");
            isDexModified = dexentry.getCrc() != 0L;
        } catch (IOException e) {
        }
        return isDexModified;
    }


    /**
     * 获取可用内存
     *
     * @return 可用内存(MB)
     */
    public static long getAvailableMemoryMb() {
        try {
            ActivityManager am = (ActivityManager) getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // availMem is in bytes and integer division drops the fraction, e.g. 1,610,612,736
            // bytes gives 1536.
            am.getMemoryInfo(mi);

            // 转换为MB
            return mi.availMem / (1024 * 1024);
        } catch (Throwable throwable) {
            // Any failure reports 0, which hasEnoughMemory then treats as not enough memory.
            return 0;
        }
    }

    /**
     * Strictly more than 300 MB free is required, so exactly 300 returns false.
     */
    public static boolean hasEnoughMemory() {
        long minMemory = 300;
        return getAvailableMemoryMb() > minMemory;
    }

    /**
     * Any parse failure, including null, empty or out-of-range text such as "3000000000", returns
     * the default.
     */
    public static int parseIntOrDefault(String value, int DefaultValue) {
        int ret = DefaultValue;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * True only when a process named exactly as the package is at foreground importance; secondary
     * processes with suffixed names are not counted.
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.processName.equals(packageName)
                    && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each provider is checked only when its permission check passes; a failed check marks that
     * provider off, and the result is true if either provider reports enabled.
     */
    @TargetApi(23)
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) appContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Starts as true, so an exception while checking leaves this provider counted as enabled.
        boolean isEnable = true;
        try {
            if (PermissionUtil.getInstance()
                    .hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                getSdkInt();
                isEnable = false;
            }
        } catch (Exception e) {
        }
        boolean isEnable2 = true;
        try {
            if (PermissionUtil.getInstance()
                    .hasPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE)) {
                isEnable2 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {
                getSdkInt();
                isEnable2 = false;
            }
        } catch (Exception e) {
        }
        return isEnable || isEnable2;
    }

    /**
     * Opens the system location settings with request code 0, so the result reaches
     * onActivityResult with that code.
     */
    public static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 0);
    }

    // 监测是否在背景的另外应用
    public static boolean isAnotherAppOnTop(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("params is null");
        }
        Context appContext = context
                .getApplicationContext();
        ActivityManager am = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched; an empty or null list is read as no other app on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        final ActivityManager.RunningTaskInfo topApp = tasks.get(0);
        return !topApp.topActivity.getPackageName().equals(
                appContext.getPackageName());
    }


    /**
     * Empty or null input gives ""; otherwise the text is capped at 16 width units, where a CJK
     * character counts as 2.
     */
    public static String truncateWithEllipsis(final String input, boolean needEllipsis) {

        return TextUtils.isEmpty(input) ? "" : truncateByByteWidth(input, 16, needEllipsis);

    }

    /**
     * A character whose UTF-8 form is 3 bytes counts as width 2, any other as 1; e.g. nine CJK
     * characters reach 16 after eight, the ninth pushes it to 18, and the first eight plus "..."
     * are returned.
     */
    public static String truncateByByteWidth(@NonNull final String input, final int width, boolean needEllipsis) {

        final int max = input.length();

        int w = 0;

        for (int i = 0; i < max; ++i) {

            String codeString = input.substring(i, i + 1);

            try {

                byte[] bytes = codeString.getBytes("utf-8");

                if (bytes.length == 3) {
                    // 3个字节的字符（如中文）按2个宽度计算
                    w += 2;
                } else {
                    w++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (w > width) {
                // Cuts before the character that exceeded the width, so the kept part never goes
                // over the limit; the ellipsis is added on top of it.
                return input.substring(0, i) + (needEllipsis ? "..." : "");
            }
        }

        return input;

    }

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception gives false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    public static boolean isLandscape(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Treats a missing keyguard service as locked; otherwise unlocked means not in
     * keyguard-restricted input mode.
     */
    public static boolean isDeviceUnlocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager != null) {
            return !manager.inKeyguardRestrictedInputMode();
        }
        return false;
    }


    /**
     * 将crop区域在target图像中得到的矩形区域放大到与base image相同的大小
     */
    public static int scaleWidth(float ratio, Rect crop, Rect base) {

        // The crop width cancels out, so the result is ratio times base width, truncated: ratio
        // 0.5 with a base 1080 wide gives 540.
        int size = (int) (ratio * crop.width()
                * ((float) base.width() / crop.width()));

        return size;
    }

    /**
     * Same as scaleWidth for the vertical axis: ratio times base height, truncated to int.
     */
    public static int scaleHeight(float ratio, Rect crop, Rect base) {

        int size = (int) (ratio * crop.height()
                * ((float) base.height() / crop.height()));
        return size;
    }

    /**
     * Scales a 0..1 ratio rectangle into crop pixels, then shifts it by half the size difference
     * between base and crop while keeping its size.
     */
    public static Rect scaleRect(RectF ratioRect, Rect crop, Rect base) {
        RectF scaleRect = new RectF();
        scaleRect.left = ratioRect.left * crop.width();

        scaleRect.top = ratioRect.top * crop.height();
        scaleRect.right = ratioRect.right * crop.width();

        scaleRect.bottom = ratioRect.bottom * crop.height();

        float width = scaleRect.width();
        float height = scaleRect.height();

        // Example: crop 1088x1963, base 1080x1920, ratio left 0.25 and top 0.1 give 272 and 196.3,
        // shifted by -4 and -21.5 to 268 and 174.8, which rounds to 175.
        scaleRect.left += (base.width() - crop.width()) / 2f;
        scaleRect.top += (base.height() - crop.height()) / 2f;

        scaleRect.right = scaleRect.left + width;
        scaleRect.bottom = scaleRect.top + height;

        return new Rect(Math.round(scaleRect.left), Math.round(scaleRect.top), Math.round
                (scaleRect.right), Math.round(scaleRect.bottom));
    }

    /**
     * Moves rect by half the size difference between outRect and inRect and keeps its width and
     * height; only the sizes of inRect and outRect matter, not their positions.
     */
    public static Rect centerRect(Rect rect, Rect inRect, Rect outRect) {
        RectF modRect = new RectF(rect);

        float width = modRect.width();
        float height = modRect.height();

        modRect.left += (outRect.width() - inRect.width()) / 2f;
        modRect.top += (outRect.height() - inRect.height()) / 2f;

        modRect.right = modRect.left + width;
        modRect.bottom = modRect.top + height;

        return new Rect(Math.round(modRect.left), Math.round(modRect.top), Math.round
                (modRect.right), Math.round(modRect.bottom));

    }

    /**
     * Fits a 352:640 frame over the screen, matching the screen's width or height, pads the width
     * up to a multiple of 16, and centres the frame, so it can extend past the screen edges.
     */
    public static Rect getCropRect() {
        int scrWidth = getScreenWidth();
        int scrHeight = getScreenHeight();

        int targetWidth = 352;
        int targetHeight = 640;
        float targetRatio = (float) targetWidth / (float) targetHeight;

        int width;
        int height;
        // Example: 1080x1920 has ratio 0.5625, wider than 0.55, so width is 1080 and height
        // 1080/0.55 truncates to 1963.
        if (targetRatio < (float) (scrWidth) / (float) (scrHeight)) {
            width = scrWidth;
            height = (int) (width / targetRatio);
        } else {
            height = scrHeight;
            width = (int) (height * targetRatio);
        }
        // 1080 is not a multiple of 16, so it rounds up to 1088; a width already divisible by 16
        // is kept as it is.
        if (width % 16 != 0) {
            width = (width / 16 + 1) * 16;
        } else {
            width = (width / 16) * 16;
        }

        // One device model, matched by name without regard to case, gets 16 more pixels of width.
        if(android.os.Build.MODEL.equalsIgnoreCase("MI MAX"))
        {
            width = width + 16;
        }
        // Offsets can be negative: (1080 - 1088) / 2 is -4 and (1920 - 1963) / 2 is -21, since int
        // division truncates toward zero.
        int left = (scrWidth - width) / 2;
        int top = (scrHeight - height) / 2;

        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Returns null for a null bitmap or one with no valid nine-patch chunk; otherwise the padding
     * comes from readNinePatchPadding, with top and bottom then replaced.
     */
    public static NinePatchDrawable toNinePatchDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        final byte[] chunk = bitmap.getNinePatchChunk();
        final boolean result = NinePatch.isNinePatchChunk(chunk);

        if (result) {
            Rect rect = new Rect();
            readNinePatchPadding(chunk, rect);

            // Top and bottom padding are always set to 10dp and 8dp, whatever the chunk held; only
            // left and right keep the values read from it.
            rect.top = AidKit.dpToPx(10);
            rect.bottom = AidKit.dpToPx(8);
            return new NinePatchDrawable(AidKit.getResources2(), bitmap, chunk, rect, null);
        } else {
            return null;
        }
    }


    private static void readNinePatchPadding(byte[] chunk, Rect outPadding) {
        outPadding.left = Array.getInt(chunk, 12);
        outPadding.right = Array.getInt(chunk, 16);
        outPadding.top = Array.getInt(chunk, 20);
        outPadding.bottom = Array.getInt(chunk, 24);
    }

    /**
     * Up to 9999 prints as is; 10,000 through 9,999,999 use one decimal in units of ten thousand;
     * larger counts use whole units, e.g. 12,345,678 gives "1234万".
     */
    public static String formatCount(long count) {
        String ret = count + "";
        if (count > 9999999) {
            ret = count / 10000 + WAN_UNIT;
        } else if (count > 9999) {
            // Integer division runs before the float step: 12,345 becomes 123,450 / 10,000 = 12,
            // then 12 / 10f = 1.2, so the decimal is truncated rather than rounded.
            float valFloat = count * 10 / 10000 / 10f;
            float rd = valFloat * 10 % 10;
            // A zero tenths digit drops the decimal, so 10,000 gives "1万" and not "1.0万"; 12,345
            // keeps its tenth and gives "1.2万".
            if (rd == 0) {
                int val = (int) valFloat;
                ret = val + WAN_UNIT;
            } else {
                ret = valFloat + WAN_UNIT;
            }
        }
        return ret;
    }

    public final static String EMPTY_STRING = "";
    public final static int HTTP_FORBIDDEN = 403;

    /**
     * Same as getDimensionPixelSize2.
     */
    public static int getDimensionPixelSize3(int resId) {
        return getDimensionPixelSize2(resId);
    }

    /**
     * Same as getResources2.
     */
    public static Resources getResources3() {
        return getResources2();
    }

    /**
     * Same as getLayoutInflater.
     */
    public static LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    /**
     * Same as getAppVersionName.
     */
    public static String getVersionName() {
        return getAppVersionName();
    }

    /**
     * Same as isWifiConnected.
     */
    public static boolean isWifi() {
        return isWifiConnected();
    }

    /**
     * Maker and device name for the stream log's user agent, e.g. "Xiaomi cepheus".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.DEVICE;
    }

    /**
     * The device's free memory in MB, for the stream log.
     */
    public static String getDeviceStat() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // If the service is missing, availMem stays at its default of 0 and the method returns
        // "0".
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return String.valueOf(info.availMem / (1024 * 1024));
    }

    /**
     * The helper pushes through the ijk streamer.
     */
    public static String getPublisherType() {
        return "ijk";
    }

    /**
     * True for a dotted IPv4 address, each of the four parts 0..255.
     */
    public static boolean isIpv4Address(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // The limit -1 keeps trailing empty parts, so "1.2.3." splits into four parts with an
        // empty last one and is rejected.
        String[] parts = address.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            // Each part has at most three digits at this point, so parseInt cannot overflow;
            // leading zeros pass, e.g. "010" reads as 10.
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Wi-Fi gateway of this phone as a dotted address ("0.0.0.0" without Wi-Fi); the host
     * shown in a QR code must share its first segment.
     */
    public static String getAidToken() {
        android.net.DhcpInfo info = getDhcpInfo();
        return info == null ? "0.0.0.0" : intToIp(info.gateway);
    }

    /**
     * True when host is an IPv4 address in the subnet of this phone's Wi-Fi (address and netmask
     * from DHCP).
     */
    public static boolean isValidHost(String host) {
        if (!isIpv4Address(host)) {
            return false;
        }
        android.net.DhcpInfo info = getDhcpInfo();
        // Without a DHCP address or netmask, for example off Wi-Fi, no host is accepted.
        if (info == null || info.ipAddress == 0 || info.netmask == 0) {
            return false;
        }
        String[] parts = host.trim().split("\\.");
        // Packs the host with its first octet in the low byte, the same little-endian layout
        // DhcpInfo uses, so both sides compare directly.
        int hostInt = Integer.parseInt(parts[0]) | Integer.parseInt(parts[1]) << 8
                | Integer.parseInt(parts[2]) << 16 | Integer.parseInt(parts[3]) << 24;
        return (hostInt & info.netmask) == (info.ipAddress & info.netmask);
    }

    /**
     * Returns null when the Wi-Fi service is missing or throws, and callers treat that as having
     * no Wi-Fi.
     */
    private static android.net.DhcpInfo getDhcpInfo() {
        try {
            WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getDhcpInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DhcpInfo keeps addresses in little-endian order.
     */
    private static String intToIp(int ip) {
        return (ip & 255) + "." + ((ip >> 8) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 24) & 255);
    }
}
