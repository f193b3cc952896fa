/*
 * Supplies the friends (Jiaoyou) audience connect mode: it reports ConnectMode.Jiaoyou and link
 * mode 6, and builds a new FriendsConnectController for the given live activity on each call.
 */
package com.talvetra.pelrovel.connect.friends.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class FriendsAudienceConnectModeCreator implements IAudienceConnectModeCreator {
    @Override
    public BaseAudienceConnectController createController(ILiveActivity liveActivity) {
        // Delegates to createFriendsController so that callers holding this concrete creator can
        // get the FriendsConnectController type without a cast.
        return createFriendsController(liveActivity);
    }

    public FriendsConnectController createFriendsController(ILiveActivity liveActivity) {
        return new FriendsConnectController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Jiaoyou;
    }

    @Override
    public int getLinkMode() {
        return 6;
    }
}
