package com.talvetra.pelrovel.api.beans;

/**
 * A key with its value, such as a gift category with the gifts under it.
 */
public class ProductPair<K, V> {

    private K key;
    private V value;

    public ProductPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
