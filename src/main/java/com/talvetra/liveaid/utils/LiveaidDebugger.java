/*
 * Holds a global debug flag that is enabled by default and can be changed at runtime.
 */
package com.talvetra.liveaid.utils;

public class LiveaidDebugger {
    public static boolean enabled = true;
}
