/*
 * Binds the application to a bridge service in another package and keeps the AIDL interface it
 * returns. bindService starts the connection; when the system calls onServiceConnected, bridge is
 * set and the optional BindListener is told. bridge is null before that and again after a
 * disconnect, so getBridge and getService may return null.
 */
package com.talvetra.pelrovel.livesdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.talvetra.pelrovel.livesdk.app.AppContext;

public class LiveSDKTempBridgeManager {
    static LiveSDKTempBridgeManager instance;
    ILiveSDKTmpBridgeAidlInterface bridge;

    public static LiveSDKTempBridgeManager getInstance() {
        if (instance == null) {
            synchronized (LiveSDKTempBridgeManager.class) {
                if (instance == null)
                    instance = new LiveSDKTempBridgeManager();
            }
        }
        return instance;
    }

    BindListener bindListener;

    public void bindService() {
        Intent intent = new Intent();
        intent.setAction("com.talvetra.pelrovel.livesdk.service.LiveSDKTmpBridgeService");
        // Setting the package makes the intent explicit, which Android requires for binding
        // services; BIND_AUTO_CREATE starts the service if it is not running.
        intent.setPackage("com.talvetra.momo.dev");
        AppContext.getInstance().getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        // Uses the same connection object as bindService; unbinding a connection that is not bound
        // throws IllegalArgumentException.
        AppContext.getInstance().getApplication().unbindService(serviceConnection);
    }

    public ILiveSDKTmpBridgeAidlInterface getService() {
        return getBridge();
    }

    public ILiveSDKTmpBridgeAidlInterface getBridge() {
        return bridge;
    }

    public interface BindListener {
        void onBound();
    }

    public void setBindListener(BindListener bindListener) {
        // Set this before the connection completes to get onBound; a listener set later is not
        // called for an existing connection.
        this.bindListener = bindListener;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "service connected");
            bridge = ILiveSDKTmpBridgeAidlInterface.Stub.asInterface(iBinder);
            if (bindListener != null)
                bindListener.onBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "service disconnected");
            bridge = null;
        }
    };
    static final String TAG = LiveSDKTempBridgeManager.class.getSimpleName();
}
