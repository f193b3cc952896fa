/*
 * Base for IM connections. It holds the configuration, endpoint, packet parser, security and
 * authentication components, plus registries of message handlers, response handlers, listeners and
 * interruptable workers. Subclasses supply opening, login, sending and the state checks; connect()
 * and connectAs() run openConnection() and then a login under the instance lock. Once connected,
 * startSynchronizer() runs a Synchronizer on this connection's single-thread executor and reuses
 * the previous network monitor. reset() tears down the synchronizer, security component, listeners
 * and interruptables.
 */
package com.talvetra.im.client;

import com.talvetra.im.client.auth.AuthenticationFactory;
import com.talvetra.im.client.debugger.Loger;
import com.talvetra.im.client.debugger.LogerFactory;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.im.client.exception.IMPbException;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.sync.SyncNetWorkMonitor;
import com.talvetra.im.client.sync.SyncPropertiesFactory;
import com.talvetra.im.client.sync.Synchronizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有Connection的基类，包含配置信息以及基本的处理器逻辑
 *
 *
 */
public abstract class AbsConnection {
    /**
     * Public concurrent map keyed by handler name; putting a name again replaces the earlier
     * handler.
     */
    public final Map<String, IMessageHandler> messageHandlers = new ConcurrentHashMap<String, IMessageHandler>();
    /**
     * Kept apart from messageHandlers; clearResponseHandlers() empties only this map.
     */
    private final Map<String, IMessageHandler> responseHandlers = new ConcurrentHashMap<String, IMessageHandler>();

    protected final ConnectionConfiguration configuration;

    private IPacketParser packetParser;

    private String address;
    private int port;
    private IPacketSecurity security = null;
    private AuthenticationFactory authenticationFactory;
    /**
     * Synchronized HashSet, so adding the same listener twice stores it once.
     */
    private Set<IConnectionEventListener> listeners = Collections.synchronizedSet(new HashSet());
    /**
     * Static, so setLoggerFactory affects every connection, but only for loggers created after the
     * change.
     */
    private static LogerFactory loggerFactory = new LogerFactoryImpl();
    /**
     * Static: every connection instance shares it, so reset() on one connection interrupts workers
     * registered through any connection.
     */
    private static Map<String, IInterruptable> interruptables = new ConcurrentHashMap<String, IInterruptable>();
    /**
     * A single worker thread: a synchronizer queued by startSynchronizer starts only after the
     * previous task on this executor returns.
     */
    private ExecutorService executor = null;
    private SyncPropertiesFactory syncPropertiesFactory = new SyncPropertiesFactory();
    /**
     * Null until the first startSynchronizer call; each later call replaces it.
     */
    private Synchronizer synchronizer = null;
    /**
     * Created during field initialization, so it uses the logger factory in place at construction
     * and the concrete subclass's simple name.
     */
    private Loger logger = getLoggerFactory().createLoger(getClass()
            .getSimpleName());

    // Time of the last network activity
    private long lastActivityTime = 0;

