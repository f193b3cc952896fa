/*
 * Factory that ties ConnectMode.PKMore and link mode 103 to the audience PK-more controller.
 * createController delegates to createPkMoreController, which builds a new controller on each
 * call.
 */
package com.talvetra.pelrovel.connect.pkmore.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PkMoreAudienceConnectModeCreator implements IAudienceConnectModeCreator {
    @Override
    public BaseAudienceConnectController createController(ILiveActivity baseActivity) {
        return createPkMoreController(baseActivity);
    }

    public PkMoreAudienceConnectController createPkMoreController(ILiveActivity baseActivity) {
        return new PkMoreAudienceConnectController(baseActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PKMore;
    }

    @Override
    public int getLinkMode() {
        // Must equal the link mode that the controller's SeiHandler accepts; if they differ, every
        // SEI position is ignored.
        return 103;
    }
}
