// Stand-in for the Weex engine's WXViewUtils (com.taobao.weex, not served by any registry): a and b
// turn a length in page units (750 across the screen) into pixels.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    private static final float DESIGN_WIDTH = 750f;

    public static float a(float pageValue) {
        return pageValue * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    public static float b(float pageValue) {
        return a(pageValue);
    }
}
