/*
 * Binds to a bridge service in another package through an AIDL interface, using the context stored
 * by LiveApi, so LiveApi must be initialised first. When the connection arrives, the binder is
 * converted to the interface and the listener is told. On disconnect the interface is cleared, so
 * getAidlInterface returns null before binding completes or after the service goes away.
 */
package pelrovel.talvetra.com.liveapi.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.talvetra.pelrovel.livesdk.service.ILiveApiTmpBridgeAidlInterface;

import pelrovel.talvetra.com.liveapi.LiveApi;

public class LiveSDKTempBridgeManager {

    static LiveSDKTempBridgeManager instance;
    static final String TAG = "LiveSDKTempBridgeManager";

    public static LiveSDKTempBridgeManager getInstance(){
        if (instance == null) {
            synchronized (LiveSDKTempBridgeManager.class) {
                if (instance == null) {
                    instance = new LiveSDKTempBridgeManager();
                }
            }
        }

        return instance;
    }

    ILiveApiTmpBridgeAidlInterface aidlInterface;

    BindListener bindListener;

    /**
     * The listener is read only when the connection arrives, so set it before that moment, ideally
     * before bindService3, or onBound is missed.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "service connected");

            aidlInterface = ILiveApiTmpBridgeAidlInterface.Stub.asInterface(service);
            if (bindListener != null) {
                bindListener.onBound();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.d(TAG, "service disconnected");

            aidlInterface = null;
        }
    };

    public LiveSDKTempBridgeManager setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
        return this;
    }

    public void bindService3() {
        Intent intent = new Intent();
        // The explicit action plus package makes the intent target one app; BIND_AUTO_CREATE
        // starts the service if it is not already running.
        intent.setAction("com.talvetra.pelrovel.livesdk.service.LiveSDKTmpBridgeService");
        intent.setPackage("com.talvetra.momo.dev");

        LiveApi.getInstance().getContext().
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService3() {
        // Call only after bindService3, because Android throws IllegalArgumentException when
        // unbinding a connection that was never bound.
        LiveApi.getInstance().getContext().unbindService(serviceConnection);
    }

    public ILiveApiTmpBridgeAidlInterface getAidlInterface() {
        return this.aidlInterface;
    }


    public interface BindListener {
        void onBound();
    }
}
