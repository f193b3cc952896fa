package talvetra.com.mklibrary.core.utils;

import android.util.Log;

/**
 * Logging of the MK library; debug output only while MKConfigs is in debug mode.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (MKKit.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void a(String tag, String msg) {
        d(tag, msg);
    }
}
