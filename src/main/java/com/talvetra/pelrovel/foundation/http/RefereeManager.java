/*
 * Keeps a process-wide map from replacement hosts back to the original host they stand for, filled
 * when HttpRequester swaps a host. recordReplacement stores each replacement under its root
 * original, and getOriginIp resolves a replacement back to that root or returns its input when it
 * is unknown. getInstance creates the single instance lazily with double-checked locking on the
 * volatile field.
 */
package com.talvetra.pelrovel.foundation.http;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.concurrent.ConcurrentHashMap;

public class RefereeManager {

    private static Log4Android log = new Log4Android("ApiSecurity");

    private static volatile RefereeManager instance = null;

    private ConcurrentHashMap<String, String> replacedIps = new ConcurrentHashMap<String, String>();

    public static RefereeManager getInstance() {
        if (instance == null) {
            synchronized (RefereeManager.class) {
                if (instance == null) {
                    instance = new RefereeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty or identical arguments are ignored, and an existing entry for replaceIp is never
     * overwritten. When originIp is itself a replacement the root is copied through, so recording
     * A to B and then B to C maps both B and C to A.
     */
    public void recordReplacement(String originIp, String replaceIp) {
        if (TextUtils.isEmpty(originIp) || TextUtils.isEmpty(replaceIp)) {
            return;
        }

        if (originIp.equals(replaceIp)) {
            return;
        }

        log.debug((Object) ("originIp---" + originIp));
        log.debug((Object) ("replaceIp---" + replaceIp));
        if (replacedIps != null) {
            if (!replacedIps.containsKey(replaceIp)) {
                if (replacedIps.containsKey(originIp)) {
                    log.debug((Object) ("originIp0---" + originIp));
                    log.debug((Object) ("replaceIp0---" + replaceIp));
                    String rootIp = replacedIps.get(originIp);
                    replacedIps.put(replaceIp, rootIp);
                } else {
                    replacedIps.put(replaceIp, originIp);
                }
            }
        }
    }

    /**
     * Returns "" for empty input and the input itself when no entry exists.
     */
    public String getOriginIp(String replaceIp) {
        if (TextUtils.isEmpty(replaceIp)) {
            return "";
        }

        if (replacedIps != null && replacedIps.size() > 0) {
            if (replacedIps.containsKey(replaceIp)) {
                return replacedIps.get(replaceIp);
            }
        }
        return replaceIp;
    }
}
