package com.talvetra.momoenc.api;

import com.talvetra.mmutil.StringUtils;
import com.talvetra.momoenc.APIKeyGenerator;
import com.talvetra.momoenc.APIKeyholder;
import com.talvetra.momoenc.EncManager;
import com.talvetra.momoenc.config.IEnConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The key exchange call: sends the new public key and answers the server's signature, from which
 * the AES key of later requests comes.
 */
public class EncApi {

    public static final String EXCHANGE_URL = System.getProperty("liveaid.host", "https://api.app.example") + "/api/security/exchange";

    /**
     * Exchanges keygen's key (code is the server's verification code, null when none is asked
     * for) and makes it the current key. Throws when the exchange fails.
     */
    public static void a(APIKeyGenerator keygen, String code) throws Exception {
        IEnConfig config = EncManager.getConfig();
        if (config == null) {
            throw new IllegalStateException("EncManager is not initialized");
        }
        Map<String, String> params = new HashMap<>();
        params.put("pk", keygen.getPublicKey());
        params.put("sh", keygen.getSessionHash());
        params.put("lv", String.valueOf(keygen.getLuaVersion()));
        params.put("X-KV", keygen.getKeyPrefix());
        if (!StringUtils.a(code)) {
            params.put("code", code);
        }
        String response = config.post(EXCHANGE_URL, params, new HashMap<String, String>());
        if (response == null) {
            throw new IllegalStateException("no answer to the key exchange");
        }
        JSONObject json = new JSONObject(response);
        if (json.optInt("ec", -1) != 0) {
            throw new IllegalStateException("key exchange refused: " + json.optString("em"));
        }
        JSONObject data = json.getJSONObject("data");
        APIKeyholder.APIKeyInfo keyInfo = new APIKeyholder.APIKeyInfo();
        keyInfo.publicKey = keygen.getPublicKey();
        keyInfo.signature = data.getString("signature");
        keyInfo.aesKey = keygen.decodeAesKey(keyInfo.signature);
        keyInfo.luaVersion = keygen.getLuaVersion();
        keyInfo.serverKeyVersion = data.optInt("spk", 1);
        if (StringUtils.a(keyInfo.aesKey)) {
            throw new IllegalStateException("key exchange gave no key");
        }
        APIKeyholder.getInstance().saveKeyInfo(keyInfo);
    }
}
