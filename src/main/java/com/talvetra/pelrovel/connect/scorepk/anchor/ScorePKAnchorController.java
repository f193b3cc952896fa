/*
 * Runs the score PK web view for the anchor side of a connect session: binding creates a
 * ScorePKWebViewHelper over the live activity and its view holder and loads it with the current
 * profile, and unbinding releases that helper.
 */
package com.talvetra.pelrovel.connect.scorepk.anchor;

import com.talvetra.pelrovel.connect.common.BaseAnchorConnectController;
import com.talvetra.pelrovel.connect.scorepk.ScorePKWebViewHelper;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.publish.PublishView;

public class ScorePKAnchorController extends BaseAnchorConnectController {
    ScorePKWebViewHelper webViewHelper;

    public ScorePKAnchorController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected void onBind(PublishView publishView, WindowContainerView windowContainerView) {
        webViewHelper = new ScorePKWebViewHelper(getLiveActivity(), mPhoneLiveViewHolder);
        webViewHelper.updateActivity(getLiveData().getProfile());
    }

    @Override
    protected void onUnbind() {
        // Relies on onBind having run first, since the helper is only created there.
        webViewHelper.release();
    }
}
