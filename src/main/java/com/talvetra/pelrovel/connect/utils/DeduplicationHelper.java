package com.talvetra.pelrovel.connect.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Drops items whose key was seen before, across pages of one list; reset starts over.
 */
public abstract class DeduplicationHelper<T> {

    private final HashSet<Object> keys = new HashSet<>();

    public abstract Object getKey(T item);

    /**
     * The items of this page whose key is new. A null page gives an empty list.
     */
    public List<T> filter(List<T> items) {
        List<T> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            if (keys.add(getKey(item))) {
                result.add(item);
            }
        }
        return result;
    }

    public List<T> resetAndFilter(List<T> items) {
        reset();
        return filter(items);
    }

    public void reset() {
        keys.clear();
    }
}
