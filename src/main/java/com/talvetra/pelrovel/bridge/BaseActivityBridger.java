package com.talvetra.pelrovel.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.app.Activity;

/**
 * Implemented by bridge/impl/BaseActivityBridgerImpl; obtained through BridgeManager.
 */
public interface BaseActivityBridger {

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle savedInstanceState);
}
