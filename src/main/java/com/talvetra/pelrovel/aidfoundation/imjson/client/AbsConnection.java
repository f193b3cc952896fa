/*
 * Shared base for a client connection. It holds the configuration, the host and port in use,
 * pluggable helpers for traffic, heartbeat, wake-up, authentication and packet security, and two
 * handler tables that IMJParser reads to route incoming packets by id and then by type. Subclasses
 * do the socket work through openConnection, sendPacket and authenticate. connect and
 * connectWithCredentials call openConnection before authenticating, so a session is always opened
 * before credentials are sent. disconnect resets security state, notifies listeners, interrupts
 * every registered blocking operation and shuts down the single-thread executor made by the
 * constructor.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.auth.AuthenticationFactory;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.LogerFactory;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.LogerFactoryImpl;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.FeedbackPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.WaitResultPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.sync.SyncPropertiesFactory;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsConnection {

	/**
	 * Static, so setLoggerFactory affects every connection; the per-instance logger field reads it
	 * during construction, so a factory set later reaches only connections built afterwards.
	 */
	private   static LogerFactory loggerFactory = new LogerFactoryImpl();
	/**
	 * Static and shared by all connections in the process: clearInterruptables on any instance
	 * empties it for all of them, and a put under an existing key replaces the earlier entry.
	 */
	private   static  Map<String, IInterruptable> interruptables = new ConcurrentHashMap<String, IInterruptable>();   /* 网络连接器的阻塞操作符*/
	private AbsIMJTrafficStatisticsHelper trafficStatisticsHelper; /*统计 网络流量的策略*/
	private AbsTrafficCounter trafficCounter;
	private AbsAwakeHelper awakeHelper;
	private AbsIMJHeartbeatUploader heartbeatUploader;
	private String host;
	private int port;
	/**
	 * Concurrent maps let handlers be registered from other threads while the reading side looks
	 * them up; a second put for the same key replaces the first handler.
	 */
	private final Map<String, IMessageHandler> idHandlers = new ConcurrentHashMap<String, IMessageHandler>();
	/**
	 * Keyed by packet type; IMJParser uses the key "*" as the last fallback.
	 */
	private final Map<String, IMessageHandler> typeHandlers = new ConcurrentHashMap<String, IMessageHandler>();
	private IPacketSecurity packetSecurity = null;
	/**
	 * A HashSet, so adding the same listener twice keeps one entry and it is notified once.
	 */
	private Set<IConnectionEventListener> eventListeners = new HashSet<IConnectionEventListener>();
	private AuthenticationFactory authenticationFactory = new AuthenticationFactory();
	protected final ConnectionConfiguration configuration; // 网络连接器的配置项
	protected ExecutorService executor = null;
	protected SyncPropertiesFactory syncPropertiesFactory = new SyncPropertiesFactory();
	/**
	 * Named after the concrete subclass, because getClass() is resolved on the runtime object.
	 */
	private Loger logger = getLoggerFactory().createLoger(getClass().getSimpleName());
	
	/**
	 * Stays 0 until setLastActiveTime is called; disconnect puts it back to 0.
	 */
	private long lastActiveTime = 0; // 最后通信时间


	/**
	 * 设置 日志工厂 - 提供用于输出各种日志的实现
	 */
	public static void setLoggerFactory(LogerFactory factory) {
		AbsConnection.loggerFactory = factory;
	}

	/** 获取 日志工厂 */
	public static LogerFactory getLoggerFactory() {
		return loggerFactory;
	}
	
	/**
	 * 初始化 一个网络连接器
	 * @param configuration 网络连接器的配置项
	 */
	public AbsConnection(ConnectionConfiguration configuration) {
		this.configuration = configuration;

		/*
		 *  创建单线程的线程池
		 */
		executor = Executors.newSingleThreadExecutor();

	}

	/** 设置 网络流量统计工具类实现 */
	public void setTrafficStatisticsHelper(AbsIMJTrafficStatisticsHelper trafficStatisticsHelper){
		this.trafficStatisticsHelper = trafficStatisticsHelper;
	}

	/** 获取 网络流量统计工具类  */
	public AbsIMJTrafficStatisticsHelper getTrafficStatisticsHelper(){
		return trafficStatisticsHelper;
	}

	/** 设置 唤醒工具类 */
	public void setAwakeHelper(AbsAwakeHelper awakeHelper){
		this.awakeHelper = awakeHelper;
	}

	/**  获取 唤醒工具类  */
	public AbsAwakeHelper getAwakeHelper(){
		return awakeHelper;
	}

	/** 设置 心跳信息上报工具 */
	public void setHeartbeatUploader( AbsIMJHeartbeatUploader u ){
		heartbeatUploader = u;
	}

	/** 获心跳信息上报工具 */
	public AbsIMJHeartbeatUploader getHeartbeatUploader(){
		return heartbeatUploader;
	}

	public AbsTrafficCounter getTrafficCounter() {
		return trafficCounter;
	}

	public void setTrafficCounter(AbsTrafficCounter trafficCounter) {
		this.trafficCounter = trafficCounter;
	}

	/**
	 * 设置 同步工厂
	 * @param factory
	 */
	public void setSyncPropertiesFactory(SyncPropertiesFactory factory) {
		syncPropertiesFactory = factory;
	}

	
	/**  获取网络连接器的配置项 */
	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	/** 获取 当前连接上的 服务端 主机名   */
	public String getHost() {
		return host;
	}
	
	/** 获取 当前连接上的 服务端 主机端口 */
	public int getPort() {
		return port;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}
	

	/**
	 * Returns the active packet security, or {@code null} if one has not been set.
	 * @return packetSecurity object if exists
	 */
	public IPacketSecurity getPacketSecurity() {
		return packetSecurity;
	}

	public void setPacketSecurity(IPacketSecurity securityObject) {
		this.packetSecurity = securityObject;
	}
	
	public AuthenticationFactory getAuthenticationFactory() {
		return authenticationFactory;
	}

	public void setAuthenticationFactory(AuthenticationFactory factory) {
		authenticationFactory = factory;
	}

	/** 获取所有的 连接器事件监听  器    */
	public Collection<IConnectionEventListener> getEventListeners() {
		// Returns the live set, not a copy, so changes made through it change who gets notified.
		return eventListeners;
	}

	/** 添加连接器 事件监听器   */
	public void addEventListener(IConnectionEventListener listener) {
		eventListeners.add(listener);
	}

	/** 删除连接器 事件监听器 */
	public void removeEventListener(IConnectionEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * 注册 阻塞 操作
	 * @param key
	 * @param interruptable
	 */
	public void registerInterruptable(String key, IInterruptable interruptable) {
		interruptables.put(key, interruptable);
	}

	/** 清除所有的 阻塞操作*/
	public void clearInterruptables() {
		interruptables.clear();
	}
	
	public IInterruptable removeInterruptable(String key){
		return interruptables.remove(key);	
	}

	/**
	 * 发送回执
	 *
	 * @param packet
	 * @throws Exception
	 */
	public void sendFeedback(IMJPacket packet) throws Exception {
		// Acknowledges a received packet by echoing its type and id. The reply goes through
		// sendPacket, so in IMJConnecion it throws IllegalStateException when no socket is
		// connected.
		FeedbackPacket fbPack = new FeedbackPacket();
		fbPack.setFeedbackType(packet.getType());
		fbPack.setFeedbackId(packet.getId());
		sendPacket(fbPack);
	}

	/** 发送数据包 */
	public abstract void sendPacket(final Packet packet) throws Exception;

	/** 返回所有 已注册的 packet 类型消息 处理器*/
	public Map<String, IMessageHandler> getTypeHandlers() {
		return typeHandlers;
	}

	/** 注册packet的唯一id处理器 */
	public void registerIdHandler(String id, IMessageHandler handler) {
		idHandlers.put(id, handler);
	}
	
	/** 删除 packet的唯一id处理器 */	
	public void removeIdHandler(String id){
		idHandlers.remove(id);		
	}
	
	/** 清除所有的 packet 的唯一id处理器   */
	public void clearIdHandlers(){
		idHandlers.clear();
	}

	/** 获取packet的唯一id处理器 */
	public IMessageHandler getIdHandler(String id) {
		return idHandlers.get(id);
	}

	/** 注册packet的类型消息处理器 */
	public void registerTypeHandler(String type, IMessageHandler handler) {
		typeHandlers.put(type, handler);
	}

	/** 删除packet的类型消息处理器 */
	public void removeTypeHandler(String type){
		typeHandlers.remove(type);
	}

	/** 获取packet的类型消息处理器   */
	public IMessageHandler getTypeHandler(String type) {
		return typeHandlers.get(type);
	}
	
	/** 清楚所有 类型消息处理器*/
	protected void clearTypeHandlers(){
		typeHandlers.clear();
	}


	/** 打开连接 */
	public abstract void openConnection() throws Exception;

	/** 绑定 一组数据流  */
	public abstract void bindStreams() throws IOException;

	/** 刷新到服务端 */
	public abstract void flush();

	/** socket初始化连接服务端 */
	public synchronized void connect() throws Exception {
		// Synchronized so two connects on one instance cannot interleave opening and
		// authenticating. IMJConnecion.openConnection first disconnects an open socket, so calling
		// connect again restarts the session.
		openConnection();
		authenticateWithConfig();
	}

	/** socket初始化连接服务端  */
	public synchronized void connectWithCredentials(String receivedUser,
			String receivedPassword) throws Exception {
		openConnection();
		authenticateWithCredentials(receivedUser, receivedPassword);
	}

	/*
	 * ================================
	 * ||                            ||
	 * ||	   身份验证相关			||
	 * ||                            ||
	 * ================================
	 */

	/**
	 * To be overridden by connections that support authentication and initiating communications.
	 * 登录认证 , 由子类实现
	 */
	public abstract void authenticate(String user, String password, String appId, int authType) throws Exception;


	/** 使用配置去验证用户 身份*/
	public void authenticateWithConfig() throws Exception {
		// In IMJConnecion a successful authenticate writes user, password and appId back into the
		// configuration, so later calls to this method and to logout use the last successful
		// credentials.
		authenticate(configuration.getUser(), configuration.getPassword(), configuration.getAppId(), configuration.getAuthType());
	}

	/**  使用用户名密码 验证用户身份 */
	public void authenticateWithCredentials(String receivedUser, String receivedPassword) throws Exception {
		// Only user and password come from the caller; appId and authType still come from the
		// configuration.
		authenticate(receivedUser, receivedPassword, configuration.getAppId(), configuration.getAuthType());
	}
	
	/**  使用指定的 appId 验证用户身份 */
	public void authenticateWithToken(String receivedUser, String receivedPassword, String receivedAppId) throws Exception {
		authenticate(receivedUser, receivedPassword, receivedAppId, configuration.getAuthType());
	}

	/** 扩展认证 , 默认不做任何处理 */
	public void authenticateExtended(String receivedUser, String receivedPassword,
									 String receivedAppId, String extendToken, int authType) throws Exception {
	}

	/**  发送已上线的 指令 */
	public void sendOnlineStatus() throws Exception {

		// onlineTime records how many milliseconds the send call took, including any waiting it
		// does.
		final long beginTime = System.currentTimeMillis();

		WaitResultPacket loginPacket = new WaitResultPacket();
		loginPacket.setType("psc");
		// The packet type is "psc", and the value "online" is carried under a field with the same
		// name.
		loginPacket.put("psc", (Object) "online");
		loginPacket.send(this);

		IMJStatus.onlineTime = System.currentTimeMillis() - beginTime;
	}
	
	/*
	 * ================================
	 * ||                            ||
	 * ||		注消相关			||
	 * ||                            ||
	 * ================================
	 */

	/**
	 * To be overridden by connections that support authentication and initiating communications.
	 * 登出动作
	 */
	public abstract void sendLogout(String user) throws Exception;


	/** 注销  */
	public void logout() throws Exception {
		// Uses the configured user, which IMJConnecion.authenticate refreshes after each
		// successful login.
		sendLogout(configuration.getUser());
	}

	/**
	 * 设置最后通讯时间
	 * @param lastActiveTime
	 */
	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	/**
	 * 获取最后通讯时间
	 */
	public long getLastActiveTime() {
		return lastActiveTime;
	}
	
	/*
	 * ================================
	 * ||                            ||
	 * ||		 关闭连接			||
	 * ||                            ||
	 * ================================
	 */

	/** socket 连接是否已经 已经打开  */
	public abstract boolean isConnected();

	/** true 已经认证 and 已经注册  */
	public abstract boolean isAuthenticated();

	/** 子对象判断,状态是否匹配  */
	public abstract boolean isMatched();

	/** 是否启动了   安全包传输 */
	public abstract boolean isSecurityEnabled();

	/** 关闭连接 */
	public void disconnect(){

		// In IMJConnecion this runs after the reader and writer are stopped and the socket is
		// closed. The order after that is: security reset, listener notice, interrupts, handler
		// removal, executor shutdown.
		Log4Android.getInstance().info("jdoe AbsConnection disconnect");

		// 先清除  socket 的各种 残留状态
		if (packetSecurity != null) {
			packetSecurity.reset();
		}

		// 通知所有监听器
		for (IConnectionEventListener eventListener : new ArrayList<IConnectionEventListener>(getEventListeners())){
			// Iterates over a copy, so a listener may add or remove listeners inside
			// onDisconnected without a ConcurrentModificationException.
			eventListener.onDisconnected();
		}

		// 中断所有阻塞操作
		for(IInterruptable interruptable : interruptables.values()){
			if (null != interruptable) {
				try {
					// Exceptions are swallowed so that one failing interrupt does not stop the
					// rest from being interrupted.
					interruptable.interrupt();
				}catch (Exception e){

				}
				;
			}
		}

		// The "pi" and "po" type handlers are dropped, so they must be registered again after
		// reconnecting.
		removeTypeHandler("pi");
		removeTypeHandler("po");	


		if(executor != null){
			// shutdown lets tasks already queued finish but rejects any new ones, so this instance
			// cannot run further executor tasks.
			executor.shutdown();
		}

		// 初始化最后通信时间
		lastActiveTime = 0;
	}

	/** socket连接 异常处理 */
	public abstract void handleError(String cause, Throwable e);

	/** 中断 所有阻塞(interruptable)操作   */
	public void interruptAll() {
		// Same loop as in disconnect, but without the other teardown steps; registrations are
		// kept, so a later call interrupts the same objects again.
		for(IInterruptable interruptable : interruptables.values()){
			if (null != interruptable) {
				try {
					interruptable.interrupt();
				}catch (Exception e){};
			}
		}
	}

}
