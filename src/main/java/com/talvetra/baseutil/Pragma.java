package com.talvetra.baseutil;

/**
 * Switches of the media debug output.
 */
public class Pragma {

    public static boolean DEBUG = false;
}
