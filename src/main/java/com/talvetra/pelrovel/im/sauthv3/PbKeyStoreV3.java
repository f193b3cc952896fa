package com.talvetra.pelrovel.im.sauthv3;

import com.talvetra.pelrovel.im.BasePbKeyStore;

import java.nio.charset.Charset;

/**
 * Key store of sauth version 3: the key sent at login is the generated key.
 */
public class PbKeyStoreV3 extends BasePbKeyStore
{
    public PbKeyStoreV3()
    {
        keyHolder = new KeyHolder();
    }

    @Override
    public byte[] getKeyBytes() throws Exception
    {
        String generatedKey = ((KeyHolder) keyHolder).getGeneratedKey();
        return generatedKey == null ? new byte[0] : generatedKey.getBytes(Charset.forName("UTF-8"));
    }
}
