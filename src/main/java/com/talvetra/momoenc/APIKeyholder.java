/*
 * Stores API key material in one lazily created singleton. Key records live in keyInfoMap under an
 * eight-character hash, and currentHash names the active one. The latest record is written
 * encrypted to ".ck_os" in the app's files directory, and the constructor reloads it. Tokens are
 * cached in memory and mirrored in SharedPreferences, and a static session id is created on
 * demand.
 */
package com.talvetra.momoenc;

import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.Base64;
import com.talvetra.mmutil.IOUtils;
import com.talvetra.mmutil.StringUtils;
import com.talvetra.momo.util.jni.Codec;
import com.talvetra.momoenc.util.AES;
import com.talvetra.momoenc.util.LuaApiUtil;
import com.talvetra.momoenc.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 本地API key存储器
 */
public class APIKeyholder {
    private static APIKeyholder instance;
    /**
     * Records saved through saveKeyInfo are keyed by a hash recomputed from publicKey, while the
     * record loaded by the constructor keeps the hash stored in the file.
     */
    private Map<String, APIKeyInfo> 	keyInfoMap = new HashMap<String, APIKeyInfo>();
    private String          			currentHash = null;
    private String                      serverKey;
    private String                      clientKey;
    private String                      secretKey;
    private SharedPreferencesUtil       prefs;
    private Map<String, String>			tokenMap = new ConcurrentHashMap<String, String>();
    private static String sessionId;

	private APIKeyholder() {
		this.prefs = SharedPreferencesUtil.a(EncManager.a, "api_key_holder_6.5.1");
		
		APIKeyInfo keyInfo = readKeyInfoFromFile();
		MDLog.d("momoenc","@@@@@@@@@@ APIKeyholder getlocalresult :"+(keyInfo != null ? keyInfo.publicKeyHash : null));
		if(keyInfo!=null) {
			String hash = keyInfo.publicKeyHash;
			keyInfoMap.put(hash, keyInfo);
			currentHash = hash;
		}
    }
    
    public static class APIKeyInfo {
    	/**
    	 * 公钥
    	 */
        public String publicKey;
        public String signature;
        /**
         * 公钥hash，非保密数据
         */
        public String publicKeyHash;
        /**
         * aesKey and luaVersion are not written to the file; readKeyInfoFromFile rebuilds them
         * from the signature and LuaApiUtil.
         */
        public String aesKey;
        public int luaVersion = 1;
        public int serverKeyVersion = 1;
        /** 本地hash验证是否通过 */
        public boolean hashChecked = false;
        @Override
        public String toString() {
        	return "[APIKeyInfo localPublicKey:"+publicKey+" localPublicKeyHash:"+publicKeyHash+" aesKey:"+aesKey+" luaVersion:"+luaVersion+"  spk:"+serverKeyVersion+"]";
        }
    }
    
	public static APIKeyholder getInstance() {
		// The class lock makes concurrent first calls build a single instance. After reset sets
		// instance to null, the next call builds a fresh holder that reloads the file.
		synchronized (APIKeyholder.class) {
			if (null == instance) {
				instance = new APIKeyholder();
			}
		}

		return instance;
	}

    public APIKeyInfo getCurrentKeyInfo() {
        if (StringUtils.a(currentHash)) {
            return null;
        }
        return keyInfoMap.get(currentHash);
    }

    public APIKeyInfo getKeyInfo(String key) {
        return keyInfoMap.get(key);
    }

    public void saveKeyInfo(APIKeyInfo keyInfo, boolean isWriteFile) {
        if (keyInfo == null || StringUtils.a(keyInfo.publicKey)) {
            return;
        }

        // Any hash the caller supplied is overwritten, and the record becomes current even when it
        // is not written to the file.
        keyInfo.publicKeyHash = computeHash(keyInfo.publicKey);
        keyInfoMap.put(keyInfo.publicKeyHash, keyInfo);
        currentHash = keyInfo.publicKeyHash;

        if(isWriteFile){
        	writeKeyInfoToFile(keyInfo);
        }
    }
    
    public void saveKeyInfo(APIKeyInfo keyInfo) {
        saveKeyInfo( keyInfo, true);
    }

    public void removeKeyInfo(String key) {
        keyInfoMap.remove(key);
        
        String currentKey = prefs.b("l_hash", "");
        // prefs.b() runs only when the stored "l_hash" matches the key, ignoring case; the map
        // entry is removed either way.
        if ( currentKey.equalsIgnoreCase(key) ) {
            prefs.b();
        }
    }
    
    public void reset() {
        keyInfoMap.clear();
        prefs.b();
        instance = null;
    }
    
    public void release() {
    }
    
