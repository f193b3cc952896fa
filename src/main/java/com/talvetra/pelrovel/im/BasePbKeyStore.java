package com.talvetra.pelrovel.im;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key store of one sauth version: its key holder, the key bytes sent at login and the AES key the
 * server answers with, used for the packet body.
 */
public abstract class BasePbKeyStore
{
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int SIGN_LENGTH = 20;

    protected BaseKeyHolder keyHolder;
    protected String key;

    public BaseKeyHolder getKeyHolder()
    {
        return keyHolder;
    }

    /**
     * The local public key as sent to the server.
     */
    public byte[] getKeyBytes() throws Exception
    {
        String publicKey = keyHolder.getPublicKey();
        return publicKey == null ? new byte[0] : publicKey.getBytes(UTF8);
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public byte[] encrypt(byte[] bytes) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(), "AES"));
        return cipher.doFinal(bytes);
    }

    public byte[] decrypt(byte[] bytes) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(), "AES"));
        return cipher.doFinal(bytes);
    }

    /**
     * The bytes followed by their HmacSHA1 under the key.
     */
    public byte[] sign(byte[] bytes) throws Exception
    {
        byte[] mac = mac(bytes);
        byte[] signed = Arrays.copyOf(bytes, bytes.length + mac.length);
        System.arraycopy(mac, 0, signed, bytes.length, mac.length);
        return signed;
    }

    /**
     * Checks what sign made and returns the bytes without the signature.
     */
    public byte[] verify(byte[] bytes) throws Exception
    {
        if (bytes == null || bytes.length < SIGN_LENGTH)
        {
            throw new SecurityException("unsigned data");
        }
        byte[] data = Arrays.copyOf(bytes, bytes.length - SIGN_LENGTH);
        byte[] mac = Arrays.copyOfRange(bytes, bytes.length - SIGN_LENGTH, bytes.length);
        if (!MessageDigest.isEqual(mac, mac(data)))
        {
            throw new SecurityException("bad signature");
        }
        return data;
    }

    private byte[] mac(byte[] bytes) throws Exception
    {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keyBytes(), "HmacSHA1"));
        return mac.doFinal(bytes);
    }

    /**
     * 16 key bytes: the MD5 of the key the server gave, or of the session key before that.
     */
    private byte[] keyBytes() throws Exception
    {
        String source = key != null ? key : keyHolder.getSessionKey();
        if (source == null)
        {
            throw new IllegalStateException("no key yet");
        }
        return MessageDigest.getInstance("MD5").digest(source.getBytes(UTF8));
    }
}
