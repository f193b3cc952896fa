/*
 * Keeps one command-socket session on top of the shared SoPipleClientManager and reconnects it
 * after failures. connect starts the client, onConnected sends the handshake from a worker thread,
 * and the handshake reply marks the session connected and calls the listener. Connection errors
 * schedule a restart 5 s later on the main thread, at most COUNT times in a row; after that, the
 * error fields are set and onDisconnected fires. The listener reads getErrorMessageResId,
 * getErrorCode and getErrorType after onDisconnected, so the fields must be set before each
 * notification.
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
 * 负责连接管理与重连
 */

public class LiveAidSence implements ILiveAidSence
{
    private static final String PLATFORM = "Android";
    /**
     * Cap on consecutive automatic retries; it is reset when any socket connects.
     */
    private static final int COUNT = 10;
    private Log4Android log = new Log4Android(getClass().getSimpleName());
    private SoPipleClientManager clientManager;
    private LiveAidSenceListener listener;
    /**
     * True once a handshake reply arrives, including a reply that reports failure; this differs
     * from isConnected, which reports only whether the socket is running.
     */
    private boolean connected = false;
    //连接是否已被关闭（用户或服务器主动断开）
    private boolean userClosed = false;
    /**
     * Set by connectForReconnect and cleared by the handshake reply; while it is true, onConnected
     * always sends a full ConnReq.
     */
    private boolean reconnecting = false;
    private int reconnectCount = 0;
    /**
     * The defaults are the same values onError sets for a plain socket failure.
     */
    private int errorType = 203;
    private int errorResId = R.string.liveaid_record_socket_fail;
    private String errorCode = "e0005";

    private Address address;

    /**
     * Bound to the main looper, so scheduled restarts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private LiveAidSence()
    {

    }

    /**
     * Each call returns a new session, but every session drives the same SoPipleClientManager
     * singleton.
     */
    public static ILiveAidSence create()
    {
        return new LiveAidSence();
    }

    private ServerDisconnReqHandler serverDisconnHandler = new ServerDisconnReqHandler()
    {
        @Override
        public NoResult handle(ServerDisconnReq bean)
        {
            // 服务器主动断开连接
            userClosed = true;
            setError(R.string.liveaid_record_mm_socket_disconnect, "e0001");
            setErrorType(201);
            notifyDisconnected();
            return super.handle(bean);
        }
    };

    @Override
    public void connect(String ip, int cmdPort, LiveAidSenceListener listener)
    {
        this.listener = listener;
        // When the client is already running, only the handler is registered again; the new ip and
        // port are ignored, and the old address and client listener stay in effect.
        if (clientManager == null || !clientManager.isRunning())
        {
            clientManager = SoPipleClientManager.getInstance();
            // 注册服务器断开handler
            clientManager.registerReqHandler(serverDisconnHandler);
            clientManager.setListener(clientListener);

            address = new Address(ip, cmdPort);
            clientManager.start(address);
        } else
        {
            clientManager.registerReqHandler(serverDisconnHandler);
        }
    }

    @Override
    public void connectForReconnect(String ip, int cmdPort, LiveAidSenceListener listener)
    {
        // Sets the flag before connecting, so the next onConnected sends ConnReq instead of
        // ReconnectReq.
        this.reconnecting = true;
        connect(ip, cmdPort, listener);
    }

    @Override
    public void disconnect(boolean disconnectImmediately)
    {
        // Tells the server only while the socket runs, but it always marks the session closed and
        // notifies the listener.
        if (isConnected())
        {
            clientManager.send(new ClientDisconnReq(new ClientDisconnParams("直播助手主动断开连接")));
        }
        userClosed = true;
        setError(R.string.liveaid_record_aid_socket_disconnect, "");
        setErrorType(202);

        notifyDisconnected();
    }

