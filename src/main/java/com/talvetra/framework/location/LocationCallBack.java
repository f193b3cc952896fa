package com.talvetra.framework.location;

import android.location.Location;

/**
 * Gets the result of a location request.
 */
public interface LocationCallBack {

    void onResult(Location location, boolean corrected, LocationResultCode resultCode, LocaterType locaterType);
}
