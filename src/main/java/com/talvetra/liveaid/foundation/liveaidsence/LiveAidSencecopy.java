/*
 * Keeps one socket session to the local interaction server through the client returned by
 * SoPipleClientManager.getInstance(). connect starts the client; clientListener turns onConnected
 * into a handshake on a worker thread and sends each error to handleError. handleError either
 * restarts the socket or tells the listener it disconnected. The fields connected, reconnecting,
 * closed and retryCount, shared by these callbacks, pick the path. Restarts are posted on a
 * main-looper handler that close clears. The last error resource, code and type stay readable
 * through the getters after the listener's onDisconnected.
 */
package com.talvetra.liveaid.foundation.liveaidsence;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.config.Config;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sopiple.business.ReqCallback;
import com.talvetra.pelrovel.sopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.sopiple.business.handler.ServerDisconnReqHandler;
import com.talvetra.pelrovel.sopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.sopiple.business.params.ChangeRecordParams;
import com.talvetra.pelrovel.sopiple.business.params.ClientDisconnParams;
import com.talvetra.pelrovel.sopiple.business.params.ConnParams;
import com.talvetra.pelrovel.sopiple.business.params.ReconnectParams;
import com.talvetra.pelrovel.sopiple.business.req.ChangeBitRateReq;
import com.talvetra.pelrovel.sopiple.business.req.ChangeRecordReq;
import com.talvetra.pelrovel.sopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.sopiple.business.req.ConnReq;
import com.talvetra.pelrovel.sopiple.business.req.ReconnectReq;
import com.talvetra.pelrovel.sopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;
import com.talvetra.pelrovel.sopiple.constant.SoPipleError;
import com.talvetra.pelrovel.sopiple.entities.Address;

/**
 * 直播助手与MM socket的连接类
 */

public class LiveAidSencecopy implements ILiveAidSence {

    /**
     * The constructor is private, so instances come only from here; each call returns a fresh
     * instance with its own flags and handler.
     */
    public static ILiveAidSence create() {
        return new LiveAidSencecopy();
    }

    /**
     * Null until the first connect that finds no running client; that branch assigns it.
     */
    private SoPipleClientManager sopipleClient;

    /**
     * Replaced on every connect call; success and disconnect notifications go here, and both paths
     * tolerate null.
     */
    private LiveAidSenceListener listener;
    private static final String ANDROID_PLATFORM = "Android";
    /**
     * Set true only when a handshake reply has success 1; nothing here sets it back to false. So
     * once one handshake succeeds, later drops take the delayed-restart path in tryReconnect.
     */
    private boolean connected = false;
    /**
     * Set by disconnect and by a server disconnect request and never cleared here. Once true,
     * handleError ignores errors and tryReconnect refuses to schedule.
     */
    private boolean closed = false;
    /**
     * Stored only when connect starts a new client; the delayed restart and retryConnect both
     * reuse it.
     */
    private Address address;
    /**
     * True during a retryConnect cycle and cleared by a successful handshake. While true,
     * onConnected2 always sends ConnReq, and connect or ping failures call retryConnect again at
     * once instead of waiting.
     */
    private boolean reconnecting = false;
    private static final int maxRetries = 10;
    /**
     * Counts errors since the last successful handshake, which is the only place it resets; errors
     * spread over time still add up.
     */
    private int retryCount = 0;

    private Log4Android logger = new Log4Android(this.getClass().getSimpleName());

    /**
     * Defaults returned by the getters before any setError; they equal the values the
     * socket-failure paths set.
     */
    private int errorType = 203;
    private int errorResId = R.string.liveaid_record_socket_fail;
    private String errorCode = "e0005";

    private LiveAidSencecopy() {
        connected = false;
        closed = false;
        reconnecting = false;
    }

    /**
     * 连接到SOCKET服务
     */
    @Override
    public void connect(String ip, int port, LiveAidSenceListener listener) {
        this.listener = listener;

        // When the client is already running, start is not called, so ip and port are ignored and
        // address keeps its earlier value.
        if (sopipleClient != null && sopipleClient.isRunning()){
            sopipleClient.registerReqHandler(serverDisconnHandler);
        }else {
            sopipleClient = SoPipleClientManager.getInstance();
            sopipleClient.registerReqHandler(serverDisconnHandler);
            // Routes the client's connect and error events into this instance; closeClient later
            // detaches it.
            sopipleClient.setListener(clientListener);
            address = new Address(ip, port);
            // The outcome comes back through clientListener's onConnected or onError.
            sopipleClient.start(address);
        }
    }

