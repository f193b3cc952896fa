/*
 * Deprecated ShareBridger: logShowShareDialog does nothing, and sharePublishCircle only shows a
 * fixed short toast.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;

import com.talvetra.pelrovel.bridge.ShareBridger;
import com.talvetra.pelrovel.foundation.util.Toaster;

@Deprecated
public class ShareBridgerImpl implements ShareBridger {



    @Override
    public void logShowShareDialog() {

    }


    @Override
    public void sharePublishCircle(Activity activity, String remoteid, String roomDesc) {
        Toaster.showShortText("TODO livesdk:ShareBridgerImpl.sharePublishCircle");
    }
}
