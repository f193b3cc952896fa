package com.talvetra.im.client;

import com.talvetra.im.client.exception.DecryptionFailedException;
import com.talvetra.im.client.exception.EncryptionFailedException;
import com.talvetra.im.client.packet.Packet;

import java.io.IOException;

import org.json.JSONException;

/**
 * 数据包加密处理接口类
 *
 *
 */
public interface IPacketSecurity {
	/**
	 * 使用密钥对数据包进行加密
	 *
	 * @param buffer
	 *            原始数据
	 */
	public byte[] encrypt(byte[] buffer) throws EncryptionFailedException,
			IOException;

	/**
	 * 使用密钥对数据包进行解密
	 *
	 * @param buffer
	 *            加密数据
	 */
	public byte[] decrypt(byte[] buffer) throws DecryptionFailedException;

	/**
	 * Text form of encrypt. It fails with the same EncryptionFailedException or IOException as the
	 * byte version.
	 */
	public String encryptText(String text) throws EncryptionFailedException,
			IOException;

	/**
	 * 获取当前加密器版本号
	 *
	 * @return
	 */
	public int getVersion();

	/**
	 * 设置加密的密钥
	 *
	 * @param keys
	 */
	public void setKeys(int[] keys);

	/**
	 * 设置加密的Server密钥
	 *
	 * @param serverKeys
	 */
	public void setServerKeys(int[] serverKeys);

	/**
	 * 获取当前的密钥
	 *
	 * @return
	 */
	public int[] getKeys();

	/**
	 * 获取Server的密钥
	 *
	 * @return
	 */
	public int[] getServerKeys();

	/**
	 * 设置Secret Key
	 *
	 * @param key
	 */
	public void setSecretKey(String key);

	/**
	 * 初始化本地加密组件
	 */
	public void initialize();

	/**
	 * 加密开关
	 *
	 * @return
	 */
	public boolean isEnabled();

	/**
	 * 获取加密算法
	 *
	 * @return
	 */
	public String getAlgorithm();

	/**
	 * Returns nothing, so its effect lands on the given packet. A JSONException means the packet
	 * content could not be encoded.
	 */
	public void encodePacket(Packet packet) throws JSONException;

	/**
	 * 解初始化本地组件
	 */
	public void release();
}
