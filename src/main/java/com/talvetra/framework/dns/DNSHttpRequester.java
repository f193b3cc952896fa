/*
 * Adapts the MMHttp client to the DNS library's requester interface, returning each response body
 * as a String.
 */
package com.talvetra.framework.dns;

import com.talvetra.http.MMHttp;
import com.talvetra.momodns.IHttpRequester;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class DNSHttpRequester implements IHttpRequester
{
    @Override
    public String doGet(String url, Map<String, String> headers, HashMap<String, String> params) throws Exception
    {
        Response response = MMHttp.get(url, headers, params, false);
        // The whole body is read into memory and decoded with the platform default charset; the
        // status code is not checked.
        return new String(response.body().bytes());
    }

    @Override
    public String doPost(String url, Map<String, String> headers, Map<String, String> params) throws Exception
    {
        Response response = MMHttp.post(url, null, headers, null,  params, true);
        return new String(response.body().bytes());
    }
}
