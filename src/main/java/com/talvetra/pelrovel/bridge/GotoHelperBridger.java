/*
 * Declares overloads that run an action string against a Context, each returning a boolean. Longer
 * forms add a GotoHelper callback, a source, a room id, an extra string and a trailing flag.
 */
package com.talvetra.pelrovel.bridge;

import android.content.Context;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;

public interface GotoHelperBridger {

    boolean executeAction(String action, Context context);

    boolean executeAction(String action, Context context, GotoHelper.GotoCallback gotoCallback, String source, String roomId, String extra);

    boolean executeAction(String action, Context context, GotoHelper.GotoCallback gotoCallback, String source, String roomId, String extra, boolean flag);

    boolean executeAction(String action, Context context, String source, String roomId, String extra);

    /**
     * The post variants take the Context first, the reverse of executeAction's argument order.
     */
    boolean executePostAction(Context context, String action);

    boolean executePostAction(Context context, String action, GotoHelper.GotoCallback gotoCallback, boolean flag);
}
