// Stand-in for the native key-exchange library behind com.talvetra.momo.util.jni.Coded (a JNI
// library that ships as a .so, not served by any registry): it derives session keys and encrypts
// the IM handshake. Here every call refuses: lengths are 0, results -1, keys null.
package com.talvetra.momo.util.jni;

public class Coded {

    private static final Coded INSTANCE = new Coded();

    public static Coded getInstance() {
        return INSTANCE;
    }

    public static Coded a() {
        return INSTANCE;
    }

    public int computeOutputLength(int inputLength, int type) {
        return 0;
    }

    public int a(int inputLength, int type) {
        return computeOutputLength(inputLength, type);
    }

    public int a(byte[] keyData, byte[] random, int randomLength, byte[] encodedKey) {
        return -1;
    }

    public int clientSecretGen(byte[] secretKey, byte[] serverPK, int secretKeyType, byte[] serverPKKD) {
        return -1;
    }

    public int decrypt(byte[] input, int inputLength, byte[] key, int keyLength, byte[] output) {
        return -1;
    }

    public int encrypt(byte[] input, int inputLength, byte[] key, int keyLength, byte[] output) {
        return -1;
    }

    public byte[] getDefaultServerPK(int version, int idx) {
        return null;
    }
}
