package com.talvetra.pelrovel.bridge;

import java.util.Map;
import okhttp3.Response;

/**
 * Implemented by bridge/impl/ApiSecurityBridgerImpl; obtained through BridgeManager.
 */
public interface ApiSecurityBridger {

    boolean isSecrity(String url);

    Object getApiSecurity(String url) throws Exception;

    void encode(Object apiSecurity, Map<String, String> param, Map<String, String> headers) throws Exception;

    Map<String, String> getFormData(Object apiSecurity);

    Map<String, String> getHeaderData(Object apiSecurity);

    String decode(Object apiSecurity, Response response) throws Exception;
}
