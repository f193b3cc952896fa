/*
 * Sends a broadcast with a fixed action and an integer type extra; callers pass values such as the
 * TYPE constants.
 */
package com.talvetra.pelrovel.sdk.util;

import android.content.Context;
import android.content.Intent;

public class PelrovelReceiverUtil {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final String ACTION = "com.talvetra.momo.media.processes";
    public static final String EXTRA_TYPE = "type";

    public static void sendTypeBroadcast(Context context, int type) {
        Intent intent = new Intent(ACTION);
        // With a null context nothing is sent. The type value is passed through without any check.
        if (context != null) {
            intent.putExtra(EXTRA_TYPE, type);
            context.sendBroadcast(intent);
        }
    }
}
