/*
 * Base for an imjson client connection. It keeps the ConnectionConfiguration, maps of message
 * handlers keyed by packet id and by packet type, connection-event listeners, and a single-thread
 * executor that runs the message Synchronizer. Subclasses supply the socket, packet sending, state
 * flags and authentication, and connect() ties them together by calling connectSocket() and then
 * authenticate() under the instance lock. IMJParser reads the handler maps to route incoming
 * packets, and disconnect() stops the synchronizer, clears keys, notifies listeners and interrupts
 * registered work. The interruptible registry is static, so every connection in the process shares
 * it.
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.auth.AuthenticationFactory;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.debugger.LogerFactory;
import com.talvetra.framework.imjson.client.debugger.LogerFactoryImpl;
import com.talvetra.framework.imjson.client.exception.IMJsonException;
import com.talvetra.framework.imjson.client.packet.FeedbackPacket;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.framework.imjson.client.packet.WaitResultPacket;
import com.talvetra.framework.imjson.client.sync.SyncNetWorkMonitor;
import com.talvetra.framework.imjson.client.sync.SyncPropertiesFactory;
import com.talvetra.framework.imjson.client.sync.Synchronizer;
import com.talvetra.mmutil.log.Log4Android;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsConnection {

    private static LogerFactory loggerFactory = new LogerFactoryImpl();

    /**
     * Shared by all instances, so disconnect() or interruptAll() on one connection also interrupts
     * work registered through any other. Putting an existing key replaces the earlier entry, and
     * ConcurrentHashMap rejects null keys and values.
     */
    private static Map<String, IInterruptable> interruptables = new ConcurrentHashMap();

    protected final ConnectionConfiguration configuration;

    protected AbsAuthWorker authWorker;

    private String clientId;

    private int keepAliveInterval;

    /**
     * IMJParser consults these first, for a packet whose id matches. There is one handler per id,
     * and a later registration replaces an earlier one.
     */
    private final Map<String, IMessageHandler> idHandlers = new ConcurrentHashMap<String, IMessageHandler>();

    /**
     * Handlers by packet type, one per type. IMJParser falls back to the entry stored under "*",
     * and disconnect() removes the "pi" and "po" entries.
     */
    private final Map<String, IMessageHandler> typeHandlers = new ConcurrentHashMap<String, IMessageHandler>();

    private IPacketSecurity packetSecurity = null;

    /**
     * Collections.synchronizedSet makes single add and remove calls thread-safe. disconnect()
     * iterates over a toArray snapshot, so a listener may add or remove listeners while it is
     * being notified.
     */
    private Set<IConnectionEventListener> connectionEventListeners = Collections.synchronizedSet(new HashSet<IConnectionEventListener>());

    private AuthenticationFactory authenticationFactory = new AuthenticationFactory();

    /**
     * Replaced by launchSynchronizer each time a synchronizer starts; the constructor creates an
     * idle one so shutdown() always has a target.
     */
    protected ExecutorService executor = null;

    protected SyncPropertiesFactory syncPropertiesFactory = new SyncPropertiesFactory();

    protected Synchronizer synchronizer = null;

    /**
     * Resolved once per instance during field initialisation, so replacing the static factory
     * later does not change the logger of connections that already exist.
     */
    private Loger logger = getLoggerFactory().getLoger(this.getClass().getSimpleName());

    /**
     * Set by callers through setLastActivity and reset to 0 by disconnect().
     */
    private long lastActivity = 0;

    public AbsConnection(ConnectionConfiguration configuration) {
        super();
        this.configuration = configuration;
        executor = Executors.newSingleThreadExecutor();
    }

    public void setAuthWorker(AbsAuthWorker authWorker) {
        this.authWorker = authWorker;
    }

    /**
     * 设置日志工厂，必须在构建连接前配置
     */
    public static void setLoggerFactory(LogerFactory level) {
        loggerFactory = level;
    }

    public static LogerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public void setSyncPropertiesFactory(SyncPropertiesFactory syncPropertiesFactory) {
        this.syncPropertiesFactory = syncPropertiesFactory;
    }


    public ConnectionConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @return the keepAliveInterval
     */
    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    /**
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @param keepAliveInterval the keepAliveInterval to set
     */
    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
    }

    /**
     * @return the packetSecurity
     */
    public IPacketSecurity getPacketSecurity() {
        return packetSecurity;
    }

    /**
     * @param packetSecurity the packetSecurity to set
     */
    public void setPacketSecurity(IPacketSecurity packetSecurity) {
        this.packetSecurity = packetSecurity;
    }

    /**
     * @return the authenticationFactory
     */
    public AuthenticationFactory getAuthenticationFactory() {
        return authenticationFactory;
    }

    /**
     * @param authenticationFactory the authenticationFactory to set
     */
    public void setAuthenticationFactory(AuthenticationFactory authenticationFactory) {
        this.authenticationFactory = authenticationFactory;
    }

    /**
     * @return the connectionEventListeners
     */
    public Collection<IConnectionEventListener> getConnectionEventListeners() {
        return this.connectionEventListeners;
    }

    /**
     * @param listener add a listener
     */
    public void addConnectionEventListener(IConnectionEventListener listener) {
        this.connectionEventListeners.add(listener);
    }

    /**
     * @param listener remove listener
     */
    public void removeConnectionEventListener(IConnectionEventListener listener) {
        this.connectionEventListeners.remove(listener);
    }

    /**
     * Registers work that disconnect() or interruptAll() should abort. IMJConnecion passes a fresh
     * random key for each authentication attempt, and a duplicate key replaces the earlier entry.
     */
    public void registerInterruptable(String methodName, IInterruptable interruptable) {
        interruptables.put(methodName, interruptable);
    }

    public void clearInterruptables() {
        interruptables.clear();
    }

    public IInterruptable removeInterruptable(String methodName) {
        return interruptables.remove(methodName);
    }

    /**
     * Acknowledges a received packet by echoing its type and id in a FeedbackPacket. Sending goes
     * through the subclass's sendPacket, which in IMJConnecion throws when the connection is not
     * open.
     */
    public void sendFeedback(IMJPacket packet) throws Exception {

        FeedbackPacket feedback = new FeedbackPacket();
        feedback.setAckType(packet.getType());
        feedback.setAckId(packet.getId());
        sendPacket(feedback);
    }

    /**
     * Returns the list of registered handlers for a pacet type.
     *
     * @return the registered message handler for a pacet type.
     */
    public Map<String, IMessageHandler> getTypeHandlers() {
        return this.typeHandlers;
    }

    public void addIdHandler(String id, IMessageHandler handler) {
        this.idHandlers.put(id, handler);
    }

    public void removeIdHandler(String id) {
        this.idHandlers.remove(id);
    }

    public void clearIdHandlers() {
        this.idHandlers.clear();
    }

    public IMessageHandler getIdHandler(String id) {
        return this.idHandlers.get(id);
    }

    /**
     * Adds a handler for a specific type of pakcet.
     *
     * @param type    the type of packet.
     * @param handler the handler for the packet type.
     */
    public void addTypeHandler(String type, IMessageHandler handler) {
        this.typeHandlers.put(type, handler);
    }

    /**
     * Remove a packet handler for message type. If the specific handler is not
     * registered, this method will do nothing.
     *
     * @param type the type of packet whose handler is removed.
     */
    public void removeTypeHandler(String type) {
        this.typeHandlers.remove(type);
    }

    public IMessageHandler getTypeHandler(String type) {
        return this.typeHandlers.get(type);
    }

    protected void clearTypeHandlers() {
        this.typeHandlers.clear();
    }

    /**
     * 执行Socket Connect 和 Stream初始化，然后认证
     *
     * @throws Exception
     */
    public synchronized void connect() throws Exception {
        // Order matters: authentication relies on the reader and writer that connectSocket()
        // starts. Because the method is synchronized, two threads cannot interleave their connect
        // sequences on the same instance.
        connectSocket();
        authenticate();
    }

    public void authenticate() throws Exception {
        sendAuthentication(configuration.getUserName(), configuration.getToken(), configuration.getAuthKey());
    }

    /**
     * Uses the given user name and token with the configured authKey. IMJConnecion writes these
     * values back into the configuration once authentication succeeds.
     */
    public void authenticateWithDefaults(String username, String token) throws Exception {
        sendAuthentication(username, token, configuration.getAuthKey());
    }

    public void sendOnlineStatus() throws Exception {

        long start = System.currentTimeMillis();
        WaitResultPacket onlineMsg = new WaitResultPacket();
        onlineMsg.setType("psc");
        // Builds a "psc" packet whose "psc" field is "online"; the packet sends itself through
        // this connection.
        onlineMsg.put("psc", (Object) "online");
        onlineMsg.send(this);

    }

    /**
     * 打开连接后开启消息同步服务
     *
     * @throws Exception
     */
    public void startSynchronizer() throws Exception {
        launchSynchronizer(configuration.getUserName());
    }

    /**
     * Throws IMJsonException unless connected. A running synchronizer is destroyed first and its
     * network monitor is carried over, so a monitor comes from the properties factory only when
     * there was no previous synchronizer. shutdown() on the old executor does not interrupt a task
     * still running. A fresh single-thread executor then runs the new synchronizer.
     */
    public void launchSynchronizer(String uuid) throws Exception {
        logger.debug("lanuchSynchronizer");
        if (!isConnected()) {
            throw new IMJsonException("Server not connected");
        } else {
            SyncNetWorkMonitor monitor = null;
            if (synchronizer != null) {
                monitor = synchronizer.getNetworkMonitor();
                synchronizer.destroy();
            }
            synchronizer = new Synchronizer(this, syncPropertiesFactory.getProperties(uuid));
            if (monitor != null) {
                synchronizer.setNetworkMonitor(monitor);
            } else {
                synchronizer.setNetworkMonitor(syncPropertiesFactory.createNetWorkMonitor());
            }

            executor.shutdown();
            executor = Executors.newSingleThreadExecutor();
            executor.execute(synchronizer);
        }
    }

    public Synchronizer getSynchronizer() {
        return synchronizer;
    }

    public void setLastActivity(long time) {
        this.lastActivity = time;
    }

    public long getLastActivity() {
        return this.lastActivity;
    }


    /**
     * Teardown runs in this order: stop the synchronizer, clear encryption keys, notify listeners,
     * then interrupt registered work. An exception from one interruptable is swallowed so the rest
     * still run, and the entries stay in the static map afterwards. IMJConnecion calls this after
     * closing its own socket.
     */
    public void disconnect() {

        Log4Android.getInstance().debug((Object) "sam AbsConnection disconnect");
        if (getSynchronizer() != null) {
            getSynchronizer().destroy();
        }

        if (packetSecurity != null) {
            packetSecurity.clearKeys();
        }

        // 通知断线监听
        for (IConnectionEventListener listener : getConnectionEventListeners().toArray(new IConnectionEventListener[0])) {
            listener.onDisconnected();
        }

        for (IInterruptable interruptable : interruptables.values()) {

            if (interruptable == null) {
                continue;
            }

            try {
                interruptable.interrupt();
            } catch (Exception ex) {

            }
        }

        // Removes the handlers for the "pi" and "po" packet types so they do not carry over into
        // the next connection; all other type and id handlers remain registered.
        removeTypeHandler("pi");
        removeTypeHandler("po");

        this.lastActivity = 0;
    }

    /**
     * 中断所有已注册的IInterruptable
     */
    public void interruptAll() {
        // Interrupts every registered entry the same way disconnect() does, but leaves listeners,
        // handlers and the synchronizer untouched.
        for (IInterruptable iInterruptable : interruptables.values()) {

            if (iInterruptable == null) {
                continue;
            }

            try {
                iInterruptable.interrupt();
            } catch (Exception e) {
            }
        }
    }


    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    public abstract boolean isSecurityEnabled();

    public abstract void flush();

    public abstract void resetStreams() throws IOException;

    public abstract void connectSocket() throws Exception;


    public abstract void sendPacket(Packet packet) throws Exception;

    /**
     * Does nothing in this class; a subclass may override it to report connection details.
     */
    public void reportConnectionInfo(String version, String deviceid, String connRecord, String errorRecord, int port) throws Exception {


    }

    /**
     * 处理错误，触发onError
     */
    public abstract void handleError(String message, Throwable e);

    /**
     * Called by authenticate() and authenticateWithDefaults() with the authKey to use alongside
     * the user name and token.
     */
    public abstract void sendAuthentication(String userName, String token, String authKey) throws Exception;

}
