package com.talvetra.pelrovel.api.beans;

public class MulEntity {
    private int width;
    private int height;
    private int vbit_rate;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVbit_rate() {
        return vbit_rate;
    }
}
