/*
 * Keeps one socket connection to a configured host and reconnects after drops, reporting failures
 * to a single listener on the main thread. Public calls post messages to a main-looper Handler,
 * which either runs queued work or starts a connection. Work such as the handshake and the
 * disconnect request waits in a queue until the client manager reports it is running. The client
 * listener uses the shared stopped, connecting and available flags to choose between a delayed
 * reconnect and an error report, while retryCount and maxRetryCount bound the reconnects.
 * Connection failures and exhausted reconnects are also recorded through an AspectJ statistic
 * aspect that wraps two map-building methods.
 */
package com.talvetra.liveaid.foundation.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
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

public class LiveAidSocketCopy {
    static LiveAidSocketCopy instance;
    private static final String PLATFORM_NAME = "Android";
    private Log4Android logger = new Log4Android(getClass().getSimpleName());
    /**
     * Bound to the main looper, so every message handled below, including the listener callbacks,
     * runs on the main thread.
     */
    private SocketHandler handler = new SocketHandler(Looper.getMainLooper());
    private boolean stopped = false;
    /**
     * Starts true and is only cleared on the first onConnected, so errors before any successful
     * connection are reported instead of retried.
     */
    private boolean connecting = true;
    /**
     * Cleared by a server disconnect, an explicit disconnect or exhausted retries, and while false
     * sendPushAddrRequest and disconnect return at once; only onConnected sets it back to true.
     */
    private boolean available = true;
    private int retryCount = 0;
    /**
     * Defaults to unlimited; sendPushAddrRequest and disconnect replace it through
     * updateRetryState, and a successful handshake restores the unlimited value.
     */
    private int maxRetryCount = Integer.MAX_VALUE;
    private LiveAidSocketListener listener;
    private Address address;
    private SoPipleClientManager clientManager;

    /**
     * Marking the socket stopped makes the following onError report the error rather than
     * reconnect, and available=false blocks new requests.
     */
    private ServerDisconnReqHandler serverDisconnHandler = new ServerDisconnReqHandler() {
        @Override
        public NoResult handle(ServerDisconnReq req) {
            stopped = true;
            available = false;

            dispatchError(SoPipleError.ERROR_MOMO);
            return super.handle(req);
        }
    };

    private SoPipleClientManager.SopipleClientManagerListener clientListener = new SoPipleClientManager.SopipleClientManagerListener() {
        @Override
        public void onConnected() {
            logger.log("llc----------- Socket onConnected 连接成功");
            connecting = false;
            available = true;
            onSocketConnected();
        }

        @Override
        public void onError(SoPipleError error) {
            logger.log("llc----------- Socket onClosed 连接关闭");
            // Reports directly when the socket was stopped or has never connected; otherwise a
            // drop after a successful connection is retried.
            if (stopped || connecting) {
                dispatchError(error);
            } else {
                scheduleReconnect();
            }
            // Records a failed connection as code "2" and a dropped one as "3"; other errors are
            // not counted.
            if (error == SoPipleError.ERROR_CONNECTION_FAILED) {
                connectStatistic("2");
            } else if (error == SoPipleError.ERROR_DISCONNECT) {
                connectStatistic("3");
            }
        }
    };

    // AspectJ join points for the statistic methods, set up in the static initializer
    private static JoinPoint.StaticPart connectStatisticJoinPoint = null;
    private static JoinPoint.StaticPart reconnectStreamStatisticJoinPoint = null;

    public interface LiveAidSocketListener {
        void onError(SoPipleError error);

        void onConnectResult(BaseResult result);
    }

    private class SocketHandler extends Handler {
        private static final int MSG_CONNECT = 100;
        private static final int MSG_ERROR = 300;
        private static final int MSG_PUSH = 500;
        private static final int MSG_DISCONNECT = 600;


