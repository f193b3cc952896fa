/*
 * A HashMap that turns a null key or value into an empty string; put casts both to String, so
 * non-String entries throw ClassCastException.
 */
package com.talvetra.pelrovel.aid;

import java.util.HashMap;

public class ParamsMap extends HashMap {
    @Override
    public Object put(Object key, Object value) {
        return putNullSafe((String) key, (String) value);
    }

    public String putNullSafe(String key, String value) {
        if (key == null) {
            key = "";
        }
        if (value == null) {
            value = "";
        }
        return (String) super.put(key, value);
    }
}
