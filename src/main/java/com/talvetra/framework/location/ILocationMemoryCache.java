package com.talvetra.framework.location;

import android.location.Location;

/**
 * Keeps the last location result, so that requests may be answered without locating again.
 */
public interface ILocationMemoryCache {

    /**
     * A location result: the fix, whether it was corrected, its result code and who located it.
     */
    class LocationResultInfo {
        public Location location;
        public boolean corrected;
        public LocationResultCode resultCode;
        public LocaterType locaterType;
    }

    /**
     * The cached result while it is fresh enough for the request type (cache time), else null.
     */
    LocationResultInfo getCachedResult(int requestType);

    void setCachedResult(LocationResultInfo resultInfo);
}
