// Stand-in for the Alimama TUnion SDK's TUnionTradeSDK (not served by any registry): keeps the
// application context that TUnionSDK was started with.
package com.alimama.tunion.trade;

import android.content.Context;

public class TUnionTradeSDK {
    private static Context context;

    public static void init(Context context) {
        TUnionTradeSDK.context = context == null ? null : context.getApplicationContext();
    }

    public static Context b() {
        return context;
    }
}
