/*
 * Adds orientation hooks on top of the base live controller. After the base class handles a
 * configuration change, it calls orientationLand() when isLand() reports landscape and
 * orientationPort() otherwise. Both hooks are empty here, so subclasses override only the ones
 * they need.
 */
package com.talvetra.pelrovel.gui.activities.live.layout;

import android.content.res.Configuration;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class AbsLayoutController extends AbsLiveController {
    public AbsLayoutController(ILiveActivity liveActivity) {
        super(liveActivity);
    }
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        // The base handling runs first, so isLand() is checked against state the superclass has
        // already updated.
        super.onActivityConfigurationChanged(newConfig);
        if (isLand()) {
            orientationLand();
        } else {
            orientationPort();
        }
    }

    public void orientationPort() {
    }

    public void orientationLand() {
    }

}
