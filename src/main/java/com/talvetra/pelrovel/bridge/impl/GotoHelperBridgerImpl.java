/*
 * Routes goto action strings to ActivityHandler. The two-, five- and six-argument executeAction
 * overloads chain down to the six-argument form, which calls ActivityHandler.executeAction and
 * returns its result. The seven-argument overload with checkfire returns false without acting, and
 * both executePostAction forms return true without acting.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;

import com.talvetra.pelrovel.bridge.GotoHelperBridger;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.momo.innergoto.helper.ActivityHandler;

public class GotoHelperBridgerImpl implements GotoHelperBridger {


    private static Log4Android log = new Log4Android(GotoHelperBridgerImpl.class.getSimpleName());


    @Override
    public boolean executeAction(String actionJsonStr, Context activity) {
        return executeAction(actionJsonStr, activity, null, null, null);
    }

    @Override
    public boolean executeAction(String actionJsonStr, Context activity, String params, String from, String fromOld) {
        // Passes null for the callback and keeps params, from and fromOld in the same order.
        return executeAction(actionJsonStr, activity, null, params, from, fromOld);

    }

    @Override
    public boolean executeAction(String actionJsonStr, Context activity, GotoHelper.GotoCallback callback, String param, String from, String old_from) {
        // The callback parameter is not forwarded; ActivityHandler always receives null in its
        // place.
        return ActivityHandler.executeAction(actionJsonStr, activity, null, param, from, old_from);
    }


    @Override
    public boolean executePostAction(Context context, String actionStr) {
        return executePostAction(context, actionStr, null, false);
    }

    @Override
    public boolean executeAction(String json, Context act, GotoHelper.GotoCallback callback, String param, String from, String old_from, boolean checkfire) {
        return false;
    }

    @Override
    public boolean executePostAction(Context context, String actionStr, GotoHelper.GotoCallback callback, boolean checkfire) {
        return true;
    }

}