        public SocketHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every post of each message type first removes pending messages of that type, so at
            // most one copy of each what-value waits here.
            switch (msg.what) {
                case MSG_CONNECT:
                    connect();
                    break;
                case MSG_ERROR:
                    if (listener != null) {
                        listener.onError((SoPipleError) msg.obj);
                    }
                    break;
                case MSG_PUSH:
                    // The handshake is queued rather than sent, so it waits for a running client;
                    // flushTasks sends it now or starts a connection first.
                    enqueueTask(new Runnable() {
                        @Override
                        public void run() {
                            sendConnReq();
                        }
                    });
                    flushTasks();
                    break;
                case MSG_DISCONNECT:
                    enqueueTask(new Runnable() {
                        @Override
                        public void run() {
                            clientManager.send(new ClientDisconnReq(new ClientDisconnParams("直播助手主动断开连接")));
                        }
                    });
                    flushTasks();
                    // The listener hears ERROR_LIVEAID right after the disconnect request is
                    // queued, even if that request is still waiting for a connection.
                    dispatchError(SoPipleError.ERROR_LIVEAID);
                    break;
            }
        }
    }

    /**
     * Synchronizes on the queue itself, the same lock drainQueue holds, so tasks added from
     * another thread are not lost during a drain.
     */
    public void enqueueTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    private void drainQueue(Queue<Runnable> tasks) {
        synchronized (tasks) {
            // Tasks run in the order they were added while the lock is held; a task that throws
            // stops the drain and leaves the later tasks queued.
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
        }
    }

    private void flushTasks() {
        // When the client is not running, the tasks stay queued and a connect is posted; once
        // onConnected fires, onSocketConnected calls back here and drains them.
        if (isConnected()) {
            drainQueue(pendingTasks);
        } else {
            handler.removeMessages(SocketHandler.MSG_CONNECT);
            Message message = handler.obtainMessage(SocketHandler.MSG_CONNECT, 0, 0, 0);
            handler.sendMessage(message);
        }
    }

    @AidStatistic(logType = "app_act_connect_failed", statisticType = 1)
    private Map<String, String> connectStatistic(final String errorCode) {
        // doStatisticMethod receives a closure holding this call's arguments and join point;
        // running that closure builds the map in connectStatisticBody, and the aspect's result is
        // returned as this method's value.
        try {
            return (Map<String, String>) StatisticAspect.aspectOf().doStatisticMethod(
                    new ConnectStatisticClosure(new Object[]{this, errorCode, Factory.makeJP(connectStatisticJoinPoint, (Object) this, (Object) this, (Object) errorCode)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // sneakyRethrow never returns normally; the throw only lets this method end without a
            // return value.
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Builds the statistic payload itself; for errorCode "2" the map is {error=2,
     * type=helperConnectFailed}.
     */
    static final Map connectStatisticBody(LiveAidSocketCopy socket, String errorCode, JoinPoint point) {
        Map map = new HashMap();
        map.put("error", errorCode);
        map.put("type", "helperConnectFailed");
        return map;
    }

    @AidStatistic(logType = "app_act_reconnect_stream_failed", statisticType = 1)
    private Map<String, String> reconnectStreamStatistic(final int retryTimes) {
        try {
            // Follows the connectStatistic pattern, with the int boxed by Conversions.intObject so
            // it fits the closure's Object array and the join point arguments.
            return (Map<String, String>) StatisticAspect.aspectOf().doStatisticMethod(
                    new ReconnectStreamStatisticClosure(new Object[]{this, Conversions.intObject(retryTimes), Factory.makeJP(reconnectStreamStatisticJoinPoint, (Object) this, (Object) this, Conversions.intObject(retryTimes))}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    static final Map reconnectStreamStatisticBody(LiveAidSocketCopy socket, int retryTimes, JoinPoint point) {
        Map map = new HashMap();
        map.put("error", "0");
        // Turns the count into text, so 4 retries give retryTimes="4"; error is always "0" here.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(retryTimes);
        map.put("retryTimes", sb.toString());
        map.put("type", "helperReconnectStreamFailed");
        return map;
    }

    /**
     * Runs on each successful connect or reconnect and drains the work queued while the client was
     * down.
     */
    private void onSocketConnected() {
        flushTasks();
    }

    private void scheduleReconnect() {
        // The count rises before the check, so with maxRetryCount 3 the first two drops each post
        // a reconnect and the third gives up.
        retryCount++;
        logger.log("llc—————————— socket 第" + retryCount + "次重连");

        if (retryCount >= maxRetryCount) {
            logger.log("llc——————————重连次数超过最大值：" + retryCount + "<>" + maxRetryCount);
            // Giving up marks the socket stopped and unavailable, reports ERROR_NONE to the
            // listener and records the final attempt count.
            available = false;
            stopped = true;
            dispatchError(SoPipleError.ERROR_NONE);
            reconnectStreamStatistic(retryCount);
        } else {
            // Replaces any pending connect with one delayed by three seconds, so repeated errors
            // never stack reconnect attempts.
            handler.removeMessages(SocketHandler.MSG_CONNECT);
            Message message = handler.obtainMessage(SocketHandler.MSG_CONNECT, 0, 0, 0);
            handler.sendMessageDelayed(message, 3 * 1000L);
        }
    }

    private void dispatchError(SoPipleError error) {
        // Dropping an undelivered error means only the latest of several quick errors reaches the
        // listener.
        handler.removeMessages(SocketHandler.MSG_ERROR);
        Message message = handler.obtainMessage(SocketHandler.MSG_ERROR, 0, 0, 0);
        message.obj = error;
        handler.sendMessage(message);
    }

    public void setAddress(String host, int port) {
        address = new Address(host, port);
    }

    public void sendPushAddrRequest(int maxRetryCount) {
        logger.log("llc—————————— socket sendPushAdrRequest");
        // Ignored once the socket is unavailable, for example after a server disconnect or
        // exhausted retries.
        if (!available) {
            return;
        }

        // The new retry limit applies only if no earlier handshake is still pending;
        // pendingHandshake is set afterwards, which freezes the limit until the handshake answers.
        updateRetryState(0, maxRetryCount);
        pendingHandshake = true;
        handler.removeMessages(SocketHandler.MSG_PUSH);
        Message message = handler.obtainMessage(SocketHandler.MSG_PUSH, 0, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * The argument becomes the new maxRetryCount, not the current count, and the disconnect
     * request itself is sent only once the client is running.
     */
    public void disconnect(int retryCount) {
        if (!available) {
            return;
        }
        available = false;
        stopped = true;
        updateRetryState(0, retryCount);

        handler.removeMessages(SocketHandler.MSG_DISCONNECT);
        Message message = handler.obtainMessage(SocketHandler.MSG_DISCONNECT, 0, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * Leaves both values untouched while a handshake is pending.
     */
    private void updateRetryState(int count, int max) {
        if (!pendingHandshake) {
            maxRetryCount = max;
            retryCount = count;
        }
    }

    public void connect() {
        // Does nothing until setAddress has been called; a running client is closed before the
        // shared manager is started again with both handlers attached.
        if (address != null) {
            closeClient();

            clientManager = SoPipleClientManager.getInstance();
            clientManager.registerReqHandler(serverDisconnHandler);
            clientManager.setListener(clientListener);
            clientManager.start(address);
        }
    }

    public boolean isConnected() {
        // A null manager means connect never ran, which counts as not connected.
        return clientManager != null && clientManager.isRunning();
    }

    public void setListener(LiveAidSocketListener listener) {
        this.listener = listener;
    }

    public void stop() {
        // Clearing the queue keeps anything from being sent on a later connect, and stopped makes
        // any later error go to the listener instead of reconnecting.
        stopped = true;
        pendingTasks.clear();
        closeClient();
    }

    private void closeClient() {
        // Closes only a running client; any exception during the close is printed and swallowed,
        // so callers such as connect carry on.
        try {
            if (isConnected()) {
                clientManager.close();
                clientManager.unregisterReqHandler("helper_stat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work waiting for a running client, guarded by synchronizing on the queue.
     */
    private final Queue<Runnable> pendingTasks = new LinkedList<>();
    /**
     * True from sendPushAddrRequest until the handshake callback succeeds or fails.
     */
    boolean pendingHandshake = false;

    private void sendConnReq() {
        // Identifies the device by its id, the platform name, the version name and the version
        // code as text.
        ConnReq req = new ConnReq(new ConnParams(PelrovelKit.getDeviceId(), PLATFORM_NAME, PelrovelKit.getVersionName(), String.valueOf(PelrovelKit.getVersionCode())));
        clientManager.send(req, new ReqCallback() {
            @Override
            public void onSuccess(Object data) {
                onHandshakeSuccess((ConnResult) data);
            }

            public void onHandshakeSuccess(ConnResult bean) {
                super.onSuccess(bean);
                logger.log("llc—————————— 请求交互成功");
                // Clears the pending flag first, so updateRetryState does not ignore the reset to
                // unlimited retries.
                pendingHandshake = false;
                updateRetryState(0, Integer.MAX_VALUE);
                // Only a result with success 1 is forwarded; other results reach no listener.
                if (bean.getSuccess() == 1 && listener != null) {
                    listener.onConnectResult(bean);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                pendingHandshake = false;
                // A failed handshake reaches the listener as ERROR_CONNECTION_FAILED without any
                // reconnect.
                dispatchError(SoPipleError.ERROR_CONNECTION_FAILED);
            }
        });
    }

    // Rethrows a checked throwable from the aspect without declaring it
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked throwables escape
        // without a throws clause; the method never returns.
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Builds the static join point parts that the two statistic methods pass to
        // Factory.makeJP, describing each method's name, declaring class, parameter type and name,
        // and Map return type.
        Factory factory = new Factory("LiveAidSocketCopy.java", LiveAidSocketCopy.class);
        connectStatisticJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "connectStatistic", "com.talvetra.liveaid.foundation.socket.LiveAidSocketCopy", "java.lang.String", "errorCode", "", "java.util.Map"), 164);
        reconnectStreamStatisticJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "reconnectStreamStatistic", "com.talvetra.liveaid.foundation.socket.LiveAidSocketCopy", "int", "retryTimes", "", "java.util.Map"), 172);
    }
}
