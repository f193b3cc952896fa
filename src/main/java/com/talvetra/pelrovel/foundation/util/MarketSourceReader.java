/*
 * Finds the APK entry whose name starts with META-INF/pelrovel and derives a market source string
 * and a channel name from it, caching both in static fields. readMarketSource scans the installed
 * APK as a zip under a lock and records the matched entry name in marketEntry. getChannel calls
 * getMarketSource first so that this field is filled before it strips the prefix. getDeviceId
 * builds a device identifier from stored, telephony, build, settings and Wi-Fi values and keeps it
 * in shared preferences.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the market channel from the APK file
 */
public class MarketSourceReader {

    private static final String DEVICE_ID_KEY = "tag_deviceId";

    public static String marketSource;
    public static String marketChannel;
    public static boolean sourceLoaded;
    public static boolean sourceChecked;

    private static Object lock = new Object();

    /**
     * Full name of the market source entry found in the APK, "" when none was found.
     */
    private static String marketEntry = "";

    public static final void init(Context context) {
        marketSource = readMarketSource(context, "META-INF/pelrovel");
    }


    /**
     * Shares the same cache as init, using the context from PelrovelKit.
     */
    public static String getMarketSource() {
        return readMarketSource(PelrovelKit.getContext(), "META-INF/pelrovel");
    }

    private static String readMarketSource(Context context, String prefix) {
        // Fast path without the lock. The check is repeated inside the lock so that two threads
        // arriving together scan the zip only once.
        if (!StringUtils.isEmpty(MarketSourceReader.marketSource)) {
            return MarketSourceReader.marketSource;
        }
        synchronized (lock) {
            if (StringUtils.isEmpty(MarketSourceReader.marketSource)) {
                //从apk包中获取
                ZipFile zipfile = null;
                //归档文件名
                String marketSource = "";
                //获取应用程序的完整路径
                String sourceDir = context.getApplicationInfo().sourceDir;
                ZipEntry ze;
                String name;
                try {
                    zipfile = new ZipFile(sourceDir);
                    //返回一个所有实体的列举.
                    //返回一个Enumeration(枚举数).null不可能作为元素包含在枚举数中.
                    Enumeration<?> entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        //返回这个ZIP文件中的下一个实体.
                        ze = ((ZipEntry) entries.nextElement());
                        //返回这个实体的名字.
                        name = ze.getName();
                        // Only the first matching entry, in the zip's own entry order, is used.
                        if (name.startsWith(prefix)) {
                            marketSource = name;
                            marketEntry = name;
                            break;
                        }
                    }
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (zipfile != null) {
                        try {
                            zipfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Everything after the first "c" in the entry name is kept. For example,
                // "META-INF/pelrovel_c_xyz" becomes "_xyz". split drops trailing empty strings, so a
                // name whose only "c" is its last character gives one part and takes the default.
                String[] ldh = marketSource.split("c");
                if (ldh != null && ldh.length >= 2) {
                    marketSource = marketSource.substring(ldh[0].length() + 1);
                    MarketSourceReader.marketSource = marketSource;
                    return marketSource;
                } else {
                    // No matching entry, a failed zip read, or a name with no usable part after a
                    // "c" all end in "android". On either branch the static is non-empty
                    // afterwards, so later calls skip the scan.
                    MarketSourceReader.marketSource = "android";
                    return "android";
                }
            }
            return MarketSourceReader.marketSource;
        }
    }

    private static String getDeviceId(Context ctx) {
        // The identifier is stored in the "UUID" preferences under tag_deviceId. Once stored, it
        // is returned without being recomputed.
        SharedPreferences shared = ctx.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        String uuid = shared.getString(DEVICE_ID_KEY, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        try {
            /**
             * 第二步：获取*IMEI码*
             * Returns the unique device ID, for example, the IMEI for GSM and the MEID
             * or ESN for CDMA phones.Return null if device ID is not available.
             * 返回设备唯一ID <br/>
             * 对GSM 是IMEI, 对CDMA，是MEID或者ESN <br/>
             * 如果不可用 返回null <br/>
             */
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiID = null;
            if (tm != null) {
                imeiID = tm.getDeviceId();
            }
            // A device ID from the telephony service is trimmed, stored and returned as it is. The
            // build-based hash below runs only when that ID is null or empty.
            if (!TextUtils.isEmpty(imeiID)) {
                imeiID = imeiID.trim();
                shared.edit().putString(DEVICE_ID_KEY, imeiID).apply();
                return imeiID;
            }
            /**
             * 第三步：获取Build属性值
             * 如果都获取不到，就自己生成一个
             */

            String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER
                    .length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            String serial = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            /**
             * 第四步：使用*wifiManager获取Mac地址*
             */
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            String macAddress = null;
            if (wifiManager != null) {
                try {
                    // Any exception while reading the Wi-Fi MAC leaves macAddress null instead of
                    // aborting the hash.
                    macAddress = wifiManager.getConnectionInfo().getMacAddress();//无线局域网MAC地址
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null part is appended as the text null, so the hash still has input when the
            // telephony, settings or Wi-Fi values are missing. The build part is 35 followed by
            // one digit per Build field, that field's length mod 10; for example, a BOARD of 7
            // characters adds the digit 7.
            String longDeviceId = imeiID + devIDShort + serial + macAddress;

            /**
             * 第五步：对差数据做md5处理
             */
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(longDeviceId.getBytes(), 0, longDeviceId.length());
            byte p_md5Data[] = messageDigest.digest();
            String m_szUniqueID = "";
            int length = p_md5Data.length;
            for (int i = 0; i < length; i++) {
                // Each byte becomes two hex digits, with a leading zero for values up to 0xF, so
                // byte 0x0A becomes "0a". The 16-byte digest gives 32 characters, which are
                // upper-cased and cut to the first 15.
                int b = (0xFF & p_md5Data[i]);
                if (b <= 0xF)
                    m_szUniqueID += "0";
                m_szUniqueID += Integer.toHexString(b);
            }
            m_szUniqueID = m_szUniqueID.toUpperCase();

            m_szUniqueID = m_szUniqueID.length() > 15 ? m_szUniqueID.substring(0, 15) : m_szUniqueID;
            m_szUniqueID = m_szUniqueID.trim();
            shared.edit().putString(DEVICE_ID_KEY, m_szUniqueID).apply();
            return m_szUniqueID;

        } catch (Throwable e) {
            // Any Throwable in the steps above, such as a missing MD5 algorithm, falls back to a
            // random UUID, which is stored like the other results.
            uuid = UUID.randomUUID().toString();
        }
        shared.edit().putString(DEVICE_ID_KEY, uuid).apply();
        return uuid;
    }

    /**
     * The channel named by the market source entry, e.g. "xiaomi" for
     * META-INF/pelrovel_xiaomi; "" when the package has none.
     */
    public static String getChannel() {
        // An empty result stays empty in the field, so when no entry was found the derivation
        // repeats on every call.
        if (StringUtils.isEmpty(marketChannel)) {
            getMarketSource();
            String source = marketEntry;
            String prefix = "META-INF/pelrovel";
            // Strips the prefix and then at most one leading underscore or hyphen.
            // META-INF/pelrovel-abc gives abc, and a bare META-INF/pelrovel or an empty
            // marketEntry gives an empty string.
            marketChannel = source != null && source.startsWith(prefix)
                    ? source.substring(prefix.length()).replaceFirst("^[_\\-]", "") : "";
        }
        return marketChannel;
    }
}
