/*
 * Android service that keeps one protobuf IM connection to a live room, built from the extras of
 * the Intent passed to onBind. onBind creates the connection and its response handlers, a paused
 * send dispatcher and a PbRoomConnectionManager listener, registers a receiver for RESTART_ACTION,
 * and then starts a background connect-and-login task. A successful login resumes the dispatcher,
 * stops the manager and publishes status 1 to IMRoomDispatcher. A failure that is not an auth
 * error calls disconnect(true), which publishes status 2 and resumes the manager. resetConnection
 * rebuilds the dispatcher and manager around the same connection object, and onDestroy releases
 * everything and clears the shared IMJStatus flags.
 */
package com.talvetra.pelrovel.impb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.auth.AuthorException;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.im.client.exception.AuthErrorException;
import com.talvetra.im.client.sync.SyncPropertiesFactory;
import com.talvetra.pelrovel.account.BackupIms;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.eventcenter.event.IMRoomReceiveConnStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMRoomDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMStatusWarnDispatcher;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;
import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.im.exception.ImAuthException;
import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.impb.log.PbLogHelper;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.packethandler.PBConnectStateHandler;
import com.talvetra.pelrovel.impb.packethandler.PBGroupMsgHandler;
import com.talvetra.pelrovel.livesdk.RunningConfig;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.io.IOException;
import java.util.HashMap;

/**
 * Bound service whose state is driven by onBind, the login task and the restart broadcast; the
 * base class supplies the connection field that all of them share.
 */
public class PbRoomSessionService extends PbBaseSessionService
{
    /** service重启的action string */
    public final static String RESTART_ACTION = PelrovelKit.getPackageName() + ".action.room.im.restartxmpp";
    /**
     * Intent extra keys read by createConnection; SERVER_PORT_KEY falls back to -1 and the string
     * keys fall back to an empty string when missing.
     */
    public static final String SERVER_ADDR_KEY = "KEY_IM_ROOM_SERVER_ADDR";
    public static final String SERVER_PORT_KEY = "KEY_IM_ROOM_SERVER_PORT";
    public static final String ROOM_ID_KEY = "KEY_IM_ROOM_ROOM_ID";
    public static final String IM_BACKUPS_KEY = "KEY_IM_ROOM_IM_BACKUPS";
    public static final String IM_LOG_KEY = "KEY_IM_LOG";
    /**
     * Preference keys used only by saveHostPort.
     */
    public static final String HOST_KEY = "im_host";
    public static final String PORT_KEY = "im_port";
    /**
     * Singleton dispatcher that is re-fetched and re-initialised with the connection on every bind
     * and reset.
     */
    public PbSendTaskDispatcher sendTaskDispatcher = null;
    private PbBaseConnectionManager connectionManager = null;
    PBConnectStateHandler connectStateHandler;
    PBGroupMsgHandler groupMsgHandler;
    private IMJBinder binder;
    /**
     * Set once createConnection yields null, so that every later bind stops the service instead of
     * trying again.
     */
    private boolean connectFailed = false;
    private BroadcastReceiver restartReceiver = null;
    /**
     * Keeps startConnect from queuing a second login task while one is running; the task clears it
     * in its finally block.
     */
    private boolean loginInProgress = false;
    private boolean firstConnect = true;
    private Log4Android log = new Log4Android(getClass().getSimpleName());
    private BackupIms backupIms = null;
    /**
     * Intent from the latest onBind, which createConnection needs for its extras, so onBind must
     * set it before building the connection.
     */
    private Intent intent = null;

