/*
 * Loads a pipe-separated list from the "im_blacklist" running-config property once, into a lazily
 * created singleton, and answers host lookups by matching the host number's decimal string against
 * that set.
 */
package com.talvetra.pelrovel.im.util;

import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.livesdk.RunningConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * IM 黑名单
 */
public class ImBlackList {
    private final static String KEY_BLACKLIST = "im_blacklist";
    /**
     * split takes a regex, so the pipe is escaped to stand for a literal "|".
     */
    private final static String SEPARATOR = "\\|";

    private final Set<String> blacklist = new HashSet<>();

    private static ImBlackList instance;

    public static synchronized ImBlackList getInstance() {
        if (instance == null) {
            instance = new ImBlackList();
        }
        return instance;
    }

    private ImBlackList() {
        try {
            // "80|443" becomes {"80", "443"}, and a missing or empty property leaves the set
            // empty. Entries are not trimmed, so " 443" would not match 443. A parsing exception
            // is logged, and any entries added before it are kept.
            String blacklist = RunningConfig.getProperty(KEY_BLACKLIST, "");
            if (TextUtils.isEmpty(blacklist)) {
                return;
            }
            String[] lists = blacklist.split(SEPARATOR);
            int len = lists.length;
            for (int i = 0; i < len; i++) {
                this.blacklist.add(lists[i]);
            }
        } catch (Exception e) {
            MDLog.e("ImBlackList", "parse properties failed");
        }
    }

    public synchronized boolean isBlacklisted(int host) {
        return blacklist.contains("" + host);
    }
}
