// Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp, not served by any registry): the
// params go into the url's query.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request generateRequest() {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        return requestBuilder().url(httpUrl).get().build();
    }
}
