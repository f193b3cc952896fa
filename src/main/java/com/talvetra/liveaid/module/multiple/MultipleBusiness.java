/*
 * Keeps one publishing session for the host helper: attachActivity tears down any earlier view and
 * subscribers, registers new ones and places a fresh MultiplePublishView in the activity's publish
 * root. startPush sends the start request through ApiPush; its success result stores the stream
 * port in SocketConfig, starts recording and hands the streamer to WidgetStream. A
 * stream-disconnect event rebuilds the view on the main thread and resends stop then start, while
 * a connection-closed event detaches WidgetStream. attachActivity must run before startPush,
 * because onStartPushResult does nothing without a view; destroy clears the shared instance so the
 * next getInstance builds a new one.
 */
package com.talvetra.liveaid.module.multiple;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidThread;
import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.thread.WidgetStream;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.ConnectionClosedSubscriber;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.StreamDisconnectSubscriber;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

public class MultipleBusiness {
    private static MultipleBusiness mInstance;
    private MultiplePublishView mMultiplePublishView;
    private StreamDisconnectSubscriber mStreamDisconnectSubscriber;
    private Activity mActivity;
    private final String TAG = "MultipleBusiness";
    private FrameLayout vs_publish_root;
    private ConnectionClosedSubscriber mConnectionClosedSubscriber;
    /**
     * Disconnect handling is posted here; destroy empties its queue so a rebuild queued before
     * destroy does not run afterwards.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MultipleBusiness() {
    }

    /**
     * Created lazily on first call; once destroy sets it back to null, the next call creates a
     * fresh object with no view or subscribers.
     */
    public static MultipleBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new MultipleBusiness();
        }
        return mInstance;
    }

    /**
     * 开播
     */
    public void startPush() {
        //发送开播通知
        sendHelperStartPush();
    }

    /**
     * 停播
     */
    public void stopPushAsync() {
        // The stop request is sent from the primary pool rather than from the calling thread.
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                sendHelperStopPush();
            }
        });
    }

    public void attachActivity(Activity activity) {
        // A non-null disconnect subscriber means an earlier attach registered both subscribers, so
        // both are dropped before new ones are added and each event is not handled twice.
        if (mStreamDisconnectSubscriber != null) {
            unregisterSubscribers();
        }
        // The old view is stopped, released and taken out of the old root before the reference is
        // dropped.
        if (mMultiplePublishView != null) {
            mMultiplePublishView.stopRecording(false);
            mMultiplePublishView.release();
            if (vs_publish_root != null) {
                vs_publish_root.removeView(mMultiplePublishView);
            }
            mMultiplePublishView = null;
        }
        // Clearing the cached root makes createPublishView look up the publish root in the new
        // activity instead of reusing the old one.
        vs_publish_root = null;
        this.mActivity = activity;
        registerSubscribers();
        mMultiplePublishView = createPublishView();
    }

    private void registerSubscribers() {
        //监听推流中断事件
        mStreamDisconnectSubscriber = new StreamDisconnectSubscriber() {
            // The work is moved to the main thread because restartPublish adds and removes views.
            @Override
            public void onEvent(StreamDisconnectEvent event) {
                L.logWithTag(TAG, "接收到 Stream 断开");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: the new view must exist before the start request,
                        // since its result starts recording on whatever view is current. Any
                        // exception is logged and swallowed so it does not propagate out of the
                        // posted task.
                        try {
                            restartPublish();
                            sendHelperStopPush();
                            sendHelperStartPush();
                        }catch (Exception e){
                            Log.e("MULTIPLE","fail restart",e);
                        }
                    }
                });
            }
        };
        mStreamDisconnectSubscriber.register();
        //监听连接中断事件
        mConnectionClosedSubscriber = new ConnectionClosedSubscriber() {
            // Only WidgetStream is detached; the publish view and its recording are left as they
            // are.
            @Override
            public void onEventMainThread(ConnectionClosedEvent event) {
                //当前连接已断开
                WidgetStream.getInstance().detach();
            }
        };
        mConnectionClosedSubscriber.register();
    }

    public void destroy() {
        //确保没有任何异步的xinxi
        if(mainHandler != null){
            // Drops every pending post, including a queued restart from a disconnect, before the
            // subscribers go away.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Requires that attachActivity registered the subscribers earlier.
        unregisterSubscribers();
        // With the instance cleared, later getInstance calls get a new object while this one
        // finishes its cleanup.
        mInstance = null;
        mActivity = null;
        WidgetStream.getInstance().detach();
        // Runs last, so the view is released after WidgetStream no longer holds its streamer; the
        // cleared reference makes onStartPushResult ignore any late start result.
        releasePublishView();
    }

    /**
     * Assumes both subscribers were registered; attachActivity checks this before calling.
     */
    private void unregisterSubscribers() {
        mStreamDisconnectSubscriber.unregister();
        mConnectionClosedSubscriber.unregister();
    }

    /*************************************Publish ***************************************/
    private MultiplePublishView createPublishView() {
        if (vs_publish_root == null) {
            // The root is looked up once and cached. Later calls reuse it until attachActivity
            // clears it.
            vs_publish_root = (FrameLayout) mActivity.findViewById(R.id.vi_publish_root);

        }
        // Builds a new view on every call and adds it to the root filling both dimensions (-1 is
        // MATCH_PARENT); callers own removing any previous view.
        MultiplePublishView publishView = new MultiplePublishView(mActivity, 3, true);
        vs_publish_root.addView(publishView, new ViewGroup.LayoutParams(-1, -1));
        publishView.applySettings(PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
        return publishView;
    }

    @AidThread
    private void releasePublishView() {
        if (mMultiplePublishView != null) {
            mMultiplePublishView.stopRecording(false);

            mMultiplePublishView.release();
            mMultiplePublishView = null;
        }
    }

    /**
     * Continues the start request: the port from the result is stored through
     * setHeartbeatInterval, and MultiplePublishView.startRecording reads it back with
     * getHeartbeatInterval to build its tcp address, so the store must come before recording
     * starts.
     */
    public void onStartPushResult(HelperStartPushResult result) {
        // No view means attachActivity has not run or destroy already did, so a late result is
        // dropped.
        if (mMultiplePublishView == null)
            return;

        L.logWithTime("helperStartPushResult:port:"+result.getStream_port());
        SocketConfig.getInstance().setHeartbeatInterval(result.getStream_port());

        mMultiplePublishView.startRecording();

        // WidgetStream gets the streamer only after recording starts; the connection-closed
        // subscriber detaches it again.
        WidgetStream.getInstance().attach(mMultiplePublishView.getStreamer());
    }

    /**
     * 重置连麦状态
     */
    private synchronized void restartPublish() {
        // Replaces the view in place: the old one is stopped and released, the new one is added to
        // the cached root, and only then is the old one removed, so the root always holds a view
        // between the two steps.
        L.logWithTag(TAG, "重置  Publish");
        //停止录制
        if(mMultiplePublishView != null) {
            mMultiplePublishView.stopRecording(false);
            mMultiplePublishView.release();
        }
        MultiplePublishView multiplePublishView = createPublishView();

        vs_publish_root.removeView(mMultiplePublishView);
        mMultiplePublishView = null;
        mMultiplePublishView = multiplePublishView;

    }

    /**
     * Synchronized with the stop and restart methods on this instance. The request carries zero
     * and empty strings; on success the result object is cast to HelperStartPushResult and passed
     * to onStartPushResult.
     */
    public synchronized void sendHelperStartPush() {
        L.logWithTag(TAG, "发送助手开播消息");
        ApiPush.getInstance().sendHelperStartPushReq(0, "", "", "", "" , new ReqCallback() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                onStartPushResult((HelperStartPushResult) object);
            }
        });
    }

    /**
     * No callback is passed, so nothing here reacts to the stop result.
     */
    public synchronized void sendHelperStopPush() {
        L.logWithTag(TAG, "发送助手停播消息");
        ApiPush.getInstance().sendHelperStopPushReq();
    }

    /**
     * 切换摄像头
     */
    public void stopPublish() {
        // Switches the camera on the current view, which also flips the facing stored in
        // MultipleConfig; does nothing without a view.
        if (null != mMultiplePublishView) {
            mMultiplePublishView.switchCamera();
        }
    }

    /**
     * Null before attachActivity and after destroy.
     */
    public MultiplePublishView getPublishView() {
        return mMultiplePublishView;
    }

    /**
     * 停止推流
     */
    public void stopStreamer() {
        // Stops recording but neither releases nor clears the view.
        if (mMultiplePublishView != null) {
            mMultiplePublishView.stopRecording(false);
        }
    }

}
