/*
 * Receives the result intent that Weibo delivers after a share and hands it to the shared API,
 * which calls back onResponse. The error code is turned into a SinaWbEvent posted on EventBus, and
 * SinaWbShare's subscriber matches the event's string to call the success, cancel or failure
 * callback. The activity closes itself after any response, a tap on its root view, or the back
 * key.
 */
package com.talvetra.lib_share.share.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelrovel.lib_util.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import de.greenrobot.event.EventBus;

public class WbShareActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.util_share_activity_wx_entry);
        handleIntent(getIntent());
        findViewById(R.id.root_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles results delivered while the activity is already running.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The API is fetched and registered on the first intent, whether it arrives through onCreate
     * or onNewIntent, and then reused.
     */
    private void handleIntent(Intent intent) {
        if (weiboApi == null) {
            weiboApi = WbShareAPIHolder.getInstance().getWeiboApi(this);
            weiboApi.registerApp();
        }
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // Codes 0, 1 and 2 map to success, cancel and failure, as in SinaWbShare.onResponse;
            // other codes post nothing, so no callback fires, but the activity still closes.
            switch (baseResponse.errCode) {
                case 0:
                    onShareSuccess();
                    break;
                case 1:
                    onShareCancel();
                    break;
                case 2:
                    onShareFailed();
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void onShareSuccess() {
        // This string is the contract with SinaWbShare's eventSubscriber; if it changes on one
        // side only, the share result goes unreported.
        EventBus.getDefault().post(new SinaWbEvent("com.talvetra.pelrovel.wb.share_success"));
        finish();
    }

    private void onShareCancel() {
        EventBus.getDefault().post(new SinaWbEvent("com.talvetra.pelrovel.wb.share_cancel"));
        finish();
    }

    private void onShareFailed() {
        EventBus.getDefault().post(new SinaWbEvent("com.talvetra.pelrovel.wb.share_failed"));
        finish();
    }
}
