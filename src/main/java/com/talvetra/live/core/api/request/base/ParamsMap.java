/*
 * Raw HashMap whose put stores null keys or values as empty strings; a non-String argument fails
 * the String cast.
 */
package com.talvetra.live.core.api.request.base;

import java.util.HashMap;

public class ParamsMap extends HashMap {

    @Override
    public Object put(Object key, Object value) {
        return putParam((String) key, (String) value);
    }

    public String putParam(String key, String value){
        return (String) super.put((key == null) ? "" : key, (value == null) ? "" : value);
    }
}
