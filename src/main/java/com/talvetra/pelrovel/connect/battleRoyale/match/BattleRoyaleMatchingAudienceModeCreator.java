package com.talvetra.pelrovel.connect.battleRoyale.match;

import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * Audience side of BattleRoyaleMatchingModeCreator: the same link mode 100.
 */
public class BattleRoyaleMatchingAudienceModeCreator implements IAudienceConnectModeCreator<BattleRoyaleMatchingAudienceController> {

    @Override
    public BattleRoyaleMatchingAudienceController createController(ILiveActivity liveActivity) {
        return new BattleRoyaleMatchingAudienceController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.BattleRoyale;
    }

    @Override
    public int getLinkMode() {
        return 100;
    }
}
