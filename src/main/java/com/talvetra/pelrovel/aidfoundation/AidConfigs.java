package com.talvetra.pelrovel.aidfoundation;

/**
 * Settings of the helper that the server's index config sets at start.
 */
public class AidConfigs {

    /**
     * Smallest cover side in pixels; the index config replaces it when it sends a positive value.
     */
    public static int minCoverSize = 320;
}
