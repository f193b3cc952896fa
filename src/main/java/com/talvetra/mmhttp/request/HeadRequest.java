package com.talvetra.mmhttp.request;

import okhttp3.Request;

public class HeadRequest extends BaseRequest<HeadRequest> {

    public HeadRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return requestBuilder(urlWithParams()).head().build();
    }
}
