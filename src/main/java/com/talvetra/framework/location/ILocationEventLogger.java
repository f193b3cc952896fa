package com.talvetra.framework.location;

/**
 * Records the statistics of location requests and their results.
 */
public interface ILocationEventLogger {

    void logRequestLocation(int photoSiteType, boolean gpsEnabled);

    void logLocationResult(int photoSiteType, int resultCode, boolean canRequestPhotoSite, boolean allowMockLocation);

    void logLocationResultType(int requestType, int locatedType);
}
