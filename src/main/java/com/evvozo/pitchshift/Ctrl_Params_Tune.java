package com.evvozo.pitchshift;

/**
 * Settings of the pitch shifter: the audio format and the shift in half steps.
 */
public class Ctrl_Params_Tune {
    public int channels;
    public int sampleRate;
    public int halfSteps;
}
