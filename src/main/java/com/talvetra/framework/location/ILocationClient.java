package com.talvetra.framework.location;

import android.location.Location;

/**
 * One location provider (the platform's, or a map SDK's).
 */
public interface ILocationClient {

    void requestLocation(Object requestId, LocationOption option, LocationCallBack callBack) throws Exception;

    Location getLastKnownLocation();

    void cancel(Object tag);

    void cancelAll();

    LocaterType getLocaterType();

    /**
     * Ends the current request; its listeners are removed.
     */
    default void release() {
        cancelAll();
    }
}
