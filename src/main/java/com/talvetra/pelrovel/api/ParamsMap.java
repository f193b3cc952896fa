/*
 * A raw HashMap whose put routes every entry through putNullSafe, which stores a null key or value
 * as an empty string.
 */
package com.talvetra.pelrovel.api;

import java.util.HashMap;

public class ParamsMap extends HashMap {
    @Override
    public Object put(Object key, Object value) {
        // Keys and values must be Strings; anything else throws ClassCastException at the cast.
        return putNullSafe((String) key, (String) value);
    }

    public String putNullSafe(String key, String value) {
        return (String) super.put(key == null ? "" : key, value == null ? "" : value);
    }
}
