/*
 * Gson deserializer that SafeJsonUtil registers for Float and float, so a missing or unparsable
 * element becomes 0 instead of an exception.
 */
package com.talvetra.live.core.util.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FloatSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        return toFloat(t, typeof, jdc);
    }

    /**
     * 为空或解析失败时返回0。
     */
    public Float toFloat(JsonElement t, Type typeof, JsonDeserializationContext jdc) throws JsonParseException {
        try {
            if (t == null) {
                return 0f;
            } else {
                return t.getAsFloat();
            }
        } catch (Exception ex) {
            // A string such as "1.2.3" makes getAsFloat throw; the target type is logged as an
            // error and 0 is returned rather than the error being propagated.
            Log.e("zhangsan", "FloatSerializer:" + typeof.toString());
            return 0f;
        }
    }
}
