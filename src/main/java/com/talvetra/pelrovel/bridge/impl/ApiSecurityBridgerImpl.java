/*
 * Adapts the request-encryption library to the bridge interface. isSecrity decides from the URL
 * host whether a request is encrypted. getApiSecurity creates an ApiSecurity for a URL, and encode
 * encrypts and then signs the params and headers. getFormData and getHeaderData read the results
 * back, and decode decrypts a response. The ApiSecurity travels as Object, so callers must pass
 * back the instance from getApiSecurity. Library failures are rethrown as ApiSecurityException
 * without the original cause.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.ApiSecurityBridger;
import com.talvetra.pelrovel.foundation.http.ApiSecurityException;
import com.talvetra.momoenc.ApiSecurity;
import com.talvetra.momoenc.RequestResult;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ApiSecurityBridgerImpl implements ApiSecurityBridger {

    /**
     * isEncHost compares against string literals, not these constants; HostAPI, HostAPILOG,
     * HostProtectAPI and HostProtectMK do not appear in its list.
     */
    public static final String HostAPI = "api.liveapp.example";
    public static final String HostBetaAPI = "beta.api.liveapp.example";
    public static final String HostMK = "mk.liveapp.example";
    public static final String HostLiveAPI = "live-api.liveapp.example";
    public static final String HostLiveExt = "live-ext.liveapp.example";
    /** 日志上传*/
    public static final String HostAPILOG = "api-log.liveapp.example";
    public static final String HostProtectAPI = "api-nineteen.liveapp.example";
    public static final String HostProtectMK = "mk-nineteen.liveapp.example";
    public static final String HostDollGame = "api-vip.liveapp.example";

    @Override
    public boolean isSecrity(String url) {
        return isEncHost(url);
    }

    @Override
    public Object getApiSecurity(String url) throws Exception {
        try {
            return new ApiSecurity(url, 0);
        } catch (Exception e) {
            throw new ApiSecurityException();
        }
    }

    @Override
    public void encode(Object apiSecurity, Map<String, String> param, Map<String, String> headers) throws Exception {
        // Encryption must happen before signing; a cast failure on a foreign object is caught and
        // wrapped as well.
        try {
            ((ApiSecurity)apiSecurity).encrypt(param, headers);
            ((ApiSecurity)apiSecurity).sign();
        } catch (Exception e) {
            throw new ApiSecurityException();
        }
    }

    @Override
    public Map<String, String> getFormData(Object apiSecurity) {
        // There is no try here, so a wrong object type surfaces as ClassCastException, not
        // ApiSecurityException.
        return ((ApiSecurity)apiSecurity).getFormData();
    }

    @Override
    public Map<String, String> getHeaderData(Object apiSecurity) {
        return ((ApiSecurity)apiSecurity).getHeaderData();
    }

    @Override
    public String decode(Object apiSecurity, Response response) throws Exception {
        // Starts empty; a failure while copying headers, reading the body or decrypting surfaces
        // as ApiSecurityException.
        String data = "";
        try {
            Map<String, List<String>> headerMap = new HashMap<>();
            // Every header name is copied with all its values, so repeated headers reach the
            // RequestResult intact.
            for (String key : response.headers().names()) {
                headerMap.put(key, response.headers().values(key));
            }
            // Reading the body with bytes() consumes the OkHttp response body, so the caller
            // cannot read it again.
            data = ((ApiSecurity)apiSecurity).decrypt(new RequestResult(headerMap, response
                    .body().bytes()));
        } catch (Exception e) {
            throw new ApiSecurityException();
        }
        return data;
    }

    public static boolean isEncHost(String url) {
        boolean encHost = false;
        try {
            // OAuth paths are never treated as encrypted, even on a listed host; a null url throws
            // here and is caught, which yields false.
            if (url.contains("/open/oauth")) {
                return encHost;
            }
            // A malformed URL throws and falls into the catch, which returns false.
            URL parsedUrl = new URL(url);
            String currentHost = parsedUrl.getHost();
            // Host comparison ignores case and ignores any port, because getHost returns the host
            // name alone.
            if ("beta.api.liveapp.example".equalsIgnoreCase(currentHost)) {
                encHost = true;
            } else if ("mk.liveapp.example".equalsIgnoreCase(currentHost)) {
                encHost = true;
            } else if ("live-api.liveapp.example".equalsIgnoreCase(currentHost)) {
                encHost = true;
            } else if ("live-ext.liveapp.example".equalsIgnoreCase(currentHost)) {
                encHost = true;
            } else if ("api-vip.liveapp.example".equalsIgnoreCase(currentHost)) {
                encHost = true;
            }
        } catch (Exception e) {
            encHost = false;
        }
        return encHost;
    }
    
}
