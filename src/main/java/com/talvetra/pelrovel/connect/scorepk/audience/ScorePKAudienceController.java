/*
 * Audience-side counterpart that shows the score PK web activity only while the screen is not in
 * landscape. Binding creates a ScorePKWebViewHelper, later configuration changes hide it in
 * landscape or refresh it from the profile otherwise, and unbinding releases it.
 */
package com.talvetra.pelrovel.connect.scorepk.audience;

import android.content.res.Configuration;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.scorepk.ScorePKWebViewHelper;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;

public class ScorePKAudienceController extends BaseAudienceConnectController {

    private ScorePKWebViewHelper webViewHelper;

    public ScorePKAudienceController(ILiveActivity liveActivity) {
        super(liveActivity);

    }

    @Override
    protected void onBind(DecoratePlayer decoratePlayer, WindowContainerView windowContainerView) {
        webViewHelper = new ScorePKWebViewHelper(getLiveActivity(), mPhoneLiveViewHolder);
        // In landscape the helper is created but left without content until a switch back to
        // portrait reaches updateActivity through onActivityConfigurationChanged.
        if (!isLand()) {
            webViewHelper.updateActivity(getLiveData().getProfile());
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (isLand()) {
            webViewHelper.hideActivity();
        } else {
            webViewHelper.updateActivity(getLiveData().getProfile());
        }
    }

    @Override
    protected void onUnbind() {
        webViewHelper.release();
    }

    @Override
    protected StatusHolder getStatusHolder() {
        // No status holder is provided for this mode.
        return null;
    }
}
