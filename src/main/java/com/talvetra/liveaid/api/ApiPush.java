/*
 * Wraps SoPipleClientManager as a process-wide singleton that sets up the socket link to the
 * anchor side and sends typed requests over it. prepare registers a server-disconnect request
 * handler and a connection listener; together they turn link changes into ConnectionEvent or
 * ConnectionClosedEvent broadcasts through NotifyDispatcher, plus failure statistics. The send
 * methods each wrap their arguments in a params object and a request type, then hand it to the
 * same manager. Only sendConnReq and sendHelperStartPushReq take a ReqCallback for the reply; the
 * rest send without one. sendClientDisconnReq is the only one that moves the send onto a pool
 * thread.
 */
package com.talvetra.liveaid.api;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidThread;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionEvent;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.business.handler.ServerDisconnReqHandler;
import com.talvetra.pelrovel.aidsopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.aidsopiple.business.params.ChangeHoldingWayParams;
import com.talvetra.pelrovel.aidsopiple.business.params.ChooseLiveTypeParams;
import com.talvetra.pelrovel.aidsopiple.business.params.ClientDisconnParams;
import com.talvetra.pelrovel.aidsopiple.business.params.ConnParams;
import com.talvetra.pelrovel.aidsopiple.business.params.HelperStartPushParams;
import com.talvetra.pelrovel.aidsopiple.business.params.HelperStopPushParams;
import com.talvetra.pelrovel.aidsopiple.business.params.ScreenParamParams;
import com.talvetra.pelrovel.aidsopiple.business.params.StreamStatParams;
import com.talvetra.pelrovel.aidsopiple.business.req.ChangeBitRateReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ChangeHoldingWayReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ChooseLiveTypeReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ConnReq;
import com.talvetra.pelrovel.aidsopiple.business.req.HelperStartPushReq;
import com.talvetra.pelrovel.aidsopiple.business.req.HelperStopPushReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ScreenParamReq;
import com.talvetra.pelrovel.aidsopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.aidsopiple.business.req.StreamStatReq;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class ApiPush {

    /**
     * Set once by getInstance and never reset, so every caller shares one instance and its
     * mListener.
     */
    static ApiPush sInstance = null;

    private OnSocketConnectListener mListener;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static ApiPush getInstance() {
        if (sInstance == null) {
            synchronized (ApiPush.class) {
                if (sInstance == null) {
                    sInstance = new ApiPush();
                }
            }
        }
        return sInstance;
    }

    private ApiPush() {

    }

    /**
     * clear runs first so the "server_disconn" handler from an earlier prepare is unregistered
     * before a new one is added. The manager's listener is then set again, which replaces any
     * listener set before.
     */
    public void prepare() {
        clear();
        registerReqHandler();
        registerListener();
    }

    /**
     * Only undoes the request handler; the listener set by registerListener stays on the manager.
     */
    public void clear() {
        unregisterReqHandler();
    }

    /**
     * Returns a new handler on each call, so each prepare registers a fresh instance.
     */
    private ServerDisconnReqHandler getServerDisconnReqHandler() {
        return new ServerDisconnReqHandler() {
            @Override
            public NoResult onHandleReq(ServerDisconnReq req) {
                //区部主播端主动切断连接的统计情况
                L.logWithTime("接受到 主播端 断开连接");
                // Records a connect-failure statistic with code 5 before the close is broadcast.
                LiveAidRoute.getInstance().connectFailedStatistic(5);

                String reason = StringUtils.getString(R.string.anchor_disconnect_socket);
                // Broadcasts the close with code 0 and a localized reason string, so subscribers
                // can show why the anchor ended the link.
                NotifyDispatcher.dispatch(new ConnectionClosedEvent(0, reason));
                // The reply sent back to the anchor is whatever the base handler builds; this
                // override only adds the logging, statistic and broadcast.
                return super.onHandleReq(req);
            }
        };
    }

    private void registerReqHandler() {
        SoPipleClientManager.getInstance().registerReqHandler(getServerDisconnReqHandler());
    }

    private void registerListener() {
        // The anonymous listener reads mListener when each callback fires, not when it is
        // registered, so a later setListener call still takes effect.
        SoPipleClientManager.getInstance().setListener(new SoPipleClientManager.SopipleClientManagerListener() {
            @Override
            public void onConnected() {
                L.logWithTime("Socket 连接成功");
                NotifyDispatcher.dispatch(new ConnectionEvent(true));
                // The event is dispatched first, and the direct listener is called only if one has
                // been set.
                if (mListener != null) mListener.onConnected();
            }

            @Override
            public void onClosed(SoPipleError e) {
                L.logWithTime("Socket 连接失败");
                // Each error kind is logged under its own tag. Only ERROR_CONNECTION_FAILED also
                // records a statistic, with code 2.
                switch (e) {
                    case ERROR_NONE:
                        L.logWithTime("LiveaidStatistic ERROR_NONE");
                        break;
                    case ERROR_DISCONNECT:
                        L.logWithTime("LiveaidStatistic ERROR_DISCONNECT");
                        break;
                    case ERROR_CREATE_SERVER_FAILED:
                        L.logWithTime("LiveaidStatistic ERROR_CREATE_SERVER_FAILED");
                        break;
                    case ERROR_CONNECTION_FAILED:
                        L.logWithTime("LiveaidStatistic ERROR_CONNECTION_FAILED");
                        LiveAidRoute.getInstance().connectFailedStatistic(2);

                        break;
                    case ERROR_MOMO:
                        L.logWithTime("LiveaidStatistic ERROR_MOMO");
                        break;
                    case ERROR_LIVEAID:
                        L.logWithTime("LiveaidStatistic ERROR_LIVEAID");
                        break;
                }
                // Runs after the switch for every error kind, so subscribers see one
                // ConnectionEvent(false) per close.
                NotifyDispatcher.dispatch(new ConnectionEvent(false));
            }
        });
    }

    private void unregisterReqHandler() {
        // Unregisters by the "server_disconn" key rather than by handler object, so it needs no
        // reference to the handler that prepare registered.
        SoPipleClientManager.getInstance().unregisterReqHandler("server_disconn");
    }

    public void sendConnReq(ReqCallback<ConnResult> callback) {
        // Sends the device model, the fixed OS name "Android", the OS version and the inner
        // version code. The code is turned into a string by concatenation, so for example 123 is
        // sent as "123".
        ConnParams params = new ConnParams(AidKit.getRawDeviceModel(),
                "Android",
                AidKit.getOsVersion(),
                AidKit.getInnerVersionCode() + "");
        SoPipleClientManager.getInstance().send(new ConnReq(params),callback);
    }

    public void sendHelperStartPushReq(int push_type, String url, String momoid,
                                       String avatar, String nickname,
                                       ReqCallback<HelperStartPushResult> callback) {
        // Fills a bean through its setters; the values are passed on unchecked, and callback
        // receives the HelperStartPushResult reply.
        HelperStartPushParams params = new HelperStartPushParams();
        params.setPush_type(push_type);
        params.setUrl(url);
        params.setMomoid(momoid);
        params.setAvatar(avatar);
        params.setNickname(nickname);

        L.logWithTime("------------------------------ sendHelperStartPushReq");
        SoPipleClientManager.getInstance().send(new HelperStartPushReq(params),callback);
    }

    public void sendHelperStopPushReq() {
        // No callback is given here or in the next four senders, so callers cannot see a reply or
        // a failure.
        SoPipleClientManager.getInstance().send(new HelperStopPushReq(new HelperStopPushParams()));
    }

    public void sendChangeBitrateReq(int minbr, long vbr) {
        SoPipleClientManager.getInstance().send(new ChangeBitRateReq(new ChangeBitRateParams(minbr, vbr)));
    }

    public void sendScreenParamReq(int vheight, long vfr, int vwidth, int vkbps, int vbps) {
        SoPipleClientManager.getInstance().send(new ScreenParamReq(new ScreenParamParams(vheight, vfr, vwidth, vkbps, vbps)));
    }

    public void sendChangeHoldingWayReq(int holdingWay) {
        SoPipleClientManager.getInstance().send(new ChangeHoldingWayReq(new ChangeHoldingWayParams(holdingWay)));
    }

    public void sendStreamStatReq(StreamStatParams params) {
        SoPipleClientManager.getInstance().send(new StreamStatReq(params));
    }

    public void sendClientDisconnReq(final String reson) {
        // The send runs on the primary pool, so the calling thread returns at once. reson must be
        // final for the anonymous Runnable to capture it.
        PelrovelThreadPool.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                SoPipleClientManager.getInstance().send(new ClientDisconnReq(new ClientDisconnParams(reson)));
            }
        });
    }

    @AidThread
    public void sendChooseLiveTypeReq(int liveType){
        SoPipleClientManager.getInstance().send(new ChooseLiveTypeReq(new ChooseLiveTypeParams(liveType)));
    }

    /**
     * Replaces any earlier listener; passing null stops the direct onConnected call.
     */
    public void setListener(OnSocketConnectListener listener) {
        mListener = listener;
    }

    /**
     * Callback pair that a caller can set in addition to the ConnectionEvent broadcasts.
     */
    public interface OnSocketConnectListener {
        public void onConnected();
        public void onClosed();
    }
}
