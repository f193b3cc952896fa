package com.talvetra.framework.ada.http;

import java.util.Map;

/**
 * Sends the requests of AdaHttpExecutor and returns the response body.
 */
public interface IHttpClient {

    String get(String url, Map<String, String> params) throws Exception;

    String post(String url, Map<String, String> params, Map<String, String> extra) throws Exception;

    String postForm(String url, Map<String, String> map) throws Exception;

    String postFormWithHeaders(String url, Map<String, String> map, Map<String, String> header) throws Exception;
}
