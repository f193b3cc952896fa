package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

/**
 * Stream parameters the helper asks the anchor to push with.
 */
public class ScreenParamParams extends BaseParams {

    @SerializedName("vwidth")
    private int width;

    @SerializedName("vheight")
    private int height;

    @SerializedName("vbps")
    private int bitRate;

    @SerializedName("vfr")
    private int frameRate;

    @SerializedName("encode_mode")
    private int encodeMode;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getEncodeMode() {
        return encodeMode;
    }

    @Override
    public String toString() {
        return "ScreenParamParams{" +
                "width=" + width +
                ",height=" + height +
                ",bitRate=" + bitRate +
                ",frameRate=" + frameRate +
                ",encodeMode=" + encodeMode +
                '}';
    }
}
