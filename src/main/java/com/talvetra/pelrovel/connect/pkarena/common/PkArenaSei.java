package com.talvetra.pelrovel.connect.pkarena.common;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.BaseFace2FaceSei;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.List;

/**
 * SEI and window places of a one-to-one PK: the two halves below the top band, the timer above
 * them, the score board below and the fight-again button over them (ratios of a 375x667 screen).
 */
public class PkArenaSei extends BaseFace2FaceSei {

    /**
     * Where the PK windows end, as a ratio of the screen height.
     */
    public static final float bottomOffsetRatio = SMALL_Y_RATIO + SMALL_H_RATIO;

    private static final int PRODUCER_ORIENTATION = 5;

    public static WindowRatioPosition getWindowPosition(int position) {
        return createSmallRatioPosition(position);
    }

    public static WindowRatioPosition getTimerWindowInfo(long countdown) {
        return new WindowRatioPosition(PelrovelKit.getWidthRatio(137, 375), SMALL_Y_RATIO - PelrovelKit.getHeightRatio(26, 667),
                PelrovelKit.getWidthRatio(101, 375), PelrovelKit.getHeightRatio(22, 667));
    }

    public static WindowRatioPosition getScoreBoardWindowInfo() {
        return new WindowRatioPosition(0, bottomOffsetRatio, FULL_RATIO, PelrovelKit.getHeightRatio(24, 667));
    }

    public static WindowRatioPosition getFightAgainWindowInfo() {
        return new WindowRatioPosition(PelrovelKit.getWidthRatio(112, 375), SMALL_Y_RATIO + PelrovelKit.getHeightRatio(100, 667),
                PelrovelKit.getWidthRatio(151, 375), PelrovelKit.getHeightRatio(40, 667));
    }

    /**
     * The local merge SEI (merge true) takes a new timestamp; the SEI sent right after it reuses
     * that one. The round status and the time left travel as layout mode and duration.
     */
    public static String buildSei(String momoId, List<VideoData> datas, boolean nextRoundComing, int status, long millisLeft, boolean merge, boolean linkMode) {
        return buildSeiJson(PRODUCER_ORIENTATION, momoId, datas, merge, status, millisLeft, linkMode, nextRoundComing);
    }

    public static String buildEndSei(String momoId) {
        return buildSeiJsonSimple(momoId);
    }
}
