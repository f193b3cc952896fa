package com.talvetra.pelrovel.connect.liveTogether.common;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;

import java.util.List;

/**
 * Live together shows its two rooms side by side as a PK does, with the timer above them.
 */
public class LiveTogetherSei extends PkArenaSei {

    public static String buildSei(String momoId, List<VideoData> datas, boolean isLinking, boolean merge, boolean publishing) {
        return buildSeiJson(5, momoId, datas, merge, publishing, isLinking);
    }

    public static String buildClearSei(String momoId) {
        return buildEndSei(momoId);
    }

    public static WindowRatioPosition getTimerWindowPosition() {
        return getTimerWindowInfo(0);
    }

    public static WindowRatioPosition getWindowLayout(int position) {
        return getWindowPosition(position);
    }
}