    /**
     * 当SOCKET连接成功
     */
    private void onConnected2() {
        // 首次连接或重新建立连接时发送交互请求，否则按配置发送交互请求或重连请求
        PelrovelThreadPool.getExecutor().execute(new Runnable() {
            // Runs on the PelrovelThreadPool executor, not on the thread that reported the
            // connection.
            @Override
            public void run() {
                // Example: on the first connection connected is false, so ConnReq is sent. After a
                // drop with connected true and reconnecting false, reconnectMode 0 sends ConnReq
                // and any other value sends ReconnectReq.
                if (!connected || reconnecting) {
                    sendConnRequest();
                }else {
                    if (Config.reconnectMode == 0) {
                        sendConnRequest();
                    } else {
                        sendReconnectRequest();
                    }
                }
            }
        });
    }

    /**
     * 交互服务处理SOCKET连接异常
     */
    private void handleError(SoPipleError err) {
        // After a user or server disconnect, errors from the closing socket neither count nor
        // reconnect.
        if (closed) {
            return;
        }
        // Incremented before the check. Errors one to three are routed by type; the fourth (4 > 3)
        // records the socket-failure error and notifies.
        retryCount++;
        // 重连3次（每次间隔3s），若失败则断开Socket，退出本地互动
        if (retryCount > 3) {
            setError(R.string.liveaid_record_socket_fail, "e0005");
            setErrorType(203);
            notifyDisconnect();
        } else {
            // Error values other than these three are counted but otherwise ignored.
            if (err == SoPipleError.ERROR_CONNECTION_FAILED) {
                logger.debug("llc\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 socket 连接异常");
                onConnectFailed();
            } else if (err == SoPipleError.ERROR_DISCONNECT) {
                logger.debug("llc\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 pong ping异常");
                onPingFailed();
            }else if (err == SoPipleError.ERROR_NONE) {
                logger.debug("llc\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 socket 连接断开");
                onDisconnected();
            }
        }
    }

    /**
     * 当SOCKET连接失败
     */
    private void onConnectFailed() {
        ToastUtils.showToast("Socket 连接失败");
        // With no handshake ever succeeded, tryReconnect returns false, so a failed first
        // connection is reported right away.
        if (reconnecting) {
            retryConnect();
        } else {
            if (!tryReconnect()) {
                setError(R.string.liveaid_record_socket_fail, "e0005");
                setErrorType(203);
                notifyDisconnect();
            }
        }
    }

    /**
     * 当ping建立失败
     */
    private void onPingFailed() {
        // Routed the same way as a connection failure: immediate retry while reconnecting,
        // otherwise a delayed restart or a reported failure.
        ToastUtils.showToast("pong ping异常");
        if (reconnecting) {
            retryConnect();
        } else {
            if (!tryReconnect()) {
                setError(R.string.liveaid_record_socket_fail, "e0005");
                setErrorType(203);
                notifyDisconnect();
            }
        }
    }

    /**
     * 当SOCKET连接断开时
     */
    private void onDisconnected() {
        // Unlike the two paths above, this one neither checks reconnecting nor sets an error, so
        // the getters keep whatever was stored last.
        if (!tryReconnect()) {
            notifyDisconnect();
        }
    }

