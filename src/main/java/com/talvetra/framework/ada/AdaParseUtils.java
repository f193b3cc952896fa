/*
 * Converts between raw data and beans through AdaParser instances found by reflection, keeping one
 * per class in two LRU caches sized 80. parse and toRaw use a parser class that the caller names.
 * parseJson and toJson use a generated JSONObject parser named after the bean class with the
 * suffix _GenAdaParser. When no parser can be had, these methods throw a RuntimeException naming
 * the class.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.talvetra.mmutil.log.Log4Android;

import org.json.JSONObject;

public class AdaParseUtils {

    private static final LruCache<Class<?>, AdaParser> sGenParserCache = new LruCache<>(40 << 1);
    private static final LruCache<Class<? extends AdaParser>, AdaParser> sParserInstanceCache = new LruCache<>(40 << 1);

    @Nullable
    public static <Raw, Bean> Bean parse(@Nullable Raw source, @NonNull Class<? extends AdaParser<Raw, Bean>> parserClazz) throws Exception {
        AdaParser<Raw, Bean> parser = getParser(parserClazz);
        if (parser != null) {
            return parser.parse(source);
        } else {
            throw new RuntimeException("get or create parser error : " + parserClazz);
        }
    }

    @Nullable
    public static <Raw, Bean> Raw toRaw(@Nullable Bean data, @NonNull Class<? extends AdaParser<Raw, Bean>> parserClazz) throws Exception {
        AdaParser<Raw, Bean> parser = getParser(parserClazz);
        if (parser != null) {
            return parser.toRaw(data);
        } else {
            throw new RuntimeException("get or create parser error : " + parserClazz);
        }
    }

    @Nullable
    public static <Bean> Bean parseJson(@Nullable JSONObject source, @NonNull Class<Bean> beanClazz) throws Exception {
        // getGeneratedParser returns null for classes under android. or java. and for a missing
        // generated class, so such beans always end in the RuntimeException below.
        AdaParser<JSONObject, Bean> generatedParser = getGeneratedParser(beanClazz);
        if (generatedParser != null) {
            return generatedParser.parse(source);
        } else {
            throw new RuntimeException("get or create parser error : " + beanClazz);
        }
    }
    @Nullable
    public static <Bean> JSONObject toJson(@Nullable Bean data, @NonNull Class<Bean> beanClazz) throws Exception {
        AdaParser<JSONObject, Bean> generatedParser = getGeneratedParser(beanClazz);
        if (generatedParser != null) {
            return generatedParser.toRaw(data);
        } else {
            throw new RuntimeException("get or create parser error : " + beanClazz);
        }
    }

    private static <Raw, Bean> AdaParser<Raw, Bean> getParser(Class<? extends AdaParser<Raw, Bean>> parserClazz) throws IllegalAccessException, InstantiationException {
        AdaParser<Raw, Bean> parser = sParserInstanceCache.get(parserClazz);
        if (parser == null) {
            // Needs an accessible no-argument constructor. InstantiationException and
            // IllegalAccessException propagate to the caller.
            parser = parserClazz.newInstance();
            sParserInstanceCache.put(parserClazz, parser);
        }
        return parser;
    }

    private static <Raw, Bean> AdaParser<Raw, Bean> getGeneratedParser(Class<Bean> clazz) throws IllegalAccessException, InstantiationException {
        AdaParser<Raw, Bean> parser = sGenParserCache.get(clazz);
        if (parser == null) {
            String name = clazz.getName();
            // Names under android. or java. skip the lookup and return null at once. The test is
            // on the full name, so java.util.Date and android.os.Bundle both match.
            if (!name.startsWith("android.") && !name.startsWith("java.")) {
                try {
                    // For com.x.User this loads com.x.User_GenAdaParser.
                    parser = (AdaParser<Raw, Bean>) Class.forName(name + "_GenAdaParser").newInstance();
                    sGenParserCache.put(clazz, parser);
                } catch (ClassNotFoundException e) {
                    // The miss is logged but not cached, so every later call for this class
                    // repeats Class.forName and logs again.
                    Log4Android.getInstance().logError(e);
                }
            } else {
                return null;
            }
        }
        return parser;
    }
}
