/*
 * Static helpers for the battle royale pseudo-connect. They build SEI strings through the
 * BaseFace2FaceSei builders and compute the title window's screen-ratio position.
 */
package com.talvetra.pelrovel.connect.battleRoyale.common;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.BaseFace2FaceSei;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.List;

public class BattleRoyaleSei extends BaseFace2FaceSei {
    /**
     * This type code is passed to buildSeiJson for every full SEI built by this class.
     */
    private static final int SEI_TYPE = 100;

    /**
     * 吃鸡伪连麦
     */
    public static String buildSei(String remoteId, List<VideoData> list, boolean songActive, boolean selectOtherFlag, boolean sameTeam) {
        // All flags pass through unchanged; only the type code is added here.
        return buildSeiJson(SEI_TYPE, remoteId, list, songActive, selectOtherFlag, sameTeam);
    }

    public static String buildSimpleSei(String remoteUid) {
        return buildSeiJsonSimple(remoteUid);
    }

    /**
     * 设置小窗位置
     */
    public static WindowRatioPosition getWindowPosition(int leftOrRight) {
        WindowRatioPosition position;
        if (leftOrRight == 0) {
            position = new WindowRatioPosition(
                    PelrovelKit.getWidthRatio(122, 375),
                    PelrovelKit.getHeightRatio(132, 667),
                    PelrovelKit.getWidthRatio(131, 375),
                    PelrovelKit.getHeightRatio(25, 667));
        } else {
            position = new WindowRatioPosition(
                    PelrovelKit.getWidthRatio(132, 375),
                    PelrovelKit.getHeightRatio(132, 667),
                    PelrovelKit.getWidthRatio(110, 375),
                    PelrovelKit.getHeightRatio(25, 667));
        }
        return position;
    }
}
