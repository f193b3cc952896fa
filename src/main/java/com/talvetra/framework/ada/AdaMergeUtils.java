/*
 * Finds and reuses merger objects that copy fields from a source bean into a target bean. merge
 * creates an AdaMerger class that the caller names, while mergeGenerated loads a class named after
 * the bean with the suffix _GenAdaMerger. Both keep one instance per class in an
 * android.util.LruCache sized 80, and both log reflection failures instead of throwing them.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.talvetra.mmutil.log.Log4Android;

public class AdaMergeUtils {

    static final LruCache<Class<? extends AdaMerger>, AdaMerger> sMergeCache = new LruCache<>(40 << 1);
    static final LruCache<Class<?>, AdaMerger> sGenMergeCache = new LruCache<>(40 << 1);

    public static <Bean> void merge(@Nullable Bean source, @Nullable Bean target, @NonNull Class<? extends AdaMerger<Bean>> mergerClass) {
        try {
            // Reflection failures are logged and swallowed, so the caller gets no signal that the
            // merge did not happen.
            getMerger(mergerClass).merge(source, target);
        } catch (IllegalAccessException e) {
            Log4Android.getInstance().logError(e);
        } catch (InstantiationException e) {
            Log4Android.getInstance().logError(e);
        }
    }

    private static <Bean> AdaMerger<Bean> getMerger(Class<? extends AdaMerger<Bean>> mergerClass) throws IllegalAccessException, InstantiationException {
        AdaMerger<Bean> merger = sMergeCache.get(mergerClass);
        if (merger == null) {
            // newInstance needs an accessible no-argument constructor. Its exceptions propagate to
            // merge.
            merger = mergerClass.newInstance();
            sMergeCache.put(mergerClass, merger);
        }
        return merger;
    }

    /**
     * Returns false, with the error logged and target unchanged, when no generated merger could
     * be made for targetClass.
     */
    public static <Bean> boolean mergeGenerated(@Nullable Bean source, @Nullable Bean target, @NonNull Class<Bean> targetClass) {
        try {
            getGeneratedMerger(targetClass).merge(source, target);
            return true;
        } catch (IllegalAccessException e) {
            Log4Android.getInstance().logError(e);
        } catch (InstantiationException e) {
            Log4Android.getInstance().logError(e);
        } catch (ClassNotFoundException e) {
            Log4Android.getInstance().logError(e);
        }
        return false;
    }

    private static <Bean> AdaMerger<Bean> getGeneratedMerger(Class<Bean> clazz) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        AdaMerger<Bean> merger = sGenMergeCache.get(clazz);
        if (merger == null) {
            // For com.x.User this loads com.x.User_GenAdaMerger. For a nested class getName gives
            // Outer$Inner, so the loaded name is Outer$Inner_GenAdaMerger. A missing class is not
            // cached, so each call repeats the lookup.
            merger = (AdaMerger<Bean>) Class.forName(clazz.getName() + "_GenAdaMerger").newInstance();
            sGenMergeCache.put(clazz, merger);
        }
        return merger;
    }
}
