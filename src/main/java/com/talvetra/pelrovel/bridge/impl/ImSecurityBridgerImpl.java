/*
 * Performs message encryption, decryption and key setup for the IM security bridge by calling the
 * Coded singleton directly. Encryption and decryption follow one pattern. A buffer is sized with
 * computeOutputLength, Coded fills it and reports how many bytes it wrote, and that many bytes are
 * then copied into an exactly sized array.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.ImSecurityBridger;
import com.talvetra.momo.util.jni.Coded;

public class ImSecurityBridgerImpl implements ImSecurityBridger {

    @Override
    public int computeOutputLength() {
        return Coded.getInstance().computeOutputLength(0, 6);
    }

    @Override
    public int clientSecretGen(byte[] secretKey, byte[] serverPK, int secretKeyType, byte[] serverPKKD) {
        return Coded.getInstance().clientSecretGen(secretKey, serverPK, secretKeyType, serverPKKD);
    }


    @Override
    public byte[] decryptMessage(byte[] encryptKey, byte[] serverPKKD) {
        // The buffer must hold at least len bytes or the copy loop throws; e.g. a 64-byte buffer
        // and len 48 give a 48-byte result. A negative len makes new byte[len] throw
        // NegativeArraySizeException.
        byte[] result = new byte[Coded.getInstance().computeOutputLength(encryptKey.length, 2)];
        int len = Coded.getInstance().decrypt(encryptKey, encryptKey.length, serverPKKD, serverPKKD.length, result);
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = result[i];
        }
        return ret;
    }

    @Override
    public byte[] encryptMessage(byte[] plain, byte[] serverPKKD) {
        byte[] result = new byte[Coded.getInstance().computeOutputLength(plain.length, 1)];
        int len = Coded.getInstance().encrypt(plain, plain.length, serverPKKD, serverPKKD.length, result);

        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = result[i];
        }
        return ret;
    }

    @Override
    public byte[] getDefaultServerPK(int version, int idx) {
        return Coded.getInstance().getDefaultServerPK(version, idx);
    }

}
