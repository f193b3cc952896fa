/*
 * Gets the session id and user id from a bound bridge service instead of authorizing itself. login
 * registers a bind listener and starts the bind with bindService3. Once bound, both values are
 * fetched under this object's lock and LiveApi is told of success, or of failure if either fetch
 * throws. The getters and logout take the same lock, so no read overlaps an update.
 */
package pelrovel.talvetra.com.liveapi.iml;

import android.app.Activity;
import android.content.Intent;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.aidl.LiveSDKTempBridgeManager;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

public class MomoSessionDelegate implements IMomoSessionDelegate {

    private static final String TAG = "MomoSessionDelegate";

    /**
     * Null until the first successful bind; logout sets both to the empty string rather than null.
     */
    String session;
    String userId;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getSession() {
        synchronized (this) {
            return this.session;
        }
    }

    @Override
    public String getUserId() {
        synchronized (this) {
            return this.userId;
        }
    }

    @Override
    public void login() {
        LiveSDKTempBridgeManager.getInstance().setBindListener(new LiveSDKTempBridgeManager.BindListener() {
            @Override
            public void onBound() {
                synchronized (MomoSessionDelegate.this) {
                    try {
                        // If getSessionId throws, userId keeps its previous value and onInitFailed
                        // gets the exception; if getUserId throws, session has already been
                        // replaced.
                        session = LiveSDKTempBridgeManager.getInstance().getAidlInterface().getSessionId();
                        userId = LiveSDKTempBridgeManager.getInstance().getAidlInterface().getUserId();
                        // onInitSucceed runs while this delegate's lock is held, so a getSession
                        // call from another thread waits until it returns.
                        LiveApi.getInstance().onInitSucceed();
                    } catch (Exception e) {
                        LiveApi.getInstance().onInitFailed(e);
                    }
                }
            }
        }).bindService3();
    }

    @Override
    public void logout() {
        synchronized (this) {
            session = SdkInfoDelegate.EMPTY_STRING;
            userId = SdkInfoDelegate.EMPTY_STRING;
        }
    }

}
