/*
 * Forwards each intent it is given, whether it arrives when the screen is created or when a
 * running instance is reused, to AppShareImpl, then finishes without showing content of its own.
 */
package com.talvetra.pelrovel.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.sdkAdapters.shares.AppShareImpl;

/**
 * Hands each incoming intent to the share handler and closes immediately.
 */
public class PelrovelSdkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        AppShareImpl.setCurrentActivityIntent(intent);
        finish();
    }
}
