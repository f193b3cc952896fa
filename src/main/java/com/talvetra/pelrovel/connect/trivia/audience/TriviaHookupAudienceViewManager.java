/*
 * View manager for the audience side of trivia hookup. It attaches and detaches only the title
 * view, using the helpers it inherits from TriviaHookupBaseViewManager.
 */
package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.connect.trivia.TriviaHookupBaseViewManager;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.trivia.audience<br>
 * <b>类名：</b>TriviaHookupAudienceViewManager<br>
 */
public class TriviaHookupAudienceViewManager extends TriviaHookupBaseViewManager {

    public TriviaHookupAudienceViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        super(windowContainer, liveController);
    }

    @Override
    protected void attach() {
        // Audience users get only the title window; no other windows are added here.
        attachTitleView();
    }

    @Override
    protected void detach() {
        detachTitleView();
    }
}
