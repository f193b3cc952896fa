/*
 * Caches the default display's metrics in static fields and converts dp values to pixels from
 * them. initMetrics must run first, since until then density and screenWidthDp are zero and every
 * conversion returns 0.
 */
package com.talvetra.pelrovel.gui.common.view.xptr.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class XptrLocalDisplay {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static int screenWidthDp;
    public static int screenHeightDp;

    /**
     * Init Metrics
     */
    public static void initMetrics(Context context) {
        if (context == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        // Width in dp is truncated to an int; for example, 1080 px at density 3 gives 360.
        screenWidthDp = (int) (screenWidth / dm.density);
        screenHeightDp = (int) (screenHeight / dm.density);
    }

    /**
     * Convert dp to pixel
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int)(dp * density + 0.5f);
    }

    /**
     * Convert dp to pixel, according to different resolution
     */
    public static int dpToPxAdaptive(float dp) {
        // Scales dp by screen width relative to a 320 dp baseline; for example, on a 360 dp wide
        // screen 10 dp becomes 11.25 before conversion.
        if (screenWidthDp != 320) {
            dp = dp * screenWidthDp / 320;
        }
        return dpToPx(dp);
    }

    /**
     * Set padding for views
     */
    public static void setPaddingDp(View view, float padLeft, float padTop, float padRight, float paddingBottom) {
        // Only left and right padding scale with screen width, while top and bottom use the plain
        // conversion.
        view.setPadding(dpToPxAdaptive(padLeft), dpToPx(padTop), dpToPxAdaptive(padRight), dpToPx(paddingBottom));
    }
}
