/*
 * Wraps a native pitch-shifting library that is loaded when the class initializes. A lazily
 * created singleton forwards init, process and version queries to static native methods, and the
 * native init and process calls take a tune parameter object. release frees the native side and
 * clears the singleton, so a later getInstance builds a new wrapper.
 */
package com.evvozo.pitchshift;

public class PitchShift {


    private PitchShift() {
    }

    private static PitchShift instance;

    public static PitchShift getInstance() {
        if (instance == null) {
            instance = new PitchShift();
        }
        return instance;
    }

    /**
     * Calls nativeRelease only while an instance exists, so calling release twice, or before
     * getInstance, does nothing.
     */
    public static void release() {
        if (instance != null) {
            nativeRelease();
            instance = null;
        }
    }

    public void init(Ctrl_Params_Tune tune) {
        nativeInit(tune);
    }

    public void process(byte[] input, final int inputOffset, final Ctrl_Params_Tune tune, byte[] output, int[] outputOffset) {
        nativeProcess(input, inputOffset, tune, output, outputOffset);
    }

    public String getVersion() {
        return nativegetVersion();
    }

    public static native void nativeInit(Ctrl_Params_Tune tune);

    public static native void nativeProcess(byte[] input, final int inputOffset, final Ctrl_Params_Tune tune, byte[] output, int[] outputOffset);

    public static native void nativeRelease();

    public final static native String nativegetVersion();

    static {
        // Runs on the first use of the class, so that use fails if the library cannot be loaded.
        System.loadLibrary("MOMOPitchShift");
    }

}
