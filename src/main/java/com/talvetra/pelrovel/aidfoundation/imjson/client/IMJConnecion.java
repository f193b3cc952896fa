package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.auth.IAuthentication;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.ConnectTimeoutException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.io.PacketReader;
import com.talvetra.pelrovel.aidfoundation.imjson.client.io.PacketWriter;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.foundation.imjson.client.IMJStatus;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * 1 . 维护 一个socket
 * 2 . 维护 socket 通道的 输入 输出
 * 3 . socket 的发送策略
 */
public abstract class IMJConnecion extends AbsConnection {

	/**
	 * Fixed wait used by openSocket; the configuration's connectTimeout is not consulted here.
	 */
	public final static int connectTimeoutMillis = 10 * 1000; /*socket 连接超时*/
	
	protected Socket socket = null; /* socket 对象 */
	private Loger logger3 = getLoggerFactory().createLoger(getClass().getSimpleName());

	private PacketReader packetReader = null;
	private PacketWriter packetWriter = null;
	private boolean authenticated = false;
	private boolean connected = false;



	public IMJConnecion(ConnectionConfiguration configuration) {
		super(configuration);
	}

	/** 打开连接 */
	@Override
	public void openConnection() throws Exception {

		// 如果已经打开已经有socket的连接,关闭
		if(isConnected()) {
			// Tearing down an existing socket first notifies listeners and interrupts pending
			// operations.
			disconnect();
		}

		// 从网络连接器配置 获取 连接的 主机-端口
		String connectHost = configuration.getHost();
		int connectPort = configuration.getPort();

		// 清除上次连接的时间统计
		IMJStatus.socketConnectTime = IMJStatus.streamInitTime = IMJStatus.authTime = IMJStatus.onlineTime = IMJStatus.syncTime = 0;

		// 尝试打开 socket 连接
		logger3.info("try connect to server , " + connectHost + ":" + connectPort);
		long beginTime = System.currentTimeMillis();
		socket = openSocket(connectHost, connectPort);
		// Includes the wait in openSocket, up to connectTimeoutMillis.
		IMJStatus.socketConnectTime = System.currentTimeMillis() - beginTime;
		logger3.info("connect success , " + connectHost + ":" + connectPort);

		// 设置 连接器配置中的host/port
		setHost (connectHost);
		setPort(connectPort);

		// 计算时间
		beginTime = System.currentTimeMillis();

		// 刷新 本地socket 的 连接状态
		connected = true;

		// 创建发送packet 的 打包器
		if (packetWriter == null) {
			packetWriter = new PacketWriter(this);
		}

		// 创建 接收packet 的 解包器
		if (packetReader == null) {
			packetReader = new PacketReader(this);
		}


		// 绑定数据的通道(输入/输出)
		packetReader.start(socket.getInputStream());
		packetWriter.start(socket.getOutputStream());


		// 重置packetSecurity 缓存
		if (getPacketSecurity() != null) {
			getPacketSecurity().reset();
		}

		// 刷新配置
		configuration.reset();

		IMJStatus.streamInitTime = System.currentTimeMillis()  - beginTime;
	}

