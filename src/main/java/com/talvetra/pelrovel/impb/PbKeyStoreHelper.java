/*
 * Process-wide singleton that picks a key store implementation from AuthConfigs and forwards key
 * access, encryption, decryption, signing and verification to it. The choice is made when the
 * instance is created and again on reset, and mode two is checked before mode three. If neither
 * mode is active, keyStore stays null and every forwarding call throws NullPointerException.
 */
package com.talvetra.pelrovel.impb;

import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthConfigs;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.im.BaseKeyHolder;
import com.talvetra.pelrovel.im.BasePbKeyStore;
import com.talvetra.pelrovel.im.sauthv2.PbKeyStoreV2;
import com.talvetra.pelrovel.im.sauthv3.PbKeyStoreV3;

public class PbKeyStoreHelper {
    private static PbKeyStoreHelper instance = new PbKeyStoreHelper();
    private Log4Android logger = new Log4Android(getClass().getSimpleName());
    private BasePbKeyStore keyStore = null;

    private PbKeyStoreHelper() {
        initKeyStore();
    }

    public static PbKeyStoreHelper getInstance() {
        return instance;
    }

    private void initKeyStore() {
        if (AuthConfigs.isModeTwo()) {
            logger.debug("加密版本------isUseSauthV2");
            keyStore = new PbKeyStoreV2();
        } else if (AuthConfigs.isModeThree()) {
            logger.debug("加密版本------isUseSauthV3");
            keyStore = new PbKeyStoreV3();
        }
    }

    public BaseKeyHolder getKeyHolder() {
        return this.keyStore.getKeyHolder();
    }

    public byte[] getKeyBytes() throws Exception {
        return keyStore.getKeyBytes();
    }

    public byte[] encryptBytes(byte[] bytes) throws Exception {
        return keyStore.encrypt(bytes);
    }

    public byte[] decryptBytes(byte[] bytes) throws Exception {
        return keyStore.decrypt(bytes);
    }

    public byte[] signBytes(byte[] bytes) throws Exception {
        return keyStore.sign(bytes);
    }

    public byte[] verifyBytes(byte[] bytes) throws Exception {
        return keyStore.verify(bytes);
    }
    public void setKey(String key) {
        keyStore.setKey(key);
    }

    /**
     * Rebuilds the store from the current AuthConfigs mode, discarding any key set through setKey
     * on the previous one.
     */
    public void reset() {
        keyStore = null;
        initKeyStore();
    }
}
