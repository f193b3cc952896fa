/*
 * Implements the share API. sendRequest validates a request and confirms the target app is
 * installed, new enough and correctly signed, then serialises the request into a Bundle and hands
 * it to IntentSender. handleIntent works the other way for replies: it checks the transaction,
 * claimed package and signature before decoding a MomoSendMessageResponse for the handler. Install
 * state is captured once at construction, while the API level is queried again on each check.
 */
package com.talvetra.momo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.momo.util.StringUtils2;
import com.talvetra.momo.sdk.auth.Constant;
import com.talvetra.momo.sdk.MomoInfoLoader;
import com.talvetra.momo.sdk.exception.MomoApiException;
import com.talvetra.momo.sdk.utils.IntentSender;
import com.talvetra.momo.sdk.utils.MLog;
import com.talvetra.momo.sdk.auth.util.SignatureUtils;

public final class MomoShareApiImpl implements IMomoShareAPI {
    private String appId;
    private Context context;
    private MomoInfoLoader.MomoInfo momoInfo;

    public MomoShareApiImpl(Context context, String appId) {
        // Keeping the application context avoids holding on to the caller's activity.
        this.context = context.getApplicationContext();
        this.momoInfo = MomoInfoLoader.getInstance(this.context).queryMomoInfo();
        this.appId = appId;
    }


    /**
     * Checks run in order, install, then API level, then signature, and the first failure throws
     * with its message; the method never returns false.
     */
    private boolean ensureCanShare() throws MomoApiException {
        if (!isInstalled()) {
            throw new MomoApiException("momo is not installed");
        } else if (!isSupportShareApi()) {
            throw new MomoApiException("momo do not support share api");
        } else if (!SignatureUtils.checkSignature(context, momoInfo.getPackageName(), Constant.ACTIVE_SIGNATURE_HASH)) {
            throw new MomoApiException("momo signature is incorrect");
        }

        return true;
    }


    @Override
    public final boolean isInstalled() {
        // Uses the snapshot taken at construction, so an install made after this object was built
        // is not seen here.
        return momoInfo != null && momoInfo.isAvailable();
    }


    @Override
    public final boolean sendRequest(Activity activity, BaseRequest req) {

        // Argument checks run before any platform checks, so an invalid request returns false
        // without logging any install or signature problem.
        if (req != null && req.checkArgs()) {
            try {
                ensureCanShare();
            } catch (MomoApiException e) {
                MLog.f(e.getMessage());
                return false;
            }

            Bundle data = new Bundle();
            req.writeToBundle(data);

            // The result of IntentSender.send becomes the return value.
            return IntentSender.send(activity, appId, data);
        } else {
            return false;
        }
    }


    @Override
    public final boolean handleIntent(Intent intent, IMomoApiEventHandler handler) {
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Values missing from the extras default to 0 or null; an empty transaction
                // rejects the intent outright.
                int type = data.getInt("command_type");
                String transaction = data.getString("momo_transaction");
                String packageName = data.getString("momo_package_name");
                String signature = data.getString("momo_signature");

                if (StringUtils2.isEmpty(transaction)) {
                    return false;
                }

                // Both the claimed package name and the signature hash in the extras must equal
                // the constants, and then the installed app is checked again by ensureCanShare.
                if (Constant.ACTIVE_PACKAGE_NAME.equals(packageName) && Constant.ACTIVE_SIGNATURE_HASH.equals(signature)) {
                    try {
                        ensureCanShare();
                    } catch (MomoApiException e) {
                        return false;
                    }

                    // Only TYPE_RESPONSE is decoded, and it returns true even without a handler;
                    // every other type returns false.
                    switch (type) {
                        case BaseCommand.TYPE_RESPONSE:
                            MomoSendMessageResponse response = new MomoSendMessageResponse();
                            response.readFromBundle(data);
                            if (handler != null) {
                                handler.onResponse(response);
                            }
                            return true;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final boolean isSupportShareApi() {
        // Queries fresh info on each call, shadowing the field, so an app update is noticed
        // without rebuilding this object.
        MomoInfoLoader.MomoInfo momoInfo = MomoInfoLoader.getInstance(context).queryMomoInfo();
        int supportApi = momoInfo == null ? -1 : momoInfo.getSupportApi();
        MLog.d("supportApi=" + supportApi);
        MLog.d("current=19");
        // The installed app's API level must be at least 19; missing info yields -1, which fails.
        return supportApi > 0 && supportApi >= 19;
    }

    @Override
    public final String getDownloadUrl() {
        return "http://www.download-host.example/oauth/download?appid=" + appId;
    }
}
