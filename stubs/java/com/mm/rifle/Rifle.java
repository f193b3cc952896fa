// Stand-in for the Rifle crash reporter (com.mm.rifle, not served by any registry): init only
// records that it ran; no crash is collected or sent.
package com.mm.rifle;

import android.content.Context;

public class Rifle {
    private static boolean initialized;

    public static void init(Context context, String appId, boolean debug) {
        initialized = true;
    }
}
