package com.talvetra.pelrovel.foundation.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Key material of the IM and play-url crypto. The key pair and shared key are ECDH over the
 * 128-bit curve secp128r1 (SEC 2): a public key is a compressed point of 17 bytes, a private key
 * 16 bytes (in a 17-byte buffer).
 * Stand-in: the IV (getIv) and the sign key (getSignKey) were held by a native library that is
 * not in this tree. Here both are derived from the package name (MD5 of "iv:" or "sign:" plus the
 * package name), so they are no secret and differ from the original values: a server that
 * expects the original ones will not accept what is encrypted or signed with them. Nothing here
 * takes part in a licence or signature check.
 */
public class CodecUtil {

    private static final BigInteger P = new BigInteger("FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFF", 16);
    private static final BigInteger A = new BigInteger("FFFFFFFDFFFFFFFFFFFFFFFFFFFFFFFC", 16);
    private static final BigInteger B = new BigInteger("E87579C11079F43DD824993C2CEE5ED3", 16);
    private static final BigInteger GX = new BigInteger("161FF7528B899B2D0C28607CA52C5B86", 16);
    private static final BigInteger GY = new BigInteger("CF5AC8395BAFEB13C02DA292DDED7A83", 16);
    private static final BigInteger N = new BigInteger("FFFFFFFE0000000075A30D1B9038A115", 16);
    private static final int FIELD_BYTES = 16;
    private static final SecureRandom random = new SecureRandom();

    /**
     * Fills publicKey (17 bytes, compressed point) and privateKey (16 bytes, then 0). False when a
     * buffer is too small.
     */
    public static boolean generateKeyPair(byte[] publicKey, byte[] privateKey) {
        if (publicKey == null || privateKey == null || publicKey.length < FIELD_BYTES + 1 || privateKey.length < FIELD_BYTES) {
            return false;
        }
        BigInteger d;
        do {
            d = new BigInteger(N.bitLength(), random);
        } while (d.signum() == 0 || d.compareTo(N) >= 0);
        BigInteger[] q = multiply(d, new BigInteger[]{GX, GY});
        java.util.Arrays.fill(privateKey, (byte) 0);
        System.arraycopy(toFixed(d), 0, privateKey, 0, FIELD_BYTES);
        java.util.Arrays.fill(publicKey, (byte) 0);
        publicKey[0] = (byte) (q[1].testBit(0) ? 3 : 2);
        System.arraycopy(toFixed(q[0]), 0, publicKey, 1, FIELD_BYTES);
        return true;
    }

    /**
     * ECDH of the peer's compressed public key with our private key. The shared x coordinate,
     * hashed with SHA-256 and its first saltBytes bytes as salt, fills sharedKey. Returns the
     * number of bytes written, 0 on a bad key.
     */
    public static int computeSharedKey(byte[] peerPublicKey, byte[] privateKey, byte[] sharedKey, int saltBytes) {
        try {
            if (peerPublicKey == null || privateKey == null || sharedKey == null || peerPublicKey.length < FIELD_BYTES + 1) {
                return 0;
            }
            BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(peerPublicKey, 1, FIELD_BYTES + 1));
            BigInteger y = sqrt(x.pow(3).add(A.multiply(x)).add(B).mod(P));
            if (y == null) {
                return 0;
            }
            if (y.testBit(0) != ((peerPublicKey[0] & 1) == 1)) {
                y = P.subtract(y);
            }
            BigInteger d = new BigInteger(1, java.util.Arrays.copyOf(privateKey, FIELD_BYTES));
            BigInteger[] s = multiply(d, new BigInteger[]{x, y});
            if (s == null) {
                return 0;
            }
            byte[] secret = toFixed(s[0]);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(secret);
            digest.update(secret, 0, Math.max(0, Math.min(saltBytes, secret.length)));
            byte[] hash = digest.digest();
            int length = Math.min(sharedKey.length, hash.length);
            System.arraycopy(hash, 0, sharedKey, 0, length);
            return length;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The 16-character AES IV.
     */
    public static String getIv() {
        return StringUtils.md5("iv:" + PelrovelKit.getContext().getPackageName()).substring(0, 16);
    }

    /**
     * The key that signs account page requests.
     */
    public static String getSignKey() {
        return StringUtils.md5("sign:" + PelrovelKit.getContext().getPackageName());
    }

    public static String md5(String str) {
        return StringUtils.md5(str);
    }

    /**
     * The AES password for a user's play urls.
     */
    public static String encode(String str) {
        return StringUtils.md5(str);
    }

    private static byte[] toFixed(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[FIELD_BYTES];
        int copy = Math.min(bytes.length, FIELD_BYTES);
        System.arraycopy(bytes, bytes.length - copy, out, FIELD_BYTES - copy, copy);
        return out;
    }

    /**
     * Square root mod P (P = 3 mod 4), or null when there is none.
     */
    private static BigInteger sqrt(BigInteger v) {
        BigInteger r = v.modPow(P.add(BigInteger.ONE).shiftRight(2), P);
        return r.multiply(r).mod(P).equals(v) ? r : null;
    }

    private static BigInteger[] add(BigInteger[] p1, BigInteger[] p2) {
        if (p1 == null) {
            return p2;
        }
        if (p2 == null) {
            return p1;
        }
        BigInteger l;
        if (p1[0].equals(p2[0])) {
            if (p1[1].add(p2[1]).mod(P).signum() == 0) {
                return null;
            }
            l = p1[0].pow(2).multiply(BigInteger.valueOf(3)).add(A).multiply(p1[1].shiftLeft(1).modInverse(P)).mod(P);
        } else {
            l = p2[1].subtract(p1[1]).multiply(p2[0].subtract(p1[0]).modInverse(P)).mod(P);
        }
        BigInteger x = l.pow(2).subtract(p1[0]).subtract(p2[0]).mod(P);
        BigInteger y = l.multiply(p1[0].subtract(x)).subtract(p1[1]).mod(P);
        return new BigInteger[]{x, y};
    }

    private static BigInteger[] multiply(BigInteger k, BigInteger[] point) {
        BigInteger[] result = null;
        BigInteger[] addend = point;
        for (int i = 0; i < k.bitLength(); i++) {
            if (k.testBit(i)) {
                result = add(result, addend);
            }
            addend = add(addend, addend);
        }
        return result;
    }
}
