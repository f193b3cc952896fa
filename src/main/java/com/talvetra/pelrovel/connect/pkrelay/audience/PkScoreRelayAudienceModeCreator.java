package com.talvetra.pelrovel.connect.pkrelay.audience;

import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Audience side of PkScoreRelayAnchorModeCreator: the same link mode 102.
 */
public class PkScoreRelayAudienceModeCreator implements IAudienceConnectModeCreator<PkScoreRelayAudienceController> {

    @Override
    public PkScoreRelayAudienceController createController(ILiveActivity liveActivity) {
        return new PkScoreRelayAudienceController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.ScoreRelay;
    }

    @Override
    public int getLinkMode() {
        return 102;
    }
}
