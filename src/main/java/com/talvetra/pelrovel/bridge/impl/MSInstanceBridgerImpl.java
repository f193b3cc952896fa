/*
 * Implements MSInstanceBridger with no behaviour of its own. Every lifecycle, container, URL,
 * action and permission callback returns without doing anything, and each query answers false or
 * null. The only method with an effect is toNewMSInstance, which reports through FunctionChecker
 * that the feature is not supported. Callers that get null from getContext, getAlias, handleAction
 * or getmInstance must handle it themselves.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.talvetra.pelrovel.bridge.MSInstanceBridger;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.taobao.weex.WXSDKInstance;

public class MSInstanceBridgerImpl implements MSInstanceBridger {
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Gives the same false answer for every key code and event.
        return false;
    }

    @Override
    public void setMKUrl(String url) {

    }

    @Override
    public void setContainer(ViewGroup container, int index) {

    }

    @Override
    public void setContainer(ViewGroup viewGroup) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setGotoParams(String params) {

    }

    @Override
    public void setLiveParams(String params) {

    }

    @Override
    public Context getContext() {
        // No context is held, so any caller that dereferences this result without a check fails.
        return null;
    }

    @Override
    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isUrlValid() {
        // Always false, so no URL passes validation through this bridge.
        return false;
    }

    @Override
    public String[] getAlias(String url) {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public void onUnregister() {

    }

    @Override
    public void getOfflinePackage(String assetName) {

    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {

    }

    @Override
    public String handleAction() {
        return null;
    }

    @Override
    public boolean onReceiveTouchEvent(MotionEvent ev) {
        // Gives the same false answer for every motion event.
        return false;
    }

    @Override
    public void toNewMSInstance() {
        // The detail text passed here is an empty string. The blacklist reports in the dialog
        // bridge pass the URL instead.
        FunctionChecker.notifyAppNoSupport("");
    }

    @Override
    public WXSDKInstance getmInstance() {
        // No WXSDKInstance is ever created here, so this is always null.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void notifyOnBackPressed() {

    }
}
