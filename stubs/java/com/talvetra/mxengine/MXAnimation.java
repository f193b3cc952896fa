package com.talvetra.mxengine;

/**
 * Stand-in for the 3D engine's animation handle (native): its index and native pointer, 0 while
 * no engine is loaded.
 */
public class MXAnimation {

    public enum MXAnimMode {
        ONCE,
        LOOP
    }

    public int index;
    public long nativePtr;
}
