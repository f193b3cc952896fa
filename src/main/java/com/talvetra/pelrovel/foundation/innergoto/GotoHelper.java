/*
 * Routes goto URLs. Each plain page call first offers the URL to LiveEventGotoHelper.handleGoto
 * and, only if that declines, hands it to the GotoHelperBridger obtained from BridgeManager.
 * Variants that take playback strings or a callback skip the live-event step and pass their extra
 * arguments straight to the bridger. Also offers Gson helpers that turn failures into null or an
 * empty string.
 */
package com.talvetra.pelrovel.foundation.innergoto;

import android.content.Context;

import com.google.gson.Gson;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.GotoHelperBridger;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public class GotoHelper {

    private static Log4Android log = new Log4Android("GotoHelper");

    private GotoHelper() {
    }

    /**
     * Live-event handling may itself call back into gotoPage, for example when an alert button or
     * a post-url response carries another goto action.
     */
    public static boolean gotoPage(String gotoUrl, Context context) {
        if (LiveEventGotoHelper.handleGoto(gotoUrl, context, null))
            return true;
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executeAction(gotoUrl, context);
    }

    /**
     * Same as gotoPage; gotoAction and handleGoto are other names for it.
     */
    public static boolean gotoAction(String gotoUrl, Context context) {
        return gotoPage(gotoUrl, context);
    }

    public static boolean handleGoto(String gotoUrl, Context context) {
        return gotoPage(gotoUrl, context);
    }

    /**
     * extra reaches only the live-event handler; the bridger fallback receives just the URL and
     * the context.
     */
    public static boolean gotoPageWithExtra(String gotoUrl, Context context, Object extra) {
        if (LiveEventGotoHelper.handleGoto(gotoUrl, context, extra))
            return true;
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executeAction(gotoUrl, context);
    }

    public static boolean gotoPageWithParams(String gotoUrl, Context activity, String rtmp, String cmm_live_zip_url, String billboard_info) {
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executeAction(gotoUrl, activity, rtmp, cmm_live_zip_url, billboard_info);
    }

    public static boolean gotoPageWithCallback(String gotoUrl, Context activity, GotoCallback callback, String rtmp, String cmm_live_zip_url, String show_business_entrance) {
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executeAction(gotoUrl, activity, callback, rtmp, cmm_live_zip_url, show_business_entrance);
    }

    public static boolean gotoPageWithCallbackFlag(String gotoUrl, Context activity, GotoCallback callback, String rtmp, String cmm_live_zip_url, String show_business_entrance, boolean startWelcomeActivity) {
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executeAction(gotoUrl, activity, callback, rtmp, cmm_live_zip_url, show_business_entrance, startWelcomeActivity);
    }

    public static boolean postPageWithCallback(Context activity, String single_alert, GotoCallback callback, boolean startWelcomeActivity) {
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executePostAction(activity, single_alert, callback, startWelcomeActivity);
    }

    public static boolean postPage(Context context, String post_url) {
        return BridgeManager.obtianBridger(GotoHelperBridger.class).executePostAction(context, post_url);
    }

    /**
     * params must be a JSON String; any other type fails the cast, which is caught like a parse
     * error, so the result is null.
     */
    public static <T> T fromJson2(Object params, Class<T> s) {
        try {
            return new Gson().fromJson((String) params, s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" rather than null when serialisation throws.
     */
    public static String toJson2(Object params) {
        try {
            return new Gson().toJson(params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Callers supply this to the callback variants; this class only forwards it to the bridger and
     * never calls it itself.
     */
    public static interface GotoCallback {

        void onSuccess(String s);

        void onError(Exception e);
    }
}
