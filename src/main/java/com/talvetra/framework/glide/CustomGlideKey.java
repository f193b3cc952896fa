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
        if(o != null && getClass() == o.getClass()){
            if(o instanceof CustomGlideKey){
                // Only the very same instance counts as equal.
                equals = key.equals(((CustomGlideKey) o).key) && this == o;
            }
        }else{
            return equals;
        }
        return equals;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(CHARSET));
    }
}
