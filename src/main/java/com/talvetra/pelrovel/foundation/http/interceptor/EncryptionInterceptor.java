package com.talvetra.pelrovel.foundation.http.interceptor;

import com.talvetra.pelrovel.foundation.http.ApiSecurityManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Secures API form posts that ApiSecurityConfig picks: the form and headers are encoded through
 * ApiSecurityManager before sending, and the reply body is decoded. Other requests pass unchanged.
 */
public class EncryptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        ApiSecurityManager security;
        try {
            security = new ApiSecurityManager(url.toString(), url.encodedPath());
        } catch (Exception e) {
            return chain.proceed(request);
        }
        if (!security.isEnabled()) {
            return chain.proceed(request);
        }

        FormBody form = (FormBody) request.body();
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < form.size(); i++) {
            params.put(form.name(i), form.value(i));
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : request.headers().names()) {
            headers.put(name, request.header(name));
        }
        try {
            security.encode(headers, params);
        } catch (Exception e) {
            throw new IOException("encode failed", e);
        }

        Map<String, String> formData = security.getFormData() != null ? security.getFormData() : params;
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formData.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = request.newBuilder().post(bodyBuilder.build());
        Map<String, String> headerData = security.getHeaderData() != null ? security.getHeaderData() : headers;
        for (Map.Entry<String, String> entry : headerData.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        Response response = chain.proceed(requestBuilder.build());
        String body;
        try {
            body = security.decode(response);
        } catch (Exception e) {
            throw new IOException("decode failed", e);
        }
        ResponseBody original = response.body();
        return response.newBuilder()
                .body(ResponseBody.create(original != null ? original.contentType() : null, body))
                .build();
    }
}
