package com.talvetra.live.core.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reads a JSON object into a map, nested objects and arrays as maps and lists.
 */
public class JsonToMap {

    public static Map<String, Object> toMap(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
