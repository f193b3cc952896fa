package com.core.glcore.util;

import com.google.gson.Gson;

/**
 * Writes objects as JSON.
 */
public class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();

    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
