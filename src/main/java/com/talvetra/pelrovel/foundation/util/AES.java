/*
 * Wraps one shared AES/CBC/PKCS7Padding Cipher and a fixed IV, built once by getInstance, to
 * encrypt and decrypt with key bytes made from a password string by StringUtils.toKeyBytes. Every
 * encrypt or decrypt method re-initializes that same cipher with the key and IV before calling
 * doFinal, so the mode set by the latest call is the one in effect. The Base64 variants wrap the
 * byte results as text, and two static helpers convert bytes to and from lowercase hex. Failures
 * inside the crypto calls come back as null rather than as exceptions.
 */
package com.talvetra.pelrovel.foundation.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AES instance;
    private IvParameterSpec iv;
    private Cipher cipher;

    private AES() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The IV is built once here and reused by every encrypt and decrypt call.
        iv = new IvParameterSpec(CodecUtil.getIv().getBytes());

        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    public static AES getInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (instance == null) {
            instance = new AES();
        }
        return instance;
    }

    /**
     * Encrypt with base64
     */
    public String encryptToBase64(String cleartext, String password) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(StringUtils.toKeyBytes(password), "AES");
            // Re-initializing on each call resets the shared cipher, so a previous call in the
            // other mode does not carry over into this one.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // getBytes uses the platform default charset, which decryptFromBase64 also uses when
            // it rebuilds the string.
            byte[] result = cipher.doFinal(cleartext.getBytes());
            return Base64.encode(result);
        } catch (Exception e) {
            // Any exception, from key setup through Base64 encoding, yields null.
            return null;
        }
    }

    public byte[] encrypt(byte[] cleartext, String password) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(StringUtils.toKeyBytes(password), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] result = cipher.doFinal(cleartext);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypt by base64 with string
     */
    public String decryptFromBase64(String ciphertext, String password) throws Exception {
        // Null or empty input throws, unlike the later failures, which return null.
        if (ciphertext == null || ciphertext.length() == 0) {
            throw new Exception("Empty string");
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(StringUtils.toKeyBytes(password), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            byte[] result = cipher.doFinal(Base64.decode(ciphertext.getBytes()));
            String resultStr = new String(result);
            return resultStr;
        } catch (Exception e) {
            return null;
        }

    }

    public byte[] decrypt(byte[] ciphertext, String password) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(StringUtils.toKeyBytes(password), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // The input is Base64-decoded before decryption, so callers pass Base64 bytes here,
            // not the raw output of encrypt.
            byte[] result = cipher.doFinal(Base64.decode(ciphertext));
            return result;
        } catch (Exception e) {
            return null;
        }

    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        String str = "";
        for (int i = 0; i < data.length; i++) {
            // Bytes below 16 get a leading zero so each byte is always two digits, e.g. 0x0A
            // becomes "0a" and 0xFF becomes "ff".
            if ((data[i] & 0xFF) < 16) {
                str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
            } else {
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
        }
        return str;
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            // Pairs of characters are read from the start, and an odd trailing character is
            // dropped, so "abc" gives the single byte 0xab; a non-hex pair makes parseInt throw.
            int l = str.length() / 2;

            byte[] r = new byte[l];

            for (int i = 0; i < l; i++) {
                // Values up to 255 wrap on the cast, e.g. "ff" parses to 255 and is stored as -1.
                r[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return r;
        }

    }
}
