package com.talvetra.mmhttp.model;

import com.talvetra.mmhttp.utils.IUserAgentGetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers by name; the User-Agent comes from the global getter or value.
 */
public class HttpHeaders {

    public static final String HEAD_KEY_USER_AGENT = "User-Agent";

    private static String userAgent;
    private static IUserAgentGetter userAgentGetter;

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static void setUserAgentGetter(IUserAgentGetter getter) {
        userAgentGetter = getter;
    }

    /**
     * The getter's user agent when there is one, else the set value.
     */
    public static String getUserAgent() {
        if (userAgentGetter != null) {
            String agent = userAgentGetter.getUserAgent();
            if (agent != null) {
                return agent;
            }
        }
        return userAgent;
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public void put(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String get(String key) {
        return headersMap.get(key);
    }
}
