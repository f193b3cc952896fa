/*
 * Same static put/get wrapper as CommonPreference, but backed by a PreferenceHelper store named
 * after this class, so equal keys in the two classes hold separate values. Each static call lazily
 * creates the singleton, which needs AppInfo to hold a context.
 */
package pelrovel.talvetra.com.liveapi.preference;

import com.talvetra.live.core.AppInfo;
import com.talvetra.live.core.base.PreferenceHelper;

import java.util.Set;

public class PrivatePreference {
	/**
	 * Created on the first getInstance call.
	 */
	private static PrivatePreference instance;

	/**
	 * Double-checked creation: the unlocked check avoids locking after setup, and the check inside
	 * the lock stops two racing threads from both constructing.
	 */
	protected static PrivatePreference getInstance() {
		if (instance == null) {
			synchronized (PrivatePreference.class) {
				if (instance == null) {
					instance = new PrivatePreference();
				}
			}
		}
		return instance;
	}

	/**
	 * Using the class name as the store name separates this store from CommonPreference's store.
	 */
	PreferenceHelper helper = new PreferenceHelper(AppInfo.getInstance().getContext(), PrivatePreference.class.getName());

	public static void putInt(String key, int value) {
		PrivatePreference.getInstance().helper.putInt(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		PrivatePreference.getInstance().helper.putBoolean(key, value);
	}

	public static void putString(String key, String value) {
		PrivatePreference.getInstance().helper.putString(key, value);
	}

	public static void putLong(String key, long value) {
		PrivatePreference.getInstance().helper.putLong(key, value);
	}

	public static void putFloat(String key, float value) {
		PrivatePreference.getInstance().helper.putFloat(key, value);
	}

	public static void putStringSet(String key, Set<String> value) {
		PrivatePreference.getInstance().helper.putStringSet(key, value);
	}

	/**
	 * Returns defaultValue when the key has not been stored, per the helper.
	 */
	public static int getInt(String key, int defaultValue) {
		return PrivatePreference.getInstance().helper.getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return PrivatePreference.getInstance().helper.getBoolean(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return PrivatePreference.getInstance().helper.getString(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return PrivatePreference.getInstance().helper.getLong(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {
		return PrivatePreference.getInstance().helper.getFloat(key, defaultValue);
	}

	public static Set<String> getStringSet(String key, Set<String> defaultValues) {
		return PrivatePreference.getInstance().helper.getStringSet(key, defaultValues);
	}
}
