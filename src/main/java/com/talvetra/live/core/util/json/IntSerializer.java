/*
 * Gson deserializer that SafeJsonUtil registers for Integer and int, so a missing or unparsable
 * element becomes 0 instead of an exception.
 */
package com.talvetra.live.core.util.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class IntSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        return toInt(t, typeof, jdc);
    }

    /**
     * 为空或解析失败时返回0。
     */
    public Integer toInt(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        try {
        	if (t == null) {
                return 0;
            }
            // A string like "42" parses to 42, while "" or "4x" throws and lands in the catch
            // below, which logs the type and returns 0.
            return t.getAsInt();
        } catch (Exception ex) {
            Log.e("zhangsan", "IntSerializer:" + typeof);
            return 0;
        }
    }
}
