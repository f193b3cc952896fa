/*
 * Encrypts and decrypts byte arrays with AES in CBC mode, deriving both the key and the IV from
 * one passphrase string. Each call hashes the passphrase with SHA-384 and splits the 48-byte
 * digest, so the same passphrase yields the same key and IV on both sides. Failures are logged and
 * returned as null rather than thrown.
 */
package com.talvetra.liveaid.utils;

import android.text.TextUtils;

import com.talvetra.mmutil.log.Log4Android;

import talvetra.com.mklibrary.core.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

    public static final String TAG = "AESCrypto";

    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * Uses the platform default charset for the passphrase bytes; the 48-byte result feeds both
     * the key and the IV.
     */
    private static byte[] SHA384Digest(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes();

        MessageDigest digest = MessageDigest.getInstance("SHA-384");
        return digest.digest(keyBytes);
    }

    public static byte[] encrypt(byte[] data, String key) {
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(data.toString()) && !TextUtils.isEmpty(key)) {
            try {
                byte[] digest = SHA384Digest(key);
                // Bytes 0–31 become a 256-bit AES key and bytes 32–47 the 16-byte IV, so each
                // digest byte is used exactly once.
                byte[] keyBytes = Arrays.copyOfRange(digest, 0, 32);
                byte[] ivBytes = Arrays.copyOfRange(digest, 32, 48);

                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

                IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] bytes = cipher.doFinal(data);
                LogUtil.debug(TAG, "lq------耗时 " + (System.currentTimeMillis() - startTime));
                return bytes;
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
            }

        }
        // Reached when the key is empty or any cipher step throws.
        return null;
    }

    public static byte[] decrypt(byte[] data, String key) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(key)) return null;
        try {
            byte[] digest = SHA384Digest(key);
            byte[] keyBytes = Arrays.copyOfRange(digest, 0, 32);
            byte[] ivBytes = Arrays.copyOfRange(digest, 32, 48);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Padding is removed here; a failure such as a bad-padding exception is caught below
            // and yields null.
            return cipher.doFinal(data);
        } catch (Throwable e) {
            Log4Android.getInstance().error(e);
        }
        return null;
    }

}
