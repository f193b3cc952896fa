/*
 * Runs the same key agreement as the sauthv2 holder, but as a subclass of the im-package
 * BaseKeyHolder. It declares its own private key fields, separate from any fields of the
 * superclass, and overrides the public accessors so callers holding the base type read this
 * class's state. The constructor pulls the server key from LuaLiveUtils, derives hPublicKey and
 * hSecret from a temporary pair, and then builds the pair whose private bytes setSession passes to
 * decryptToken. Session setup therefore has to follow construction, and debugInfo gathers a trace
 * of the derivation.
 */
package com.talvetra.pelrovel.im.sauthv2;

import android.content.Intent;

import com.talvetra.pelrovel.foundation.util.Base64;
import com.talvetra.pelrovel.foundation.util.CodecUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LuaLiveUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.SHA1Utlis;
import com.talvetra.pelrovel.impb.PbRoomSessionService;

public class KeyHolder extends com.talvetra.pelrovel.im.BaseKeyHolder
{
    private Log4Android logger = new Log4Android(getClass().getSimpleName());

    /**
     * 128 bits gives a 16-byte shared key and 2 salt bytes, and each key pair buffer is 16 + 1 =
     * 17 bytes.
     */
    private static int keyBits = 128;
    private static int keyBytes = keyBits / 8;
    private static int saltBytes = keyBytes / 8;

    //内部缓存前端保存的私钥和公钥
    private String privateKey = null;
    private String publicKey = null;
    private String sessionKey = null;
    private String sessionToken = null;
    private String pendingKey = null;
    /**
     * This is the class's own flag, read by the overridden isReady and cleared by the overridden
     * resetReady.
     */
    private boolean ready = false;
    private byte privateKeyBytes[];
    private byte publicKeyBytes[];

    public String debugInfo = "";

    private String nonce = null;

    private String serverPublicKey = "", hPublicKey = "", hSecret = "";

    //初始化生成公钥私钥
    public KeyHolder()
    {
        // The superclass constructor and this class's field initializers have already run at this
        // point. The order below matters: initDerivedKeys reads serverPublicKey, and initKeyPair
        // runs last and leaves ready false.
        logger.debug("KeyHolder--------2222");
        LuaLiveUtils.getInstance().init();
        this.serverPublicKey = LuaLiveUtils.getInstance().getKey();
        debugInfo = "hRPublicKey = " + this.serverPublicKey;
        initDerivedKeys();
        initKeyPair();
    }

    @Override
    public void setPrivateKey(String key)
    {
        privateKey = key;
    }

    @Override
    public void setPublicKey(String key)
    {
        publicKey = key;
    }

    @Override
    public void setSession(String key, String token)
    {
        this.sessionKey = key;
        // Decrypts with privateKeyBytes from initKeyPair, and ready turns true even when the token
        // comes back "", so isReady does not show whether decryption succeeded.
        this.sessionToken = decryptToken(privateKeyBytes, key, token);
        ready = true;
    }

    @Override
    public boolean isReady()
    {
        return ready;
    }

    @Override
    public void resetReady()
    {
        ready = false;
    }

    @Override
    public String getPrivateKey()
    {
        return privateKey;
    }

    @Override
    public String getPublicKey()
    {
        return publicKey;
    }

    @Override
    public String getSessionKey()
    {
        return sessionKey;
    }

    @Override
    public String getSessionToken()
    {
        return sessionToken;
    }

    private void initKeyPair()
    {
        ready = false;
        privateKeyBytes = new byte[keyBytes + 1];
        publicKeyBytes = new byte[keyBytes + 1];
        // Fills both 17-byte arrays; a false result leaves privateKey and publicKey null, and an
        // exception during encoding is ignored.
        if (true == CodecUtil.generateKeyPair(publicKeyBytes, privateKeyBytes))
        {
            try
            {
                privateKey = Base64.encode(privateKeyBytes);
                publicKey = Base64.encode(publicKeyBytes);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns "" in two ways: silently when no shared key can be computed, and after broadcasting
     * PbRoomSessionService.RESTART_ACTION when the Base64 encoding or LuaLiveUtils.encode throws;
     * ivString is passed only to encode.
     */
    protected String decryptToken(byte[] localPrivateKeyBytes, String baseString, String ivString)
    {
        byte[] bytes = decryptBytes(localPrivateKeyBytes, baseString);
        if (bytes == null || bytes.length <= 0)
        {
            return "";
        }
        try
        {
            String bSessionToken = Base64.encode(bytes);
            return LuaLiveUtils.getInstance().encode(new String(bSessionToken), ivString);
        }
        catch (Exception e)
        {
            PelrovelKit.getContext().sendBroadcast(new Intent(PbRoomSessionService.RESTART_ACTION));
            return "";
        }
    }


    @Override
    public int getSessionIndex()
    {
        int ver = LuaLiveUtils.getInstance().getVersion();
        // A zero or negative version maps to 0, so -2 gives 0 and 5 stays 5.
        return ver <= 0 ? 0 : ver;
    }

    public byte[] decryptBytes(byte[] localPrivateKeyBytes, String baseString)
    {
        byte[] bsession = null;
        try
        {
            // Any decode failure, a null baseString included, returns null instead of throwing.
            bsession = Base64.decode(baseString.getBytes());
        }
        catch (Exception e)
        {
            return null;
        }
        byte sessionKeyBytes[] = new byte[keyBytes];
        // When the reported length is not 0, the whole 16-byte buffer is returned whatever that
        // length is; only 0 is treated as failure.
        int keyLength = CodecUtil.computeSharedKey(bsession, localPrivateKeyBytes, sessionKeyBytes, saltBytes);
        if (keyLength == 0)
        {
            return null;
        }
        return sessionKeyBytes;
    }

    @Override
    public void clearKeys()
    {
        // Leaves sessionToken, ready and both byte arrays as they are.
        sessionKey = null;
        publicKey = null;
        privateKey = null;
    }

    @Override
    public void setNonce(String s)
    {
        nonce = s;
    }

    @Override
    public String getNonce()
    {
        return nonce;
    }

    @Override
    public String getHPublicKey()
    {
        return hPublicKey;
    }

    @Override
    public String getHSecret()
    {
        return hSecret;
    }

    protected void initDerivedKeys()
    {
        // Temporary pair: its private key goes only to debugInfo and decryptBytes, and its public
        // key is kept as hPublicKey.
        byte localPrivateKeyBytes[] = new byte[keyBytes + 1];
        byte localPublicKeyBytes[] = new byte[keyBytes + 1];
        if (true == CodecUtil.generateKeyPair(localPublicKeyBytes, localPrivateKeyBytes))
        {
            try
            {
                String localPrivateKey = Base64.encode(localPrivateKeyBytes);
                debugInfo += "loacatPrivateKey = " + localPrivateKey;

                hPublicKey = Base64.encode(localPublicKeyBytes);
                debugInfo += ",\n hPublicKey = " + hPublicKey;

                // hSecret is the SHA-1 of the Base64 text of the shared key; on any exception it
                // stays "" and the failure is logged.
                byte[] bytes = decryptBytes(localPrivateKeyBytes, serverPublicKey);
                String bSessionToken = Base64.encode(bytes);
                String baseStr = new String(bSessionToken);
                debugInfo += ",\n baseStr = " + baseStr;
                hSecret = SHA1Utlis.sha1(baseStr);
                debugInfo += ",\n hSecret = " + hSecret;
            }
            catch (Exception e)
            {
                debugInfo += ",\n initDerivedKeys failed: " + e;
                logger.error("initDerivedKeys failed, hSecret not derived", e);
            }
        }
    }
}
