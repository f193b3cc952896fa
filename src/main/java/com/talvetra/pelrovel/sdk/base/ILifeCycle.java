package com.talvetra.pelrovel.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Host activity events that the SDK follows: the host forwards each of its lifecycle steps, results
 * and permission answers.
 */
public interface ILifeCycle {
    void onHostStart();

    void onHostResume();

    void onHostPause();

    void onHostStop();

    void onHostDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
