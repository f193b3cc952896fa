/*
 * Reads device facts through the application context from AppContext: IMEI, model, manufacturer,
 * sensor names, phone type, operator name and carrier label, plus checks for a vendor ROM, a smart
 * bar and the mock-location setting. getImei and isMiui save results in PreferenceUtil across
 * runs. isMiui and hasSmartBar also keep an in-memory int where -1 means not yet checked. Model
 * and manufacturer can be overridden through the public static fields; otherwise values with
 * non-printable or non-ASCII characters are URL-encoded. setStatusBarDarkMode acts only after
 * isMiui returns true, and reaches vendor window classes by reflection.
 */
package com.talvetra.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import com.talvetra.framework.storage.preference.PreferenceUtil;
import com.talvetra.mmutil.BaseDeviceUtils;
import com.talvetra.mmutil.app.AppContext;
import com.talvetra.mmutil.log.Log4Android;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;

/**
 * 手机信息获取工具类
 */
public class DeviceUtils extends BaseDeviceUtils {
    /**
     * These four values equal the TelephonyManager phone-type constants, so they compare directly
     * with getPhoneType results, as isCdma does.
     */
    public static final int PHONE_TYPE_NONE = 0;
    public static final int PHONE_TYPE_GSM = 1;
    public static final int PHONE_TYPE_CDMA = 2;
    public static final int PHONE_TYPE_SIP = 3;
    public static final int NET_TYPE_2G = 1;
    public static final int NET_TYPE_3G = 2;
    public static final int NET_TYPE_4G = 3;

    /**
     * When non-empty, getModel returns this value as it is, skipping Build.MODEL and encoding;
     * manufacturerName does the same for getManufacturer.
     */
    public static String modelName;

    public static String manufacturerName;

    /**
     * 得到 设备imei号
     */
    public static String getImei() {
        // The stored value is checked first, so TelephonyManager is queried only when nothing is
        // stored; an empty device id is not stored, so a later call retries.
        String mImei = PreferenceUtil.getString("imei_cache", "");
        // On API 23 and up without READ_PHONE_STATE, the empty stored string is returned.
        if (TextUtils.isEmpty(mImei) && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            mImei = tm.getDeviceId();
            if (!TextUtils.isEmpty(mImei)) {
                PreferenceUtil.putString("imei_cache", mImei);
            }
        }
        return mImei;
    }

    public static boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean hasPermission = false;
        int ret = ContextCompat.checkSelfPermission(AppContext.getContext(), permission);
        Log4Android.getInstance().debug("jsmith hasPermission " + permission + " :" + ret);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * 返回手机型号
     */
    public static String getModel() {
        if (!TextUtils.isEmpty(modelName)) return modelName;

        if (TextUtils.isEmpty(Build.MODEL)) return "unknown";
        // For example, a model name containing a non-ASCII character is percent-encoded as UTF-8,
        // while a plain ASCII name is returned unchanged.
        return needsEncoding(Build.MODEL) ? urlEncode(Build.MODEL) : Build.MODEL;
    }

