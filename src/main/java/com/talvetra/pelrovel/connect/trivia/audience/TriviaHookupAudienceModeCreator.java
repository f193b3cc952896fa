/*
 * Factory that the connect framework uses to build the trivia hookup audience controller. It
 * reports ConnectMode.TriviaHookup as its connect mode and a fixed link mode of 101.
 */
package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.IAudienceConnectModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.trivia.audience<br>
 * <b>类名：</b>TriviaHookupAudienceModeCreator<br>
 */
public class TriviaHookupAudienceModeCreator implements IAudienceConnectModeCreator {

    @Override
    public BaseAudienceConnectController createController(ILiveActivity ctx) {
        return newController(ctx);
    }

    /**
     * Returns the concrete controller type, so a caller can use it without a cast.
     * createController simply delegates here.
     */
    public TriviaHookupAudienceController newController(ILiveActivity ctx) {
        return new TriviaHookupAudienceController(ctx);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.TriviaHookup;
    }

    @Override
    public int getLinkMode() {
        // This is a constant value, 101, reported together with ConnectMode.TriviaHookup.
        return 101;
    }
}