	/** socket打开 方法 */
	private Socket openSocket(final String connectHost, final int connectPort) throws Exception {

		// 初始化容器,存储socket的返回信息
		final Socket[] resultSocket = new Socket[1];
		final Exception[] resultError = new Exception[1];
		final Object lock = new Object();
		// Set on timeout so a socket that connects late is closed by the connect thread instead of
		// being left open.
		final AtomicBoolean atomicBoolean = new AtomicBoolean(false);

		// 创建一个打开socket的 线程
		Thread connectThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// 打开socket
					Socket newSocket = new Socket(connectHost, connectPort);

					// 已超时则关闭 socket
					synchronized(lock){
						if(atomicBoolean.get()){
							newSocket.close();
						} else {
							resultSocket[0] = newSocket;
						}
					}

				}catch(Exception e){
					resultError[0] = e;
				}finally{

					synchronized(lock){
						// Notify in finally so the waiting caller wakes on both success and
						// failure.
						lock.notify();
					}
				}
			}
		});

		// 开启打开socket 的 线程
		connectThread.start();

		// 等待 connect 成功 or time out
		synchronized(lock) {
			long deadline = System.currentTimeMillis() + connectTimeoutMillis;
			long remaining = connectTimeoutMillis;
			InterruptedException interrupted = null;
			try {
				// Waits until the connect thread has finished or the time is up. An interrupt ends
				// the wait early; it is thrown in place of the timeout, or kept as the interrupt
				// status when a socket is there.
				while(resultSocket[0] == null && resultError[0] == null && remaining > 0) {
					lock.wait(remaining);
					remaining = deadline - System.currentTimeMillis();
				}
			} catch (InterruptedException e) {
				interrupted = e;
			}

			// 连接出错时抛出异常
			if(resultError[0] != null){
				// A connect error takes precedence over the timeout check.
				throw resultError[0];
			}

			// socket 连接超时
			if(resultSocket[0] == null){
				atomicBoolean.set(true);
				if (interrupted != null) {
					throw interrupted;
				}
				throw new ConnectTimeoutException("[" + connectHost
						+ ":" + connectPort + "] connect timeout, total time=" + connectTimeoutMillis);
			}

			if (interrupted != null) {
				Thread.currentThread().interrupt();
			}
			return resultSocket[0];
		}
	}


	/** 打开 ，绑定socket 的输入输出 */
	@Override
	public void bindStreams() throws IOException {
		final InputStream inputStream = socket.getInputStream();
		final OutputStream outputStream = socket.getOutputStream();

		getConfiguration().isMatched();

		// Requires openConnection to have set socket, reader and writer.
		packetReader.attachStream(inputStream);
		packetWriter.setOutputStream(outputStream);
	}


	/** 发送数据 */
	@Override
	public void sendPacket(Packet packet) throws Exception {

		// 如果socket 处于 连接断开的状态
		if (!isConnected()) {
			// The connection state is checked before null arguments, so a disconnected call fails
			// with IllegalStateException even for a null packet.
			throw new IllegalStateException("Not connected to server.");
		}

		if (packet == null || packetWriter == null) {
			throw new NullPointerException("Packet or Writer is null.");
		}

		// 发送数据包
		packetWriter.send(packet);
	}


	/** 刷新到服务器端 */
	@Override
	public void flush() {
		if (packetWriter != null) {
			// Does nothing if no writer has been created yet.
			packetWriter.wakeKeepAlive();
		}
	}

	/** 验证用户 是否已经权限登录服务器 */
	@Override
	public void authenticate(String user,String password,String appId,int authType) throws Exception {

		// 创建 授权认证处理对象
		IAuthentication auth = getAuthenticationFactory().createAuthentication(this);
		// The random key lets the attempt be interrupted by disconnect without colliding with
		// other entries in the shared map.
		registerInterruptable(UniqueIDentity.randomString(5), auth);

		// 用户登录认证(异常)
		auth.authenticate(user, password ,appId , configuration.getTimeout(), authType);

		// 启动心跳
		packetWriter.startKeepAlive();

		// 处理完,标记认证状态, 改变配置
		authenticated = true;
		// Stored only after success, so authenticateWithConfig and logout reuse the last working
		// credentials.
		configuration.setUser(user);
		configuration.setPassword(password);
		configuration.setAppId(appId);
	}
	
	/*
	 * ================================
	 * ||                            ||
	 * ||		 关闭连接			||
	 * ||                            ||
	 * ================================
	 */

	/** 关闭连接 */
	@Override
	public void disconnect() {

		// 清除 socket 的 权限认证
		authenticated = false;

		// 当前状态 是否处于 连接断开状态
		if (!isConnected()) {
			// Repeated calls only clear authenticated; listeners and super.disconnect run once per
			// live connection.
			return;
		}

		// 标记成断开连接
		connected = false;

		if (packetWriter != null) {
			packetWriter.stop();
		}

		if (packetReader != null) {
			packetReader.stop();
		}

		// 关闭socket

		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) {
				/*
				 * Catch and print any exception so we can recover from a broken
				 * connection
				 */
				logger3.error(e);
			}
			this.socket = null;
		}
		
		// Base cleanup runs after the socket is closed.
		super.disconnect();
		
		logger3.info("Connection disconnected! ");
	}

	/** socket 连接是否已经 已经打开  */
	@Override
	public boolean isConnected() {
		return connected;
	}

	/** true 已经认证 and 已经注册  */
	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	/** 子对象判断,状态是否匹配  */
	@Override
	public boolean isMatched() {
		return this.configuration.isMatched();
	}

	/** 是否启动了   安全包传输 */
	@Override
	public boolean isSecurityEnabled() {

		// 检查 是否初始化了 的安全包
		if (getPacketSecurity() == null) {
			return false;
		}

		return getPacketSecurity().isEnabled();
	}


	/** socket连接 异常处理 */
	@Override
	public void handleError(String cause, Throwable e) {
		logger3.error(cause, e);
		// Always logged. Only an error on a live connection disconnects and notifies listeners;
		// later errors are only logged.
		if(!isConnected()){
			return;
		}

		disconnect();

		for (IConnectionEventListener eventListener : getEventListeners()) {
			eventListener.onError(cause, e);
		}

	}
}
