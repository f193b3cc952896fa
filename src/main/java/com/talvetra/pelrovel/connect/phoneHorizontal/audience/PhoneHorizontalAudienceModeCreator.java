/*
 * Declares PhoneHorizontal as an audience connect mode through IAudienceModeCreator, reporting
 * that mode from getConnectMode.
 */
package com.talvetra.pelrovel.connect.phoneHorizontal.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class PhoneHorizontalAudienceModeCreator implements IAudienceModeCreator<BaseAudienceConnectController> {

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.PhoneHorizontal;
    }

    @Override
    public BaseAudienceConnectController createController(ILiveActivity activity) {
        return null;
    }
}
