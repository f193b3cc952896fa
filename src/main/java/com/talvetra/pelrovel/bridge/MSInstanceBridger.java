/*
 * Declares a component that exposes a Weex WXSDKInstance through getmInstance and takes
 * Activity-style lifecycle calls plus key, touch, permission, activity-result and broadcast
 * events. It is configured with urls, goto and live params, and a container ViewGroup with an
 * optional index.
 */
package com.talvetra.pelrovel.bridge;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;

public interface MSInstanceBridger {

    String[] getAlias(String url);

    Context getContext();

    void getOfflinePackage(String url);

    WXSDKInstance getmInstance();

    String handleAction();

    boolean isUrlValid();

    void notifyOnBackPressed();

    void onActivityResultReceived(int requestCode, int resultCode, Intent data);

    void onCreate(Context context);

    void onDestroy();

    boolean onKey(int keyCode, KeyEvent keyEvent);

    void onPause();

    void onReceiveAction(Context context, Intent intent);

    boolean onReceiveTouchEvent(MotionEvent motionEvent);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onResume();

    void onStart();

    void onStop();

    void onUnregister();

    void setContainer(ViewGroup container);

    void setContainer(ViewGroup container, int index);

    void setGotoParams(String params);

    void setLiveParams(String params);

    void setMKUrl(String url);

    void setUrl(String url);

    void toNewMSInstance();
}
