// Stand-in for the Radar performance monitor (com.galravan.radar, not served by any registry). It
// keeps the config and the user id and measures or uploads nothing.
package com.galravan.radar.core;

public class Radar {
    private static RadarConfig config;
    private static String userId;

    public static void with(RadarConfig radarConfig) {
        config = radarConfig;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
