/*
 * Static helpers for dp-to-pixel conversion, the platform SDK level, and an MD5 hex hash of the
 * telephony device id. Display metrics come from appContext when it is set and from the system
 * resources otherwise.
 */
package com.talvetra.momo.sdk.auth.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MomoKit {

    /**
     * While this is null, getResources falls back to Resources.getSystem().
     */
    private static Context appContext;

    public static int dpToPx(float dp) {
        // applyDimension scales by the display density and the result is rounded: 8dp at density
        // 2.0 gives 16.0, so 16; 1.5dp at density 1.5 gives 2.25, so 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()));
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static Resources getResources() {
        // System resources do not contain the app's own resources but still report the screen's
        // display metrics.
        return appContext != null ? appContext.getResources() : Resources.getSystem();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        return ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Anything thrown while reading the id, such as a missing permission or an absent telephony
     * service, is caught and treated as no id, so the method returns "" instead of failing.
     */
    public static String getHashedDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = getDeviceId(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (isNotEmpty(deviceId)) {
            return md5Hex(deviceId);
        } else {
            return "";
        }
    }


    public static boolean isNotEmpty(String cs) {
        return cs != null && !"".equals(cs);
    }

    public static String md5Hex(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md5.update(string.getBytes());
            StringBuffer sb = new StringBuffer();
            byte[] md5digest = md5.digest();
            for (int i = 0; i < md5digest.length; i++) {
                int temp = md5digest[i];
                // Maps a signed byte to 0..255 (-1 becomes 255, giving "ff"). Values below 16 get
                // a leading zero (10 gives "0a"), so the result is always 32 characters.
                if (temp < 0) {
                    temp = temp + 256;
                }
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(temp));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

}
