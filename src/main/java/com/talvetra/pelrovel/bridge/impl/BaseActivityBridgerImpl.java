package com.talvetra.pelrovel.bridge.impl;

import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.bridge.BaseActivityBridger;
import com.talvetra.pelrovel.gui.common.BaseActivity;

/**
 * Every lifecycle hook is a no-op, so any BaseActivity argument, including null, has no effect.
 */
@Deprecated
public class BaseActivityBridgerImpl implements BaseActivityBridger {

    @Override
    public void onStart(BaseActivity activity) {
    }

    @Override
    public void onResume(BaseActivity activity) {
    }

    @Override
    public void onPause(BaseActivity activity) {
    }

    @Override
    public void onStop(BaseActivity activity) {
    }

    @Override
    public void onDestroy(BaseActivity activity) {
    }

    @Override
    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
    }

}
