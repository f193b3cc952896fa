/*
 * A pluggable packet encryption and compression contract, set on a connection through
 * setPacketSecurity. Connections close it on disconnect and again after each new socket opens.
 * They treat it as active only when it is non-null and isEnabled returns true. Besides key
 * handling and data encryption, it offers three text lines for logging a packet that cannot be
 * read.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.exception.DecryptionFailedException;
import com.talvetra.pelrovel.foundation.imjson.client.exception.EncryptionFailedException;
import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.Packet;

import java.io.IOException;

import org.json.JSONException;

public interface IPacketSecurity {
    void setKey(String key);

    String getKey();

    byte[] encrypt(byte[] data) throws EncryptionFailedException, IOException;

    byte[] decrypt(byte[] data) throws DecryptionFailedException;

    int getCompress();

    String encryptString(String plainText) throws EncryptionFailedException, IOException;

    boolean isEnabled();

    Packet createPacket() throws JSONException;

    void encryptPacket(IMJPacket packet) throws JSONException;

    void setServerSupportCompress(int[] serverSupportCompress);

    int[] getServerSupportCompress();

    void setClientSupportCompress(int[] clientSupportCompress);

    int[] getClientSupportCompress();

    void reset();

    void close();

    /**
     * Lines for the log when a packet cannot be read: the cipher, the key and anything else.
     */
    String getCipherInfo();

    String getKeyInfo();

    String getExtraInfo();
}
