package com.talvetra.pelrovel.im;

/**
 * Keys of one IM session: the local pair, the session key and token the server hands back, and
 * the server's upstream public key. The sauth versions override what they derive differently.
 */
public class BaseKeyHolder
{
    private String privateKey = null;
    private String publicKey = null;
    private String sessionKey = null;
    private String sessionToken = null;
    private String nonce = null;
    private String upPk = null;
    private boolean ready = false;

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
        this.sessionToken = token;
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

    public int getSessionIndex()
    {
        return 0;
    }

    public void clearKeys()
    {
        privateKey = null;
        publicKey = null;
        sessionKey = null;
        sessionToken = null;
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
        return "";
    }

    public String getHSecret()
    {
        return "";
    }

    /**
     * The server's upstream public key from the sauth answer, taken as the session key with the
     * user's secret as token.
     */
    public void setUpPk(String upPk, String secret)
    {
        this.upPk = upPk;
        setSession(upPk, secret);
    }

    /**
     * The local public key sent in the sauth request.
     */
    public String getPkL()
    {
        return getPublicKey();
    }

    public String getPkH()
    {
        return getHPublicKey();
    }

    public String getPkSe()
    {
        return getSessionKey();
    }
}
