/*
 * Gathers device facts for the app: build fields with an "unknown" fallback, the CPU hardware line
 * and cpu0 frequency limits read from procfs and sysfs, and system properties. The vendor-ROM
 * check reads build.prop on its first completed call and keeps the answer in a static three-state
 * cache. The version check instead runs getprop each time and parses the property name after its
 * first character. The two frequency readers share closeQuietly for cleanup.
 */
package com.talvetra.pelrovel.foundation.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class DeviceUtil {

    private static final String MIUI_UI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
    private static final String MIUI_UI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE_KEY = "ro.miui.internal.storage";
    /**
     * -1 means not yet checked, 1 means one of the three keys was found, and 0 means none was
     * found or build.prop could not be read.
     */
    private static int cachedMiuiState = -1;

    public static String getBrand() {
        // isEmpty treats null and "" alike, so these getters never return null.
        if (TextUtils.isEmpty(Build.BRAND)) {
            return "unknown";
        } else {
            return Build.BRAND;
        }
    }

    public static String getModel() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        } else {
            return Build.MODEL;
        }
    }

    public static String getManufacturer() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return "unknown";
        } else {
            return Build.MANUFACTURER;
        }
    }


    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line containing
     * "Hardware", with any leading space kept, so "Hardware : ABC" gives " ABC". It returns ""
     * when there is no such line or an IOException occurs.
     */
    public static String getCpuHardware() {
        FileReader fstream = null;
        BufferedReader localBufferedReader = null;
        try {
            fstream = new FileReader("/proc/cpuinfo");
            localBufferedReader = new BufferedReader(fstream);
            String line = null;
            while ((line = localBufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    // Only parts[1] is used, so a value that itself contains a colon is cut at
                    // that colon.
                    String[] parts = line.split(":");
                    if (parts.length > 1) {
                        try {
                            fstream.close();
                            localBufferedReader.close();
                        } catch (IOException e) {
                            // the value was already read, close failures are ignored
                        }
                        return parts[1];
                    }
                }
            }
        } catch (IOException e) {
            // the readers are closed below
        } catch (Throwable t) {
            // A failure other than IOException closes whatever readers were opened and is then
            // rethrown unchanged.
            try {
                if (fstream != null) {
                    fstream.close();
                }
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                // ignored, the original failure is rethrown
            }
            throw t;
        }
        // Reached when the loop ends with no match or after an IOException. The result is ""
        // either way, including when a close fails.
        if (fstream != null) {
            try {
                fstream.close();
            } catch (IOException e) {
                return "";
            }
        }
        if (localBufferedReader != null) {
            try {
                localBufferedReader.close();
            } catch (IOException e) {
                // ignored
            }
        }
        return "";
    }

    public static boolean isMtkCpu() {
        // The result is logged on every call, and the file is read again each time.
        String cpu = getCpuHardware();
        PelrovelLog.d("pelrovel", "cpu = " + cpu);
        if (TextUtils.isEmpty(cpu)) {
            return false;
        } else {
            // The check is case-sensitive and matches "MT" anywhere in the value. An empty or
            // unreadable value gives false.
            return cpu.contains("MT");
        }
    }

    /**
     * Returns the first line of the file as read, "0" if it cannot be opened or read, or null if
     * the file is empty.
     */
    public static String getCpuMaxFreq() {
        String result = "0";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            result = br.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fr);
            closeQuietly(br);
        }
        return result;

    }


    public static String getCpuMinFreq() {
        String result = "0";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            br = new BufferedReader(fr);
            result = br.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fr);
            closeQuietly(br);
        }
        return result;

    }


    /**
     * A -1 from getMiuiVersion fails the ">= 9" test even when a key is present.
     */
    public static boolean isMiuiV9() {
        return isMiui() && (getMiuiVersion() >= 9);
    }

    public static boolean isMiui() {
        // After the first completed check, the cached answer is returned without touching the file
        // again.
        if (cachedMiuiState != -1) {
            return (cachedMiuiState == 1);
        }
        Properties prop = new Properties();
        FileInputStream propIn = null;
        try {
            propIn = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(propIn);
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable build.prop is cached as absent, so later calls do not retry it.
            cachedMiuiState = 0;
            return false;
        } finally {
            if (propIn != null) {
                try {
                    propIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Presence of any one of the three keys is enough, and their values are not inspected.
        boolean miui = prop.getProperty(MIUI_UI_VERSION_CODE_KEY, null) != null
                || prop.getProperty(MIUI_UI_VERSION_NAME_KEY, null) != null
                || prop.getProperty(MIUI_INTERNAL_STORAGE_KEY, null) != null;
        if (miui) {
            cachedMiuiState = 1;
        } else {
            cachedMiuiState = 0;
        }
        return (cachedMiuiState == 1);
    }

    public static int getMiuiVersion() {
        // Drops the first character and parses the rest, so "V12" gives 12. "V12.5" fails to
        // parse, is logged and gives -1, and an empty property also gives -1.
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(version)) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                PelrovelLog.error("Device", "miui version : " + version);
            }
        }
        return -1;
    }

    /**
     * Runs "getprop <name>" as a child process and returns its first output line. It returns "" if
     * starting or reading fails, and null if nothing was printed. In every case the reader is
     * closed and the process destroyed.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);

            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Accepts null, and close failures are only printed.
     */
    public static void closeQuietly(Reader input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
