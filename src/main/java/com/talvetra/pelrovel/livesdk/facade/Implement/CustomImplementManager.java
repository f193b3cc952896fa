/*
 * Maps each custom-implementation interface, given as its Class, to the host's implementation of
 * it, on one shared instance. setImplement stores an entry, or removes it when the implementation
 * is null; getImplement returns the entry for that Class, or null.
 */
package com.talvetra.pelrovel.livesdk.facade.Implement;

import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;

import java.util.HashMap;

public class CustomImplementManager {
    public static CustomImplementManager instance;

    public static CustomImplementManager getInstance() {
        if (instance == null) {
            synchronized (MomoLiveInnerSDK.class) {
                if (instance == null)
                    instance = new CustomImplementManager();
            }
        }
        return instance;
    }

    HashMap<Class<? extends LiveSDKCustomImplement>, Object> implementMap = new HashMap<>();

    public <T extends LiveSDKCustomImplement> void setImplement(Class<T> key, T impl) {
        if (key == null)
            return;
        if (impl == null) {
            implementMap.remove(key);
        } else {
            implementMap.put(key, impl);
        }
    }

    public <T extends LiveSDKCustomImplement> T getImplement(Class<T> key) {
        // The unchecked cast holds because setImplement only accepts an implementation of the
        // key's own type.
        return (T) implementMap.get(key);
    }
}
