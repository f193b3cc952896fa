package com.talvetra.mmutil;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talvetra.mmutil.app.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts that need no permission.
 */
public class BaseDeviceUtils {

    /**
     * The device id: the Android id, "" when it can't be read.
     */
    public static String E() {
        try {
            String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Hardware line of /proc/cpuinfo, "" when there is none.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo
        }
        return "";
    }

    /**
     * The SIM operator code (MCC and MNC), "" without a SIM.
     */
    public static String getOperatorCode() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        return code == null ? "" : code;
    }
}
