/*
 * Singleton that owns one MINA socket connection to the push server. openPush builds the connector
 * and its filter chain. Connect then opens a session on a background thread while the caller
 * blocks for the result, and sendMessage writes packages on the current session. A filter at the
 * head of the chain closes broken sessions and, when one closes, reconnects in a loop until it
 * succeeds or disConnect clears startReconnection. disConnect also disposes the connector, so
 * openPush must run again before the next Connect.
 */
package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.NetworkUtils;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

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
    private NioSocketConnector connector;
    private ConnectFuture connectFuture;
    /**
     * Holds the latest session, which each successful connect or reconnect replaces; sendMessage
     * and isActive look only at this one.
     */
    private IoSession session;
    private InetSocketAddress socketAddress;
    /**
     * Sessions obtained by Connect or by a reconnect attempt; sessionClosed removes them again.
     */
    private List<IoSession> ioSessions = new ArrayList<>();
    /**
     * Loop condition of the reconnect thread; a successful Connect sets it true and disConnect
     * sets it false.
     */
    private boolean startReconnection = true;
    /**
     * A single thread, so overlapping Connect calls run their connect tasks one after another.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private static PushManager pushManager;

    public static PushManager getInstance() {
        //双重检查加锁创建单例
        if (pushManager == null) {
            synchronized (PushManager.class) {
                if (pushManager == null) {
                    pushManager = new PushManager();
                }
            }
        }
        return pushManager;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<IoSession> getIoSessions() {
        return ioSessions;
    }

    public void setPushEventListener(PushEventListener pushEventListener) {
        // Works only after openPush has created the connector; before that the listener is
        // silently dropped.
        if (connector != null) {
            if (connector.getHandler() != null && connector.getHandler() instanceof ClientSessionHandler) {
                ((ClientSessionHandler) connector.getHandler()).setPushEventListener(pushEventListener);
            }
        }
    }

    public void openPush() {
        // Repeated calls keep the same connector and filter chain; a new one is built only after
        // disConnect has nulled it.
        if (connector == null) {
            //设置链接
            connector = new NioSocketConnector();

            //设置连接超时检查时间
            connector.setConnectTimeoutMillis(3 * 1000);

            //设置业务处理的Handler
            connector.setHandler(new ClientSessionHandler());

            //服务端断开监听，来重连服务器
            connector.getFilterChain().addFirst("reconnection", createIoFilterAdapter());

            //编解码
            connector.getFilterChain().addLast("codec",
                    new ProtocolCodecFilter(new ProtocalCodecFactory(Charset.forName("UTF-8"))));

            // Set keep-alive filter
            connector.getFilterChain().addLast("keepalive", createKeepAliveFilter());
        }
    }

    private KeepAliveFilter createKeepAliveFilter() {
        // In MINA's constructor order, a ping is sent after 5 seconds without reading anything and
        // must be answered within 2 seconds. The handler set next replaces the DEAF_SPEAKER policy
        // and closes the session at once, so the reconnection filter takes over.
        KeepAliveFilter keepAliveFilter = new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(), IdleStatus.READER_IDLE, KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 5, 2);
        keepAliveFilter.setRequestTimeoutHandler(new KeepAliveRequestTimeoutHandler() {
            @Override
            public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception {
                L.log("keepAliveRequestTimedOut");
                if (session != null) {
                    L.log("keepAliveRequestTimedOut-->关闭session");
                    session.close(true);
                }
            }
        });
        return keepAliveFilter;
    }

    private IoFilterAdapter createIoFilterAdapter() {
        // Each override passes the event on first; on input shutdown or an exception it then
        // closes the session immediately, which leads to sessionClosed below.
        return new IoFilterAdapter() {
            @Override
            public void inputClosed(NextFilter nextFilter, IoSession session) throws Exception {
                super.inputClosed(nextFilter, session);
                L.log("LiveaidStatistic PushManager:inputClosed");
                if (session != null) {
                    L.log("PushManager:inputClosed-->关闭session");
                    session.close(true);
                }
            }

            @Override
            public void exceptionCaught(NextFilter nextFilter, IoSession session, Throwable cause) throws Exception {
                super.exceptionCaught(nextFilter, session, cause);
                L.log("LiveaidStatistic PushManager:exceptionCaught");
                if (session != null) {
                    L.log("PushManager:exceptionCaught-->关闭session");
                    session.close(true);
                }
            }

            @Override
            public void sessionClosed(NextFilter nextIoSession, IoSession ioSession) throws Exception {
                super.sessionClosed(nextIoSession, ioSession);
                try {
                    L.log(session + "<>" + ioSession);
                    ioSessions.remove(ioSession);
                    // A closed session that still reports a connection is closed forcibly, and the
                    // method returns without starting a reconnect; exceptions in this block are
                    // swallowed so the reconnect below still runs.
                    if (ioSession != null && ioSession.isConnected()) {
                        ioSession.close(true);
                        return;
                    }
                } catch (Exception e) {
                }
                L.log("LiveaidStatistic PushManager:sessionClosed");
                LiveAidRoute.getInstance().socketReconnectStatistic(3);
                // Retries every 2 seconds until a connection succeeds or disConnect clears
                // startReconnection, on a thread of its own so that the I/O processor delivering
                // this callback is not blocked meanwhile.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (startReconnection) {
                            L.log("PushManager:sessionClosed-->重连开始");
                            try {
                                Thread.sleep(2000);
                                // Reuses the address stored by Connect; when the connection fails,
                                // getSession throws, the exception is logged and the loop tries
                                // again.
                                connectFuture = connector.connect(socketAddress);
                                connectFuture.awaitUninterruptibly();
                                session = connectFuture.getSession();
                                // A session returned but not connected is still added and becomes
                                // the current session before the check below.
                                ioSessions.add(session);
                                if (session.isConnected()) {
                                    L.log("断线重连[" + socketAddress.getHostName() + ":" + socketAddress.getPort() + "]成功");
                                    break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                L.log("重连服务器登录失败,3秒再连接一次:" + ex.getMessage());
                            }
                        }
                    }
                }).start();
            }
        };
    }

    public boolean Connect() {
        // Returns false without connecting when the network is down or openPush has not built a
        // connector.
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        if (connector == null) {
            return false;
        }
        if (isActive()) {
            return true;
        }
        FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    //PUSH服务地址
                    socketAddress = new InetSocketAddress(LiveAidPushConfig.host, LiveAidPushConfig.port);

                    connectFuture = connector.connect(socketAddress);// 建立连接
                    connectFuture.awaitUninterruptibly();// 等待连接创建完成
                    // getSession throws when the connection failed, so a failure returns false and
                    // leaves startReconnection unchanged.
                    session = connectFuture.getSession();// 获得session
                    ioSessions.add(session);
                    L.log("manager connect" + android.os.Process.myPid() + "-" + android.os.Process.myTid());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // Only a successful connect turns back on the reconnect loop that disConnect
                // turned off.
                startReconnection = true;
                return true;
            }
        });
        //把任务交给线程池管理，方法对象进行了包装
        executorService.submit(future);
        try {
            // Blocks the calling thread until the task has run; if waiting fails, the exception is
            // printed and false is returned.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isActive() {
        // True only when the connector, the connect future and the session all exist and each
        // reports active or connected.
        if (connector != null && connector.isActive() && connectFuture != null && connectFuture.isConnected() && session != null && session.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sendMessage(SoPiplePkg object) {
        if (session != null && session.isConnected()) {
            // The call waits until the write completes and returns whether the message was
            // written; with no connected session it returns false.
            WriteFuture writeFuture = session.write(object);
            if (writeFuture != null) {
                //等待消息写成功
                writeFuture.awaitUninterruptibly();
                return writeFuture.isWritten();
            }
        }
        return false;
    }

    public void disConnect() {
        // The flag is cleared first, so when the close below triggers sessionClosed, its reconnect
        // loop finds the flag false and exits at once.
        startReconnection = false;
        if (session != null && session.isConnected()) {
            // close(false) lets pending writes flush before the session closes.
            session.close(false);
        }
        if (connectFuture != null && connectFuture.isConnected()) {
            connectFuture.cancel();
        }
        if (connector != null && !connector.isDisposed()) {
            // Disposed and nulled, so Connect returns false until openPush builds a new connector.
            connector.dispose();
            connector = null;
        }
    }

    public void test() {
        if (session != null && session.isConnected()) {
            // An immediate close that, unlike disConnect, leaves startReconnection set, so
            // sessionClosed starts the reconnect loop.
            session.close(true);
        }
    }

}
