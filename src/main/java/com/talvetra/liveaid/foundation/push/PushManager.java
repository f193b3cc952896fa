/*
 * Holds one process-wide MINA connector to Config.serverHost and serverPort. initConnector must
 * run first: it builds the connector with a UTF-8 codec filter, a keep-alive filter and a
 * ClientSessionHandler. connect dials on a single background thread while the caller blocks for
 * the result, and send writes and waits. disconnect closes the session and drops the connector, so
 * initConnector must run again before the next connect.
 */
package com.talvetra.liveaid.foundation.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.NetworkUtils;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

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
     * Created lazily on the first getInstance call.
     */
    private static PushManager instance;
    private NioSocketConnector connector;
    private IoSession session;
    private ConnectFuture connectFuture;
    /**
     * One thread, so connect attempts run one at a time; callers still block until their own
     * attempt ends.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setListener(PushEventListener listener){
        // Does nothing before initConnector or after disconnect, when the connector is null.
        if(connector!=null && connector.getHandler()!=null){
            if(connector.getHandler() instanceof ClientSessionHandler){
                ((ClientSessionHandler) connector.getHandler()).setListener(listener);
            }
        }
    }

    public void initConnector() {
        if (connector == null) {
            connector = new NioSocketConnector();
            connector.setConnectTimeoutMillis(Config.connectTimeoutMillis);
            connector.setHandler(new ClientSessionHandler());
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new LiveAidProtocalCodecFactory(
                    Charset.forName("UTF-8"))));
            // Added after the codec, so on input it runs after decoding. It probes after
            // keepAliveIntervalSec seconds without reads, and keepAliveTimeoutSec is the response
            // timeout.
            connector.getFilterChain().addLast("keepalive",
                    new KeepAliveFilter(new ClientKeepAliveMessageFactoryImp(),
                            IdleStatus.READER_IDLE,
                            KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, Config.keepAliveIntervalSec,
                            Config.keepAliveTimeoutSec));
        }
    }


    public boolean connect() {
        boolean result = false;

        // Returns false without trying when the network is down or initConnector has not run.
        if (!NetworkUtils.isNetworkAvailable() || connector == null) {
            return false;
        }

        // All of connector, future and session must still be live; if any has gone stale, a new
        // connection is made.
        if (connector != null && connector.isActive() && connectFuture != null && connectFuture.isConnected() &&
                session != null && session.isConnected()) {
            result = true;
        } else {
            FutureTask<Boolean> futureTask = new FutureTask<>(new Callable() {
                @Override
                public Object call() throws Exception {
                    return doConnect();
                }

                public Boolean doConnect() {
                    try {
                        connectFuture = connector.connect(new InetSocketAddress(Config.serverHost, Config.serverPort));
                        connectFuture.awaitUninterruptibly();
                        // When the attempt failed, getSession throws, and the catch turns that
                        // into false.
                        session = connectFuture.getSession();
                        L.log("manager connect" + android.os.Process.myPid() + "-" + android.os.Process.myTid());
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            });
            executor.submit(futureTask);
            try {
                // Blocks the caller until doConnect ends; an exception from get leaves the result
                // false.
                result = futureTask.get();
            } catch (Exception e) {

            }
        }
        return result;
    }


    public boolean send(final ClientPushMessage message) {
        boolean result = false;
        if (session != null && session.isConnected()) {
            // Blocks until the write completes; true only if the write succeeded.
            WriteFuture writeFuture = session.write(message);
            if (writeFuture != null) {
                writeFuture.awaitUninterruptibly();
                if (writeFuture.isWritten()) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void disconnect() {
        if (session != null && session.isConnected()) {
            // close(false) lets queued writes flush before the session closes.
            session.close(false);
        }

        if (connectFuture != null && connectFuture.isConnected()) {
            connectFuture.cancel();
        }
        if (connector != null && !connector.isDisposed()) {
            // The field is cleared after dispose, so initConnector builds a new connector.
            connector.dispose();
        }
        connector = null;

    }

}
