/*
 * Holds objects by string key in a process-wide static LruCache built with maxSize 80. Collections
 * and maps are copied both when stored and when read: each copy is a new instance of the same
 * runtime class filled with the original's contents, so callers never share the cached container.
 * merge combines a new collection or map into the stored one instead of replacing it. If a
 * container class cannot be instantiated reflectively, the error is printed and the original
 * reference is used without a copy.
 */
package com.talvetra.framework.ada.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link MemoryCache}类，定义了Model的内存级别缓存，提供get/put/merge/remove方法，存取集合时使用副本
 */
public final class MemoryCache {
    private static final LruCache<String,Object> cache;
    static final int maxSize = 80;
    static {
        cache = new LruCache<String,Object>(maxSize);
    }

    /**
     * Later changes to the caller's own collection or map do not reach the cache; other objects
     * are stored by reference.
     */
    public static void put(String key,Object object){
        if(object instanceof Collection){
            Collection temp;
            try {
                temp = (Collection) object.getClass().newInstance();
                temp.addAll((Collection)object);
                object = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(object instanceof Map){
            Map temp;
            try {
                temp = (Map) object.getClass().newInstance();
                temp.putAll((Map)object);
                object = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(object instanceof Set){
            Set temp;
            try {
                temp = (Set) object.getClass().newInstance();
                temp.addAll((Set) object);
                object = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cache.put(key, object);
    }

    /**
     * get already returns a copy, so adding to oldObject leaves the cached value untouched until
     * the final put; e.g. stored [1, 2] merged with [3] becomes [1, 2, 3], and set {1, 2} merged
     * with {2, 3} becomes {1, 2, 3}.
     */
    public static void merge(String key,Object object){
        Object oldObject = get(key);

        // With nothing stored yet, an empty instance of the incoming object's class becomes the
        // base.
        if(oldObject == null){
            if(object instanceof Collection){
                Collection temp;
                try {
                    temp = (Collection) object.getClass().newInstance();
                    oldObject = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(object instanceof Map){
                Map temp;
                try {
                    temp = (Map) object.getClass().newInstance();
                    oldObject = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(oldObject instanceof Collection && object instanceof Collection){
            try {
                ((Collection)oldObject).addAll((Collection)object);
            } catch (Exception e) {
                // If addAll is rejected, for example by an unmodifiable list, the combined
                // contents go into a LinkedHashSet or an ArrayList instead, which keeps set
                // semantics and insertion order.
                e.printStackTrace();
                Collection temp = oldObject instanceof Set
                        ? new LinkedHashSet((Collection)oldObject)
                        : new ArrayList((Collection)oldObject);
                temp.addAll((Collection)object);
                oldObject = temp;
            }
            object = oldObject;
        }else if(oldObject instanceof Map && object instanceof Map){
            try {
                ((Map)oldObject).putAll((Map) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            object = oldObject;
        }

        // Mismatched kinds, such as a map merged onto a list, and plain objects replace the old
        // value. The result is stored without another copy.
        cache.put(key,object);
    }


    public static void remove(String key){
        cache.remove(key);
    }



    /**
     * Returns null for an absent key.
     */
    public static Object get(String key){
        Object object = cache.get(key);
        if(object!=null){
            if(object instanceof Collection){
                Collection temp;
                try {
                    temp = (Collection) object.getClass().newInstance();
                    temp.addAll((Collection)object);
                    object = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(object instanceof Map){
                Map temp;
                try {
                    temp = (Map) object.getClass().newInstance();
                    temp.putAll((Map)object);
                    object = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(object instanceof Set){
                Set temp;
                try {
                    temp = (Set) object.getClass().newInstance();
                    temp.addAll((Set)object);
                    object = temp;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    /**
     * Checks the stored value directly, without making the copy that get makes.
     */
    public static boolean contains(String key) {
        return cache.get(key)!=null;
    }

    public static void clear(){
        cache.clear();
    }

}
