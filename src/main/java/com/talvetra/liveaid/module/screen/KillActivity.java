/*
 * Connects to the push server, then asks the user for screen-capture permission and starts
 * publishing the screen. onCreate loads the cached server config and opens the socket. The ApiPush
 * listener's onConnected sends a start-push request, and that request's success callback opens the
 * system capture prompt. onActivityResult stores the granted projection, creates a
 * ScreenPublishView and attaches its streamer to WidgetStream.
 */
package com.talvetra.liveaid.module.screen;

import android.app.Activity;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.cache.ACache;
import com.talvetra.liveaid.foundation.thread.WidgetSocket;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;
import com.talvetra.pelrovel.aidsopiple.entities.Address;

public class KillActivity extends Activity {
    /**
     * Holds the MediaProjectionManager once getProjectionManager has fetched it; it is null until
     * then and is read only through that method.
     */
    private Object mediaProjectionManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill);
        init();
    }

    private void init() {
        // Config loading runs first, so any cached host and port are already in LiveAidPushConfig
        // when the connection is started.
        loadServerConfig();
        startSocketConnection();
    }

    /**
     * Copies the cached "hostname" and "port" into LiveAidPushConfig. If either is missing, as on
     * a first launch, LiveAidPushConfig keeps its current host and port.
     */
    private void loadServerConfig() {
        ACache mACache = ACache.get(Utils.getContext());
        String hostname=mACache.getAsString("hostname");
        String port=mACache.getAsString("port");
        L.logWithTime("--------> hostname:"+hostname+"-> port:"+port);
        if (TextUtils.isEmpty(hostname) || TextUtils.isEmpty(port)) {
            return;
        }
        LiveAidPushConfig.host=hostname;
        // If the cached port is not a number, Integer.valueOf throws NumberFormatException out of
        // onCreate, and the host has already been replaced by then.
        LiveAidPushConfig.port=Integer.valueOf(port);
    }

    private void startSocketConnection() {

        ApiPush.getInstance().prepare();
        // The listener is set before the client is started, so it is in place when the connection
        // reports back. On connect it attaches the socket widget and then requests a push start; a
        // close is ignored.
        ApiPush.getInstance().setListener(new ApiPush.OnSocketConnectListener() {
            @Override
            public void onConnected() {
                WidgetSocket.getInstance().attach(SoPipleClientManager.getInstance());
                requestStartPush();
            }

            @Override
            public void onClosed() {
            }
        });
        SoPipleClientManager.getInstance().start(new Address("111",0));

    }
    private void requestStartPush() {
        // A failure is only logged and passed to the base callback, so the capture prompt never
        // opens in that case.
        ApiPush.getInstance().sendHelperStartPushReq(1, "", "", "", "",
                new ReqCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((HelperStartPushResult) result);
                    }

                    public void handleResult(HelperStartPushResult result) {
                        L.logWithTime("onSuccess-------------"+LiveAidPushConfig.host
                                +"---------------------"+result.getStream_port()+"--------------------");
                        super.onSuccess(result);
                        SocketConfig.getInstance().setUid(LiveAidPushConfig.host);
                        SocketConfig.getInstance().setHeartbeatInterval(result.getStream_port());
                        requestScreenCapture();
                    }

                    @Override
                    public void onFail() {
                        L.logWithTime("onFail------------------------------------------------------");
                        super.onFail();
                    }
                });
    }
    private void requestScreenCapture() {
        // onActivityResult checks for this same request code, 100002, so the two must change
        // together.
        startActivityForResult(getProjectionManager().createScreenCaptureIntent(), 100002);
    }
    @TargetApi(21)
    private MediaProjectionManager getProjectionManager() {
        // @TargetApi(21) only tells lint that this needs API 21; it adds no runtime version check.
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) mediaProjectionManager;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100002) {
            // Below API 21 the result is ignored. getMediaProjection returns null unless the
            // prompt returned RESULT_OK, and that null is what gets stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScreenMediaProjectionManager.setProjection(getProjectionManager().getMediaProjection(resultCode, data));
                if (ScreenMediaProjectionManager.hasProjection()) {
                    startScreenPublish();
                }
            }
        }
    }
    /**
     * Builds a publish view with no activity and starts it before handing its streamer to
     * WidgetStream. The view is kept only in a local variable.
     */
    private void startScreenPublish(){
        ScreenPublishView  screenPublishView =new ScreenPublishView(null);
        screenPublishView.startPublish();
        WidgetStream.getInstance().attach(screenPublishView.getStreamer());
    }
}
