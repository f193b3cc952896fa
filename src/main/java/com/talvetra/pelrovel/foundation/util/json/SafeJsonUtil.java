package com.talvetra.pelrovel.foundation.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * A lenient Gson for replies that JsonUtil could not map: a value whose JSON type does not fit its
 * field is skipped (the field keeps its default) instead of failing the whole reply.
 */
public class SafeJsonUtil {

    private static final SafeJsonUtil instance = new SafeJsonUtil();
    private final Gson gson;

    private SafeJsonUtil() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                .registerTypeAdapter(Boolean.TYPE, new BooleanSerializer())
                .registerTypeAdapterFactory(new SkipBadValueFactory())
                .create();
    }

    public static SafeJsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    private static class SkipBadValueFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Read the value as a tree first, so a bad value is consumed whole.
                    com.google.gson.JsonElement element = com.google.gson.internal.Streams.parse(in);
                    try {
                        return delegate.fromJsonTree(element);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            };
        }
    }
}
