package com.talvetra.pelrovel.bridge;

import android.content.Intent;
import android.os.Bundle;
import com.talvetra.pelrovel.gui.common.BaseActivity;

/**
 * Implemented by bridge/impl/BaseActivityBridgerImpl; obtained through BridgeManager.
 */
public interface BaseActivityBridger {

    void onStart(BaseActivity activity);

    void onResume(BaseActivity activity);

    void onPause(BaseActivity activity);

    void onStop(BaseActivity activity);

    void onDestroy(BaseActivity activity);

    void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);

    void onCreate(BaseActivity activity, Bundle savedInstanceState);
}
