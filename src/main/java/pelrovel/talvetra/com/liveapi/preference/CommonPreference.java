/*
 * Wraps a PreferenceHelper store, named after this class, behind static typed put and get methods.
 * Every static method goes through the lazily created singleton, so the first call needs AppInfo
 * to already hold a context. Kit uses this store to persist its UUID and IMEI values.
 */
package pelrovel.talvetra.com.liveapi.preference;

import com.talvetra.live.core.AppInfo;
import com.talvetra.live.core.base.PreferenceHelper;

import java.util.Set;

public class CommonPreference {
	public static final String IMEI_KEY = "PUBLIC_PREFERENCE_KEY_IMEI";

	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile CommonPreference instance;

	/**
	 * The outer null check skips locking once the instance exists; the inner check inside the lock
	 * stops two racing threads from each creating one.
	 */
	protected static CommonPreference getInstance() {
		if (instance == null) {
			synchronized (CommonPreference.class) {
				if (instance == null) {
					instance = new CommonPreference();
				}
			}
		}
		return instance;
	}

	/**
	 * Created with the instance, so the first getInstance call reads AppInfo's context. Using the
	 * class name as the store name keeps these keys apart from PrivatePreference's store.
	 */
	PreferenceHelper helper = new PreferenceHelper(AppInfo.getInstance().getContext(), CommonPreference.class.getName());

	/**
	 * Protected, so outside code reaches the store only through the static methods.
	 */
	protected CommonPreference() {
	}

	public static void putInt(String key, int value) {
		CommonPreference.getInstance().helper.putInt(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		CommonPreference.getInstance().helper.putBoolean(key, value);
	}

	public static void putString(String key, String value) {
		CommonPreference.getInstance().helper.putString(key, value);
	}

	public static void putLong(String key, long value) {
		CommonPreference.getInstance().helper.putLong(key, value);
	}

	public static void putFloat(String key, float value) {
		CommonPreference.getInstance().helper.putFloat(key, value);
	}

	public static void putStringSet(String key, Set<String> value) {
		CommonPreference.getInstance().helper.putStringSet(key, value);
	}

	/**
	 * Each getter returns defaultValue when the key is absent, as the helper decides.
	 */
	public static int getInt(String key, int defaultValue) {
		return CommonPreference.getInstance().helper.getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return CommonPreference.getInstance().helper.getBoolean(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return CommonPreference.getInstance().helper.getString(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return CommonPreference.getInstance().helper.getLong(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {
		return CommonPreference.getInstance().helper.getFloat(key, defaultValue);
	}

	public static Set<String> getStringSet(String key, Set<String> defaultValues) {
		return CommonPreference.getInstance().helper.getStringSet(key, defaultValues);
	}

}
