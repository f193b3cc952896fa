package com.talvetra.momo.sdk.openapi;

import android.content.Context;

public class MomoApiFactory {

    /**
     * The share api for the app with the given app id.
     */
    public static IMomoShareAPI createMomoApi(Context context, String appId) {
        return new MomoShareApiImpl(context, appId);
    }
}
