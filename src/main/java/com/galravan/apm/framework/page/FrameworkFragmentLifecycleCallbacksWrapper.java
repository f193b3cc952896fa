/*
 * Adapts framework android.app fragment lifecycle events, available from API 26, to the package's
 * FragmentLifecycleCallbacks type. Each override runs the base class version, then passes the same
 * manager, fragment and other arguments to the wrapped callbacks object. FragmentLifeCycleHelper
 * creates one of these around its dispatcher for each activity created on API 26 or above.
 */
package com.galravan.apm.framework.page;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * TargetApi only tells lint to accept the API 26 types; the caller's SDK check is what keeps this
 * class off older devices.
 */
@TargetApi(Build.VERSION_CODES.O)
public class FrameworkFragmentLifecycleCallbacksWrapper extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Stored unchecked, so a null value makes each event throw NullPointerException after the base
     * method runs.
     */
    private FragmentLifecycleCallbacks callbacks;

    public FrameworkFragmentLifecycleCallbacksWrapper(FragmentLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The order is base class first, wrapped callbacks second, the same as in the AndroidX
     * wrapper, so the dispatcher gets events from both kinds of manager in the same way.
     */
    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        callbacks.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        callbacks.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        callbacks.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    /**
     * The view and saved state pass through unchanged; savedInstanceState is null for a freshly
     * created fragment.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        callbacks.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        callbacks.onFragmentResumed(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        callbacks.onFragmentPaused(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        callbacks.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        callbacks.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        callbacks.onFragmentViewDestroyed(fm, f);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        callbacks.onFragmentDestroyed(fm, f);
    }

    /**
     * Detach follows destroy for a fragment and is forwarded like the other events.
     */
    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        callbacks.onFragmentDetached(fm, f);
    }
}
