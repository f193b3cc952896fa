package com.talvetra.pelrovel.gui.activities.live.facegift;

/**
 * A face gift to put on the author's face: its resource url, show type and how long it stays
 * (ms).
 */
public class FaceGiftInfo {
    String compurl;
    int showType;
    long duration;

    public FaceGiftInfo(String compurl, int showType, long duration) {
        this.compurl = compurl;
        this.showType = showType;
        this.duration = duration;
    }

    public String getCompurl() {
        return compurl;
    }

    public int getShowType() {
        return showType;
    }

    public long getDuration() {
        return duration;
    }
}
