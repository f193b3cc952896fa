/*
 * Base for a JSON message connection. It stores the configuration, host and port, and routes
 * incoming packets through two concurrent handler maps, one keyed by message id and one by action.
 * It also holds listeners, optional helper objects and a packet security plugin. Subclasses supply
 * the socket connection, login, sending and state checks; connectAndLogin and connect run
 * connectSocket and then a login overload. The shorter login overloads take resource and user mode
 * from the configuration before reaching the abstract four-argument login. disconnect closes
 * security, notifies listeners, interrupts every registered interruptable, drops the 'pi' and 'po'
 * handlers, shuts down the executor and zeroes the receive time.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthenticationFactory;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.LogerFactory;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.LogerFactoryImpl;
import com.talvetra.pelrovel.foundation.imjson.client.packet.FeedbackPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.foundation.imjson.client.packet.WaitResultPacket;
import com.talvetra.pelrovel.foundation.imjson.client.sync.SyncPropertiesFactory;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IMJ连接抽象类实现
 */
public abstract class AbsConnection {

    /**
     * Static, so setLogerFactory affects every connection, but only loggers created after the
     * change come from the new factory; each instance builds its logger when it is constructed.
     */
    private static LogerFactory loggerFactory = new LogerFactoryImpl();
    /**
     * Static and shared by all connections in the process, so registering, clearing or
     * interrupting through one instance touches the entries of every other. disconnect interrupts
     * the entries but leaves them in the map; only removeInterruptable or clearInterruptables take
     * them out.
     */
    private static Map<String, IInterruptable> interruptables = new ConcurrentHashMap();


    private AbsIMJTrafficStatisticsHelper trafficStatisticsHelper;

    private AbsAwakeHelper awakeHelper;

    private AbsIMJHeartbeatUploader heartbeatUploader;


    public static void setLogerFactory(LogerFactory loggerFactory) {
        AbsConnection.loggerFactory = loggerFactory;
    }


    public static LogerFactory getLogerFactory() {
        return AbsConnection.loggerFactory;
    }


    public void setTrafficStatisticsHelper(AbsIMJTrafficStatisticsHelper trafficStatisticsHelper) {
        this.trafficStatisticsHelper = trafficStatisticsHelper;
    }


    public AbsIMJTrafficStatisticsHelper getTrafficStatisticsHelper() {
        return trafficStatisticsHelper;
    }


    public void setAwakeHelper(AbsAwakeHelper awakeHelper) {
        this.awakeHelper = awakeHelper;
    }


    public AbsAwakeHelper getAwakeHelper() {
        return awakeHelper;
    }


    public void setHeartbeatUploader(AbsIMJHeartbeatUploader heartbeatUploader) {
        this.heartbeatUploader = heartbeatUploader;
    }


    public AbsIMJHeartbeatUploader getHeartbeatUploader() {
        return heartbeatUploader;
    }


    /**
     * Connection 相关的配置参数
     */
    protected final ConnectionConfiguration configuration;


    private String host;
    private int port;

    /**
     * Handlers keyed by packet id, which IMJParser tries first.
     */
    private final Map<String, IMessageHandler> messageHandlers = new ConcurrentHashMap();


    /**
     * Handlers keyed by action; the key '*' is the wildcard that IMJParser tries last.
     */
    private final Map<String, IMessageHandler> actionHandlers = new ConcurrentHashMap();


    /**
     * 自定义封包解包程序实现
     */
    private IPacketSecurity packetSecurity = null;
    /**
     * 连接事件侦听
     */
    private Set<IConnectionEventListener> connectionListeners = new HashSet();
    /**
     * 使用者验证
     */
    private AuthenticationFactory authenticationFactory = new AuthenticationFactory();

    /**
     * A single-thread executor created in the constructor; disconnect shuts it down and this class
     * never recreates it, so it accepts no tasks after the first disconnect.
     */
    protected ExecutorService executor = null;

    protected SyncPropertiesFactory syncPropertiesFactory = new SyncPropertiesFactory();

    private AbsTrafficCounter trafficCounter;

