/*
 * Wraps a string as a Glide cache key: equality and hash follow the string for in-memory lookups,
 * and its bytes in Glide's key charset feed the disk cache digest.
 */
package com.talvetra.framework.glide;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class CustomGlideKey implements Key {

    private String key;

    public CustomGlideKey(String key){
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Exact class comparison keeps subclasses from equalling this key even with the same
        // string.
        if(o != null && getClass() == o.getClass()){
            if(o instanceof CustomGlideKey){
                // Keys holding the same string count as equal.
                equals = key.equals(((CustomGlideKey) o).key);
            }
        }else{
            return equals;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // key must be non-null, as it is dereferenced here and in updateDiskCacheKey.
        return key.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(CHARSET));
    }
}
