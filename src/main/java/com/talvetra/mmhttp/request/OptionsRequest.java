package com.talvetra.mmhttp.request;

import okhttp3.Request;

public class OptionsRequest extends BaseRequest<OptionsRequest> {

    public OptionsRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest() {
        return requestBuilder(urlWithParams()).method("OPTIONS", null).build();
    }
}
