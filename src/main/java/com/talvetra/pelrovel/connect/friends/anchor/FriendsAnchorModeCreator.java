/*
 * Builds the make-friends (ConnectMode.Jiaoyou) host mode: each createController call returns a
 * new FriendsAnchorConnectController for the given live activity, getLinkMode reports 6, and no
 * connect settings view is supplied.
 */
package com.talvetra.pelrovel.connect.friends.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class FriendsAnchorModeCreator implements IAnchorConnectModeCreator {


    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        return createFriendsController(liveActivity);
    }

    /**
     * Typed variant for callers that need the concrete controller; createController delegates
     * here, so both paths build a new instance.
     */
    public FriendsAnchorConnectController createFriendsController(ILiveActivity liveActivity) {
        return new FriendsAnchorConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Jiaoyou;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        return null;
    }

    @Override
    public int getLinkMode() {
        return 6;
    }
}
