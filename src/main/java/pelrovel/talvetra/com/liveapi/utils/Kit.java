/*
 * Static helpers for device, locale, network and resource information, backed by a context that
 * init must store before any context-using method runs. Identity comes from getUniqueId: an MD5 of
 * the IMEI when one is available, otherwise a random UUID kept in CommonPreference. The IMEI
 * itself is cached in CommonPreference after the first non-empty read.
 */
package pelrovel.talvetra.com.liveapi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talvetra.live.core.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import pelrovel.talvetra.com.liveapi.preference.CommonPreference;

public class Kit {


	/**
	 * Null until init runs; methods that dereference it throw NullPointerException before then,
	 * except getImei, which catches the exception.
	 */
	private static Context context;

	public static void init(Context context) {
		Kit.context = context;
	}


	public static final String NETWORK_WIFI = "wifi";
	public static final String NETWORK_OTHER = "other";

	/**
	 * User-Agent; characters outside the printable ASCII range are URL-encoded.
	 */
	private static String userAgent = "MomoChat/1.0 Android/1873 (MI5; Android 7.0; Gapps 1; zh_CN; 1)";

	/**
	 * The encoding branch runs only while userAgent is empty. It rebuilds the value from
	 * getRawUserAgent and stores it, so the work happens once.
	 */
	public static String getUserAgent() {
		if (StringUtils.isEmpty(userAgent)) {
			String res = getRawUserAgent();
			StringBuilder sb = new StringBuilder();
			int resLen = res.length();
			for (int i = 0; i < resLen; i++) {
				char c = res.charAt(i);
				// Control characters (0–31) and characters from 127 upward are percent-encoded in
				// UTF-8, for example a newline (10) becomes "%0A", while printable ASCII is kept
				// as is.
				if (c <= 31 || c >= 127) {
					try {
						sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					sb.append(c);
				}
			}
			userAgent = sb.toString();
		}
		return userAgent;
	}


	/**
	 * The trailing newlines are control characters, so getUserAgent's loop encodes them.
	 */
	public static String getRawUserAgent() {
		return "HoneyDev/1.4.0.20171228a Android/80 (PRO6Plus; Android 6.0.1; Gapps 0; zh_CN; 1; Meizu)\n"
				+ "\n"
				+ "";
	}

	public static String getPlatform() {
		return "1";
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}


	// 获取唯一id
	public static String getUniqueId() {
		String imei = getImei();
		// With an IMEI the result is its 32-character MD5 hex; without one, the stored UUID.
		return !TextUtils.isEmpty(imei) ? md5(imei) : getOrCreateUuid();
	}

	private static final String UUID_KEY = "UUID";

	public static String getOrCreateUuid() {
		// Generates a random UUID only when none is stored, then saves it, so later calls return
		// the same value until the preference is cleared.
		String uuid = CommonPreference.getString(UUID_KEY, "");

		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			CommonPreference.putString(UUID_KEY, uuid);
		}

		return uuid;
	}

	public static String getImei() {
		// A previously stored IMEI is returned without asking TelephonyManager again.
		String imei = CommonPreference.getString(CommonPreference.IMEI_KEY, "");
		if (TextUtils.isEmpty(imei)) {
			try {
				TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// If the lookup throws, for example on a null context or a missing permission, the
				// empty stored value is returned.
				imei = phoneManager.getDeviceId();
			} catch (Exception e) {
				return imei;
			}
			try {
				// Only a non-empty IMEI is saved, so a failed or empty read is retried on the next
				// call.
				if (!TextUtils.isEmpty(imei)) {
					CommonPreference.putString(CommonPreference.IMEI_KEY, imei);
				}
			} catch (Exception e) {
			}
		}
		return imei;
	}

	/**
	 * is has App in your phone.
	 *
	 * @param packageName packageName.
	 * @return if install the App is true.
	 */
	public static boolean hasPackage(String packageName) {
		// Linear scan of all installed packages, matching names case-insensitively.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); ++i) {
			if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	// MD5 摘要（十六进制）
	public static String md5(String text) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes());
			StringBuffer hexString = new StringBuffer();
			byte[] digestBytes = messageDigest.digest();
			for (int i = 0; i < digestBytes.length; i++) {
				// Bytes are signed, so negatives are shifted into 0–255, for example -16 becomes
				// 240 and gives "f0". Values below 16 get a leading zero, so 10 gives "0a".
				int value = digestBytes[i];
				if (value < 0) {
					value += 256;
				}
				if (value < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(value));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException ex) {
			// An unavailable MD5 algorithm yields an empty string, not an exception.
			return "";
		}
	}

	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which falls through
		// to NETWORK_OTHER.
		NetworkInfo mWifi = cm.getActiveNetworkInfo();

		if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return NETWORK_OTHER;
	}

	/**
	 * 获取字符串
	 */
	public static String getString(int res) {
		return context.getString(res);
	}

	public static DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public static int getColor(int color) {
		return getResources().getColor(color);
	}

	public static Resources getResources() {
		return context.getResources();
	}

}
