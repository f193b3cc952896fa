package com.talvetra.pelrovel.connect.pkrelay.common;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;

import java.util.List;

/**
 * The score relay PK lays its windows out as the PK arena does.
 */
public class PkScoreRelaySei extends PkArenaSei {

    public static String build(String momoId, List<VideoData> datas, boolean isStart, int status, long millisLeft, boolean merge, boolean linkMode) {
        return buildSei(momoId, datas, isStart, status, millisLeft, merge, linkMode);
    }

    public static String buildStop(String momoId) {
        return buildEndSei(momoId);
    }

    public static WindowRatioPosition getTimerPosition(long duration) {
        return getTimerWindowInfo(duration);
    }

    public static WindowRatioPosition getScoreBoardPosition() {
        return getScoreBoardWindowInfo();
    }

    public static WindowRatioPosition getFightAgainPosition() {
        return getFightAgainWindowInfo();
    }
}
