package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/CodecBridgerImpl; obtained through BridgeManager.
 */
public interface CodecBridger {

    String encode(String dataString);

    String decode(String dataString);

    boolean generate(byte[] key, byte[] serverRandom);

    int secret(byte[] dataEncrypted, byte[] key, byte[] iv, int dataLen);

    String hfdwefher();

    String gvk();

    String getAESKey(String key);

    byte[] l1Encodee(byte[] result, String key);

    byte[] l1decodee(byte[] result, String key);

    int ewfet4fwesdegrhrtr(Object data, int dataLenth, int key);
}
