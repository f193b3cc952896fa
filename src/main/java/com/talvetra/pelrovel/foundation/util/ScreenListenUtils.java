/*
 * Forwards screen-on, screen-off and user-present broadcasts to a single listener. register builds
 * a fresh receiver and registers it on the stored context, and unregister removes it. unregister
 * clears the listener before removing the receiver, so any broadcast still being delivered is
 * dropped by the receiver's null check. It also swallows any exception from unregisterReceiver,
 * including the one thrown when register was never called.
 */
package com.talvetra.pelrovel.foundation.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenListenUtils {

    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;
    private Context mContext;

    /**
     * screen状态广播接收者
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while no listener is set; this is how the receiver behaves
            // after unregister.
            if (mScreenStateListener == null){
                return ;
            }
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            }else if (Intent.ACTION_USER_PRESENT.equals(action)){
                mScreenStateListener.onUserPresent();
            }
        }
    }


    public ScreenListenUtils(Context context) {
        mContext = context;
    }

    /**
     * screen状态接口
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * 设置ScreenStateListener
     */
    public void setScreenStateListener(ScreenStateListener listener) {
        this.mScreenStateListener = listener;

    }

    public void unregister() {
        try{
            mScreenStateListener = null;
            mContext.unregisterReceiver(mScreenReceiver);
        }catch (Throwable e){
        }
    }

    public void register() {
        // The field keeps only the newest receiver, so unregister removes just the one from the
        // latest register call.
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }


}
