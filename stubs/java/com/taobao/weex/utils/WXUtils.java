// Stand-in for the Weex engine's WXUtils (com.taobao.weex, not served by any registry): reads a
// page value as int (b), float (a) or text (a with a default). Numbers may carry a "px" unit;
// what cannot be read gives 0.
package com.taobao.weex.utils;

public class WXUtils {

    public static int b(Object value) {
        return (int) a(value);
    }

    public static float a(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return 0;
        }
        String text = value.toString().trim();
        if (text.endsWith("px")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String a(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
