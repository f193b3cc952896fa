/*
 * Keeps the client side of a key agreement for one session. On construction it reads a server
 * public key from LuaLiveUtils, derives hPublicKey and a SHA-1 hSecret from a throwaway key pair,
 * and then generates the stored key pair. setSession must come after construction, because it
 * needs privateKeyBytes from initKeyPair to turn the server key and token into sessionToken
 * through decryptBytes and decryptToken. debugInfo collects a text trace of each derivation step,
 * and the getters expose the cached strings.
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

public class BaseKeyHolder
{
    private Log4Android logger = new Log4Android(getClass().getSimpleName());

    /**
     * 128 bits gives keyBytes = 128 / 8 = 16 for the shared key buffer and saltBytes = 16 / 8 = 2
     * for computeSharedKey; the key pair arrays are one byte longer, 17.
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
    private boolean ready = false;
    private byte privateKeyBytes[];
    private byte publicKeyBytes[];

    public String debugInfo = "";

    private String nonce = null;

    private String serverPublicKey = "", hPublicKey = "", hSecret = "";

    //初始化生成公钥私钥
    public BaseKeyHolder()
    {
        // init must run before getKey, and serverPublicKey must be assigned before initDerivedKeys
        // reads it; initKeyPair runs last and leaves ready false.
        LuaLiveUtils.getInstance().init();
        this.serverPublicKey = LuaLiveUtils.getInstance().getKey();
        debugInfo = "hRPublicKey = " + this.serverPublicKey;
        initDerivedKeys();
        initKeyPair();
    }

    public void setPrivateKey(String key)
    {
        privateKey = key;
    }

    public void setPublicKey(String key)
    {
        publicKey = key;
    }

    public void setSession(String key, String token)
    {
        this.sessionKey = key;
        // Decryption uses the byte array from initKeyPair, not the privateKey string, so a value
        // passed to setPrivateKey does not affect it; ready becomes true even when decryptToken
        // returns "".
        this.sessionToken = decryptToken(privateKeyBytes, key, token);
        ready = true;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void resetReady()
    {
        ready = false;
    }

    public String getPrivateKey()
    {
        return privateKey;
    }

    public String getPublicKey()
    {
        return publicKey;
    }

    public String getSessionKey()
    {
        return sessionKey;
    }

    public String getSessionToken()
    {
        return sessionToken;
    }

    private void initKeyPair()
    {
        ready = false;
        privateKeyBytes = new byte[keyBytes + 1];
        publicKeyBytes = new byte[keyBytes + 1];
        // If generation fails, the Base64 strings keep their earlier values, and an exception
        // during encoding is swallowed the same way.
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

    protected String decryptToken(byte[] localPrivateKeyBytes, String baseString, String ivString)
    {
        // A null or empty result means the Base64 decode or the shared key computation failed, so
        // "" is returned without any broadcast; only an exception while encoding triggers the
        // restart broadcast below.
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
            // Asks the room session service to restart through its RESTART_ACTION broadcast before
            // returning an empty token.
            PelrovelKit.getContext().sendBroadcast(new Intent(PbRoomSessionService.RESTART_ACTION));
            return "";
        }
    }


    public int getSessionIndex()
    {
        int ver = LuaLiveUtils.getInstance().getVersion();
        // Clamps the version at zero: -1 gives 0 and 3 stays 3.
        return ver <= 0 ? 0 : ver;
    }

    public byte[] decryptBytes(byte[] localPrivateKeyBytes, String baseString)
    {
        byte[] bsession = null;
        try
        {
            // A null baseString throws inside this try and, like malformed Base64, makes the
            // method return null.
            bsession = Base64.decode(baseString.getBytes());
        }
        catch (Exception e)
        {
            return null;
        }
        byte sessionKeyBytes[] = new byte[keyBytes];
        // Fills the 16-byte buffer from the peer key and the local private key using 2 salt bytes;
        // a returned length of 0 counts as failure.
        int keyLength = CodecUtil.computeSharedKey(bsession, localPrivateKeyBytes, sessionKeyBytes, saltBytes);
        if (keyLength == 0)
        {
            return null;
        }
        return sessionKeyBytes;
    }

    /**
     * Only the three strings are nulled; sessionToken, the key byte arrays and ready keep their
     * values, so isReady can still return true afterwards.
     */
    public void clearKeys()
    {
        sessionKey = null;
        publicKey = null;
        privateKey = null;
    }

    public void setNonce(String s)
    {
        nonce = s;
    }

    public String getNonce()
    {
        return nonce;
    }

    public String getHPublicKey()
    {
        return hPublicKey;
    }

    public String getHSecret()
    {
        return hSecret;
    }

    protected void initDerivedKeys()
    {
        // The private half of this pair exists only inside this method; of the pair, only its
        // public half is kept, as hPublicKey.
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

                // The key shared with the server public key is Base64-encoded and then hashed with
                // SHA-1 to give hSecret; if any step throws, hSecret stays "" and the error goes
                // to debugInfo and the log.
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
