/*
 * Holds a second shared Gson whose numeric types do not throw on bad input: each boxed and
 * primitive number type gets a serializer that yields 0 for a missing or unparsable value, and
 * booleans accept numbers. The public methods mirror JsonUtil, so the two differ only in how
 * numeric errors surface.
 */
package com.talvetra.live.core.util.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class SafeJsonUtil {
    /**
     * Created at class load, so the configured Gson exists before any caller reaches getGson.
     */
    private static SafeJsonUtil instance = new SafeJsonUtil();

    private Gson gson;

    private SafeJsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        // Each type is registered twice because Gson looks adapters up by exact type, so
        // Integer.class does not cover int fields.
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(Double.class, new DoubleSerializer());
        builder.registerTypeAdapter(double.class, new DoubleSerializer());
        builder.registerTypeAdapter(Float.class, new FloatSerializer());
        builder.registerTypeAdapter(float.class, new FloatSerializer());
        builder.registerTypeAdapter(Integer.class, new IntSerializer());
        builder.registerTypeAdapter(int.class, new IntSerializer());
        builder.registerTypeAdapter(Long.class, new LongSerializer());
        builder.registerTypeAdapter(long.class, new LongSerializer());
        builder.registerTypeAdapter(Short.class, new ShortSerializer());
        builder.registerTypeAdapter(short.class, new ShortSerializer());
        builder.setDateFormat("MMM d, yyyy HH:mm:ss");
        builder.serializeNulls();
        gson = builder.create();
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    public static SafeJsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object v) {
        return gson.toJson(v);
    }

    public <T> T fromJson(String v, Class<T> type) throws JsonSyntaxException {
        if (TextUtils.isEmpty(v)) {
            return null;
        }
        // For a String target the input is handed back unparsed, so text like {"a":1} comes back
        // unchanged instead of failing to become a String.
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
