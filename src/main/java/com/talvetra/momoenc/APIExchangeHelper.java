/*
 * Serialises key exchange with the server and lets other request threads wait for it to finish.
 * exchangeKeySync holds exchangeLock for the whole exchange, builds a fresh APIKeyGenerator key
 * and hands it to EncApi. waitForExchange blocks on the same lock until that exchange is done.
 * pendingKeys stops repeated exchanges for the same current key, and failureCount tracks
 * consecutive failures for isTooManyFailures.
 */
package com.talvetra.momoenc;

import com.talvetra.mmutil.StringUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.momoenc.api.EncApi;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 服务器key交换的帮助类
 */
public class APIExchangeHelper {
    private static final String TAG = "APIExchangeHelper";
    /**
     * During a call this holds the new key's prefix and the current key. The current key is
     * removed only on failure, so after a success any later call with it returns at once until
     * clearPendingKeys runs.
     */
    private static final Set<String>    pendingKeys = new HashSet<String>();
    private static int                  maxFailures = 3;
    private static int                  failureCount = 0;
    private static Object               syncLock = new Object();
    private static Lock                 exchangeLock = new ReentrantLock();
    
    private static boolean              exchanging = false;
    
    public static void    clearPendingKeys() {
        pendingKeys.clear();
    }
    
    public static void    waitForExchange(String url) {
        Log4Android.a().a(TAG, "@@@@@@!! checkWaitForExchange url" + url);
        if (StringUtils.a(url)) {
            throw new InvalidParameterException("request with null url");
        }
        
        Log4Android.a().b(TAG, "@@@@@@!! 开始等待交换KEy");
        // Taking the lock and releasing it straight away only blocks while an exchange holds the
        // lock; the caller never keeps it.
        exchangeLock.lock();
        exchangeLock.unlock();
        Log4Android.a().b(TAG, "@@@@@@!! 结束等待交换KEy");
    }
    
    public static void    exchangeKey(String currentXKV) throws Exception {
    	exchangeKeySync(currentXKV, null);
    }
    
    public static synchronized void    exchangeKeySync(String currentXKV, String code) throws Exception {
        if(exchanging) {
            return;
        }
        exchangeLock.lock();
        try {
            exchanging = true;
            if (pendingKeys.contains(currentXKV)) {
                Log4Android.a().a(TAG, "@@@@@@!! exchangeKeySync return currentXKV:" + currentXKV);
                return;
            }
            APIKeyGenerator keygen = new APIKeyGenerator();
            keygen.generate();
            pendingKeys.add(keygen.getKeyPrefix());
            pendingKeys.add(currentXKV);
            
            try {
	            Log4Android.a().a(TAG, "@@@@@@!! exchangeKeySync continue currentXKV:" + currentXKV + "   newXKV:" + keygen.getKeyPrefix());
	            EncApi.a(keygen, code);
	            // A success ends the failure streak; on failure currentXKV is dropped so that a
	            // later call with the same key can try again.
	            failureCount = 0;
            } catch (Exception e) {
            	pendingKeys.remove(currentXKV);
            	failureCount++;
            	Log4Android.a().a(TAG, e);
            } finally {
            	pendingKeys.remove(keygen.getKeyPrefix());
            	Log4Android.a().a(TAG, "@@@@@@!! condition.signalAll() currentXKV:" + currentXKV);
            }
            
        } finally {
            exchanging = false;
            exchangeLock.unlock();
        }
    }
    
    public static boolean isTooManyFailures() {
        // The test is strictly greater than maxFailures, so with 3 it is false after three
        // failures and true from the fourth.
        return failureCount > maxFailures;
    }
    
    public static int getFailureCount() {
        return failureCount;
    }
	
	public static void incrementFailureCount() {
		failureCount ++;
	}
	
	public static void resetFailureCount() {
	    failureCount = 0;
	}
	
}
