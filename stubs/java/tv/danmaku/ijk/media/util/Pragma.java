// Stand-in for ijkplayer's Pragma (tv.danmaku.ijk, not served by any registry): whether the native
// media layer writes verbose logs.
package tv.danmaku.ijk.media.util;

public final class Pragma {
    public static boolean ENABLE_VERBOSE = true;

    private Pragma() {
    }
}
