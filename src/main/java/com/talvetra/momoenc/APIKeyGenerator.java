/*
 * Produces one client key for an exchange. generate passes a 24-byte buffer and a second buffer,
 * together with LuaApiUtil's random bytes, to Coded, then stores both buffers as strings.
 * getKeyPrefix keeps the first eight characters of a transformed sessionHash, and decodeAesKey
 * turns a server signature into an AES key string.
 */
package com.talvetra.momoenc;

import com.talvetra.mmutil.Base64;
import com.talvetra.mmutil.StringUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momo.util.jni.Coded;
import com.talvetra.momoenc.util.LuaApiUtil;

/**
 * API加密的密钥生成器
 *
 */

public class APIKeyGenerator {

    private final int keyLength = 24;
    private String encodedKey;
    private String sessionHash = null;
    private int luaVersion;

    public APIKeyGenerator() {
    }

    public void generate() {
        luaVersion = LuaApiUtil.a().c();

        byte[] keyData = new byte[keyLength];
        // The second buffer's length comes from Coded at run time, not from a constant.
        byte[] encodekey = new byte[Coded.a().a(0, 6)];
        byte[] random = LuaApiUtil.a().d();
        Coded.a().a(keyData, random, random.length, encodekey);

        // If either conversion throws, the exception is only logged, and any field not yet
        // assigned keeps its earlier value, which is null on a fresh generator.
        try {
            encodedKey = Base64.a(keyData);
            sessionHash = Base64.a(encodekey);
        } catch (Exception e) {
            Log4Android.a().a(e);
        }
    }

    public String decodeAesKey(String signature){
        String aesKeyString = "";
        byte[] miwenSignature;
        try {
            miwenSignature = Base64.b(signature.getBytes());
        } catch (Exception e) {
            return aesKeyString;
        }
        // A decoding exception or an empty array gives "" instead of an error, and so does every
        // later failure; callers must treat "" as having no key.
        if (miwenSignature == null || miwenSignature.length <= 0) {
            return aesKeyString;
        }

        try {
            String localBase64Str = Base64.a(miwenSignature);
            aesKeyString = LuaApiUtil.a().a(localBase64Str);
            Log4Android.a().a((Object) "@@@@@@@@@@@@ APIKeyGenerator getAesKey");
        } catch (Exception e) {
            return "";
        }
        return aesKeyString;
    }


    public String getSessionHash() {
        return this.sessionHash;
    }

    public int getLuaVersion() {
        return this.luaVersion;
    }

    public String getKeyPrefix() {
        if (StringUtils.a(sessionHash)) {
            return "";
        }
        return StringUtils.d(sessionHash).substring(0, 8);
    }

    public String getPublicKey() {
        return encodedKey;
    }

}