    public void writeKeyInfoToFile(APIKeyInfo keyInfo) {
    	if(keyInfo == null)
    		return;
    	try {
			JSONObject json = new JSONObject();
			// Only the hash, public key, signature, server key version and hash-check flag are
			// kept. The JSON then passes through Base64 and AES with buildFileKey, and any
			// failure, I/O included, is logged and swallowed.
			json.put("_h", keyInfo.publicKeyHash);
			json.put("_p", keyInfo.publicKey);
			json.put("_s", keyInfo.signature);
			json.put("_sv", keyInfo.serverKeyVersion);//服务端spk版本
			json.put("_hc", keyInfo.hashChecked);//本地hash验证结果
			
			String encodedKey= Base64.a(json.toString().getBytes());
			//以下是AES加密
			String enKey = AES.a().a(encodedKey,buildFileKey());
	        
		    FileOutputStream fos = new FileOutputStream(new File(    
		            EncManager.a.getFilesDir(),".ck_os"));
		    fos.write(enKey.getBytes());
		    fos.flush();
		    fos.close();
		} catch (Throwable e) {
			MDLog.printErrStackTrace("momoenc", e, null);
		} 
    }
    
    private String buildFileKey(){
    	StringBuilder stringBuilder = new StringBuilder();
    	// The key is prefix, suffix, prefix; with a four-character prefix it is eight characters
    	// plus the suffix length.
    	stringBuilder.append(getPrefixKey());
    	stringBuilder.append(getSuffixKey());
    	stringBuilder.append(getPrefixKey());
    	return stringBuilder.toString();
    }
    
    private String getPrefixKey(){
    	String keyStr =Codec.hfdwefher();
    	// Six or fewer characters fall back to "_"; otherwise characters at indices 2 to 5 are
    	// taken, so a ten-character string yields its third to sixth characters.
    	if(TextUtils.isEmpty(keyStr) || keyStr.length() <= 6 ){
    		return "_";
    	}
    	return keyStr.substring(2,6);
    }
    
    private String getSuffixKey(){
    	return Codec.a("gpuj");
    }
    
    private String computeHash(String key) {
        if (StringUtils.a(key)) {
            return "";
        }
        return StringUtils.d(key).substring(0, 8);
    }
    
    public APIKeyInfo readKeyInfoFromFile() {  
    	try {
	    	File keyFile = new File(EncManager.a.getFilesDir(), ".ck_os");
	        if(keyFile.exists()){
	        	InputStream dataStream = new FileInputStream(keyFile);
	        	String result;
	        	try {
	        		result = IOUtils.a(dataStream);
	        	} finally {
	        		dataStream.close();
	        	}
	        	//以下是AES解密
	        	result = AES.a().b(result,buildFileKey());
	            String resultStr = new String(Base64.b(result.getBytes()));
		        
		        JSONObject json = new JSONObject(resultStr);
		        APIKeyInfo keyInfo = new APIKeyInfo();
		        keyInfo.publicKeyHash = json.getString("_h");
		        keyInfo.publicKey = json.getString("_p");
		        keyInfo.signature = json.getString("_s");
		        keyInfo.serverKeyVersion = json.getInt("_sv");
		        keyInfo.hashChecked = json.getBoolean("_hc");
		        
		        // A record is returned only when both hash and public key are non-empty and
		        // hashChecked is true; a missing file, missing field or decoding error all give
		        // null.
		        if(!TextUtils.isEmpty(keyInfo.publicKeyHash) && !TextUtils.isEmpty(keyInfo.publicKey) && keyInfo.hashChecked){
		        	keyInfo.aesKey = new APIKeyGenerator().decodeAesKey(keyInfo.signature);
		        	keyInfo.luaVersion = LuaApiUtil.a().b();
		        	return keyInfo;
		        }
	        }
		} catch (Throwable e) {
    		MDLog.printErrStackTrace("momoenc", e, null);
		}
		return null;
    }
    
    public void putToken(String key, String value){
    	tokenMap.put(key,value);
    	// An empty value goes to prefs.b(key) instead of being stored, while the in-memory map
    	// still keeps it.
    	if(!TextUtils.isEmpty(value)){
    		prefs.a(key, value);
    	}else{
    		prefs.b(key);
    	}
    }
    
    public String getToken(String key){
    	String value;
    	// The first lookup of a key reads prefs with a default of "" and caches the result, so
    	// later lookups skip prefs.
    	if(tokenMap.containsKey(key)){
    		value = tokenMap.get(key);
    	} else {
    		value = prefs.b(key, "");
    		tokenMap.put(key,value);
    	}
    	MDLog.d("momoenc","getToken %s",key);
    	return value;
    }

    /**
     * sessionId is static, so every holder shares it, including one built after reset.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        APIKeyholder.sessionId = sessionId;
    }

    public String getServerKey() {
        return serverKey;
    }
    
    public String getClientKey() {
        return clientKey;
    }
    
    public String getSecretKey() {
        return secretKey;
    }
    
    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }
    
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
    
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String generateSessionId() {
        // Keeps the last six digits of the wall-clock milliseconds. For example, a time ending
        // 034567 becomes 134567, and with a random part of 4821 the id is "1345674821".
        long timeIndicator = (System.currentTimeMillis()) % (1000 * 1000);
        if (timeIndicator < 100000) {
            timeIndicator += 100000;     // 强制确保六位长度
        }
        // Math.random()*9000 lies in [0, 9000), so the added part is always 1000 to 9999 and every
        // id has ten digits.
        int randomNumber = (int)(Math.random()*9000)+1000;
        sessionId = "" + timeIndicator + randomNumber;
        return sessionId;
    }

    public String getOrCreateSessionId() {
        if (StringUtils.a(sessionId)) {
            return generateSessionId();
        } else {
            return sessionId;
        }
    }
}
