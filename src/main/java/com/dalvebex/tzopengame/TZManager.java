/*
 * Sets up the SDK: starts the QbSdk X5 environment with no callback, ignores any exception from
 * it, then sets TZLog's debug flag; a() just forwards here.
 */
package com.dalvebex.tzopengame;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;
import com.dalvebex.tzopengame.utils.TZLog;

public class TZManager {
    public static void initialize(Context context, boolean isDebug) {
        try{
            QbSdk.initX5Environment(context, null);
        }catch (Exception e){}
        TZLog.setDebug(isDebug);
    }

    /** Short name of initialize. */
    public static void a(Context context, boolean isDebug) {
        initialize(context, isDebug);
    }
}
