/*
 * Holds one shared Gson, built once in the singleton. It reads and writes Booleans through
 * BooleanSerializer, formats dates with a fixed pattern and writes null fields instead of leaving
 * them out. The fromJson helpers return null for empty text or a null element rather than parsing
 * them.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.talvetra.pelrovel.foundation.util.json.BooleanSerializer;

import java.lang.reflect.Type;

public class JsonUtil {
    private static JsonUtil instance = new JsonUtil();
    private Gson gson;

    private JsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(Boolean.TYPE, new BooleanSerializer());
        builder.setDateFormat("MMM d, yyyy HH:mm:ss");
        // serializeNulls makes a field set to null appear as "name": null in the output.
        builder.serializeNulls();
        this.gson = builder.create();
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    public static JsonUtil getInstance() {
        return instance;
    }

    public String toJson(Object object) {
        return this.gson.toJson(object);
    }

    public <T> T fromJson(String jsonStr, Class<T> clazz) throws JsonSyntaxException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // A String target returns the text unparsed, so the input abc comes back as abc instead of
        // failing as bare JSON.
        if (clazz.equals(String.class)) {
            return (T) jsonStr;
        }
        return this.gson.fromJson(jsonStr, clazz);
    }

    public <T> T fromJsonElement(JsonElement element, Class<T> clazz) throws JsonSyntaxException {
        if (element == null) {
            return null;
        }
        return this.gson.fromJson(element, clazz);
    }

    public <T> T fromJsonType(String jsonStr, Type type) throws JsonSyntaxException {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        if (type.equals(String.class)) {
            return (T) jsonStr;
        }
        return this.gson.fromJson(jsonStr, type);
    }

    public <T> T fromJsonElementType(JsonElement element, Type type) throws JsonSyntaxException {
        // Unlike fromJsonElement, this method has no null check of its own.
        return this.gson.fromJson(element, type);
    }
}