    public static String getManufacturer() {
        if (!TextUtils.isEmpty(manufacturerName)) return manufacturerName;
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "unknow manufacturer";
        }
        return needsEncoding(manufacturer) ? urlEncode(manufacturer) : manufacturer;
    }

    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        // Reached only when encoding throws, and then returns a fixed literal instead of the raw
        // text.
        return "acme";
    }

    private static boolean needsEncoding(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            for (char ch : str.toCharArray()) {
                // Flags control characters 0..31 and everything from 127 up, so any non-printable
                // or non-ASCII character forces encoding.
                if (ch <= 31 || ch >= 127) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static String getSensorNames() {
        String sensorName = "";
        try {
            SensorManager sensorMgr = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> listSensor = sensorMgr.getSensorList(Sensor.TYPE_ALL);

            if (listSensor != null && listSensor.size() > 0) {
                for (int i = 0; i < listSensor.size(); i++) {
                    // Only the first two sensor names are joined, with no separator between them.
                    if (i >= 2) break;
                    Sensor s = listSensor.get(i);
                    sensorName += s.getName();
                }
            }

            if (TextUtils.isEmpty(sensorName)) sensorName = "unknown";

        } catch (Throwable e) {
            e.printStackTrace();
            sensorName = "unknown";
        }

        return sensorName;
    }

    private static String getCpuInfo() {
        // An x86 ABI returns a fixed label; any other ABI joins the CPU name and the max and min
        // frequency text with no separator.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }
        return getCpuName() + readCpuMaxFreq() + readCpuMinFreq();
    }

    private static String readCpuMaxFreq() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Output is appended in 24-byte chunks and trimmed on return; an IOException from
            // starting or reading the process gives "N/A".
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    private static String readCpuMinFreq() {
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Same as readCpuMaxFreq but reads the minimum frequency file.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    public static boolean isEnabled() {
        return false;
    }

    public static int getPhoneType() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns -1 when there is no telephony service, which is distinct from all four
        // phone-type constants.
        if (null != tm)
            return tm.getPhoneType();
        return -1;
    }

    public static boolean isCdma() {
        return getPhoneType() == DeviceUtils.PHONE_TYPE_CDMA;
    }

    public static String getPhoneTypeName() {
        int phoneType = getPhoneType();
        // PHONE_TYPE_NONE and any value not listed, including -1, both fall through to "UNKNOW".
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
        }
        if (TelephonyManager.PHONE_TYPE_NONE == phoneType) {
            return "UNKNOW";
        } else {
            return "UNKNOW";
        }
    }

    public static String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm)
            return tm.getNetworkOperatorName();
        return "UNKNOW";
    }

    public static String getCarrierName() {
        String imsi = getOperatorCode();
        String carrier = "other";
        // The code is matched against fixed five-digit strings in three groups; a null or
        // unmatched code gives "other", because equals is called on the literal.
        if ("46001".equals(imsi) || "46006".equals(imsi)) {
            carrier = "cnc"; //联通
        } else if ("46000".equals(imsi) || "46002".equals(imsi) || "46007".equals(imsi)) {
            carrier = "cmcc"; //移动
        } else if ("46003".equals(imsi) || "46005".equals(imsi)) {
            carrier = "ctc";//电信
        }
        return carrier;
    }


    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";

    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    private final static String MIUI_FLAG_KEY = "is_mi_ui";

    /**
     * -1 means not yet checked, 1 means yes and 0 means no; it is held in memory, so build.prop is
     * read at most once per process.
     */
    private static int miuiCache = -1;

    public static boolean isMiui() {
        if (miuiCache != -1) {
            return miuiCache == 1;
        }

        // Only a positive result is saved, so on a device without these keys build.prop is read
        // again in each new process.
        if (PreferenceUtil.getBoolean(MIUI_FLAG_KEY)) {
            miuiCache = 1;
            return true;
        }

        Properties prop = new Properties();
        FileInputStream propIn = null;
        try {
            propIn = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(propIn);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable build.prop caches 0 for this process only, without saving it.
            miuiCache = 0;
            return false;
        } finally {
            if (propIn != null) {
                try {
                    propIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Any one of the three keys is enough.
        boolean isMiui = prop.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                || prop.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                || prop.getProperty(MIUI_STORAGE_PROP, null) != null;
        if (isMiui) {
            PreferenceUtil.putBoolean(MIUI_FLAG_KEY, true);
            miuiCache = 1;
        } else {
            miuiCache = 0;
        }
        return miuiCache == 1;
    }

    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        boolean result = false;
        // Requires both the ROM check and API 21 or higher; otherwise returns false without
        // touching the window.
        if (isMiui() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is read as a static, so the object passed to getInt is not used to
                // locate it.
                int darkModeFlag = field.getInt(layoutParams);
                Method m = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is always the second argument and the first is the flag or 0, so dark
                // and light calls differ only in the first argument.
                m.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
                // Only reached when every reflective step succeeded; any exception leaves the
                // result false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * Same -1, 0 and 1 scheme as miuiCache, held in memory only.
     */
    private static int smartBarCache = -1;

    public static boolean hasSmartBar() {
        if (smartBarCache == -1) {
            try {
                Method m = Class.forName("android.os.Build").getMethod("hasSmartBar");
                // The static method is invoked with a null receiver; its Boolean result is stored
                // as 1 or 0.
                smartBarCache = ((Boolean) m.invoke(null)).booleanValue() ? 1 : 0;
            } catch (Throwable e) {
                // When reflection fails, known device names decide the result; any other device
                // leaves the cache at -1, so reflection is tried again on the next call and false
                // is returned meanwhile.
                if (Build.DEVICE.equals("mx2")) {
                    smartBarCache = 1;
                } else {
                    if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                        smartBarCache = 0;
                    }
                }
            }
        }
        return smartBarCache == 1;
    }

    /** True when the legacy "allow mock locations" developer setting is on (pre-M devices only). */
    public static boolean isMockLocation() {
        try {
            String v = android.provider.Settings.Secure.getString(
                    AppContext.getContext().getContentResolver(), "mock_location");
            // Any value other than "0" counts as on, and any exception from the lookup gives
            // false.
            return v != null && !"0".equals(v);
        } catch (Exception e) {
            return false;
        }
    }
}
