/*
 * Resolves the host app's resources by name at runtime instead of through compiled R constants.
 * Each lookup builds a "package:type/name" string for Resources.getIdentifier, which returns 0
 * when nothing matches. The nested classes hold the resource names to pass in as name. Lookups use
 * context.getPackageName(), so the resources must be present in the calling app's package.
 */
package com.talvetra.momo.sdk.auth.util;

import android.content.Context;

public class RR {
    public static final int getIdRes(Context context, String name) {
        // For package com.example.app and name "webview" this builds "com.example.app:id/webview".
        // Because the name is fully qualified, the type and package arguments are passed as null.
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "id/" + name, null, null);
    }

    public static final int getDrawableRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "drawable/" + name, null, null);
    }

    public static final int getAnimRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "anim/" + name, null, null);
    }

    public static final int getIntegerRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "integer/" + name, null, null);
    }

    public static final int getDimenRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "dimen/" + name, null, null);
    }

    public static final int getStyleRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "style/" + name, null, null);
    }

    public static final int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "string/" + name, null, null);
    }

    public static final String getStringValue(Context context, String name) {
        // If the name is not found, the id is 0 and Context.getString throws
        // Resources.NotFoundException.
        return context.getString(getStringRes(context, name));
    }

    public static final int getLayoutRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "layout/" + name, null, null);
    }

    public static final int getRawRes(Context context, String name) {
        return context.getResources().getIdentifier(context.getPackageName() + ":" + "raw/" + name, null, null);
    }

    /**
     * These fields hold resource names, not ids; pass them to the matching getXxxRes method. They
     * are public static but not final, so any code can reassign them.
     */
    public static final class id {
        public static String groupActivity = "group_activity",
                webView = "webview",
                imageView = "imageview",
                textView = "textview",
                processLayoutRoot = "process_layout_root";
    }

    /**
     * Name for getStyleRes, for example the theme of the loading dialog.
     */
    public static final class style {
        public static String momoDialogTheme = "MomoDialogTheme";
    }

    public static final class layout {
        public static String momoActivityAuth = "momo_activity_auth",
                momoDialogLoading = "momo_dialog_loading";
    }

    public static final class drawable {
        public static String momoIcLoading = "momo_ic_loading",
                momoBgDialogWindow = "momo_bg_dialog_window";
    }

    public static final class anim {
        public static String momoLoading = "momo_loading";
    }
}
