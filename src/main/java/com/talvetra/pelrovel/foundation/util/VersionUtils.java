package com.talvetra.pelrovel.foundation.util;

import android.os.Build;

/**
 * Feature checks by Android version.
 */
public class VersionUtils {

    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHighVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsTranslucentStatusBar() {
        return isKitKatOrAbove();
    }

    /**
     * The live features (beauty, face effects, fast preview) need Android 4.3 (GLES 3) or above.
     */
    public static boolean isVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isBeautySupported() {
        return isVersionSupported();
    }

    public static boolean isFaceBeautySupported() {
        return isVersionSupported();
    }

    public static boolean isFaceEffectSupported() {
        return isVersionSupported();
    }

    public static boolean isTextureViewSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean needTextureView() {
        return isTextureViewSupported();
    }

    public static boolean isYV12Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isYV12Preferred() {
        return isYV12Supported();
    }

    /**
     * From Android 6 the overlay permission is a user setting.
     */
    public static boolean isOverlayPermissionVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Before Android 6 the float window right is read through AppOps (4.4 and up).
     */
    public static boolean isFloatWindowCheckVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
