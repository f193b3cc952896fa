/*
 * Adapts the IRequest.Factory interface to the app's own request stack. Each created proxy strips
 * "/v3" from its path and hands the settings and params to a DelegateRequest. It then posts that
 * request and turns the outcome into an IHttpClient.Response for the caller's IRequestCallBack.
 */
package com.talvetra.liveaid.pushsdk;

import com.talvetra.live.core.api.http.IHttpClient;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;

import java.util.Map;

import pelrovel.talvetra.com.liveapi.delegate.IRequest;

public class BaseApiRequestFactory implements IRequest.Factory {

    public static BaseApiRequestFactory create() {
        return new BaseApiRequestFactory();
    }

    @Override
    public IRequest create(String path) {
        return new BaseApiRequestProxy(path);
    }

    private static class BaseApiRequestProxy implements IRequest {

        DelegateRequest request;

        BaseApiRequestProxy(String path) {
            // Every "/v3" occurrence is removed, so "/v3/room/info" becomes "/room/info"; path
            // must be non-null since replace is called on it.
            path = path.replace("/v3", "");
            request = new DelegateRequest(path);
        }

        @Override
        public void request(Map<String, String> settings, Map<String, String> params, final IRequestCallBack callBack) {
            request.putSettings(settings);
            request.putParams(params);
            request.post(new ResponseCallback<BaseApiBean>() {
                @Override
                public void onSuccess(String result, int statusCode, String statusMessage) {
                    // The received status code is ignored and 200 is always reported on success,
                    // with the string body as the result.
                    callBack.onResponse(new IHttpClient.Response(200, statusMessage, result));
                }

                @Override
                public void onError(int statusCode, String statusMessage) {
                    // Errors keep the received status code and message but carry a null body.
                    callBack.onResponse(new IHttpClient.Response(statusCode, statusMessage, null));
                }
            });

        }
    }
}
