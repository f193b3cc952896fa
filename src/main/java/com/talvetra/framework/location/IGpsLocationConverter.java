package com.talvetra.framework.location;

import android.location.Location;

/**
 * Corrects a GPS fix into the map's coordinates, writing the result into gcGPSLocation; answers
 * the located type.
 */
public interface IGpsLocationConverter {

    int convertGPSLocation(Location gcGPSLocation, double lat, double lng, float adr, int timeout) throws Exception;
}