    @Override
    public void close()
    {
        try
        {
            // Drop any pending reconnect first, and the client listener, so neither it nor the
            // close event can restart the socket after close. Exceptions here are only printed.
            handler.removeCallbacksAndMessages(null);
            if (isConnected()) {
                log.debug("dev------- mSoPipleClientManager 关闭");
                clientManager.setListener(null);
                clientManager.close();
                clientManager.unregisterReqHandler("helper_stat");
                log.debug("dev------- mSoPipleClientManager 完成");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected()
    {
        // Also false before the first connect, when clientManager is still null.
        return null != clientManager && clientManager.isRunning();
    }

    /**
     * 获取错误信息
     */
    @Override
    public int getErrorMessageResId()
    {
        return errorResId;
    }

    /**
     * 获取错误码
     */
    @Override
    public String getErrorCode()
    {
        return errorCode;
    }

    @Override
    public int getErrorType()
    {
        return errorType;
    }

    /**
     * 建立连接与重连处理
     */
    private SoPipleClientManager.SopipleClientManagerListener clientListener = new SoPipleClientManager.SopipleClientManagerListener()
    {
        @Override
        public void onConnected()
        {
            log.debug("dev----------- Socket 连接成功");
            ToastUtils.show("Socket 连接成功");
            reconnectCount = 0;
            // The handshake is sent on the shared thread pool instead of the caller's thread.
            PelrovelThreadPool.getExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // First connect: connected is false, so ConnReq is sent. Automatic restart
                    // after a handshake: Config.reconnectMode 0 resends ConnReq, and any other
                    // mode sends ReconnectReq.
                    if (connected && !reconnecting) {
                        if (Config.reconnectMode == 0) {
                            sendConnRequest();
                        } else {
                            sendReconnectRequest();
                        }
                    } else {
                        sendConnRequest();
                    }
                }
            });
        }

        /**
         * 1. 从连接开始如果失败，不进行重连 error
         * 2. 连接成功，则进行重连 error
         * 非主动断开时，默认错误码
         */
        @Override
        public void onError(SoPipleError soPipleError)
        {
            // Connection failure and ping loss both try a counted retry and report an error only
            // when tryReconnect refuses; a normal close retries without counting and without
            // notifying; any other error value is ignored.
            if (soPipleError == SoPipleError.ERROR_CONNECTION_FAILED)
            {
                log.debug("—————————— socket 连接异常");
                ToastUtils.show("Socket 连接异常");
                if (!tryReconnect())
                {
                    setError(R.string.liveaid_record_socket_fail, "e0005");
                    setErrorType(203);
                    notifyDisconnected();
                }
            } else if (soPipleError == SoPipleError.ERROR_DISCONNECT)
            {
                log.debug("—————————— pong ping异常");
                ToastUtils.show("pong ping异常");
                if (!tryReconnect())
                {
                    setError(R.string.liveaid_record_socket_fail, "e0005");
                    setErrorType(203);
                    notifyDisconnected();
                }
            } else if (soPipleError == SoPipleError.ERROR_NONE)
            {
                log.debug("—————————— socket 连接正常关闭");
                ToastUtils.show("Socket关闭");
                if (!userClosed)
                {
                    log.debug("—————————— socket 非用户关闭");
                    scheduleReconnect();
                }
            }
        }
    };

    private void sendConnRequest()
    {
        // The handshake carries device id, platform, device name and version code; its reply
        // arrives through the callback below.
        clientManager.send(new ConnReq(new ConnParams(PelrovelKit.getDeviceId(), PLATFORM, PelrovelKit
                .getDeviceName(), String.valueOf(PelrovelKit.getVersionCode()))), new ReqCallback()
        {
            @Override
            public void onSuccess(Object object)
            {
                handleConnResult((ConnResult) object);
            }

            public void handleConnResult(ConnResult bean)
            {
                super.onSuccess(bean);
                log.debug("—————————— ConnReq 发送成功");
                ToastUtils.show("交互成功");
                // Set before checking the result, so a failed reply still allows later retries in
                // tryReconnect.
                connected = true;
                reconnecting = false;
                // A success reply with no listener falls into the error branch, and that branch
                // then notifies no one.
                if (bean.getSuccess() == 1 && listener != null) {
                    listener.onClientConnSuccess(bean);
                } else {
                    setError(R.string.liveaid_record_socket_con_fail, "e0006");
                    setErrorType(203);
                    notifyDisconnected();
                }
            }

            @Override
            public void onFailed()
            {
                super.onFailed();
                log.debug("—————————— ConnReq 发送失败");
                ToastUtils.show("交互失败");
                // A send failure reports the same handshake error as a rejected reply.
                setError(R.string.liveaid_record_socket_con_fail, "e0006");
                setErrorType(203);
                notifyDisconnected();
            }
        });
    }

    private void sendReconnectRequest()
    {
        log.debug("—————————— reconn 发送");
        // Sent with no callback, so a failed reconnect request produces no error here.
        SoPipleClientManager.getInstance().send(new ReconnectReq(new ReconnectParams()));
    }

    private synchronized boolean tryReconnect()
    {
        // Retries only after a handshake reply, while nobody has closed the connection, and at most
        // COUNT times in a row. A false result tells the caller to report the failure.
        boolean reconnect = connected && !userClosed && reconnectCount < COUNT;
        // Example: with reconnectCount at 9 a retry is scheduled and the count becomes 10; the
        // next failure returns false unless onConnected has reset the count in between.
        if (reconnect)
        {
            reconnectCount++;
            scheduleReconnect();
        }
        return reconnect;
    }

    private synchronized void scheduleReconnect()
    {
        // Removing pending callbacks first keeps at most one restart queued, so bursts of errors
        // do not stack restarts.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtils.show("准备开始Socket重连");
                // Restarts with the address stored by the last connect that started the client.
                clientManager.start(address);
            }
        }, 5000);
    }

    private void setError(int errorResId, String errorCode)
    {
        this.errorResId = errorResId;
        this.errorCode = errorCode;
    }

    private void setErrorType(int errorType)
    {
        this.errorType = errorType;
    }

    private void notifyDisconnected()
    {
        // Does nothing when no listener is set.
        if (listener != null)
        {
            listener.onDisconnected();
        }
    }

    @Override
    public void changeBitRate(int type, long rate){
        ChangeBitRateParams params = new ChangeBitRateParams();
        params.setRate(rate);
        params.setType(type);
        // Sent through the singleton without checking isConnected or waiting for a reply;
        // changeRecordType does the same.
        SoPipleClientManager.getInstance().send(new ChangeBitRateReq(params));
    }

    @Override
    public void changeRecordType(int type) {
        ChangeRecordParams params = new ChangeRecordParams();
        params.setType(type);
        SoPipleClientManager.getInstance().send(new ChangeRecordReq(params));
    }

    @Override
    public boolean isUserClosed()
    {
        // Once true, it is never reset in this class, so this session never reconnects on its own
        // again.
        return userClosed;
    }
}
