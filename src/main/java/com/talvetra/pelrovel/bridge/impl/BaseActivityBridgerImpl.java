/*
 * Provides the base-activity bridge with no fields, so instances share nothing, and the hooks from
 * onCreate to onActivityResult may be called in any order or repeatedly.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.bridge.BaseActivityBridger;
import android.app.Activity;

/**
 * Every lifecycle hook is a no-op, so any Activity argument, including null, has no effect.
 */
@Deprecated
public class BaseActivityBridgerImpl implements BaseActivityBridger {

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * requestCode, resultCode and data are all ignored, so a null result Intent is accepted.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

}
