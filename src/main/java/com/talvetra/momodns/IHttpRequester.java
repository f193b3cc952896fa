package com.talvetra.momodns;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the http calls of the DNS service for the app, so that they go through its own client.
 */
public interface IHttpRequester {

    String doGet(String url, Map<String, String> headers, HashMap<String, String> params) throws Exception;

    String doPost(String url, Map<String, String> headers, Map<String, String> params) throws Exception;
}
