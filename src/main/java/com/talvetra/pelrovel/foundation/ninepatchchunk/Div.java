package com.talvetra.pelrovel.foundation.ninepatchchunk;

/**
 * One stretchable range [start, stop) of a nine-patch, in pixels.
 */
public class Div {

    public int start;
    public int stop;

    public Div(int start, int stop) {
        this.start = start;
        this.stop = stop;
    }
}
