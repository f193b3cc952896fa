/*
 * Builds the live-room fragment that matches an integer type code and hands it the host activity
 * and launch arguments before returning it.
 */
package com.talvetra.pelrovel.gui.activities.live.datasource;

import android.os.Bundle;

import com.talvetra.pelrovel.gui.activities.live.PhoneLiveFragment;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveFragment;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveFragment;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.tag.tagview.LiveStartFragment;

public class LiveFactory {

    public static AbsLiveFragment createLiveFragment(int type, Bundle arguments, BaseActivity activity) {
        AbsLiveFragment fragment = null;

        switch (type) {
            case 1:
                fragment = new PhoneLiveFragment();
                break;
            case 19:
                fragment = new LiveStartFragment();
                break;
            case 18:
                fragment = new RadioLiveFragment();
                break;
            // Any code other than 1, 18 or 19 leaves fragment null; the setup below is then
            // skipped and null is returned, so callers must handle a missing fragment.
            default:
                break;
        }

        if (fragment != null) {
            fragment.setmActivity(activity);
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
