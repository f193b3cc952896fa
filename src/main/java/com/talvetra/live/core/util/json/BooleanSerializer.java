/*
 * Gson deserializer that reads a Boolean from either a number or true/false, used by both JSON
 * utilities.
 */
package com.talvetra.live.core.util.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement t, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        return toBoolean(t, type, jdc);
    }

    public Boolean toBoolean(JsonElement t, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // The integer read comes first, so 0 gives false and 5 or "1" gives true; "true" fails it
        // and reaches getAsBoolean, and anything unreadable, null included, gives false.
        try {
            return (t.getAsInt() != 0);
        } catch (Exception e) {
            try {
                return t.getAsBoolean();
            } catch (Exception e1) {
                return false;
            }
        }
    }
}
