package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

public class ChangeBitRateParams extends BaseParams {

    /**
     * 0 adjusts the bit rate right away; other values are left to the receiver.
     */
    @SerializedName("type")
    private int adjustType;

    @SerializedName("rate")
    private long bitRate;

    public ChangeBitRateParams() {
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setType(int type) {
        this.adjustType = type;
    }

    public long getBitRate() {
        return bitRate;
    }

    public void setRate(long rate) {
        this.bitRate = rate;
    }

    @Override
    public String toString() {
        return "ChangeBitRateParams{" +
                "type=" + adjustType +
                ",rate=" + bitRate +
                '}';
    }
}
