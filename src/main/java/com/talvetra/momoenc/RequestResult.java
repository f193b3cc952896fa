package com.talvetra.momoenc;

import java.util.List;
import java.util.Map;

/**
 * An answer as ApiSecurity decrypts it: its headers and its raw body.
 */
public class RequestResult {

    private final Map<String, List<String>> headers;
    private final byte[] body;

    public RequestResult(Map<String, List<String>> headers, byte[] body) {
        this.headers = headers;
        this.body = body;
    }

    /**
     * The first value of the header, null when it is absent.
     */
    public String getHeader(String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] getBody() {
        return body;
    }
}
