package com.talvetra.pelrovel.aidsopiple.business.params;

public class ChangeBitRateParams extends BaseParams {

    private int minbr;

    private long vbr;

    public ChangeBitRateParams(int minbr, long vbr) {
        this.minbr = minbr;
        this.vbr = vbr;
    }

    public int getMinbr() {
        return minbr;
    }

    public long getVbr() {
        return vbr;
    }

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "minbr=" + minbr +
                ",vbr=" + vbr +
                "}";
    }
}
