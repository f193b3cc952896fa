package com.galravan.apm.framework.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment life-cycle events of any fragment library (framework, support, AndroidX): the fragment
 * manager and the fragment come as plain objects. Every event does nothing unless overridden.
 */
public abstract class FragmentLifecycleCallbacks {
    public void onFragmentPreAttached(Object fm, Object f, Context context) {
    }

    public void onFragmentAttached(Object fm, Object f, Context context) {
    }

    public void onFragmentPreCreated(Object fm, Object f, Bundle savedInstanceState) {
    }

    public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
    }

    public void onFragmentActivityCreated(Object fm, Object f, Bundle savedInstanceState) {
    }

    public void onFragmentViewCreated(Object fm, Object f, View v, Bundle savedInstanceState) {
    }

    public void onFragmentStarted(Object fm, Object f) {
    }

    public void onFragmentResumed(Object fm, Object f) {
    }

    public void onFragmentPaused(Object fm, Object f) {
    }

    public void onFragmentStopped(Object fm, Object f) {
    }

    public void onFragmentSaveInstanceState(Object fm, Object f, Bundle outState) {
    }

    public void onFragmentViewDestroyed(Object fm, Object f) {
    }

    public void onFragmentDestroyed(Object fm, Object f) {
    }

    public void onFragmentDetached(Object fm, Object f) {
    }
}
