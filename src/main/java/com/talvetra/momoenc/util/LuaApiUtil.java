package com.talvetra.momoenc.util;

import com.talvetra.mmutil.Base64;
import com.talvetra.mmutil.StringUtils;

import java.security.SecureRandom;

/**
 * The client side of the key exchange: the protocol version (b, c), the random seed of a new key
 * (d) and the AES key that the server's signature carries (a).
 */
public class LuaApiUtil {

    public static final int LUA_VERSION = 1;
    private static final int RANDOM_LENGTH = 16;
    private static final LuaApiUtil INSTANCE = new LuaApiUtil();

    public static LuaApiUtil a() {
        return INSTANCE;
    }

    public int b() {
        return LUA_VERSION;
    }

    public int c() {
        return LUA_VERSION;
    }

    public byte[] d() {
        byte[] random = new byte[RANDOM_LENGTH];
        new SecureRandom().nextBytes(random);
        return random;
    }

    /**
     * The AES key of a Base64 signature: the md5 of the signature's bytes, as hex.
     */
    public String a(String base64Signature) {
        byte[] signature = Base64.b(base64Signature.getBytes());
        return StringUtils.d(new String(signature, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
