package com.talvetra.im.client;

import com.talvetra.im.client.packet.Packet;

import java.nio.ByteBuffer;

/**
 * 网络数据包到消息对象转化接口类
 *
 *
 */
public abstract class IPacketParser {

	/**
	 * 创建新的数据包
	 * @return
	 */
	public abstract Packet createPacket();
	/**
	 * 将数据包解析
	 * @param packet
	 *            底层网络获取的消息数据
	 * @return 数据包
	 * @exception Exception 解析过程中出现异常
	 */
	public abstract Packet parsePacket(ByteBuffer packet) throws Exception;

	/**
	 * 处理网络接受的消息
	 * @param connection
	 *            连接对象
	 * @param packet
	 *            Packet对象
	 * @exception Exception 处理异常
	 */
	public abstract void processPacket(AbsConnection connection, Packet packet)
			throws Exception;
}
