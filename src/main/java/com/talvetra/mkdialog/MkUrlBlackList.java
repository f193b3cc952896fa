/*
 * Builds one shared set of URL prefixes, read once from the url_blacklist running-config property
 * and split on the pipe character, and answers whether a URL starts with any of them. If reading
 * or splitting throws, the error is logged and the set keeps whatever entries were added before
 * the failure.
 */
package com.talvetra.mkdialog;

import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.livesdk.RunningConfig;

import java.util.HashSet;
import java.util.Set;

public class MkUrlBlackList {

    private final static String KEY_BLACKLIST = "url_blacklist";
    /**
     * String.split takes a regular expression, so the pipe is escaped; a bare pipe would match the
     * empty string and split between every character.
     */
    private final static String SEPARATOR = "\\|";
    private final Set<String> blackList = new HashSet<>();
    private static MkUrlBlackList instance;


    public synchronized static MkUrlBlackList getInstance() {
        if (instance == null) {
            instance = new MkUrlBlackList();
        }
        return instance;
    }

    private MkUrlBlackList() {
        // 从Properties读入blackList
        try {
            String property = RunningConfig.getProperty(KEY_BLACKLIST, "");
            if (TextUtils.isEmpty(property)) {
                return;
            }
            String[] urls = property.split(SEPARATOR);
            for (int i = 0; i < urls.length; i++) {
                blackList.add(urls[i]);
            }
        } catch (Exception e) {
            MDLog.e("MkUrlBlackList", "parse properties failed");
        }
    }

    /**
     * Prefix match against every entry; an empty entry, as produced by two adjacent separators,
     * matches every URL.
     */
    public synchronized boolean urlBlacked(String url) {
        for (String blackedUrl : blackList) {
            if (url.startsWith(blackedUrl)) {
                return true;
            }
        }
        return false;
    }
}
