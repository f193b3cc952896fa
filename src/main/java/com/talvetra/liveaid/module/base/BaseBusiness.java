/*
 * Base for helpers bound to an activity. detach drops the reference, so getActivity returns null
 * afterward, and log prefixes each message with the subclass name.
 */
package com.talvetra.liveaid.module.base;

import android.app.Activity;

import com.talvetra.liveaid.utils.L;

public class BaseBusiness {
    private Activity activity;

    public BaseBusiness(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void log(String content) {
        L.logWithTime(getClass().getSimpleName() + "<>" + content);
    }


    /**
     * 脱离界面
     */
    public void detach() {
        activity = null;
    }
}
