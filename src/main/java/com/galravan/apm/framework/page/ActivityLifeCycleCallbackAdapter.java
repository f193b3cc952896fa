package com.galravan.apm.framework.page;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity life-cycle listener that does nothing, for listeners that need only some events.
 */
public class ActivityLifeCycleCallbackAdapter implements ActivityLifeCycleHelper.ILifeCycleListener {
    @Override
    public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void beforeActivityStart(Activity activity) {
    }

    @Override
    public void beforeActivityResume(Activity activity) {
    }

    @Override
    public void beforeActivityPause(Activity activity) {
    }

    @Override
    public void beforeActivityStop(Activity activity) {
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
    }

    @Override
    public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void afterActivityStart(Activity activity) {
    }

    @Override
    public void afterActivityResume(Activity activity) {
    }

    @Override
    public void afterActivityPause(Activity activity) {
    }

    @Override
    public void afterActivityStop(Activity activity) {
    }

    @Override
    public void afterActivityDestroy(Activity activity) {
    }
}
