package com.talvetra.pelrovel.foundation.cache;

/**
 * A cached value under one key: load it, save it, check it and drop it.
 */
public interface ICache<T> {

    T load();

    void save(T value);

    boolean isValid();

    void clear();
}
