/*
 * Gson deserializer that SafeJsonUtil registers for Long and long, so a missing or unparsable
 * element becomes 0 instead of an exception.
 */
package com.talvetra.live.core.util.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LongSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        return toLong(t, typeof, jdc);
    }

    /**
     * 为空或解析失败时返回0。
     */
    public Long toLong(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        try {

            if (t == null) {
                return 0l;
            } else {
                // Reads the full 64-bit range, so "12345678901" parses here although it is too
                // large for an int; text that is not a number logs and returns 0.
                return t.getAsLong();
            }
        } catch (Exception ex) {
            Log.e("zhangsan", "LongSerializer:" + typeof.toString());
            return 0l;
        }
    }
}
