/*
 * Factory that pairs the Trivia connect mode with an anchor controller built for the given live
 * activity.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia.anchor;

import com.talvetra.pelrovel.connect.common.IAnchorModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class TriviaModeAnchorCreator implements IAnchorModeCreator<TriviaAnchorController> {

    @Override
    public TriviaAnchorController createController(ILiveActivity liveActivity) {
        // Each call returns a fresh controller; no instance is cached or shared between calls.
        return new TriviaAnchorController(liveActivity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Trivia;
    }
}
