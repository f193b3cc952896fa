/*
 * Keeps the DNS module's process-wide static state: the application context, a cached device
 * identifier, the HTTP requester and on/off flags. init resolves the identifier and then
 * initialises DNSManager. setContext should come first, because getSimType, and so any identifier
 * built from it, falls back to 0 while the context is null.
 */
package com.talvetra.momodns.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.mmutil.BaseDeviceUtils;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.momodns.IHttpRequester;
import com.talvetra.momodns.search.DNSManager;

public class Utils {
    public static final int MAX_PRIORITY = 10;
    public static final int MID_PRIORITY = 9;
    public static final int LOW_PRIORITY = 8;
    public static Context appContext = null;
    public static final int DEFAULT_TIMEOUT = 100;
    private static String deviceId;
    public static IHttpRequester httpRequester;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context){
        appContext = context;
    }

    public static void init() {
        deviceId = resolveDeviceId();
        DNSManager.getInstance().init();

    }

    private static String resolveDeviceId() {
        // When NetUtils.f() holds, the id comes from BaseDeviceUtils.E(); otherwise it is the SIM
        // type as text, one of "0" to "3".
        if (NetUtils.f()) {
            return BaseDeviceUtils.E();
        } else {
            return String.valueOf(getSimType());
        }
    }

    public static String getDeviceId() {
        // The id is resolved on first use, or again whenever the cached value is empty, so this
        // works even if init was never called.
        if (!TextUtils.isEmpty(deviceId)) return deviceId;
        deviceId = resolveDeviceId();
        return deviceId;
    }

    /**
     * The network that cached results belong to: the same value HostApi stores them under.
     */
    public static String getCurrentNetwork() {
        return getDeviceId();
    }

    public static int getSimType() {
        int sim = 0;
        if (appContext == null) {
            return sim;
        }
        try {
            TelephonyManager tm = (TelephonyManager) Utils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String operStr = tm.getSimOperator();
            if (operStr != null) {
                // The operator string is matched against three fixed lists, giving 1, 2 or 3; a
                // null or unmatched operator, or any exception, leaves the result at 0.
                if (operStr.equals("46000") || operStr.equals("46002") || operStr.equals("46007") || operStr.equals("46020"))
                    sim = 1;
                else if (operStr.equals("46001") || operStr.equals("46006"))
                    sim = 2;
                else if (operStr.equals("46003") || operStr.equals("46005"))
                    sim = 3;
            }
        } catch (Exception e) {
            DnsLogger.a(e);
        }
        return sim;
    }

    public static long currentMillis() {
        // Converts the monotonic nanosecond clock to milliseconds, so 5,000,000,000 ns gives 5000;
        // the value is only good for measuring intervals, not for wall-clock time.
        return System.nanoTime() / ((int) Math.pow(10, 6));
    }

    public static void setHttpRequester(IHttpRequester requester) {
        httpRequester = requester;
    }

    public static boolean dnsEnabled = true;
    public static boolean httpEnabled = true;
    public static boolean logEnabled = true;

}
