/*
 * Factory that ties the WebGame connect mode to a WebGameAnchorController on the anchor side. It
 * reports LINK_MODEL_WEB_GAME, the same link mode that VideoSei writes into its layout message.
 */
package com.talvetra.pelrovel.gui.activities.live.game.anchor;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class WebGameAnchorModeCreator implements IAnchorConnectModeCreator<WebGameAnchorController, IConnectSettingsView> {


    @Override
    public WebGameAnchorController createController(ILiveActivity liveActivity) {
        return new WebGameAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.WebGame;
    }

    /**
     * Returns null, so this mode supplies no connect settings view.
     */
    @Override
    public IConnectSettingsView createConnectSettingsView() {
        return null;
    }

    @Override
    public int getLinkMode() {
        return RoomProfile.LINK_MODEL_WEB_GAME;
    }
}
