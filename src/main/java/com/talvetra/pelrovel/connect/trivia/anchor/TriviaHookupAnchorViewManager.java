/*
 * Anchor-side view manager whose attach and detach only show and remove the shared title window;
 * the two video slots and their updates come from TriviaHookupBaseViewManager.
 */
package com.talvetra.pelrovel.connect.trivia.anchor;

import com.talvetra.pelrovel.connect.trivia.TriviaHookupBaseViewManager;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

public class TriviaHookupAnchorViewManager extends TriviaHookupBaseViewManager {

    public TriviaHookupAnchorViewManager(WindowContainerView WindowContainerView, AbsLiveController controller) {
        super(WindowContainerView, controller);
    }

    @Override
    protected void attach() {
        attachTitleView();
    }

    @Override
    protected void detach(){
        detachTitleView();
    }
}
