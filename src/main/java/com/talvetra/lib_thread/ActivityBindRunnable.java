/*
 * Runnable that also takes lifecycle callbacks and tracks in active whether its screen is between
 * onCreate and onPause, for run() to check.
 */
package com.talvetra.lib_thread;

import android.os.Bundle;

public abstract class ActivityBindRunnable implements ActivityLifecycleCallbacks, Runnable {

    /**
     * Volatile because lifecycle calls and run() may happen on different threads.
     */
    protected volatile boolean active = true;

    @Override
    public void onCreate(Bundle args) {
        active = true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
    }
}
