/*
 * Android Service that owns the IM connection, the send dispatcher and a PbBaseConnectionManager,
 * and runs connect-and-login attempts on the global thread pool. Binding builds these objects
 * once, lifts any authentication block and calls startConnect; a subclass supplies the concrete
 * connection through createConnection. A successful attempt resumes the dispatcher channels and
 * stops the manager's retry ladder. An authentication error blocks retries, and any other failure
 * disconnects and hands control back to the manager through resume. Connection state is mirrored
 * into the static IMJStatus fields.
 */
package com.talvetra.pelrovel.impb;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.exception.AuthErrorException;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;
import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.preference.PrivatePreference;

public abstract class PbBaseSessionService extends Service {
    public static final String KEY_HOST = "im_host";
    public static final String KEY_PORT = "im_port";
    public static final String ACTION_RESTART_XMPP = PelrovelKit.getPackageName() + ".action.live.restartxmpp";
    public AbsConnection connection;
    private IMJBinder binder;
    public PbSendTaskDispatcher sendDispatcher = null;
    private PbBaseConnectionManager connectionManager = null;
    private boolean stopped = false;

    private BroadcastReceiver restartReceiver = null;
    /**
     * Prevents a second attempt while one is in flight. It is set in startConnect and cleared in
     * the task's finally block, so a failed attempt also clears it.
     */
    private boolean connecting = false;
    private boolean firstConnect = true;
    private Log4Android logger = new Log4Android(this.getClass().getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != sendDispatcher) {
            sendDispatcher.stop();
        }
        if (null != connectionManager) {
            connectionManager.release();
        }

        // The manager is removed as a listener before reset, so the connection's disconnect
        // callback cannot start a relogin during shutdown.
        if (connection != null) {
            connection.removeListener(connectionManager);
            connection.reset();
        }
        IMJStatus.connected = false;
        IMJStatus.available = false;
        IMJStatus.statusMessage = "IM Service closed";
        IMJStatus.active = false;
        AuthConfigs.refreshAuthLevel();
        // Any exception from unregistering is swallowed so shutdown can finish.
        try {
            unregisterReceiver(restartReceiver);
        } catch (Exception e) {
        }
    }

    public void stopService() {
        stopSelf();
    }

    private void disconnectAndRelease() {
        sendDispatcher.stop();
        connectionManager.release();
        connection.clearMessageHandlers();
        if (connection.getSynchronizer() != null) {
            connection.getSynchronizer().stop();
        }
        if (connection.getSecurity() != null) {
            connection.getSecurity().release();
        }
    }

    /**
     * Called from onBind, from the manager's level retry and from network recovery. Each guard
     * returns silently without scheduling anything.
     */
    void startConnect() {
        if (!SimpleUser.isUserLogin2()) {
            return;
        }
        if (!PelrovelKit.isNetworkAvailable()) {
            return;
        }
        if (connection.isStarted()) {
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        PelrovelThreadPool.getGlobal().execute(new IMConnectAndLoginTask());
    }

    /**
     * Runs on the pool thread after connect returns. Stopping the manager clears retry counters
     * and levels and lifts any block.
     */
    private void onConnected() {
        sendDispatcher.resumeChannels();
        connectionManager.stop();
        IMJStatus.connected = true;
        IMJStatus.available = true;
        firstConnect = false;
    }

    public void restart() {
        resetConnection();
    }

    /**
     * With relogin true, the manager's resume continues the retry ladder. With false, as
     * onNetworkLost uses it, only the dispatcher is paused and the connection reset.
     */
    public void disconnect(boolean relogin) {
        IMJStatus.connected = false;
        sendDispatcher.pauseDispatcher();
        connection.reset();
        if (relogin) {
            connectionManager.resume();
        }
    }

    public PbSendTaskDispatcher getSendDispatcher() {
        return sendDispatcher;
    }

    public void clearSendTasks() {
        sendDispatcher.stop();
    }

    /**
     * Changes only the live configuration read by the next connect; saveHostPort persists the pair
     * under KEY_HOST and KEY_PORT instead.
     */
    public void updateHostPort(String host, int port) {
        ConnectionConfiguration cf = connection.getConfiguration();
        cf.setHost(host);
        cf.setPort(port);
    }

    public void saveHostPort(String host, int port) {
        PrivatePreference.putString(KEY_HOST, host);
        PrivatePreference.putInt(KEY_PORT, port);
    }

    /**
     * Maps onto the configuration's log-enabled setting. relogin reads and clears it to skip one
     * address switch, and isConfigFlag reports false without a connection.
     */
    public void setConfigFlag(boolean flag) {
        if (connection != null && connection.getConfiguration() != null) {
            connection.getConfiguration().setLogEnabled(flag);
        }
    }

    public boolean isConfigFlag() {
        if (connection == null || connection.getConfiguration() == null) {
            return false;
        } else {
            return connection.getConfiguration().getLogEnabled();
        }
    }


    protected abstract AbsConnection createConnection();

    protected abstract void resetConnection();

    @Override
    public IBinder onBind(Intent arg0) {
        if (null == binder) {
            binder = new IMJBinder();
        }

        if (stopped) {
            stopSelf();
            return binder;
        }

        // A logged-out user still gets the binder, but the service stops itself and creates no
        // connection.
        if (!SimpleUser.isUserLogin2()) {
            logger.warn("#onStartComxmand(), offline, stopself");
            stopSelf();
            return binder;
        }
        // The first bind creates the connection, the send dispatcher and the connection manager;
        // later binds reuse them.
        if (null == connectionManager) {
            connection = createConnection();
            sendDispatcher = PbSendTaskDispatcher.getInstance();
            sendDispatcher.init(connection);
            connectionManager = new PbBaseConnectionManager(this);
            connection.addListener(connectionManager);
            // dispatcher stays paused until the login succeeds
            sendDispatcher.startPaused();
        }
        // Each bind lifts an authentication block, so rebinding is what allows retries after an
        // authentication failure.
        connectionManager.clearBlock();
        startConnect();
        return binder;
    }


    public class IMJBinder extends Binder {
        public PbBaseSessionService getService() {
            return PbBaseSessionService.this;
        }
    }

    private class IMConnectAndLoginTask implements Runnable {
        @Override
        public void run() {
            // The cost is recorded in finally, so IMJStatus.connectCostMillis covers failed
            // attempts too.
            long beginTime = System.currentTimeMillis();
            try {
                ConnectionConfiguration cf = connection.getConfiguration();
                logger.info("before connect, configuration.host:" + cf.getHost());
                connection.connect();
                onConnected();
                IMJStatus.host = cf.getHost();
                IMJStatus.port = cf.getPort();
            } catch (Exception e) {
                logger.error(e);

                // An authentication error blocks automatic retries and discards queued sends. Any
                // other exception goes through disconnect(true), whose resume schedules the next
                // retry.
                if (e instanceof AuthErrorException) {
                    connectionManager.onConnectFailed(e.getMessage());
                    connection.reset();
                    sendDispatcher.stop();
                } else {
                    disconnect(true);
                }
            } finally {
                connecting = false;
                IMJStatus.connectCostMillis = System.currentTimeMillis() - beginTime;
            }
        }
    }

    public boolean isLoggedIn() {
        return connection.isStarted();
    }

    public String getHost() {
        return connection.getConfiguration().getHost();
    }

    public int getPort() {
        return connection.getConfiguration().getPort();
    }

    public PbBaseSessionService self() {
        return this;
    }
}
