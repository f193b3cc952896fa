/*
 * Holds a shared Gson built once at class load, with booleans readable from numbers, a fixed date
 * pattern and null fields written out; the fromJson overloads add guards before delegating to it.
 * Only Boolean and boolean get custom adapters, so malformed numbers still raise
 * JsonSyntaxException here, unlike SafeJsonUtil.
 */
package com.talvetra.live.core.util.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 基于Gson的JSON工具（单例），布尔值可从数字解析
 */
public class JsonUtil {
    /**
     * Built eagerly, so getInstance never returns null and needs no locking.
     */
    private static JsonUtil instance = new JsonUtil();

    private Gson gson;

    private JsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(boolean.class, new BooleanSerializer());
        builder.setDateFormat("MMM d, yyyy HH:mm:ss");
        // Makes toJson emit fields whose value is null, e.g. {"name":null}, instead of omitting
        // them.
        builder.serializeNulls();
        gson = builder.create();
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    public static JsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object v) {
        return gson.toJson(v);
    }

    public <T> T fromJson(String v, Class<T> type) throws JsonSyntaxException {
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        // String targets skip parsing: the raw text is returned as is, quotes included if it was a
        // JSON string literal.
        if (type.equals(String.class)) {
            return (T) v;
        }
        return gson.fromJson(v, type);
    }

    public <T> T fromJson(JsonElement v, Class<T> type) throws JsonSyntaxException {
        if (v == null) {
            return null;
        }
        return gson.fromJson(v, type);
    }

    public <T> T fromJson(String v, Type type) throws JsonSyntaxException {
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        if (type.equals(String.class)) {
            return (T) v;
        }
        return gson.fromJson(v, type);
    }

    public <T> T fromJson(JsonElement v, Type type) throws JsonSyntaxException {
        return gson.fromJson(v, type);
    }
}
