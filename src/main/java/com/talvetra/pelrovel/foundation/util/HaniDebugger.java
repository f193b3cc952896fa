package com.talvetra.pelrovel.foundation.util;

/**
 * Debug switches of the SDK; all off in this build.
 */
public class HaniDebugger {

    public static final boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean debuggable = false;
    public static boolean enabled = false;
}
