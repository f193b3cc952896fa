/*
 * Contract for posting form fields, optionally with extra headers, and returning the response
 * body.
 */
package com.talvetra.util;

import java.util.Map;

public interface IHttpClient {
    String doPost(String url, Map<String, String> params) throws Exception;

    String doPost(String url, Map<String, String> params, Map<String, String> heads) throws Exception;

}
