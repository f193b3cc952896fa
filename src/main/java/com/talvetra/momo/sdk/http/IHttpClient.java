/*
 * Contract for posting a parameter map to a URL, with or without extra headers, and getting the
 * response as a string.
 */
package com.talvetra.momo.sdk.http;

import java.util.Map;

public interface IHttpClient {
    String doPost(String httpPostUrl, Map<String, String> paramsMap) throws Exception;

    String doPost(String httpPostUrl, Map<String, String> paramsMap,
                  Map<String, String> header) throws Exception;

}
