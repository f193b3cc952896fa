/*
 * Glide cache Key that pairs a string id with a signature Key. Equality and the hash use both
 * parts. The disk-cache digest is fed the id's UTF-8 bytes first and then whatever the signature
 * contributes. Both fields must be non-null because equals, hashCode and updateDiskCacheKey
 * dereference them.
 */
package com.talvetra.pelrovel.foundation.image.glide;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

class OriginalKey implements Key {

    private final String cacheId;
    private final Key signature;

    public OriginalKey(String cacheId, Key signature) {
        this.cacheId = cacheId;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OriginalKey that = (OriginalKey) o;
        if (!cacheId.equals(that.cacheId)) {
            return false;
        }
        if (!signature.equals(that.signature)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return cacheId.hashCode() * 31 + signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // reached in practice.
            messageDigest.update(cacheId.getBytes("UTF-8"));
            signature.updateDiskCacheKey(messageDigest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
