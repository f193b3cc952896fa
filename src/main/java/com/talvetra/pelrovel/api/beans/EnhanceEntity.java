package com.talvetra.pelrovel.api.beans;

public class EnhanceEntity {
    private int mix_normal_vbit_rate;
    private int mix_low_vbit_rate;

    public int getMix_normal_vbit_rate() {
        return mix_normal_vbit_rate;
    }

    public int getMix_low_vbit_rate() {
        return mix_low_vbit_rate;
    }
}
