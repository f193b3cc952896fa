/*
 * Sets up keys through IMJKeyGenerator for the type that LuaImjUtils reports, and keeps the
 * resulting strings for the getters. The constructor's order matters: init runs before getType,
 * the generator is built with that version, and derivedKey is computed from the value stored in
 * publicKey. getPublicKey is overridden to return generatedKey rather than the publicKey field.
 */
package com.talvetra.pelrovel.im.sauthv3;

import com.talvetra.pelrovel.foundation.util.IMJKeyGenerator;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LuaImjUtils;
import com.talvetra.pelrovel.im.BaseKeyHolder;

/**
 * 密钥组件，存放版本号和密钥
 */
public class KeyHolder extends BaseKeyHolder
{
    private Log4Android logger = new Log4Android(getClass().getSimpleName());

    private String generatedKey = null;// 本地生成的key

    public String publicKey = null;
    public String derivedKey = null;
    public int keyVersion = 1;

    public KeyHolder()
    {
        LuaImjUtils.getInstance().init();
        // Replaces the default of 1 with whatever getType returns.
        keyVersion = LuaImjUtils.getInstance().getType();

        //创建新的密钥协商组件
        IMJKeyGenerator generator = new IMJKeyGenerator(keyVersion);
        generatedKey = generator.getPublicKey();
        // The public field named publicKey holds getSharedSecret(), and getAesKey takes that value
        // to produce derivedKey.
        publicKey = generator.getSharedSecret();
        derivedKey = generator.getAesKey(publicKey);
    }

    /**
     * 获取本地生成的key
     */
    @Override
    public String getPublicKey()
    {
        return getGeneratedKey();
    }

    /**
     * 获取版本号
     */
    public int getKeyVersion()
    {
        return keyVersion;
    }

    /**
     * 获取密钥
     */
    public String getGeneratedKey()
    {
        return generatedKey;
    }

    /**
     * 获取密钥
     */
    public String getDerivedKey()
    {
        return derivedKey;
    }

    @Override
    public int getSessionIndex()
    {
        int ver = LuaImjUtils.getInstance().getVersion();
        return ver <= 0 ? 0 : ver;
    }

    public void release()
    {
    }

    @Override
    public void clearKeys()
    {
        // Only generatedKey is nulled, so getPublicKey then returns null while publicKey and
        // derivedKey remain.
        generatedKey = null;
    }
}
