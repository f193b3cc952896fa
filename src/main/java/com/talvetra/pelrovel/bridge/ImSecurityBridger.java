package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/ImSecurityBridgerImpl; obtained through BridgeManager.
 */
public interface ImSecurityBridger {

    int computeOutputLength();

    int clientSecretGen(byte[] secretKey, byte[] serverPK, int secretKeyType, byte[] serverPKKD);

    byte[] decryptMessage(byte[] encryptKey, byte[] serverPKKD);

    byte[] encryptMessage(byte[] plain, byte[] serverPKKD);

    byte[] getDefaultServerPK(int version, int idx);
}
