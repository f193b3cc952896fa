/*
 * Encryption contract for packets: an enabled flag, a key that can be generated or set, the packet
 * types to encrypt and to decrypt, string, byte and packet encryption, and diagnostic strings for
 * packets that cannot be read. AbsConnection.disconnect and IMJConnecion.openConnection both call
 * reset, so per-connection state is cleared around each socket. IMJConnecion.isSecurityEnabled
 * returns isEnabled, or false when no implementation is set.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.DecryptionFailedException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.EncryptionFailedException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.Packet;

import java.io.IOException;

import org.json.JSONException;

public interface IPacketSecurity {

    public boolean isEnabled();

    public void generateKey();

    public void setKey(String key);

    public void setEncryptionTypes(int[] types);

    public void setDecryptionTypes(int[] types);

    public int[] getEncryptionTypes();

    public int[] getDecryptionTypes();

    public int getVersion();

    public String encryptString(String content)
            throws EncryptionFailedException, IOException;

    public byte[] decrypt(byte[] content)
            throws DecryptionFailedException;

    public byte[] encrypt(byte[] content)
            throws EncryptionFailedException, IOException;

    public void encryptPacket(IMJPacket packet) throws JSONException;

    public Packet decodePacket() throws JSONException;

    public void reset();

    public String getKey();

    /**
     * Lines for the log when a packet cannot be read: the key, the cipher and the last failure.
     */
    String getKeyState();

    String getCipherState();

    String getFailureInfo();
}
