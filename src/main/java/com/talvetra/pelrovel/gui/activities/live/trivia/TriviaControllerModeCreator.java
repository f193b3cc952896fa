/*
 * Pairs ConnectMode.Trivia with a factory that builds a new TriviaController for the given
 * activity on each createController call.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia;

import com.talvetra.pelrovel.connect.common.IAudienceModeCreator;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class TriviaControllerModeCreator implements IAudienceModeCreator<TriviaController> {

    @Override
    public TriviaController createController(ILiveActivity activity) {
        return new TriviaController(activity);
    }

    @Override
    public ConnectMode getConnectMode() {
        return ConnectMode.Trivia;
    }
}