    /**
     * 构造函数
     *
     * @param configuration
     */
    public AbsConnection(ConnectionConfiguration configuration) {
        this.configuration = configuration;
        // One executor per instance, created here and reused by every startSynchronizer call.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 设置数据包解析处理类
     *
     * @param packetParser
     */
    public void setPacketParser(IPacketParser packetParser) {
        this.packetParser = packetParser;
    }

    /**
     * 获取当前所使用的数据包解析处理器
     */
    public IPacketParser getPacketParser() {
        return packetParser;
    }

    /**
     * 设置Log构造工厂类
     *
     * @param factory
     */
    public static void setLoggerFactory(LogerFactory factory) {
        // Affects loggers of connections constructed after this call; existing instances keep the
        // logger they already have.
        loggerFactory = factory;
    }

    public static LogerFactory getLoggerFactory() {
        return loggerFactory;
    }

    /**
     * 设置同步属性工厂
     *
     * @param factory
     */
    public void setSyncPropertiesFactory(SyncPropertiesFactory factory) {
        this.syncPropertiesFactory = factory;
    }

    /**
     * 连接配置信息
     *
     * @return
     */
    public ConnectionConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 获取地址
     *
     * @return
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * 获取端口
     *
     * @return
     */
    public int getPort() {
        return this.port;
    }

    /**
     * 设置地址
     *
     * @param address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 设置端口
     *
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 获取数据包加密组件
     *
     * @return
     */
    public IPacketSecurity getSecurity() {
        return this.security;
    }

    /**
     * 设置数据包加密组件
     *
     * @param security
     */
    public void setSecurity(IPacketSecurity security) {
        this.security = security;
    }

    /**
     * 获取认证工厂
     *
     * @return
     */
    public AuthenticationFactory getAuthenticationFactory() {
        return this.authenticationFactory;
    }

    /**
     * 设置认证工厂
     *
     * @param authenticationFactory
     */
    public void setAuthenticationFactory(
            AuthenticationFactory authenticationFactory) {
        this.authenticationFactory = authenticationFactory;
    }

    /**
     * Returns the live synchronized set, not a copy. reset() iterates over a copy for this reason.
     */
    public Collection<IConnectionEventListener> getListeners() {
        return listeners;
    }

    public void addListener(IConnectionEventListener l) {
        listeners.add(l);
    }

    public void removeListener(IConnectionEventListener l) {
        listeners.remove(l);
    }

    /**
     * 注册可以中断的处理传输的对象，通常是工作线程等
     *
     * @param name
     * @param interruptable
     */
    public void registerInterruptable(String name, IInterruptable interruptable) {
        // Registering the same name again replaces the earlier object. The map is shared by all
        // connections.
        interruptables.put(name, interruptable);
    }

    /**
     * 注销可以中断的处理传输的对象，通常是工作线程等
     *
     * @param name
     * @return
     */
    public IInterruptable unregisterInterruptable(String name) {
        // Returns the removed object, or null if nothing was registered under that name.
        return interruptables.remove(name);
    }

    /**
     * 获取Response处理对象
     *
     * @return
     */
    public Map<String, IMessageHandler> getResponseHandlers() {
        // Returns the live map, so changes made through it affect dispatch directly.
        return responseHandlers;
    }

    /**
     * 添加自定义的消息处理器
     *
     * @param name
     * @param handler
     */
    public void addMessageHandler(String name, IMessageHandler handler) {
        // Registering a handler under an existing name replaces the earlier handler.
        messageHandlers.put(name, handler);
    }

    /**
     * 移除自定义的消息处理器
     *
     * @param name
     */
    public void removeMessageHandler(String name) {
        messageHandlers.remove(name);
    }

    /**
     * 清空已经注册的自定义消息处理器
     */
    public void clearMessageHandlers() {
        messageHandlers.clear();
    }

    public IMessageHandler getMessageHandler(String name) {
        return messageHandlers.get(name);
    }

    public void addResponseHandler(String name, IMessageHandler handler) {
        responseHandlers.put(name, handler);
    }

    public void removeResponseHandler(String name) {
        responseHandlers.remove(name);
    }

    public IMessageHandler getResponseHandler(String name) {
        return responseHandlers.get(name);
    }

    /**
     * 消除所有的回应处理器
     */
    protected void clearResponseHandlers() {
        responseHandlers.clear();
    }

    /**
     * 连接IM服务器
     *
     * @throws Exception
     */
    public synchronized void connect() throws Exception {
        // If openConnection throws, no login is attempted. The lock keeps a concurrent connect or
        // connectAs on this instance from interleaving.
        openConnection();
        loginWithConfig();
    }

    /**
     * 连接IM服务器
     *
     * @param userName
     * @param password
     * @throws Exception
     */
    public synchronized void connectAs(String userName, String password)
            throws Exception {
        openConnection();
        loginAs(userName, password);
    }

    /**
     * 登陆方法， 使用ConnectionConfiguration配置的用户名和密码
     */
    public void loginWithConfig() throws Exception {
        // Credentials and client id are read when this is called, so configuration changes made
        // before login take effect.
        login(this.configuration.getUsername(),
                this.configuration.getPassword(),
                this.configuration.getClientId());
    }

    /**
     * 使用不同的用户登录
     *
     * @param user
     * @param password
     */
    public void loginAs(String user, String password) throws Exception {
        // Only the user and password differ from loginWithConfig; the client id still comes from
        // the configuration.
        login(user, password, this.configuration.getClientId());
    }

    /**
     * 启动消息同步器，使用ConnectionConfiguration给出的Secret
     */
    public void startSynchronizerFromConfig() throws Exception {
        // Uses the configured secret, which is an empty string unless it was set.
        startSynchronizer(this.configuration.getSecret());
    }

    /**
     * 启动消息同步器
     *
     * @param secret
     * @throws Exception
     */
    public void startSynchronizer(String secret) throws Exception {
        // Throws IMPbException if not connected, before the current synchronizer is touched.
        if (!isConnected())
            throw new IMPbException("Server not connected");
        // The old synchronizer's network monitor is carried over to the new one. A fresh monitor
        // is created only when no synchronizer existed before.
        SyncNetWorkMonitor monitor = null;
        if (synchronizer != null) {
            monitor = synchronizer.getNetworkMonitor();
            // A running synchronizer is stopped first; one that is no longer alive only gives up
            // its monitor.
            if (synchronizer.isAlive()) {
                logger.warn("~~~~~~~~~~~~~~~~~synchronizer is runing....");
                synchronizer.stop();
            }
        }
        // Properties are built from the secret by whichever syncPropertiesFactory is current.
        synchronizer = new Synchronizer(this,
                syncPropertiesFactory.getProperties(secret));
        if (monitor != null)
            synchronizer.setNetworkMonitor(monitor);
        else
            synchronizer.setNetworkMonitor(syncPropertiesFactory
                    .createNetworkMonitor());
        // Runs on the single worker thread; if the old task has not returned yet, the new one
        // waits in the queue.
        executor.execute(synchronizer);
    }

    /**
     * 获取同步器
     *
     * @return
     */
    public Synchronizer getSynchronizer() {
        return this.synchronizer;
    }

    /**
     * 设置上次活动时间，该活动是跟网络交互的活动
     */
    public void setLastActivityTime(long lastActivityTime) {
        // The caller supplies the timestamp; this class never records activity itself.
        this.lastActivityTime = lastActivityTime;
    }

    /**
     * 获取上次活动的时间，该活动是跟网络交互的活动
     *
     * @return
     */
    public long getLastActivityTime() {
        return this.lastActivityTime;
    }

    /**
     * Order: stop the synchronizer, release security, tell listeners the connection dropped,
     * interrupt every registered worker, then clear the activity time. The handler maps and the
     * registries are left as they are.
     */
    public void reset(){
        if (getSynchronizer()!=null){
            getSynchronizer().stop();
        }
        if (security != null) {
            security.release();
        }

        // Iterates over a copy so that a listener which removes itself in onDisconnected does not
        // disturb the loop.
        for (IConnectionEventListener l : new ArrayList<IConnectionEventListener>(getListeners())) {
            l.onDisconnected();
        }

        // Interrupts workers registered by any connection, since the map is static. An exception
        // from one is swallowed so the others are still interrupted, and the entries stay
        // registered.
        for (IInterruptable interruptable : interruptables.values()) {
            try {
                if(interruptable != null)
                    interruptable.interrupt();
            } catch (Exception e) {
            }
        }
        lastActivityTime = 0;
    }

    /**
     * 发送数据包
     *
     * @param packet
     */
    public abstract void sendPacket(Packet packet) throws Exception;

    /**
     * 使用用户名，密码，客户端ID进行登录认证
     *
     * @param user
     * @param password
     * @param clientId
     */
    public abstract void login(String user, String password, String clientId)
            throws Exception;

    /**
     * 处理连接发生的异常
     */
    public abstract void onError(String error, Throwable throwable);

    /**
     * 开始连接
     *
     * @throws Exception
     */
    public abstract void openConnection() throws Exception;

    /**
     * 判定当前连接是否处于连接状态
     *
     * @return
     */
    public abstract boolean isConnected();

    public abstract boolean isStarted();

    /**
     * 判定当前连接的认证是否成功
     *
     * @return
     */
    public abstract boolean isAvailable();

    /**
     * 判定当前连接是否处于登录状态
     *
     * @return
     */
    public abstract boolean isLoggedIn();

    /**
     * 关闭连接
     */
    public abstract void closeConnection() throws IOException;

}
