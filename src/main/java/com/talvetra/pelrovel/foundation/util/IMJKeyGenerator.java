/*
 * Generates a key pair through the IM security bridger, using the server public key from
 * LuaImjUtils, and keeps both parts as Base64 strings. All the work happens in the constructor, so
 * the getters only read stored results. If Base64 encoding fails, publicKey and sharedSecret stay
 * null and getKeyPrefix returns an empty string.
 */
package com.talvetra.pelrovel.foundation.util;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.ImSecurityBridger;

public class IMJKeyGenerator {
    private final int keyLength = 24;
    private String publicKey;
    private String sharedSecret;

    public IMJKeyGenerator(int timestamp) {
        this.publicKey = null;
        generateSharedSecret(timestamp);
    }

    private void generateSharedSecret(int timestamp) {
        byte[] l_PrivateKey = new byte[24];
        byte[] l_publicKey = new byte[BridgeManager.obtianBridger(ImSecurityBridger.class).computeOutputLength()];
        byte[] serverPK = LuaImjUtils.getInstance().getServerPk();
        DataUtil.dump("serverPK", serverPK);

        // Fills l_PrivateKey and l_publicKey in place; the public buffer was sized by the
        // bridger's computeOutputLength before this call.
        BridgeManager.obtianBridger(ImSecurityBridger.class).clientSecretGen(l_PrivateKey, serverPK, serverPK.length, l_publicKey);
        try {
            this.sharedSecret = Base64.encode(l_PrivateKey);
            this.publicKey = Base64.encode(l_publicKey);
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
        try {
            Log4Android.getInstance().debug((Object) ("lisiAPIKeyGenerator l_publicKey:" + this.publicKey + "    spk:" + Base64.encode(serverPK)));
        } catch (Exception e2) {
            Log4Android.getInstance().error(e2);
        }
    }

    public String getAesKey(String key) {
        try {
            byte[] vBytes = Base64.decode(key.getBytes());
            // Input that decodes to nothing gives an empty string, and so does any exception
            // below.
            if (vBytes == null || vBytes.length <= 0) {
                return "";
            }
            try {
                String vKeyStr = Base64.encode(vBytes);
                vKeyStr = LuaImjUtils.getInstance().encode(vKeyStr);
                Log4Android.getInstance().debug((Object) "@@@@@@@@@@@@ IMJKeyGenerator getAesKey");
                return vKeyStr;
            } catch (Exception e) {
                return "";
            }
        } catch (Exception e2) {
            return "";
        }
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getKeyPrefix() {
        if (StringUtils.isEmpty((CharSequence) this.publicKey)) {
            return "";
        }
        // The prefix is the first eight characters of the digest of the Base64 public key.
        return StringUtils.digest(this.publicKey).substring(0, 8);
    }

    public String getSharedSecret() {
        return this.sharedSecret;
    }
}
