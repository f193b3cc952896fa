// Stand-in for the Weex engine's WXResourceUtils (com.taobao.weex, not served by any registry):
// reads a CSS colour ("#rgb", "#rrggbb", "#aarrggbb", "rgb(..)", "rgba(..)"); 0 when it cannot.
package com.taobao.weex.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class WXResourceUtils {

    public static int a(String color) {
        return getColor(color);
    }

    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        String value = color.trim();
        try {
            if (value.startsWith("#") && value.length() == 4) {
                StringBuilder full = new StringBuilder("#");
                for (int i = 1; i < 4; i++) {
                    full.append(value.charAt(i)).append(value.charAt(i));
                }
                return Color.parseColor(full.toString());
            }
            if (value.startsWith("#")) {
                return Color.parseColor(value);
            }
            if (value.startsWith("rgb")) {
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
