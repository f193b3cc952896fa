package com.talvetra.pelrovel.foundation.http;

import java.util.Map;

/**
 * The SDK's blocking requester: the helper's SyncHttpRequester does the work (post, get, cancel
 * and the static setCertificates).
 */
public class SyncHttpRequester extends com.talvetra.pelrovel.aidfoundation.http.SyncHttpRequester {

    public SyncHttpRequester(String url, Map<String, String> params, FormFile[] files, Map<String, String> cookies) {
        super(url, params, files, cookies);
    }
}