    @Override
    public PbBaseSessionService self()
    {
        // disconnectAndRelease simply returns this service.
        return disconnectAndRelease();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Without a logged-in user the service stops at once and never marks itself as running.
        if (SimpleUser.isUserLogin2())
        {
            IMJStatus.serviceRunning = true;
        } else {
            stopSelf();
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy()
    {
        // Teardown runs in a fixed order: logging, then the send thread, then the manager thread,
        // and only then the connection and handlers.
        super.onDestroy();
        PbLogHelper.getInstance().stopRecord();
        PbLogHelper.getInstance().release();
        // 清除发送包的dispatcher线程
        if (sendTaskDispatcher != null)
            sendTaskDispatcher.stop();
        // 停连接管理线程
        if (connectionManager != null)
            connectionManager.release();
        // 重置连接
        if (connection != null)
        {
            // The listener is removed before reset, so a reset-triggered callback cannot reach a
            // manager that is already released.
            connection.removeListener(connectionManager);
            connection.reset();
        }

        PBGroupMsgHandler handler = groupMsgHandler;

        try
        {
            if(connectStateHandler != null)
            {
                connectStateHandler.close();
            }
            if (groupMsgHandler != null)
            {
                groupMsgHandler.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // These flags are static and shared, so they are cleared here to stop readers from seeing
        // a live connection after the service is gone.
        IMJStatus.connected = false;
        IMJStatus.online = false;
        IMJStatus.statusMessage = "IM Service closed";
        IMJStatus.serviceRunning = false;

        AuthConfigs.reset();

        // The receiver is only registered once onBind gets past its early exits, so any exception
        // from unregistering is ignored.
        try
        {
            this.unregisterReceiver(restartReceiver);
        } catch (Exception e)
        {
        }
    }

    @Override
    public void stopService()
    {
        // cleanup is done in onDestroy
        this.stopSelf();
    }

    @Override
    protected AbsConnection createConnection()
    {
        // The configuration feeds PbAuthAction, which copies these fields into the Sauth login
        // request: the reconnect interval is sent as v, use-ssl as guest, the protocol version as
        // role, the private key as deviceid, auto-reconnect as hismsg, and platform as roomid.
        AbsConnection.setLoggerFactory(new LogerFactoryImpl());
        ConnectionConfiguration config = new ConnectionConfiguration();
        config.setClientId("android");
        config.setRetryCount(30);
        config.setKeepAliveSeconds(20);
        config.setReconnectInterval(PelrovelKit.getAppManagerVersion());
        config.setUseSsl(SimpleUser.isGuestMode2());
        config.setProtocolVersion(RunningConfig.getImRoleType());
        config.setPrivateKey(PelrovelKit.getHashedDeviceId());
        config.setAutoReconnect(true);

        // Assumes onBind already stored an Intent that carries extras.
        Bundle bundle = intent.getExtras();
        String roomID = bundle.getString(ROOM_ID_KEY, "");

        // When no user is logged in, the host, port, credentials and backups are never set, and
        // the connection is built without them.
        if (SimpleUser.isUserLogin2())
        {
            backupIms = (BackupIms) bundle.getParcelable(IM_BACKUPS_KEY);
            config.setSecret(SimpleUser.getUserId3());
            config.setPublicKey(SimpleUser.getSessionId());
            config.setPlatform(roomID);

            config.setHost(bundle.getString(SERVER_ADDR_KEY, ""));
            config.setPort(bundle.getInt(PbRoomSessionService.SERVER_PORT_KEY, -1));

            config.setChannel(SimpleUser.getUserClientFlag2());

            // Packet logging is opt-in per bind and is recorded under the room id.
            if(bundle.getBoolean(IM_LOG_KEY, false))
                PbLogHelper.getInstance().startRecord(bundle.getString(ROOM_ID_KEY, ""));
        }

        connection = new PbConnection(config);
        connection.setSyncPropertiesFactory(new SyncPropertiesFactory());

        // One state handler serves both reconnect and kick packets, while group messages go to a
        // handler bound to this room id.
        connectStateHandler = new PBConnectStateHandler(connection);

        groupMsgHandler = new PBGroupMsgHandler(connection, roomID);
        //根据类型绑定处理handler
        connection.addResponseHandler(ProtocolType.getProtocolType(ProtocolType.RECONN), connectStateHandler);
        connection.addResponseHandler(ProtocolType.getProtocolType(ProtocolType.KICK), connectStateHandler);
        connection.addResponseHandler(ProtocolType.getProtocolType(ProtocolType.GROUPS), groupMsgHandler);

        sendTaskDispatcher = PbSendTaskDispatcher.getInstance();
        sendTaskDispatcher.init(connection);
        return connection;
    }

    @Override
    protected void resetConnection() {
        // The same connection object is kept; only its listeners, handlers and helper threads are
        // torn down before they are rebuilt below.
        releaseConnection();

        sendTaskDispatcher = PbSendTaskDispatcher.getInstance();
        sendTaskDispatcher.init(connection);
        // A new manager is created each time, using the backup servers from the last bind when
        // there are any.
        connectionManager = new PbRoomConnectionManager(disconnectAndRelease(),
                backupIms == null ? null : backupIms.getServers());
        connection.addListener(connectionManager);

        // dispatcher stays paused until the login succeeds
        sendTaskDispatcher.startPaused();

        // Cleared so that a flag left by an interrupted task cannot block the fresh login.
        loginInProgress = false;
        startConnect();
    }

    /**
     * Must only run after onBind has created the dispatcher, the manager and the connection,
     * because none of these is null-checked here.
     */
    private void releaseConnection()
    {
        sendTaskDispatcher.stop();
        connectionManager.release();
        connection.removeListener(connectionManager);
        connection.reset();
        // Drops handlers added with addMessageHandler, such as the auth handler that PbAuthAction
        // registers for each login attempt.
        connection.clearMessageHandlers();
        if (connection.getSynchronizer() != null)
            connection.getSynchronizer().stop();
        if (connection.getSecurity() != null)
        connection.getSecurity().release();
    }

    @Override
    void startConnect()
    {
        log.info("login");
        // A login is skipped when no user is logged in, when the connection is already started, or
        // when a task is already in flight.
        if (!SimpleUser.isUserLogin2())
            return;
        if (connection.isStarted())
            return;
        if (loginInProgress)
            return;
        loginInProgress = true;
        PelrovelThreadPool.getGlobal().execute(new IMConnectAndLoginTask());
    }

    private class IMConnectAndLoginTask implements Runnable
    {
        @Override
        public void run()
        {
            // Start time used for both the dura event field and IMJStatus.loginDuration; for
            // example, a start at 1000 ms and an end at 1350 ms gives "350".
            long beginTime = System.currentTimeMillis();
            try
            {
                ConnectionConfiguration config;
                try
                {
                    config = connection.getConfiguration();
                    connection.connect();
                    onConnected();
                    IMJStatus.host = config.getHost();
                    IMJStatus.port = config.getPort();
                } catch (Exception e)
                {
                    log.error(e);
                    // Auth failures stop retrying: the manager is told the connection failed and
                    // the dispatcher is stopped. Every other error goes through disconnect(true),
                    // which resumes the manager so that it can reconnect.
                    if (e instanceof AuthErrorException || e instanceof AuthorException || e instanceof ImAuthException)
                    {
                        connectionManager.onConnectFailed(e.getMessage());
                        connection.reset();
                        sendTaskDispatcher.stop();
                    } else
                    {
                        disconnect(true);
                    }
                    return;
                }

                // The success event is sent in its own try block, so a logging failure cannot undo
                // a login that already succeeded.
                try
                {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("dura", System.currentTimeMillis() - beginTime + "");
                    map.put("ip", config.getHost());
                    NewPbLogHelper.getInstance().logEvent("live_im_sauth", map);
                    IMStatusWarnDispatcher.dispatch(8);
                } catch (Exception e)
                {
                }
            } finally
            {
                // Runs on every path, including the early return, so startConnect can be called
                // again and the duration is recorded even after a failure.
                loginInProgress = false;
                IMJStatus.loginDuration = System.currentTimeMillis() - beginTime;
            }
        }
    }

    private void onConnected()
    {
        // Releases the packets that were held back since startPaused, and stops the manager
        // because no reconnect is needed now.
        sendTaskDispatcher.resumeDispatcher();
        connectionManager.stop();
        IMJStatus.connected = true;
        IMJStatus.online = true;
        firstConnect = false;
        IMRoomDispatcher.dispatch(new IMRoomReceiveConnStatusEvent(1));
    }

    @Override
    public void restart()
    {
        resetConnection();
    }

    @Override
    public void disconnect(boolean reconnect)
    {
        // The dispatcher is paused rather than stopped, so it can resume on the next successful
        // login.
        IMJStatus.connected = false;
        sendTaskDispatcher.pauseDispatcher();
        connection.reset();
        IMRoomDispatcher.dispatch(new IMRoomReceiveConnStatusEvent(2));
        // Only reconnecting callers wake the manager; otherwise the connection stays down until a
        // restart.
        if (reconnect)
            connectionManager.resume();
    }

    /**
     * Lets bound clients reach this service instance directly within the same process.
     */
    public class IMJBinder extends Binder
    {
        public PbRoomSessionService getService()
        {
            return PbRoomSessionService.this;
        }
    }

    @Override
    public PbSendTaskDispatcher getSendDispatcher()
    {
        return sendTaskDispatcher;
    }

    @Override
    public void clearSendTasks()
    {
        // Stops the dispatcher entirely; after this, only a reset or a new bind sets it up again.
        sendTaskDispatcher.stop();
    }

    @Override
    public void saveHostPort(String host, int port)
    {
        PrivatePreference.putString(HOST_KEY, host);
        PrivatePreference.putInt(PORT_KEY, port);
    }

    /**
     * Each bind stores the Intent and rebuilds the connection from its extras, and the same binder
     * is returned on every path, even when the service stops itself.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        log.info("PbRoomSessionService: onbind");
        this.intent = intent;
        if (binder == null)
            binder = new IMJBinder();
        if (connectFailed)
        {
            stopSelf();
            return binder;
        }
        if (!SimpleUser.isUserLogin2())
        {
            log.warn("#onStartComxmand(), offline, stopself");
            stopSelf();
            return binder;
        }
        if (createConnection() == null)
        {
            connectFailed = true;
            return binder;
        }
        // create sender dispatcher thread,
        sendTaskDispatcher = PbSendTaskDispatcher.getInstance();
        sendTaskDispatcher.init(connection);
        // create the connection manager
        connectionManager = new PbRoomConnectionManager(disconnectAndRelease(),
                backupIms == null ? null : backupIms.getServers());
        connection.addListener(connectionManager);

        // dispatcher stays paused until the login succeeds
        sendTaskDispatcher.startPaused();
        restartReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                resetConnection();
            }
        };
        IntentFilter filter = new IntentFilter(RESTART_ACTION);
        // Priority 500 orders this receiver among other receivers of an ordered broadcast for the
        // same action.
        filter.setPriority(500);
        try
        {
            this.registerReceiver(restartReceiver, filter);
        } catch (Exception e)
        {
        }
        startConnect();
        return binder;
    }

    @Override
    public boolean isLoggedIn()
    {
        // Reports whether the connection has started, which is the same check startConnect uses to
        // skip a login.
        return connection.isStarted();
    }

    @Override
    public String getHost()
    {
        return connection.getConfiguration().getHost();
    }

    @Override
    public int getPort()
    {
        return connection.getConfiguration().getPort();
    }

    public PbRoomSessionService disconnectAndRelease()
    {
        return this;
    }

}
