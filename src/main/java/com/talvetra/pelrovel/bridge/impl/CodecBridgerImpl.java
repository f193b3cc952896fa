/*
 * Passes every call straight to the matching static method on Codec and returns its result
 * unchanged. It adds no checks or error handling, so exceptions and null results from Codec reach
 * the caller as they are.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.CodecBridger;
import com.talvetra.momo.util.jni.Codec;

public class CodecBridgerImpl implements CodecBridger {

    @Override
    public String encode(String dataString) {
        return Codec.encode(dataString);
    }

    @Override
    public String decode(String dataString) {
        return Codec.decode(dataString);
    }

    @Override
    public boolean generate(byte[] key, byte[] serverRandom) {
        return Codec.generate(key, serverRandom);
    }

    @Override
    public int secret(byte[] dataEncrypted, byte[] key, byte[] iv, int dataLen) {
        return Codec.secret(dataEncrypted, key, iv, dataLen);
    }

    @Override
    public String hfdwefher() {
        return Codec.hfdwefher();
    }

    @Override
    public String gvk() {
        return Codec.gvk();
    }

    @Override
    public String getAESKey(String key) {
        return Codec.getAESKey(key);
    }

    /**
     * l1Encodee and l1decodee map onto Codec.encodeBytes and Codec.decodeBytes; every other method
     * keeps the same name on both sides.
     */
    @Override
    public byte[] l1Encodee(byte[] result, String key) {
        return Codec.encodeBytes(result, key);

    }

    @Override
    public byte[] l1decodee(byte[] result, String key) {
        return Codec.decodeBytes(result, key);
    }

    @Override
    public int ewfet4fwesdegrhrtr(Object data, int dataLenth, int key) {
        return Codec.ewfet4fwesdegrhrtr(data, dataLenth, key);
    }
}
