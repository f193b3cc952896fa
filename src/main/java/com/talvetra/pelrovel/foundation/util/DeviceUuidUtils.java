/*
 * Produces a per-install device identifier and stores it in a file under the app's files
 * directory, so later calls and launches return the same string. On the first call the file is
 * written from a name-based UUID of ANDROID_ID, or from buildDeviceId when ANDROID_ID equals one
 * fixed value. The result is then kept in a static field read through a synchronized getter.
 * buildDeviceId prefers the telephony device id, otherwise hashes build-field lengths with
 * ANDROID_ID and the Wi-Fi MAC, and falls back to a random UUID.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUuidUtils {
    private static Log4Android logger = new Log4Android(DeviceUuidUtils.class.getSimpleName());
    /**
     * File name for the stored id; it is derived from a fixed string, so it is the same on every
     * install.
     */
    private static final String androidIdUuid = "ANDROID-ID-" + UUID.nameUUIDFromBytes("moliveuuid".getBytes());
    /**
     * Null until the first getUuid call, and accessed only under the class lock that getUuid
     * holds.
     */
    private static String cachedUuid;
    private static final String TAG_DEVICE_ID = "tag_deviceId";

    public static synchronized String getUuid() {
        if (cachedUuid == null) {
            try {
                File uuidFile = new File(PelrovelKit.getContext().getFilesDir(), androidIdUuid);
                // An existing file is read back as is, so once written the id no longer changes.
                if (!uuidFile.exists()) {
                    writeFile(uuidFile);
                }
                cachedUuid = readFile(uuidFile);
            } catch (Exception e) {
                // If creating or reading the file throws, a UUID derived from ANDROID_ID is used
                // without being stored, so the next process tries the file again.
                cachedUuid = UUID.nameUUIDFromBytes(Settings.Secure.getString(PelrovelKit.getContext().getContentResolver(), Settings.Secure.ANDROID_ID).getBytes()).toString();
            } finally {

                // StringUtils.isEmpty here also catches a zero-length file.
                if (StringUtils.isEmpty(cachedUuid)) {
                    cachedUuid = buildDeviceId();
                }

            }
        }

        logger.debug((Object) ("UUID:" + cachedUuid));
        return cachedUuid;
    }

    private static String readFile(File file) throws IOException {
        logger.debug((Object) ("readFile: " + file.getAbsolutePath()));
        RandomAccessFile rAccess = new RandomAccessFile(file, "r");
        // Reads the whole file into one buffer and decodes it with the default charset.
        byte[] buffer = new byte[(int) rAccess.length()];
        rAccess.readFully(buffer);
        rAccess.close();
        return new String(buffer);
    }

    private static void writeFile(File file) throws IOException {
        logger.debug((Object) ("writeFile: " + file.getAbsolutePath()));

        String uuid;
        // Any ANDROID_ID other than this value, compared ignoring case, becomes a 36-character
        // name-based UUID string.
        if (!"9774d56d682e549c".equalsIgnoreCase(Settings.Secure.getString(PelrovelKit.getContentResolver(), Settings.Secure.ANDROID_ID))) {
            uuid = UUID.nameUUIDFromBytes(Settings.Secure.getString(PelrovelKit.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes()).toString();
        } else {
            uuid = DeviceUuidUtils.buildDeviceId();
        }
        logger.debug((Object) uuid);
        if (StringUtils.isEmpty(uuid)) {
            uuid = DeviceUuidUtils.buildDeviceId();
        }
        // Opening the stream creates or truncates the file, so it is opened only after the id is computed.
        FileOutputStream mFileOutputStream = new FileOutputStream(file);
        // A failed write deletes the partial file, so a later call computes a fresh id instead of
        // reading an empty one.
        boolean written = false;
        try {
            mFileOutputStream.write(uuid.getBytes());
            written = true;
        } finally {
            if (!written) {
                file.delete();
            }
            mFileOutputStream.close();
        }
    }

    /***
     * 产生DeviceID
     */
    private static String buildDeviceId() {
        try {

            StringBuilder deviceID = new StringBuilder();
            TelephonyManager tm = (TelephonyManager) PelrovelKit.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A non-empty telephony id is returned trimmed, and hashing is skipped. Any exception
            // from this call lands in the Throwable catch below.
            String phoneID = tm != null ? tm.getDeviceId() : null;
            if (!TextUtils.isEmpty(phoneID)) {
                return phoneID.trim();
            }
            // Adds "35" and then the last digit of the length of each of thirteen build fields,
            // giving 15 characters. For example, a BRAND of "abc" contributes 3.
            deviceID.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10).append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);
            String androidId = Settings.Secure.getString(PelrovelKit.getContentResolver(), Settings.Secure.ANDROID_ID);
            WifiManager wifi = (WifiManager) PelrovelKit.getContext().getSystemService(Context.WIFI_SERVICE);
            String wifiMac = null;
            if (wifi != null) {
                try {
                    wifiMac = wifi.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // phoneID is null or empty here, and null parts concatenate as the text "null".
            String stringToDigst = phoneID + deviceID.toString()
                    + androidId + wifiMac;

            MessageDigest digst = MessageDigest.getInstance("MD5");
            digst.update(stringToDigst.getBytes(), 0, stringToDigst.length());
            byte[] md5Data = digst.digest();

            StringBuilder result = new StringBuilder();

            for (byte b : md5Data) {

                // Masking maps each byte to 0..255. Values up to 0x0F get a leading zero, so 0x0A
                // becomes "0a" and every byte yields two hex digits.
                int val = ((int) b) & 0xFF;

                if (val <= 0x0F) {
                    result.append("0");
                }
                result.append(Integer.toHexString(val));
            }

            // The 16 digest bytes give 32 uppercase hex characters before the cut to 15.
            String retString = result.toString().toUpperCase();
            //长度大于15时截取前15位
            if (retString.length() > 15) {
                retString = retString.substring(0, 15);
            }
            return retString.trim();
        } catch (Throwable t) {
            // This fallback yields a new random UUID on each call, so it differs every time.
            return UUID.randomUUID().toString();
        }
    }
}