    /**
     * 发送交互请求
     */
    private void sendConnRequest() {
        String ver = PelrovelKit.getAppVersion();
        String platform = ANDROID_PLATFORM;
        String deviceId = PelrovelKit.getDeviceId();
        // The user id is sent as its decimal string.
        String userId = String.valueOf(PelrovelKit.getUserId());
        ConnParams params = new ConnParams(ver, platform, deviceId, userId);

        ConnReq connReq = new ConnReq(params);

        // Only a success reply marks the session connected and resets retryCount.
        sopipleClient.send(connReq, new ReqCallback<ConnResult>(){
            @Override
            public void onSuccess(ConnResult bean) {
                super.onSuccess(bean);

                logger.debug("llc\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 请求交互成功");

                // These are set only when getSuccess is 1. A reply other than 1 is reported to the
                // listener as a disconnect.
                if (bean.getSuccess() == 1) {
                    connected = true;
                    reconnecting = false;
                    retryCount = 0;
                    if (listener != null) {
                        listener.onClientConnSuccess(bean);
                    }
                } else {
                    notifyDisconnect();
                }
            }


            @Override
            public void onFailed() {
                super.onFailed();
                logger.debug("llc\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 请求交互失败");
                // A failed handshake request notifies without setting an error or counting a
                // retry.
                notifyDisconnect();
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reports whether the socket client is running, not whether a handshake succeeded.
        return sopipleClient != null && sopipleClient.isRunning();
    }

    @Override
    public void disconnect(boolean userDisconnect) {
        // Sends the disconnect request only while running but does not close the socket; close
        // does that.
        if (isConnected()) {
            ClientDisconnReq req = new ClientDisconnReq(new ClientDisconnParams("直播助手主动断开连接"));
            sopipleClient.send(req);
        }
        // Set before notifying so the listener's isUserClosed already returns true.
        closed = true;
        notifyDisconnect();
    }

    @Override
    public void close() {
        closeClient();
    }

    private void closeClient() {
        try {
            // Cancels both the pending reconnect and the retry task, which are posted on this
            // handler, and detaches the client listener so the close event schedules no reconnect.
            handler.removeCallbacksAndMessages(null);
            // When the client is not running, the listener stays attached and nothing is closed.
            if (isConnected()) {
                sopipleClient.setListener(null);
                sopipleClient.close();
                sopipleClient.unregisterReqHandler("helper_stat");
            }
        } catch (Exception err) {
            // Exceptions are printed and swallowed, so close never throws.
            err.printStackTrace();
        }
    }


    /**
     * Sets closed first so the socket errors that follow are ignored. It stores error 201 and
     * e0001 before notifying so the listener reads them in onDisconnected.
     */
    private ServerDisconnReqHandler serverDisconnHandler = new ServerDisconnReqHandler() {
        @Override
        public NoResult handle(ServerDisconnReq serverDisconnReq) {
            closed = true;
            setError(R.string.liveaid_record_mm_socket_disconnect, "e0001");
            setErrorType(201);
            notifyDisconnect();
            return super.handle(serverDisconnReq);
        }
    };

    private SoPipleClientManager.SopipleClientManagerListener clientListener = new SoPipleClientManager.SopipleClientManagerListener() {

        @Override
        public void onConnected() {
            logger.debug("llc----------- Socket 连接成功");
            onConnected2();
        }

        @Override
        public void onError(SoPipleError err) {
            logger.debug("llc----------- Socket 关闭");
            handleError(err);
        }
    };


    /**
     * Returns true only after at least one successful handshake and before any close.
     */
    private synchronized boolean tryReconnect() {
        if (connected && !closed) {
            scheduleReconnect();
            return true;
        }
        return false;
    }

    /**
     * Both delayed tasks run on the main thread. They are posted on this one handler, so
     * removeCallbacksAndMessages(null) cancels either.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private synchronized void scheduleReconnect() {
        // At most one task stays pending; two errors 1 s apart produce one restart 3 s after the
        // second.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(reconnect, 3000);
    }

    private Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            // Restarts the client directly, bypassing connect; reconnecting stays false, so the
            // next onConnected follows reconnectMode.
            sopipleClient.start(address);
        }
    };

    /**
     * 发送重连请求
     */
    private void sendReconnectRequest() {
        logger.debug("llc-------- 发送重连请求");
        // No callback is given, so the server's reply is not observed here.
        SoPipleClientManager.getInstance().send(new ReconnectReq(new ReconnectParams()));
    }

    @Override
    public void connectForReconnect(String ip, int port, LiveAidSenceListener listener) {
        // The ip, port and listener arguments are ignored; after 3 s the stored address and
        // listener are reused, and any pending restart is cancelled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(retryConnectTask, 3000);
    }

    private Runnable retryConnectTask = new Runnable() {
        @Override
        public void run() {
            retryConnect();
        }
    };

    /**
     * Requires a previous connect that stored address; otherwise address.getHost() fails on null.
     */
    public void retryConnect() {
        reconnecting = true;
        connect(address.getHost(), address.getPort(), listener);
    }

    @Override
    public boolean isUserClosed() {
        // Also true after a server-initiated disconnect, not only a user one.
        return closed;
    }

    @Override
    public int getErrorMessageResId() {
        return errorResId;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public int getErrorType() {
        return errorType;
    }

    private void setError(int code, String c) {
        errorResId = code;
        errorCode = c;
    }

    private void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    private void notifyDisconnect() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void changeBitRate(int type, long bitrate) {
        // Sent without a callback and regardless of connection state.
        ChangeBitRateParams params = new ChangeBitRateParams();
        params.setRate(bitrate);
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeBitRateReq(params));
    }

    @Override
    public void changeRecordType(int type) {
        ChangeRecordParams params = new ChangeRecordParams();
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeRecordReq(params));
    }
}
