/*
 * Factory the connect mode machinery uses for trivia hookup: it builds a new
 * TriviaHookupAnchorController per call, reports ConnectMode.TriviaHookup and link mode 101, and
 * offers no settings view.
 */
package com.talvetra.pelrovel.connect.trivia.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.common.IAnchorConnectModeCreator;
import com.talvetra.pelrovel.connect.common.IConnectSettingsView;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class TriviaHookupAnchorModeCreator implements IAnchorConnectModeCreator {

    @Override
    public BaseAnchorConnectController createController(ILiveActivity liveActivity) {
        // Delegates to createAnchorController, which returns the concrete controller type.
        return createAnchorController(liveActivity);
    }

    public TriviaHookupAnchorController createAnchorController(ILiveActivity liveActivity) {
        return new TriviaHookupAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.TriviaHookup;
    }

    @Override
    public IConnectSettingsView createConnectSettingsView() {
        // No settings view exists for this mode, so callers receive null.
        return null;
    }

    @Override
    public int getLinkMode() {
        return 101;
    }
}
