/*
 * Reads SDK configuration through a SdkConfigBridger obtained once, when the class is loaded. If
 * obtaining it throws, the field stays null and every lookup falls back to a default.
 */
package com.talvetra.pelrovel.livesdk;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.SdkConfigBridger;

public class RunningConfig {
    public static final int DEFAULT_IM_ROLE = 1;
    /**
     * Set only by the static initializer and never replaced afterwards.
     */
    private static SdkConfigBridger sdkConfigBridger;

    static {
        initSdkConfigBridger();
    }

    public static String getProperty(String keyName, String defaultValue) {
        if (sdkConfigBridger != null) {
            return sdkConfigBridger.getProperty(keyName, defaultValue);
        }
        return defaultValue;
    }

    private static void initSdkConfigBridger() {
        try {
            sdkConfigBridger = BridgeManager.obtianBridger(SdkConfigBridger.class);
        } catch (Exception e) {
            // bridger not available: defaults are used
        }
    }

    /**
     * Without a bridger this returns true for any key and value, which makes FunctionChecker
     * report every feature as enabled.
     */
    public static boolean isPropertyEqual(String keyName, String targetValue) {
        if (sdkConfigBridger != null) {
            return sdkConfigBridger.equalProperty(keyName, targetValue);
        }
        return true;
    }

    /**
     * Falls back to DEFAULT_IM_ROLE (1) when no bridger is present.
     */
    public static int getImRoleType() {
        if (sdkConfigBridger != null) {
            return sdkConfigBridger.getImRoleType();
        }
        return DEFAULT_IM_ROLE;
    }
}
