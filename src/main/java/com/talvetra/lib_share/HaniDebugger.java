/*
 * Holds a global debug flag that MomoShare reads when choosing app IDs.
 */
package com.talvetra.lib_share;

public class HaniDebugger {
    public static boolean debug;
}
