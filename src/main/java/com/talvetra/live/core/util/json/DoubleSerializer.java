/*
 * Gson deserializer that SafeJsonUtil registers for Double and double, so a missing or unparsable
 * element becomes 0 instead of an exception.
 */
package com.talvetra.live.core.util.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DoubleSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        return toDouble(t, typeof, jdc);
    }

	/**
     * 为空或解析失败时返回0。
     */
	public Double toDouble(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        try {
            if (t == null) {
                return 0d;
            } else {
                return t.getAsDouble();
            }
        } catch (Exception ex) {
            // Any failure, such as the string "abc", is swallowed: the target type is logged as an
            // error and 0 is returned, so callers cannot tell bad input from a real 0.
            Log.e("zhangsan", "DoubleSerializer:" + typeof.toString());
            return 0d;
        }
    }
}
