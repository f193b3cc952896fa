/*
 * Supplies the audience-side connect mode for web game rooms: it reports the web-game link model
 * and ConnectMode, and builds a new WebGameAudienceController bound to the given live activity on
 * each createController call.
 */
package com.talvetra.pelrovel.gui.activities.live.game.audience;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class WebGameAudienceConnectModeCreator implements IAudienceConnectModeCreator<WebGameAudienceController> {

    @Override
    public int getLinkMode() {
        return RoomProfile.LINK_MODEL_WEB_GAME;
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.WebGame;
    }

    @Override
    public WebGameAudienceController createController(ILiveActivity liveActivity) {
        return new WebGameAudienceController(liveActivity);
    }
}
