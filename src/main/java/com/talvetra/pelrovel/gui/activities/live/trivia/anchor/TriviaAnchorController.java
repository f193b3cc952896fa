/*
 * Supplies the anchor-side connect controller for trivia mode. It passes the live activity to its
 * base class and adds no trivia-specific setup of its own.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;

public class TriviaAnchorController extends BaseAnchorConnectController {

    public TriviaAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * The bind and unbind hooks do nothing here, so the publish view and window container receive
     * no trivia-specific wiring.
     */
    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {

    }

    @Override
    protected void onUnbind() {

    }

}
