package com.talvetra.framework.location;

/**
 * How to locate: which provider and which sources (gps, network or both).
 */
public class LocationOption {

    public LocaterType locaterType = LocaterType.ALL;
    public LocationMode locationMode = LocationMode.BOTH;

    public LocaterType getLocaterType() {
        return locaterType;
    }

    public void setLocaterType(LocaterType locaterType) {
        this.locaterType = locaterType;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