    /**
     * 日志记录器
     */
    private Loger logger = getLogerFactory().createLoger(getClass().getSimpleName());

    /**
     * Written through setLastReceiveTime and set back to 0 by disconnect, so 0 after a disconnect
     * or at construction.
     */
    private long lastReceiveTime = 0;

    public AbsConnection(ConnectionConfiguration config) {
        this.configuration = config;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public AbsTrafficCounter getTrafficCounter() {
        return trafficCounter;
    }

    public void setTrafficCounter(AbsTrafficCounter trafficCounter) {
        this.trafficCounter = trafficCounter;
    }

    public void setSyncPropertiesFactory(SyncPropertiesFactory syncPropertiesFactory) {
        this.syncPropertiesFactory = syncPropertiesFactory;
    }

    public ConnectionConfiguration getConfiguration() {
        return this.configuration;
    }


    public String getHost() {
        return this.host;
    }


    public int getPort() {
        return this.port;
    }


    public void setHost(String host) {
        this.host = host;
    }


    public void setPort(int port) {
        this.port = port;
    }


    /**
     * @return 返回 packetSecurity.
     */
    public IPacketSecurity getPacketSecurity() {
        return packetSecurity;
    }


    /**
     * @param packetSecurity 设置 packetSecurity.
     */
    public void setPacketSecurity(IPacketSecurity packetSecurity) {
        this.packetSecurity = packetSecurity;
    }


    public AuthenticationFactory getAuthenticationFactory() {
        return authenticationFactory;
    }


    public void setAuthenticationFactory(AuthenticationFactory authenticationFactory) {
        this.authenticationFactory = authenticationFactory;
    }


    /**
     * Returns the live set, not a copy. disconnect notifies a copy of it, so a listener may remove
     * itself in onDisconnected.
     */
    public Collection<IConnectionEventListener> getConnectionListeners() {
        return connectionListeners;
    }


    public void addConnectionListener(IConnectionEventListener connectionEventListener) {
        connectionListeners.add(connectionEventListener);
    }


    public void removeConnectionListener(IConnectionEventListener connectionEventListener) {
        connectionListeners.remove(connectionEventListener);
    }

    /**
     * A second registration under the same id replaces the first, which is then no longer
     * interrupted.
     */
    public void registerInterruptable(String id, IInterruptable interruptable) {
        interruptables.put(id, interruptable);
    }

    public void clearInterruptables() {
        interruptables.clear();
    }

    public IInterruptable removeInterruptable(String id) {
        return interruptables.remove(id);
    }

    /**
     * Acknowledges a received packet by echoing its action and id in a FeedbackPacket; any
     * exception from sendPacket propagates to the caller.
     */
    public void sendFeedback(IMJPacket jsonPacket) throws Exception {
        FeedbackPacket feedBackPacket = new FeedbackPacket();
        feedBackPacket.setFeedbackAction(jsonPacket.getAction());
        feedBackPacket.setFeedbackId(jsonPacket.getId());
        sendPacket(feedBackPacket);
    }

    /**
     * Returns the live map, so changes made through it affect dispatch directly.
     */
    public Map<String, IMessageHandler> getActionHandlers() {
        return this.actionHandlers;
    }

    /**
     * Replaces any handler already mapped to the same id.
     */
    public void addMessageHandler(String messageId, IMessageHandler handler) {
        messageHandlers.put(messageId, handler);
    }


    public void removeMessageHandler(String messageId) {
        messageHandlers.remove(messageId);
    }


    public void clearMessageHandlers() {
        messageHandlers.clear();
    }


    public IMessageHandler getMessageHandler(String messageId) {
        return this.messageHandlers.get(messageId);
    }


    public void addActionHandler(String action, IMessageHandler handler) {
        actionHandlers.put(action, handler);
    }


    public void removeActionHandler(String action) {
        actionHandlers.remove(action);
    }


    public IMessageHandler getActionHandler(String action) {
        return this.actionHandlers.get(action);
    }


    protected void clearActionHandlers() {
        actionHandlers.clear();
    }


    public abstract void connectSocket() throws Exception;


    /**
     * Synchronized on the connection, so two connect calls cannot interleave; if login throws, the
     * socket opened by connectSocket is not closed here.
     */
    public synchronized void connectAndLogin() throws Exception {
        connectSocket();
        loginWithConfig();
    }


    public synchronized void connect(String username, String password) throws Exception {
        connectSocket();
        login(username, password);
    }


    /**
     * Uses the stored user id, password, resource and user mode, so those must be set on the
     * configuration first.
     */
    public void loginWithConfig() throws Exception {

        login(
                configuration.getUserId(),
                configuration.getPassword(),
                configuration.getResource(),
                configuration.getUserMode()
        );
    }


    public void login(
            String username,
            String password
    ) throws Exception {
        login(username, password, configuration.getResource(), configuration.getUserMode());
    }


    public void login(
            String username,
            String password,
            String resouce
    ) throws Exception {
        login(username, password, resouce, configuration.getUserMode());
    }

    public void login(
            String username,
            String password,
            String resouce,
            String groupid,
            int hismsg
    ) throws Exception {
    }

    public abstract void login(
            String username,
            String password,
            String resouce,
            int userMode
    ) throws Exception;

    public abstract void sendPacket(Packet packet) throws Exception;

    /**
     * Times the sendAndWait call for a 'psc' packet carrying 'online' and stores the elapsed
     * milliseconds in IMJStatus.onlineStatusTime; if sendAndWait throws, nothing is stored.
     */
    public void sendOnlineStatus() throws Exception {
        long start = System.currentTimeMillis();

        WaitResultPacket packet = new WaitResultPacket();
        packet.setRequestAction("psc");
        packet.putParam("psc", (Object) "online");
        packet.sendAndWait(this);
        IMJStatus.onlineStatusTime = System.currentTimeMillis() - start;
    }

    public abstract void notifyError(String message, Throwable throwable);


    /**
     * Passes only the configured user id; no password reaches authenticateAs.
     */
    public void authenticateWithConfig() throws Exception {
        authenticateAs(configuration.getUserId());
    }


    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;

    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public abstract void authenticateAs(String username) throws Exception;


    public abstract void startStreams() throws IOException;


    public abstract boolean isCompressEnabled();


    public abstract boolean isPacketSecurityEnabled();


    public void disconnect() {
        Log4Android.getDefault().debug((Object) "dev AbsConnection disconnect");
        // Security is closed before any listener runs.
        if (this.packetSecurity != null) {
            packetSecurity.close();
        }

        // Exceptions from onDisconnected are not caught, so a throwing listener ends disconnect
        // before the interruptables are reached.
        Iterator iter = new ArrayList<IConnectionEventListener>(getConnectionListeners()).iterator();

        while (iter.hasNext()) {
            ((IConnectionEventListener) iter.next()).onDisconnected();
        }

        // Covers every entry in the static map, including ones registered through other
        // connections; exceptions from interrupt are swallowed, so one failure does not stop the
        // rest.
        Collection ints = interruptables.values();

        Iterator inter = ints.iterator();
        while (inter.hasNext()) {
            IInterruptable ent2 = (IInterruptable) inter.next();
            if (ent2 != null) {
                try {
                    ent2.interrupt();
                } catch (Exception exception) {
                }
            }
        }

        // The 'pi' and 'po' action handlers are absent after this until someone binds them again.
        removeActionHandler("pi");
        removeActionHandler("po");
        if (executor != null) {
            executor.shutdown();
        }
        lastReceiveTime = 0;
    }

    /**
     * The same interrupt loop as disconnect, with no other teardown; entries stay in the map.
     */
    public void interruptAll() {
        Collection ints = interruptables.values();

        Iterator inter = ints.iterator();
        while (inter.hasNext()) {
            IInterruptable ent2 = (IInterruptable) inter.next();
            if (ent2 != null) {
                try {
                    ent2.interrupt();
                } catch (Exception exception) {
                }
            }
        }
    }


    public abstract boolean isConnected();


    public abstract boolean isLoggedIn();


    public abstract void flush();


}
