/*
 * Fixed SDK version values and build flags. Because isProductionBuild returns true, isDevBuild is
 * false, and every build-dependent constant in Constant takes its production branch.
 */
package com.talvetra.momo.sdk.auth;

public class Build {

    public static final int    VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.1.0";

    static final int           BUILD_TYPE   = 0;
    static final int           PROTOCOL_VERSION = 2;
    static final int           MIN_PROTOCOL_VERSION = 2;

    public static final boolean isProductionBuild() {
        return true;
    }

    public static final boolean isDevBuild() {
        return !isProductionBuild();
    }

    public static final boolean isInternalBuild() {
        return false;
    }
}
