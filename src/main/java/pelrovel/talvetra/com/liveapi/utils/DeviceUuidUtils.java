/*
 * Produces a device id that stays the same across launches by persisting it in a file in the app's
 * files directory. getDeviceId caches the id in memory. It writes the file on first use and reads
 * it back. If file handling throws, it hashes ANDROID_ID. computeFallbackId covers empty results:
 * it uses the IMEI, otherwise a hash of build and network details, otherwise a random UUID.
 */
package pelrovel.talvetra.com.liveapi.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.live.core.AppInfo;
import com.talvetra.live.core.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceUuidUtils {
    private static final String TAG_DEVICE_ID = "tag_deviceId";
    /**
     * Set at most once per process by getDeviceId; synchronized access keeps concurrent first
     * calls from computing it twice.
     */
    private static String cachedId;

    /**
     * A name-based UUID of fixed bytes, so the file name is the same on every run and the
     * persisted id is found again.
     */
    private static final String ANDROID_ID_FILE_NAME = "ANDROID-ID-"
            + UUID.nameUUIDFromBytes("pelrovel.talvetra.com.liveapimoliveuuid".getBytes());

    /**
     * 取到唯一标识 deviceID
     *
     * @return deviceID
     */
    public synchronized static String getDeviceId() {
        if (cachedId == null) {
            try {
                // Writing before reading means the first call creates the file and every later
                // call, in any process run, reads the same bytes back.
                File file = new File(AppInfo.getInstance().getContext().getFilesDir(), ANDROID_ID_FILE_NAME);
                if (!file.exists()) {
                    writeIdFile(file);
                }
                cachedId = readIdFile(file);

            } catch (Exception e) {
                // Reached when creating or reading the file throws; the id is then a name-based
                // UUID of ANDROID_ID, stable for that value but not persisted.
                String gsfId = Settings.Secure.getString(AppInfo.getInstance().getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                cachedId = UUID.nameUUIDFromBytes(gsfId.getBytes()).toString();

            } finally {
                // The finally block also catches an empty result from either branch, such as an
                // empty file, and replaces it with the fallback id.
                if (StringUtils.isEmpty(cachedId)) {
                    cachedId = computeFallbackId();
                }
            }
        }

        return cachedId;
    }

    /**
     * 读取文件保存的 ID
     *
     * @param file 保存到了 byte 格式
     * @return String
     */
    private static String readIdFile(File file) throws IOException {
        // Reads the whole file into a byte array sized by its length and decodes it with the
        // platform charset, the same one writeIdFile encoded with.
        RandomAccessFile r = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) r.length()];
        r.readFully(bytes);
        r.close();
        return new String(bytes);
    }

    /**
     * 写入 ID 到文件
     */
    private static void writeIdFile(File file) throws IOException {
        String id;
        // Any ANDROID_ID other than this fixed value, compared case-insensitively, is turned into
        // a name-based UUID of its bytes. That value itself takes the fallback path.
        if (!"9774d56d682e549c".equalsIgnoreCase(Settings.Secure.getString(AppInfo.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID))) {
            id = UUID.nameUUIDFromBytes(Settings.Secure.getString(AppInfo.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID).getBytes()).toString();
        } else {
            id = computeFallbackId();
        }

        if (StringUtils.isEmpty(id)) {
            id = computeFallbackId();
        }
        // Opening the stream creates or truncates the file, so it is opened only after the id is computed.
        FileOutputStream out = new FileOutputStream(file);
        // If the write throws, the partial file is deleted, so the next getDeviceId sees no file
        // and writes again instead of reading a truncated id.
        boolean written = false;
        try {
            out.write(id.getBytes());
            written = true;
        } finally {
            out.close();
            if (!written) {
                file.delete();
            }
        }
    }

    /**
     * 通过其它信息生成 deviceID
     *
     * @return String
     */
    private static String computeFallbackId() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppInfo.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei.trim();
            }

            StringBuilder buf = new StringBuilder();
            // "35" followed by 13 digits, each a field length mod 10; a BRAND of "google" (length
            // 6) contributes 6.
            buf.append("35");
            buf.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10)
                    .append(Build.DEVICE.length() % 10)
                    .append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10)
                    .append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10)
                    .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10)
                    .append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);

            String androidId = Settings.Secure.getString(AppInfo.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String macAddress = null;
            WifiManager wm = (WifiManager) AppInfo.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                try {
                    macAddress = wm.getConnectionInfo().getMacAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // String concatenation turns a null imei, ANDROID_ID or MAC into the text "null", so
            // missing values still produce a deterministic input.
            String str = imei + buf + androidId + macAddress;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(), 0, str.length());
            byte[] bothx = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte byBothx : bothx) {
                // Masking with 255 turns the signed byte into 0–255, for example -1 becomes 255
                // and gives "ff". Values up to 15 get a leading zero, so 5 gives "05" and every
                // byte takes two characters.
                int b = byBothx & 255;
                if (b <= 15) {
                    builder.append("0");
                }

                builder.append(Integer.toHexString(b));
            }
            String deviceId = builder.toString();
            deviceId = deviceId.toUpperCase();
            // The 32 hex characters of the MD5 digest are uppercased and cut to the first 15.
            if (deviceId.length() > 15) {
                deviceId = deviceId.substring(0, 15);
            }
            return deviceId.trim();

        } catch (Throwable e) {
            return UUID.randomUUID().toString();
        }
    }

}
