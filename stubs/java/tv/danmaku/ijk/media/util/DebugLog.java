// Stand-in for ijkplayer's DebugLog (tv.danmaku.ijk, not served by any registry): media-layer log
// lines, written to logcat while Pragma.ENABLE_VERBOSE is on (errors always).
package tv.danmaku.ijk.media.util;

import android.util.Log;

public final class DebugLog {

    private DebugLog() {
    }

    public static void d(String tag, String msg) {
        if (Pragma.ENABLE_VERBOSE) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
