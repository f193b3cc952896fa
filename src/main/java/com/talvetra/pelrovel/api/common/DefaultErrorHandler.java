package com.talvetra.pelrovel.api.common;

import com.talvetra.pelrovel.bridge.ApiBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;

/**
 * Hands a failed request's code and message to the host's ApiBridger.
 */
public class DefaultErrorHandler {

    public static void handleError(RequestResponse requestResponse) {
        if (requestResponse == null) {
            return;
        }
        BridgeManager.obtianBridger(ApiBridger.class).onDefaultError(requestResponse.getErrorCode(), requestResponse.getErrorMessage());
    }
}
