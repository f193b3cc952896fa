/*
 * Thin static wrappers over fastjson. They parse text into objects, arrays, beans or typed values,
 * and serialize objects, optionally through a filter.
 */
package com.talvetra.pelrovel.foundation.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.List;

public class JsonHelper {
    private static final SerializerFeature[] defaultFeatures = {SerializerFeature.WriteDateUseDateFormat};

    static {
        // Loading this class changes fastjson's global default, so every later serialization in
        // the process skips circular reference detection and writes repeated objects in full
        // instead of as references.
        JSON.DEFAULT_GENERATE_FEATURE |= SerializerFeature.DisableCircularReferenceDetect.getMask();
    }

    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        return JSON.parseObject(jsonStr, clazz);
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static <T> T parseBean(String data, Class<T> clazz) {
        return JSON.parseObject(data, clazz);
    }

    public static <T> T fromJsonType(String jsonStr, Type type) {
        // The empty feature array means parsing uses fastjson's default features only.
        return JSON.parseObject(jsonStr, type, new Feature[0]);
    }

    public static JSONArray parseArray(String jsonStr) {
        return JSON.parseArray(jsonStr);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String toJsonWithFilter(Object object, SerializeFilter filter) {
        // The empty feature array adds no features beyond fastjson's global defaults, including
        // the one set above.
        return JSON.toJSONString(object, filter, new SerializerFeature[0]);
    }
}
