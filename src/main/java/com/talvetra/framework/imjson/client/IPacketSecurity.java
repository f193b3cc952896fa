package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.exception.DecryptionFailedException;
import com.talvetra.framework.imjson.client.exception.EncryptionFailedException;
import com.talvetra.framework.imjson.client.packet.IMJPacket;

import java.io.IOException;

import org.json.JSONException;

/**
 * Key material and packet encryption for a connection. AbsConnection.disconnect calls clearKeys()
 * whenever an instance is set.
 */
public interface IPacketSecurity {

    /**
     * @desc 设置客户端的key
     */
    void setClientKeys(int[] keys);

    int[] getClientKeys();

    /**
     * @desc 设置服务器匹配key成功后保存的systemkey
     */
    void setSystemKey(String systemKey);

    /**
     * @param keys 服务器传过来的key，用于加密
     */
    void setServerKeys(int[] keys);

    /**
     * @desc 获取服务器的key
     */
    int[] getServerKeys();



    /**
     * @desc 是否开启加密
     */
    boolean isEncryptionEnabled();

    /**
     * @param data
     * @return byte[]
     * @throws IOException
     * @throws EncryptionFailedException
     * @desc 加密二进制字符串
     */
    byte[] encryptBytes(byte[] data) throws IOException, EncryptionFailedException;

    /**
     * @param text
     * @return String
     * @throws IOException
     * @throws EncryptionFailedException
     * @desc 加密字符串
     */
    String encryptString(String text) throws IOException, EncryptionFailedException;

    /**
     * @param pkt 需要处理的packet
     */
    void encryptPacket(IMJPacket pkt) throws JSONException;

    /**
     * @param data
     * @return byte[]
     * @throws DecryptionFailedException
     * @desc 解密二进制字符串
     */
    byte[] decryptBytes(byte[] data) throws DecryptionFailedException;

    /**
     * @desc 重新匹配密钥
     */
    void refreshKeys();

    /**
     * @desc 清空恢复密钥信息
     */
    void clearKeys();

    /**
     * @desc 取得服务器反馈的密钥类型
     */
    int getSecurityVersion();

    /**
     * @desc 取得系统级密钥
     */
    String getSystemKey();
}
