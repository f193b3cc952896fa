package com.talvetra.pelrovel.im.sauthv2;

import com.talvetra.pelrovel.im.BasePbKeyStore;

/**
 * Key store of sauth version 2.
 */
public class PbKeyStoreV2 extends BasePbKeyStore
{
    public PbKeyStoreV2()
    {
        keyHolder = new KeyHolder();
    }
}
