package com.talvetra.momoenc;

import com.talvetra.mmutil.StringUtils;
import com.talvetra.momoenc.config.IEnConfig;
import com.talvetra.momoenc.exception.AesDecodeFaildException;
import com.talvetra.momoenc.exception.AesEncodeFaildException;
import com.talvetra.momoenc.exception.EmptyEncKeyException;
import com.talvetra.momoenc.util.AES;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Encrypts one api request with the current exchanged key: the params go, as JSON, AES-encrypted
 * in the form field "mzip", the key's prefix in the X-KV header and an md5 signature in X-SIGN. An
 * encrypted answer (header X-ENC: 1) is decrypted the same way. A url on a host that is not
 * encrypted, or a request made before any key was exchanged, is sent as it is.
 */
public class ApiSecurity {

    public static final String FIELD_DATA = "mzip";
    public static final String HEADER_KEY = "X-KV";
    public static final String HEADER_SIGN = "X-SIGN";
    public static final String HEADER_ENCRYPTED = "X-ENC";

    private final String url;
    private final APIKeyholder.APIKeyInfo keyInfo;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> formData = new HashMap<>();
    private Map<String, String> headerData = new HashMap<>();
    private boolean encrypted;

    public ApiSecurity(String url, int type) {
        this.url = url;
        this.keyInfo = APIKeyholder.getInstance().getCurrentKeyInfo();
    }

    public void setRequestData(Map<String, String> params, Map<String, String> headers) {
        this.params = params == null ? new HashMap<String, String>() : params;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    private boolean shouldEncrypt() {
        IEnConfig config = EncManager.getConfig();
        return config != null && config.isEncryptedHost(url) && keyInfo != null && !StringUtils.a(keyInfo.aesKey);
    }

    /**
     * Builds the form and the headers to send; the given maps are read, not changed.
     */
    public void encrypt(Map<String, String> params, Map<String, String> headers) throws Exception {
        setRequestData(params, headers);
        execute();
    }

    /**
     * Encrypts the request data given by setRequestData.
     */
    public void execute() throws Exception {
        headerData = new HashMap<>(headers);
        encrypted = shouldEncrypt();
        if (!encrypted) {
            formData = new HashMap<>(params);
            return;
        }
        if (StringUtils.a(keyInfo.publicKeyHash)) {
            throw new EmptyEncKeyException("current key has no hash");
        }
        try {
            formData = new HashMap<>();
            formData.put(FIELD_DATA, AES.a().a(new JSONObject(params).toString(), keyInfo.aesKey));
            headerData.put(HEADER_KEY, keyInfo.publicKeyHash);
        } catch (Exception e) {
            throw new AesEncodeFaildException(e.getMessage());
        }
    }

    /**
     * Adds the signature of an encrypted request: the md5 of its data, key prefix and url.
     */
    public void sign() {
        if (encrypted) {
            headerData.put(HEADER_SIGN, StringUtils.d(formData.get(FIELD_DATA) + keyInfo.publicKeyHash + url));
        }
    }

    /**
     * encrypt and sign in one call.
     */
    public void process(Map<String, String> params, Map<String, String> headers) throws Exception {
        encrypt(params, headers);
        sign();
    }

    public Map<String, String> getFormData() {
        return formData;
    }

    public Map<String, String> getHeaderData() {
        return headerData;
    }

    public Map<String, String> getParams() {
        return formData;
    }

    public Map<String, String> getHeaders() {
        return headerData;
    }

    /**
     * The answer's text: decrypted when the server marked it encrypted.
     */
    public String decrypt(RequestResult result) throws Exception {
        byte[] body = result.getBody();
        if (body == null) {
            return "";
        }
        if (!"1".equals(result.getHeader(HEADER_ENCRYPTED))) {
            return new String(body, "UTF-8");
        }
        if (keyInfo == null || StringUtils.a(keyInfo.aesKey)) {
            throw new EmptyEncKeyException("no key to decrypt the answer");
        }
        try {
            return AES.a().b(new String(body, "UTF-8"), keyInfo.aesKey);
        } catch (Exception e) {
            throw new AesDecodeFaildException(e.getMessage());
        }
    }
}
