/*
 * Singleton that drives one push session for the screen activity. attach binds it to an activity,
 * replacing any earlier publish view and event subscribers. start sends a start-push request, and
 * on success onPushStarted begins publishing, reports the chosen quality and hands the streamer to
 * WidgetStream. A stream-disconnect event rebuilds the view and sends stop then start requests; a
 * connection-closed event detaches WidgetStream. destroy clears the singleton and releases the
 * view.
 */
package com.talvetra.liveaid.module.screen;

import android.app.Activity;

import com.talvetra.liveaid.aop.annotation.AidThread;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.StreamDisconnectSubscriber;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

public class ScreenBusiness {

    private static ScreenBusiness instance;
    private Activity activity;

    private ScreenPublishView publishView;

    private StreamDisconnectSubscriber disconnectSubscriber;
    private ConnectionClosedSubscriber closeSubscriber;

    private ScreenParamBean.QualityEntity quality;

    private ScreenBusiness() {
    }

    /**
     * Created lazily on the first call. After destroy sets instance to null, the next call builds
     * a fresh object.
     */
    public static ScreenBusiness getInstance() {
        if (instance == null) {
            instance = new ScreenBusiness();
        }
        return instance;
    }

    public void start() {
        requestStartPush();
    }

    public void stopPushAsync() {
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                requestStopPush();
            }
        });
    }

    public void attach(Activity activity) {
        // Re-attaching first unregisters the previous subscribers and stops and releases the old
        // view, so a second attach does not leave either active.
        if (disconnectSubscriber != null) {
            unregisterSubscribers();
        }
        if (publishView != null) {
            publishView.stopPublish();
            publishView.releaseStreamer();
        }
        registerSubscribers();
        // activity must be set before createPublishView, which passes this field to the
        // ScreenPublishView constructor.
        this.activity = activity;
        publishView = createPublishView();
    }

    private void registerSubscribers() {
        disconnectSubscriber = new StreamDisconnectSubscriber() {
            @Override
            public void onEvent(StreamDisconnectEvent event) {
                resetPublish();
                requestStopPush();
                requestStartPush();
            }
        };
        disconnectSubscriber.register();
        closeSubscriber = new ConnectionClosedSubscriber() {
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                WidgetStream.getInstance().detach();
            }
        };
        closeSubscriber.register();
    }

    public void destroy() {
        // instance is cleared first so later getInstance calls build a new object, while this one
        // still unregisters its subscribers and releases its view.
        instance = null;
        activity = null;
        unregisterSubscribers();
        WidgetStream.getInstance().detach();
        releasePublishView();
    }

    private void unregisterSubscribers() {
        disconnectSubscriber.unregister();
        closeSubscriber.unregister();
    }

    private ScreenPublishView createPublishView() {
        return new ScreenPublishView(activity);
    }

    @AidThread
    private void releasePublishView() {
        if (publishView != null) {
            publishView.stopPublish();
            publishView.releaseStreamer();
            publishView = null;
        }
    }

    public void onPushStarted(HelperStartPushResult result) {
        // No publish view exists after destroy or before attach, so a start-push reply arriving
        // then is ignored.
        if (publishView == null) {
            return;
        }
        SocketConfig.getInstance().setHeartbeatInterval(result.getStream_port());
        publishView.startPublish();
        sendScreenParam();
        WidgetStream.getInstance().attach(publishView.getStreamer());
    }

    /**
     * Stop and release failures are logged and swallowed, so a new view is still created
     * afterwards. Because the method is synchronized, two resets on this object cannot interleave.
     */
    private synchronized void resetPublish() {
        L.logWithTime("resetPublish------------------------------------------------------");
        try{
            if (publishView != null) {
                publishView.stopPublish();
                publishView.releaseStreamer();
                publishView = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            L.logWithTime(e.getMessage());
        }
        publishView = createPublishView();
    }

    /**
     * On failure only logging and the base callback run, and publishing is not started.
     */
    public void requestStartPush() {
        ApiPush.getInstance().sendHelperStartPushReq(1, "", "", "", "",
                new ReqCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((HelperStartPushResult) result);
                    }

                    public void handleResult(HelperStartPushResult result) {
                        L.logWithTime("onSuccess------------------------------------------------------");
                        super.onSuccess(result);
                        onPushStarted(result);
                    }

                    @Override
                    public void onFail() {
                        L.logWithTime("onFail------------------------------------------------------");
                        super.onFail();
                    }
                });
    }

    public void requestStopPush() {
        ApiPush.getInstance().sendHelperStopPushReq();
    }

    public void applyQuality(ScreenParamBean.QualityEntity quality) {
        // Without a publish view this is a no-op and the quality is not stored. Otherwise the
        // frame rate and bitrate go into ScreenConfig before the view re-applies its video params.
        if (publishView != null) {
            this.quality = quality;
            ScreenConfig config = ScreenConfig.getInstance();
            config.setFrameRate(quality.getFrame());
            config.setBitrate(quality.getRate());
            publishView.applyVideoParams();
        }
    }

    public void sendScreenParam() {
        // Nothing is sent until applyQuality has stored a quality; the request then carries its
        // rate, width, height and frame rate.
        if (quality == null) return;
        ApiPush.getInstance().sendScreenParamReq(1,
                quality.getRate(), quality.getWidth(), quality.getHeight(), quality.getFrame());
    }

    /**
     * Stops publishing but keeps the view and its streamer, unlike resetPublish and
     * releasePublishView.
     */
    public void stopPublish(){
        if(publishView!=null){
            publishView.stopPublish();
        }
    }
}
