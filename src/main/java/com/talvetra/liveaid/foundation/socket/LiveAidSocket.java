/*
 * Drives one socket connection through SoPipleClientManager and records failures and reconnects as
 * statistics. requestPushAddress, disconnectAndStop and error handling send messages to
 * SocketHandler on the main looper, whose handlers call connect, dispatchConnectState or
 * closeClient. Work that needs a live connection waits in pendingTasks until dispatchConnectState
 * finds the client connected and drains it. The flags manualClose, neverConnected and
 * streamReconnecting are shared by the listener, the server-disconnect handler and the message
 * handler. They decide whether an error leads to a delayed reconnect, a stream retry counted
 * against maxRetryCount, or a failure report to the LiveAidSocketListener.
 */
package com.talvetra.liveaid.foundation.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sopiple.business.ReqCallback;
import com.talvetra.pelrovel.sopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.sopiple.business.handler.ServerDisconnReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.ClientDisconnParams;
import com.talvetra.pelrovel.sopiple.business.params.ConnParams;
import com.talvetra.pelrovel.sopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.sopiple.business.req.ConnReq;
import com.talvetra.pelrovel.sopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.Address;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveAidSocket {

    private Log4Android logger = new Log4Android(this.getClass().getSimpleName());

    static LiveAidSocket instance;
    private static final String PLATFORM = "Android";

    // 统计切面使用的连接点
    private static JoinPoint.StaticPart reconnectStatisticPart;
    private static JoinPoint.StaticPart connectFailedStatisticPart;
    private static JoinPoint.StaticPart reconnectStreamStatisticPart;

    static {
        // Runs once at class load, so the static parts exist before any statistic method builds a
        // join point.
        initStatisticParts();
    }

    private SoPipleClientManager clientManager;
    private LiveAidSocketListener connectionListener;
    /**
     * Bound to the main looper, so every message handled below runs on the main thread.
     */
    private SocketHandler handler = new SocketHandler(Looper.getMainLooper());
    /**
     * Set by the server disconnect, disconnectAndStop and destroy, and cleared by onConnected.
     * While it is true, an error is reported rather than retried and requestPushAddress is
     * ignored.
     */
    private boolean manualClose = false;
    /**
     * Stays true until the first onConnected and never becomes true again; an error before that
     * point is reported instead of retried.
     */
    private boolean neverConnected = true;
    private boolean retryEnabled = false;
    private ServerDisconnReqHandler serverDisconnHandler = new ServerDisconnReqHandler() {
        @Override
        public NoResult handle(ServerDisconnReq req) {
            // The close is marked as intentional before reporting, so any later onError takes the
            // failure branch instead of scheduling a reconnect.
            manualClose = true;
            streamReconnecting = false;
            notifyConnectFailed(SoPipleError.ERROR_MOMO);
            return super.handle(req);
        }
    };
    private SoPipleClientManager.SopipleClientManagerListener clientListener = new SoPipleClientManager.SopipleClientManagerListener() {
        @Override
        public void onConnected() {
            L.log("Socket onConnected 连接成功");
            // Clearing streamReconnecting here lets the dispatchConnectState below drain
            // pendingTasks instead of cycling the connection again.
            neverConnected = false;
            streamReconnecting = false;
            manualClose = false;
            onSocketConnected();
        }

        @Override
        public void onError(SoPipleError error) {
            L.log(" Socket onClosed 连接关闭");
            //如果需要重连推流，看看失败重试次数是否过多
            if (streamReconnecting) {
                L.log(" 媒体准备重连");
                // retryCount is reset to 0 by each accepted requestPushAddress. With maxRetryCount
                // 3, errors one and two schedule a retry and error three gives up because 3 < 3
                // fails; with a limit of 0 or 1 the first error gives up.
                retryCount++;
                ToastUtils.show("推流断开，准备尝试重连");
                if (retryCount < maxRetryCount) {
                    socketReconnectStatistic(error);
                    scheduleStreamRetry();
                } else {//重试次数过多了
                    streamReconnecting = false;
                    reconnectStreamStatistic(maxRetryCount);
                    notifyConnectFailed(error);
                }

            } else if (manualClose || neverConnected) {//主动关闭或者第一次连接就断了
                L.log("Socket连接断开，准备关闭");
                notifyConnectFailed(error);
            } else {//网络波动导致异常
                L.log("Socket准备重连");
                socketReconnectStatistic(error);
                scheduleReconnect();
            }
        }
    };

    /**
     * Builds one static join-point descriptor per statistic method for the wrappers to pass to
     * Factory.makeJP. Each signature names the method, declaring class, parameter type and name,
     * and return type.
     */
    private static void initStatisticParts() {
        Factory factory = new Factory("LiveAidSocket.java", LiveAidSocket.class);
        reconnectStatisticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "socketReconnectStatistic",
                "com.talvetra.liveaid.foundation.socket.LiveAidSocket", "com.talvetra.pelrovel.sopiple.constant.SoPipleError",
                "error", "", "java.util.Map"), 193);
        connectFailedStatisticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "socketConnectFailedStatistic",
                "com.talvetra.liveaid.foundation.socket.LiveAidSocket", "com.talvetra.pelrovel.sopiple.constant.SoPipleError",
                "error", "", "java.util.Map"), 215);
        reconnectStreamStatisticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "reconnectStreamStatistic",
                "com.talvetra.liveaid.foundation.socket.LiveAidSocket", "int", "retryTimes", "", "java.util.Map"), 244);
    }

    /**
     * 加入队列
     *
     * @param runnable
     */
    public void postTask(final Runnable runnable) {
        // Locks on the queue itself, as drainTasks does, so adding and draining do not interleave
        // across threads.
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Runs tasks in FIFO order while holding the queue lock. The lock is reentrant, so a task that
     * calls postTask on the same thread gets its new task run in the same drain. A task that
     * throws stops the drain and leaves the rest queued.
     */
    private void drainTasks(final Queue<Runnable> tasks) {
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
        }
    }

    /**
     * 根据连接状态进行不同的操作
     */
    private void dispatchConnectState() {
        // Called from onConnected, from MSG_CHECK_STATE ticks and after a task is queued.
        // streamReconnecting is checked first, so queued tasks wait until onConnected clears it.
        // When idle and disconnected, the connect is sent through MSG_CONNECT rather than called
        // here.
        if (streamReconnecting) {
            // 推流重连：已连接则先断开，未连接则重新连接
            L.log("disconnect----start");
            if (isConnected()) {
                closeClient();
            } else {
                connect();
            }
        } else if (isConnected()) {
            L.log("runall");
            drainTasks(pendingTasks);
        } else {
            L.log("startSoPipleClient");
            // Removing a pending MSG_CONNECT first merges a delayed reconnect and this immediate
            // one into a single attempt.
            handler.removeMessages(SocketHandler.MSG_CONNECT);
            Message m = handler.obtainMessage(SocketHandler.MSG_CONNECT, 0, 0, 0);
            handler.sendMessage(m);
        }
    }

    /**
     * Null until setAddress; connect returns without acting while it is null.
     */
    private Address address;
    private int maxRetryCount = 0;
    private int retryCount = 0;
    private boolean streamReconnecting = false;
    // 等待连接成功后,发送出去的任务
    private final Queue<Runnable> pendingTasks = new LinkedList<>();

    /**
     * Maps the error to a code string under "error" and always adds "type". An error outside the
     * three listed cases, such as ERROR_MOMO, yields only the type entry. The codes differ from
     * buildConnectFailedStatistic's for the same error: ERROR_NONE is "3" here and "4" there.
     */
    static final Map<String, String> buildReconnectStatistic(LiveAidSocket socket, SoPipleError error, JoinPoint joinPoint) {
        HashMap<String, String> map = new HashMap<>();
        switch (error) {
            case ERROR_NONE:
                L.log("Reconnect socket连接断开");
                map.put("error", "3");
                break;
            case ERROR_CONNECTION_FAILED:
                L.log("Reconnect socket连接超时");
                map.put("error", "1");
                break;
            case ERROR_DISCONNECT:
                L.log("Reconnect socket pingpong异常");
                map.put("error", "2");
                break;
        }
        map.put("type", "helperSocketReconnect");
        return map;
    }

    /**
     * Passes StatisticAspect.doStatisticMethod a ReconnectStatisticClosure linked to a join point
     * built from reconnectStatisticPart, and returns the map the aspect hands back. The state
     * order {this, error, joinPoint} must match the indexes the closure reads.
     */
    @AidStatistic(logType = "app_act_socket_reconnect", statisticType = 1)
    private Map<String, String> socketReconnectStatistic(final SoPipleError error) {
        try {
            JoinPoint joinPoint = Factory.makeJP(reconnectStatisticPart, this, this, error);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, error, joinPoint};
            return (Map<String, String>) aspect.doStatisticMethod(new ReconnectStatisticClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Any error not listed yields a map holding only the type entry.
     */
    static final Map<String, String> buildConnectFailedStatistic(LiveAidSocket socket, SoPipleError error, JoinPoint joinPoint) {
        HashMap<String, String> map = new HashMap<>();
        switch (error) {
            case ERROR_NONE:
                L.log("connect socket连接断开");
                map.put("error", "4");
                break;
            case ERROR_CONNECTION_FAILED:
                L.log("connect socket连接超时");
                map.put("error", "2");
                break;
            case ERROR_DISCONNECT:
                L.log("connect socket pingpong异常");
                map.put("error", "3");
                break;
            case ERROR_MOMO:
                L.log("connect MOMO断开");
                map.put("error", "5");
                break;
            case ERROR_LIVEAID:
                L.log("connect 助手断开");
                map.put("error", "6");
                break;
        }
        map.put("type", "helperConnectFailed");
        return map;
    }

    /**
     * Called by notifyConnectFailed for every reported failure; it is wrapped the same way as
     * socketReconnectStatistic, but with ConnectFailedStatisticClosure.
     */
    @AidStatistic(logType = "app_act_connect_failed", statisticType = 1)
    private Map<String, String> socketConnectFailedStatistic(final SoPipleError error) {
        try {
            JoinPoint joinPoint = Factory.makeJP(connectFailedStatisticPart, this, this, error);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, error, joinPoint};
            return (Map<String, String>) aspect.doStatisticMethod(new ConnectFailedStatisticClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The error code is always "0", and retryTimes is stored as its decimal string, so 3 becomes
     * "3".
     */
    static final Map<String, String> buildReconnectStreamStatistic(LiveAidSocket socket, int retryTimes, JoinPoint joinPoint) {
        L.log("reconnectStreamStatistic断开：" + retryTimes);
        HashMap<String, String> map = new HashMap<>();
        map.put("error", "0");
        map.put("retryTimes", retryTimes + "");
        map.put("type", "helperReconnectStreamFailed");
        return map;
    }

    /**
     * The int is boxed with Conversions.intObject for both the join point and the closure state;
     * ReconnectStreamStatisticClosure unboxes it again.
     */
    @AidStatistic(logType = "app_act_reconnect_stream_failed", statisticType = 1)
    private Map<String, String> reconnectStreamStatistic(int retryTimes) {
        try {
            JoinPoint joinPoint = Factory.makeJP(reconnectStreamStatisticPart, this, this, Conversions.intObject(retryTimes));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(retryTimes), joinPoint};
            return (Map<String, String>) aspect.doStatisticMethod(new ReconnectStreamStatisticClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * socket 连接成功
     */
    private void onSocketConnected() {
        // Called directly rather than through the handler, so it runs on the thread that invoked
        // onConnected.
        dispatchConnectState();
    }

    /**
     * socket 断开,进行连接重试
     */
    private void scheduleReconnect() {
        // Dropping any queued MSG_CONNECT keeps a single pending reconnect, 3 seconds after the
        // latest error.
        handler.removeMessages(SocketHandler.MSG_CONNECT);
        Message m = handler.obtainMessage(SocketHandler.MSG_CONNECT, 0, 0, 0);
        handler.sendMessageDelayed(m, 3000L);
    }

    /**
     * 媒体重试连接
     */
    private void scheduleStreamRetry() {
        // The delayed MSG_CHECK_STATE reruns dispatchConnectState 3 seconds later, which continues
        // the stream cycle while streamReconnecting is still true.
        handler.removeMessages(SocketHandler.MSG_CHECK_STATE);
        Message m = handler.obtainMessage(SocketHandler.MSG_CHECK_STATE, 0, 0, 0);
        handler.sendMessageDelayed(m, 3000);
    }

    private void notifyConnectFailed(SoPipleError error) {
        // The statistic is recorded at once on the caller's thread, while the close and the
        // listener callback happen later on the main thread. Removing a pending failure message
        // first means only the latest error reaches the listener if two arrive before it runs.
        socketConnectFailedStatistic(error);
        handler.removeMessages(SocketHandler.MSG_CONNECT_FAILED);
        Message m = handler.obtainMessage(SocketHandler.MSG_CONNECT_FAILED, 0, 0, 0);
        m.obj = error;
        handler.sendMessage(m);
    }

    public void setAddress(String mHost, int mPort) {
        this.address = new Address(mHost, mPort);
    }

    public void requestPushAddress(int maxRetry) {
        if (manualClose || (streamReconnecting && !neverConnected)) {
            //如果是手动关闭，则不进行处理
            //如果正在重连推流且已经建立过连接，则不重复请求
            return;
        }
        L.log("sendPushAdrRequest");
        // Each accepted request resets the retry budget, setting the limit to maxRetry and the
        // count to 0. A request made while a stream reconnect is pending but before any connection
        // has succeeded is accepted and restarts the count.
        maxRetryCount = maxRetry;
        retryCount = 0;
        streamReconnecting = true;
        handler.removeMessages(SocketHandler.MSG_REQUEST_PUSH_ADDRESS);
        Message m = handler.obtainMessage(SocketHandler.MSG_REQUEST_PUSH_ADDRESS, 0, 0, 0);
        handler.sendMessage(m);
    }

    public void disconnectAndStop() {
        // The flags are set immediately, so errors that arrive before the message runs are
        // reported rather than retried.
        manualClose = true;
        streamReconnecting = false;
        handler.removeMessages(SocketHandler.MSG_DISCONNECT);
        Message m = handler.obtainMessage(SocketHandler.MSG_DISCONNECT, 0, 0, 0);
        handler.sendMessage(m);
    }

    public void connect() {
        // Without an address, no listener is registered and no error is reported, so a scheduled
        // reconnect ends here.
        if (address == null) {
            return;
        }
        // The disconnect handler and listener are registered on the shared manager instance on
        // every attempt, before start, so this attempt's callbacks reach this object.
        clientManager = SoPipleClientManager.getInstance();
        //注册回调
        clientManager.registerReqHandler(serverDisconnHandler);
        clientManager.setListener(clientListener);
        clientManager.start(address);
    }

    public boolean isConnected() {
        // False before the first connect; afterwards it follows the manager's running state.
        return clientManager != null && clientManager.isRunning();
    }

    public void setConnectionListener(LiveAidSocketListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 摧毁连接，解除绑定等所有操作
     */
    public void destroy() {
        // Unlike disconnectAndStop, nothing is posted. Pending connect and state-check messages
        // are removed, queued tasks are discarded and the client is closed at once. A
        // MSG_CONNECT_FAILED or MSG_DISCONNECT already queued still runs.
        manualClose = true;
        handler.removeMessages(SocketHandler.MSG_CONNECT);
        handler.removeMessages(SocketHandler.MSG_CHECK_STATE);
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        closeClient();
    }

    private void closeClient() {
        try {
            // The close is skipped when the client is not running, so a second call does nothing;
            // exceptions from the manager are printed and swallowed.
            if (isConnected()) {
                clientManager.close();
                clientManager.unregisterReqHandler("helper_stat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void sendConnRequest() {
        // Sends the user id, platform and app version. The listener is told only when the result's
        // success field is 1 and a listener is set.
        clientManager.send(new ConnReq(new ConnParams(PelrovelKit.getUserId(), PLATFORM, PelrovelKit.getVersionName(), String.valueOf(PelrovelKit.getVersionCode()))), new ReqCallback<ConnResult>() {
            @Override
            public void onSuccess(ConnResult bean) {
                super.onSuccess(bean);
                L.log("请求交互成功");
                if (bean.getSuccess() == 1 && connectionListener != null) {
                    connectionListener.onConnectResult(bean);
                }
            }
        });
    }

    // 不声明地重新抛出异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private class SocketHandler extends Handler {
        /**
         * Distinct message codes. Every sender removes earlier messages of its own kind before
         * sending, so at most one of each kind is pending.
         */
        private static final int MSG_CONNECT = 100;
        private static final int MSG_CHECK_STATE = 200;
        private static final int MSG_CONNECT_FAILED = 300;
        private static final int MSG_REQUEST_PUSH_ADDRESS = 500;
        private static final int MSG_DISCONNECT = 600;

        public SocketHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    connect();
                    break;
                case MSG_CHECK_STATE:
                    dispatchConnectState();
                    break;
                case MSG_CONNECT_FAILED:
                    // 发送断开信号给媒体
                    closeClient();
                    // Closing before notifying means the listener sees the client already stopped.
                    if (connectionListener != null) {
                        connectionListener.onError((SoPipleError) msg.obj);
                    }
                    break;
                case MSG_REQUEST_PUSH_ADDRESS:
                    //将请求包装成任务，连接成功后再发送
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            sendConnRequest();
                        }
                    });

                    // The request is queued before dispatching. Because requestPushAddress has
                    // just set streamReconnecting, dispatchConnectState closes a live client or
                    // connects a dead one, and the request goes out when onConnected drains the
                    // queue.
                    dispatchConnectState();
                    break;
                case MSG_DISCONNECT:
                    // When connected, the disconnect notice is queued and drained at once, since
                    // disconnectAndStop cleared streamReconnecting. The ERROR_LIVEAID failure
                    // report follows in either case.
                    if (isConnected()) {
                        postTask(new Runnable() {
                            @Override
                            public void run() {
                                clientManager.send(new ClientDisconnReq(new ClientDisconnParams("直播助手主动断开连接")));
                            }
                        });
                        dispatchConnectState();
                    }
                    notifyConnectFailed(SoPipleError.ERROR_LIVEAID);
                    break;
            }
        }
    }

    /**
     * onConnectResult fires only for a connection request whose success field is 1; onError fires
     * on the main thread after the client has been closed.
     */
    public interface LiveAidSocketListener {
        void onConnectResult(BaseResult result);

        void onError(SoPipleError error);
    }

}
