/*
 * Drives one screen-push session as a process-wide singleton. attachActivity registers event
 * subscribers and builds a ScreenPublishView. requestStartPush asks the server to start pushing,
 * and its success callback feeds handleStartPushResult, which starts publishing, re-sends the last
 * quality and attaches WidgetStream monitoring. A stream-disconnect event tears the view down,
 * rebuilds it and repeats the stop and start requests. destroy undoes attachActivity and clears
 * the singleton, so the next getInstance returns a fresh object.
 */
package com.talvetra.liveaid.module.screenrecord;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talvetra.liveaid.aop.annotation.AidThread;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.module.screen.ScreenPublishView;
import com.talvetra.liveaid.utils.LiveaidLog;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.StreamDisconnectSubscriber;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

public class ScreenRecordBusiness {

    /**
     * Cleared by destroy, after which getInstance lazily creates a new instance.
     */
    private static ScreenRecordBusiness instance;
    private Activity activity;
    private ScreenPublishView publishView;
    //在流断开时需要进行重连
    private StreamDisconnectSubscriber streamDisconnectSubscriber;
    //链接关闭了，将widget中的点击关闭
    private ConnectionClosedSubscriber connectionClosedSubscriber;
    //记录前作质量等级
    private ScreenParamBean.QualityEntity qualityEntity;

    private ScreenRecordBusiness() {
    }

    public static ScreenRecordBusiness getInstance() {
        if (instance == null) {
            instance = new ScreenRecordBusiness();
        }
        return instance;
    }

    public void startPush() {
        requestStartPush();
    }

    /**
     * Sends the stop request on PelrovelThreadPool's primary pool rather than on the caller's
     * thread, so this returns before the request is made.
     */
    public void stopPushAsync() {
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                requestStopPush();
            }
        });
    }

    /**
     * Must run before a start result arrives: handleStartPushResult ignores results while
     * publishView is null. The activity is stored before createPublishView because that method
     * passes it to the ScreenPublishView constructor.
     */
    public void attachActivity(Activity activity) {
        registerSubscribers();
        this.activity = activity;
        publishView = createPublishView();

    }

    private void registerSubscribers() {
        streamDisconnectSubscriber = new StreamDisconnectSubscriber() {
            @Override
            public void onEvent(StreamDisconnectEvent event) {
                // Handed to the main thread: the new publish view makes handlers there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The old view is replaced before the stop and start requests go out, so
                        // the start result that later reaches handleStartPushResult drives the new
                        // view.
                        resetPublishView();
                        // 重新推流
                        requestStopPush();
                        requestStartPush();
                    }
                });
            }
        };
        streamDisconnectSubscriber.register();

        connectionClosedSubscriber = new ConnectionClosedSubscriber() {
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                // Only the widget's stream monitor is dropped here; the publish view and both
                // subscribers stay until destroy.
                WidgetStream.getInstance().detach();
            }
        };
        connectionClosedSubscriber.register();
    }

    /**
     * Expects attachActivity to have run, since the subscriber fields are set only there.
     * Monitoring is detached before the streamer it watches is released.
     */
    public void destroy() {
        WidgetStream.getInstance().detach();
        releasePublishView();
        instance = null;
        activity = null;
        unregisterSubscribers();
    }

    private void unregisterSubscribers() {
        streamDisconnectSubscriber.unregister();
        connectionClosedSubscriber.unregister();
    }

    private ScreenPublishView createPublishView() {
        return new ScreenPublishView(activity);
    }

    /**
     * The field is nulled after release, so a second call or a later handleStartPushResult sees no
     * view and does nothing.
     */
    @AidThread
    private void releasePublishView() {
        if (publishView != null) {
            publishView.stopPublish();
            publishView.releaseStreamer();
            publishView = null;
        }
    }

    /**
     * Returns without effect when no view exists, for example after destroy. The stream port from
     * the result is written into SocketConfig's heartbeat-interval setting before startPublish
     * runs.
     */
    public void handleStartPushResult(HelperStartPushResult result) {
        if (publishView == null) {
            return;
        }
        SocketConfig.getInstance().setHeartbeatInterval(result.getStream_port());
        // Publishing starts before the stored quality is re-sent and before WidgetStream is given
        // the streamer to monitor.
        publishView.startPublish();

        // 启动成功之后su一下当前质量等级
        sendScreenParam();

        // 启动上传数据流监控
        WidgetStream.getInstance().attach(publishView.getStreamer());
    }

    /**
     * Synchronized, so two resets cannot interleave on the same view. Any exception from stopping
     * or releasing the old view is logged and swallowed. A new view is created either way, so a
     * failed teardown never leaves publishView null.
     */
    private synchronized void resetPublishView() {
        LiveaidLog.logWithTime("resetPublish------------------------------------------------------");
        try {
            if (publishView != null) {
                publishView.stopPublish();
                publishView.releaseStreamer();
                publishView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveaidLog.logWithTime(e.getMessage());
        }
        this.publishView = createPublishView();
    }

    public void requestStartPush() {
        ApiPush.getInstance().sendHelperStartPushReq(1, "", "", "", "", new ReqCallback() {
            @Override
            public void onSuccess(Object o) {
                onStartPushSuccess((HelperStartPushResult) o);
            }

            // onSuccess casts the reply to HelperStartPushResult, so a reply of another type
            // throws ClassCastException. This method runs the base ReqCallback success handling
            // before handleStartPushResult.
            public void onStartPushSuccess(HelperStartPushResult result) {
                LiveaidLog.logWithTime("onSuccess------------------------------------------------------");
                super.onSuccess(result);
                handleStartPushResult(result);
            }

            @Override
            public void onFail() {
                // A failed start is only logged and passed to the base handler. No retry is made,
                // and the view stays built but unpublished.
                LiveaidLog.logWithTime("onFail------------------------------------------------------");
                super.onFail();
            }
        });
    }

    public void requestStopPush() {
        ApiPush.getInstance().sendHelperStopPushReq();
    }

    /**
     * While no view exists the call is ignored entirely, and the entity is not stored either.
     * Otherwise the entity is kept so that sendScreenParam can re-send it after each successful
     * start. Its frame rate and bitrate are written to ScreenConfig before applyVideoParams reads
     * them.
     */
    public void applyQuality(ScreenParamBean.QualityEntity qualityEntity) {
        if (publishView != null) {
            this.qualityEntity = qualityEntity;
            ScreenConfig.getInstance().setFrameRate(qualityEntity.getFrame());
            ScreenConfig.getInstance().setBitrate(qualityEntity.getRate());
            publishView.applyVideoParams();
        }
    }

    /**
     * Does nothing until applyQuality has stored an entity while a view was present.
     */
    public void sendScreenParam() {
        if (qualityEntity == null) {
            return;
        }
        ApiPush.getInstance().sendScreenParamReq(1, qualityEntity.getRate(), qualityEntity.getWidth(), qualityEntity.getHeight(), qualityEntity.getFrame());
    }

    /**
     * Stops publishing but keeps the streamer and the view. releasePublishView, by contrast, also
     * releases the streamer and drops the view.
     */
    public void stopPublish() {
        if (publishView != null) {
            publishView.stopPublish();
        }
    }
}
