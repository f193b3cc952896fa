/*
 * Keeps one long-lived MINA TCP connection to the push server and rebuilds it after it drops.
 * openPush must run first to build the connector and its filter chain (reconnection filter, codec,
 * keepalive). Connect then opens a session on a single-thread executor and blocks for the result.
 * sendMessage writes synchronously, and disConnect stops reconnection and disposes of the
 * connector. The connector, session, connect future, socket address and reconnection flag are
 * shared between caller threads, MINA I/O threads and the reconnect thread started from
 * sessionClosed.
 */
package com.talvetra.pelrovel.aidsopiple.push;

import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.NetworkUtils;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class PushManager {

    /**
     * Null until openPush and again after disConnect; while it is null, Connect returns false,
     * isActive is false and setPushEventListener does nothing.
     */
    private NioSocketConnector connector;

    private ConnectFuture connectFuture;

    private static PushManager pushManager;

    /**
     * The most recent session from Connect or from a reconnect attempt; sendMessage, isActive,
     * disConnect and test act only on this one.
     */
    private IoSession session;

    /**
     * Every session obtained by Connect or the reconnect loop is added here, and sessionClosed
     * removes the closed one; getIoSessions hands out this same list.
     */
    private List<IoSession> ioSessions = new ArrayList<>();

    /**
     * Cleared by disConnect to stop the reconnect loop, and set again by a Connect whose connect
     * call returns a session.
     */
    private boolean startReconnection = true;

    /**
     * One worker thread, so concurrent Connect calls run their connect attempts one after another.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Set in Connect and reused by the reconnect loop, which therefore targets the host and port
     * read at the last Connect.
     */
    private InetSocketAddress socketAddress;

    public static PushManager getInstance() {
        if (pushManager == null) {
            synchronized (PushManager.class) {
                if (pushManager == null) {
                    pushManager = new PushManager();
                }
            }
        }
        return pushManager;
    }

    public List<IoSession> getIoSessions() {
        return ioSessions;
    }

    /**
     * Reaches the handler only once openPush has built the connector; a listener passed earlier is
     * dropped.
     */
    public void setPushEventListener(PushEventListener pushEventListener) {
        if (connector != null && connector.getHandler() != null
                && connector.getHandler() instanceof ClientSessionHandler) {
            ((ClientSessionHandler) connector.getHandler()).setPushEventListener(pushEventListener);
        }
    }

    // 打开长连接推送通道
    public void openPush() {
        // Calling openPush again keeps the existing connector and filter chain.
        if (connector != null) {
            return;
        }
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(3000);
        //事件处理器
        connector.setHandler(new ClientSessionHandler());
        //监听消息断开
        connector.getFilterChain().addFirst("reconnection", createIoFilterAdapter());
        //编码、解码器
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ProtocalCodecFactory(Charset.forName("UTF-8"))));
        //心跳
        connector.getFilterChain().addLast("keepalive", createKeepAliveFilter());
    }

    private KeepAliveFilter createKeepAliveFilter() {
        // Sends a keepalive request after 5 seconds without reads and expects a reply within 2
        // seconds; the timeout handler set below replaces the DEAF_SPEAKER policy passed here.
        KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(), IdleStatus.READER_IDLE, KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 5, 2);
        keepAliveFilter.setRequestTimeoutHandler(new KeepAliveRequestTimeoutHandler() {
            @Override
            public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
                L.logWithTime("keepAliveRequestTimedOut");
                if (session != null) {
                    L.logWithTime("keepAliveRequestTimedOut-->关闭session");
                    // Closing immediately raises sessionClosed in the reconnection filter, which
                    // leads into the reconnect path.
                    session.close(true);
                }
            }
        });
        return keepAliveFilter;
    }

    private IoFilterAdapter createIoFilterAdapter() {
        // Installed at the head of the chain by openPush, so it sees incoming events before the
        // codec and keepalive filters.
        return new IoFilterAdapter() {
            @Override
            public void inputClosed(NextFilter nextFilter, IoSession ioSession) throws Exception {
                // Each override first forwards the event so the rest of the chain and the handler
                // still get it, then forces the session closed.
                super.inputClosed(nextFilter, ioSession);
                L.logWithTime("LiveaidStatistic PushManager:inputClosed");
                if (ioSession != null) {
                    L.logWithTime("PushManager:inputClosed-->关闭session");
                    ioSession.close(true);
                }
            }

            @Override
            public void exceptionCaught(NextFilter nextFilter, IoSession ioSession, Throwable throwable) throws Exception {
                super.exceptionCaught(nextFilter, ioSession, throwable);
                L.logWithTime("LiveaidStatistic PushManager:exceptionCaught");
                if (ioSession != null) {
                    L.logWithTime("PushManager:exceptionCaught-->关闭session");
                    ioSession.close(true);
                }
            }

            @Override
            public void sessionClosed(NextFilter nextFilter, IoSession ioSession) throws Exception {
                super.sessionClosed(nextFilter, ioSession);
                try {
                    L.logWithTime(session + "<>" + ioSession);
                    // Removed from the list whether or not the branch below returns early.
                    ioSessions.remove(ioSession);
                    // If the session still reports connected, it is closed now and no reconnect
                    // starts from this event; exceptions in this block are swallowed so the
                    // reconnect below still runs.
                    if (ioSession != null && ioSession.isConnected()) {
                        ioSession.close(true);
                        return;
                    }
                } catch (Exception e) {
                }
                L.logWithTime("LiveaidStatistic PushManager:sessionClosed");
                LiveAidRoute.getInstance().socketReconnectStatistic(3);
                // Runs on a thread of its own, not on the I/O processor that delivers
                // sessionClosed, and retries every 2 seconds until a session connects or
                // disConnect clears startReconnection.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (startReconnection) {
                            L.logWithTime("PushManager:sessionClosed-->重连开始");
                            try {
                                // The 2-second pause comes before every attempt, including the
                                // first.
                                Thread.sleep(2000);
                                connectFuture = connector.connect(socketAddress);
                                connectFuture.awaitUninterruptibly();
                                // If the connect failed, getSession throws and the catch logs it,
                                // so the loop tries again; a session that comes back unconnected
                                // is still added to ioSessions and the loop keeps going.
                                session = connectFuture.getSession();
                                ioSessions.add(session);
                                if (session.isConnected()) {
                                    L.logWithTime("断线重连[" + socketAddress.getHostName() + ":" + socketAddress.getPort() + "]成功");
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.logWithTime("重连服务器登录失败,3秒再连接一次:" + e.getMessage());
                            }
                        }
                    }
                }).start();
            }
        };
    }

    /**
     * 基于TCP协议的长连接，这里连接等于session.
     */
    public boolean Connect() {
        // Returns false without trying when the network is unavailable or openPush has not run.
        if(NetworkUtils.isNetworkAvailable()&&connector!=null){
            if (isActive()) {
                return true;
            }
            // The connect runs on the executor while the caller blocks in get(), so the caller
            // waits as long as the attempt takes.
            FutureTask<Boolean> connectTask = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call(){
                    try {
                        // Host and port are read from LiveAidPushConfig again on each call.
                        socketAddress = new InetSocketAddress(LiveAidPushConfig.host, LiveAidPushConfig.port);
                        connectFuture = connector.connect(socketAddress);
                        connectFuture.awaitUninterruptibly();
                        session = connectFuture.getSession();
                        ioSessions.add(session);
                        L.logWithTime("manager connect" + android.os.Process.myPid() + "-" + android.os.Process.myTid());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    // Turns reconnection back on after a previous disConnect turned it off; a
                    // connect that throws returns false before this line and leaves the flag as it
                    // was.
                    startReconnection = true;
                    return true;
                }
            });
            executorService.submit(connectTask);
            try {
                return connectTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断当前长连接通道是否是活动状态
     */
    public boolean isActive() {
        // True only when the connector is active, the last connect future completed with a
        // connection and the current session is connected.
        return connector != null
                && connector.isActive() && connectFuture != null && connectFuture.isConnected()
                && session != null
                && session.isConnected();
    }

    /**
     * 写入消息到通道
     */
    public boolean sendMessage(SoPiplePkg messageBean) {
        if (session != null && session.isConnected()) {
            // Blocks until the write finishes; the result reports whether MINA actually wrote the
            // message.
            WriteFuture writeFuture = session.write(messageBean);
            if (writeFuture != null) {
                writeFuture.awaitUninterruptibly();
                return writeFuture.isWritten();
            }
        }
        return false;
    }

    /**
     * 断开连接、并释放资源关闭连接.
     */
    public void disConnect() {
        // Cleared first so that the sessionClosed raised by the close below finds it false and
        // starts no reconnect loop, and a loop already running exits at its next check.
        startReconnection = false;
        if (session != null && session.isConnected()) {
            // close(false) lets queued writes flush before the session closes.
            session.close(false);
        }
        if (connectFuture != null && connectFuture.isConnected()) {
            connectFuture.cancel();
        }

        if (connector != null && !connector.isDisposed()) {
            connector.dispose();
            // Set to null so that a later openPush builds a fresh connector.
            connector = null;
        }
    }

    /**
     * Forces an immediate close, which drives the sessionClosed reconnect path as long as
     * startReconnection is still set.
     */
    public void test() {
        if (session != null && session.isConnected()) {
            session.close(true);
        }
    }
}
