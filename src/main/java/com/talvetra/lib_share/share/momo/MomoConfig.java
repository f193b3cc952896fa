/*
 * Holds string constants for the Momo integration; MomoShare uses DEV_APP_ID when
 * HaniDebugger.debug is set and PROD_APP_ID otherwise.
 */
package com.talvetra.lib_share.share.momo;

public interface MomoConfig {
    public static final String PROD_APP_ID = "YOUR_MOMO_PROD_APP_ID";
    public static final String DEV_APP_ID = "YOUR_MOMO_DEV_APP_ID";
    public static final String PRIMARY_UUID = "YOUR_PRIMARY_UUID";
    public static final String SECONDARY_UUID = "YOUR_SECONDARY_UUID";
    public static final String SITE_URL = "https://app.example/";
    public static final String AUTH_SCOPE = "name,avatar";
    public static final String DEFAULT_EXTRA = "";
}
