/*
 * Gson deserializer that SafeJsonUtil registers for Short and short, so a missing or unparsable
 * element becomes 0 instead of an exception.
 */
package com.talvetra.live.core.util.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ShortSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        return toShort(t, typeof, jdc);
    }

    /**
     * 为空或解析失败时返回0。
     */
    public Short toShort(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        try {
            if (t == null) {
                return (short) 0;
            } else {
                // A string outside the short range, e.g. "40000", makes getAsShort throw, so it
                // comes back as 0 after the type is logged.
                return t.getAsShort();
            }
        } catch (Exception ex) {
            Log.e("zhangsan", "ShortSerializer:" + typeof.toString());
            return (short) 0;
        }
    }
}
