/*
 * Encrypts strings to AES-CBC bytes and back, deriving both the key and the IV from a SHA-384
 * digest of a key string, so one key string always gives the same key and IV pair. Encrypt and
 * decrypt repeat the same derivation, so output decrypts only with the same key string. Failures
 * are logged and returned as null rather than thrown.
 */
package talvetra.com.mklibrary.core.offline;

import android.text.TextUtils;

import com.talvetra.mmutil.log.Log4Android;

import talvetra.com.mklibrary.core.NDKWrapper;
import talvetra.com.mklibrary.core.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static final String TAG = "AESUtils";

    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    /**
     * SHA-384 yields 48 bytes, exactly enough for a 32-byte AES-256 key plus a 16-byte IV; the
     * text is encoded with the platform default charset.
     */
    private static byte[] digestSha384(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] textByte = text.getBytes();
        MessageDigest sha384 = MessageDigest.getInstance("SHA-384");
        return sha384.digest(textByte);
    }

    public static byte[] encrypt(String plainText, String key) {//字符串加密
        long start = System.currentTimeMillis();
        // A null or empty text or key returns null, which callers cannot tell apart from a failed
        // encryption.
        if (TextUtils.isEmpty(plainText) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // the first 32 bytes of the digest are the AES key, the next 16 bytes the IV
            byte[] digestSha384 = digestSha384(key);
            byte[] keyBytes = Arrays.copyOfRange(digestSha384, 0, 32);
            byte[] ivKeyBytes = Arrays.copyOfRange(digestSha384, 32, 48);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivKeySpec = new IvParameterSpec(ivKeyBytes);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivKeySpec);
            // PKCS7 always pads: a 5-byte text gives 16 bytes, and a 16-byte text gives 32,
            // because a full padding block is added.
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            LogUtil.log(TAG, "alex------字符串加密耗时 " + (System.currentTimeMillis() - start));
            return encrypted;
        } catch (Exception e) {
            Log4Android.getInstance().logThrowable(e);
            return null;
        }
    }

    public static String decrypt(byte[] cipherText, String key) { //字符串解密
        long start = System.currentTimeMillis();
        // Only the key is checked here; a null cipherText fails inside the try and comes back as
        // null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // the first 32 bytes of the digest are the AES key, the next 16 bytes the IV
            byte[] digestSha384 = digestSha384(key);
            byte[] keyBytes = Arrays.copyOfRange(digestSha384, 0, 32);
            byte[] ivKeyBytes = Arrays.copyOfRange(digestSha384, 32, 48);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivKeySpec = new IvParameterSpec(ivKeyBytes);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivKeySpec);
            // Input whose length is not a multiple of 16 throws here, and the catch below turns
            // that into null.
            byte[] decrypted = cipher.doFinal(cipherText);

            // Decodes with the platform default charset, matching the encoding used in encrypt.
            String plainText = new String(decrypted);
            LogUtil.log(TAG, "alex------字符串解密 耗时 " + (System.currentTimeMillis() - start));
            return plainText;
        } catch (Throwable t) {
            Log4Android.getInstance().logThrowable(t);
            return null;
        }
    }

    /**
     * Whatever NDKWrapper.a() returns is used as the key string; an empty result yields null.
     */
    public static byte[] encryptWithDefaultKey(String plainText) {
        return AESUtils.encrypt(plainText, NDKWrapper.a());
    }

    public static String decryptWithDefaultKey(byte[] cipherText) {
        return AESUtils.decrypt(cipherText, NDKWrapper.a());
    }
}
