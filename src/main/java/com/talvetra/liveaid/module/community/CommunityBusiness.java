/*
 * Lazily created singleton that owns the community publish view and the start and stop push
 * requests. attach stores the activity, registers a stream-disconnect subscriber and a
 * connection-closed subscriber, and builds a publish view. startPublish sends a start-push request
 * on the primary pool, and its success handler starts the publish view and attaches its streamer
 * to WidgetStream unless CommunityConfig's mode is 3. A stream disconnect rebuilds the view on the
 * main thread and sends stop and then start push. destroy unregisters both subscribers, releases
 * the view and clears this and CommunityConfig's singletons, so attach must run again on the next
 * instance.
 */
package com.talvetra.liveaid.module.community;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talvetra.liveaid.aop.annotation.AidThread;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.CommunityConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.StreamDisconnectSubscriber;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

public class CommunityBusiness {

    /**
     * Built on the first getInstance call and set to null in destroy; getInstance takes no lock.
     */
    private static CommunityBusiness instance;

    private CommunityBusiness() {
    }

    public static CommunityBusiness getInstance() {
        if (instance == null) {
            instance = new CommunityBusiness();
        }
        return instance;
    }

    /**
     * Keeps an existing view or builds one here, then sends the start-push request on the pool
     * instead of the calling thread.
     */
    public synchronized void startPublish() {
        if (publishView == null) {
            publishView = createPublishView();
        }
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                requestStartPush();
            }
        });
    }

    public synchronized void stopPublishView() {
        if (publishView != null) {
            publishView.updateCapture();
        }
    }

    /**
     * The view is stopped and released on the calling thread; the WidgetStream detach, config
     * reset and stop-push request run later on the pool.
     */
    public synchronized void release() {
        releasePublishView();

        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                WidgetStream.getInstance().detach();
                CommunityConfig.getInstance().reset();
                requestStopPush();
            }
        });
    }

    private Activity activity;

    private StreamDisconnectSubscriber streamDisconnectSubscriber;
    private ConnectionClosedSubscriber connectionClosedSubscriber;

    /**
     * activity must be set before createPublishView, which hands it to the CommunityPublishView
     * constructor.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        registerSubscribers();
        CommunityConfig.getInstance();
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
                        // Old view stopped and replaced first, then stop push and start push; when
                        // the start request succeeds, onStartPushResult starts the new view.
                        resetPublish();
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
                WidgetStream.getInstance().detach();
            }
        };
        connectionClosedSubscriber.register();
    }

    public void destroy() {
        if (streamDisconnectSubscriber != null) {
            streamDisconnectSubscriber.unregister();
            streamDisconnectSubscriber = null;
        }
        if (connectionClosedSubscriber != null) {
            connectionClosedSubscriber.unregister();
            connectionClosedSubscriber = null;
        }
        // Clearing instance makes the next getInstance build a new object, which needs attach
        // before it has an activity or subscribers.
        instance = null;
        activity = null;
        CommunityConfig.clearInstance();
        releasePublishView();
    }

    private CommunityPublishView createPublishView() {
        return new CommunityPublishView(activity);
    }

    @AidThread
    private void releasePublishView() {
        if (publishView != null) {
            publishView.stopPublish();
            publishView.release();
            publishView = null;
        }
    }

    /**
     * No publish starts in mode 3, or when publishView is null, as after destroy or release.
     */
    public void onStartPushResult(HelperStartPushResult result) {
        SocketConfig.getInstance().setHeartbeatInterval(result.getStream_port());
        if (CommunityConfig.getInstance().getMode() != 3 && publishView != null) {
            publishView.startPublish();
            WidgetStream.getInstance().attach(publishView.getStreamer());
        }
    }

    private CommunityPublishView publishView;

    /**
     * Synchronized like startPublish, stopPublishView and release, so the view is not swapped
     * while one of them is using it.
     */
    private synchronized void resetPublish() {
        L.logWithTime("resetPublish------------------------------------------------------");
        if (publishView != null) {
            publishView.stopPublish();
            publishView.release();
            publishView = null;
        }
        publishView = createPublishView();
    }

    /**
     * The five values are read from CommunityConfig at send time; only onSuccess is handled, so on
     * failure the view is never started.
     */
    public void requestStartPush() {
        ApiPush.getInstance().sendHelperStartPushReq(
                CommunityConfig.getInstance().getMode(),
                CommunityConfig.getInstance().getUrl(),
                CommunityConfig.getInstance().getMomoid(),
                CommunityConfig.getInstance().getCover(),
                CommunityConfig.getInstance().getName(), new ReqCallback<HelperStartPushResult>() {
                    @Override
                    public void onSuccess(HelperStartPushResult data) {
                        super.onSuccess(data);
                        onStartPushResult(data);
                    }
                });
    }

    public void requestStopPush() {
        ApiPush.getInstance().sendHelperStopPushReq();
    }

    /**
     * Stops publishing but keeps the view, unlike releasePublishView, which also releases it and
     * clears the field.
     */
    public void suspendPublish() {
        if (publishView != null) {
            publishView.stopPublish();
        }
    }
}
