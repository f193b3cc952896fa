package com.talvetra.im.client;

import com.talvetra.im.client.packet.Packet;

/**
 * 消息处理接口类， 可通过注册IMessageHandler对象来获取网络传递的消息
 *
 *
 */
public interface IMessageHandler<T extends Packet> {
	/**
	 * 处理数据包事件, 处理完毕后决定是否需要chain函数
	 *
	 * 注意：packet禁止在本函数中有任何的异步动作，否则乱序问题会引发复杂问题
	 * @param packet
	 * @return true 需要处理链表的chainHandler
	 */
	public boolean handlePacket(T packet) throws Exception;

	/**
	 * 链表处理事件
	 * @param packet
	 * @param lastHandler
	 */
	public void chainHandler(Object packet, IMessageHandler lastHandler);
}
