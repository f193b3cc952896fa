/*
 * Holds one process-wide performance level, 1 to 5 by the constants, and answers feature checks by
 * comparing it with fixed thresholds, some also requiring VersionUtils.isVersionSupported. The
 * level starts at LEVEL_LOWEST, and setLevel stores any int without a range check.
 */
package com.talvetra.pelrovel.performance;

import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.thirdparty.naver.android.helloyako.imagecrop.util.GLUtils;

public class LivePerformanceLevel {

    public static final int LEVEL_LOWEST = 1;
    public static final int LEVEL_LOW = 2;
    public static final int LEVEL_MEDIUM = 3;
    public static final int LEVEL_HIGH = 4;
    public static final int LEVEL_HIGHEST = 5;


    private static int level = LEVEL_LOWEST;

    public static void setLevel(int level) {
        LivePerformanceLevel.level = level;
    }


    public static boolean isGpuCapable() {
        return GLUtils.b() > 70;
    }

    public static boolean isMediumOrBelowSupported() {
        return level <= 3 && VersionUtils.isVersionSupported();
    }

    public static boolean isVersionSupported() {
        return VersionUtils.isVersionSupported();
    }

    /**
     * Uses a strict < 3, so level 3 passes isMediumOrBelowSupported but fails here; only levels 1
     * and 2 (or anything lower) qualify.
     */
    public static boolean isBelowHighSupported() {
        return level < 3 && VersionUtils.isVersionSupported();
    }

    public static boolean canUseLegacyRender() {
        return level <= LEVEL_MEDIUM;
    }


    public static boolean canUseBeauty() {
        return level <= LEVEL_MEDIUM;
    }

    public static boolean canUseFilter() {
        return level <= LEVEL_MEDIUM;
    }

    public static boolean canUseSticker() {
        return level <= LEVEL_MEDIUM;
    }


}
