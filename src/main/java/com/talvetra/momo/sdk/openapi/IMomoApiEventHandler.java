package com.talvetra.momo.sdk.openapi;

/**
 * Gets the client's answer to a share request.
 */
public interface IMomoApiEventHandler {

    void onResponse(BaseResponse response);
}
