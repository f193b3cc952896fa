/*
 * Looks up views either in an Activity or in a Fragment's root view, depending on which initViews
 * overload ran last. Each overload switches the mode flag, and findViewById returns null before
 * either has run.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class AbsLiveViewHolder {

    protected Activity mActivity;
    private Fragment mFragment;

    /**
     * Chooses the lookup source. The reference not selected by this flag is kept but ignored.
     */
    private boolean isFragment = false;

    protected View findViewById(int id) {
        if (isFragment) {
            if (mFragment != null) {
                return mFragment.getView().findViewById(id);
            }
            return null;
        } else {
            if (mActivity != null) {
                return mActivity.findViewById(id);
            }
        }
        return null;
    }

    public void initViews(Activity activity) {
        mActivity = activity;
        isFragment = false;
    }

    public void postInitViews() {

    }

    public void initViews(Fragment fragment) {
        this.mFragment = fragment;
        isFragment = true;
    }
}
