package com.talvetra.pelrovel.foundation.util;

/**
 * The helper's folder settings (aidfoundation PelroVelConfigs) under the SDK's util package.
 */
public class PelroVelConfigs extends com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs {

    /**
     * Same as getGeoDir: where a web view keeps its geolocation database.
     */
    public static java.io.File d() {
        return getGeoDir();
    }
}
