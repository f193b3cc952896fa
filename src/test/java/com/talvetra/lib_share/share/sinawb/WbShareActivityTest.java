package com.talvetra.lib_share.share.sinawb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** H1: a Weibo share waits for Weibo's answer, which the relay screen hands back to the caller before it closes. */
@RunWith(RobolectricTestRunner.class)
public class WbShareActivityTest {

    @Test
    public void weibosAnswerReachesTheCallerAndTheRelayScreenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        SinaWbShare share = new SinaWbShare(activity, new IShareCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        });
        share.setShareMode(SinaWbShare.MODE_CLIENT);
        share.shareText("hello", ShareType.SINA_WB);
        assertTrue(outcomes.isEmpty());

        // Weibo answers through the relay screen, as its SDK calls it
        WbShareActivity wb = Robolectric.buildActivity(WbShareActivity.class).setup().get();
        BaseResponse response = new BaseResponse();
        response.errCode = 0;
        wb.onResponse(response);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wb.isFinishing());
        assertEquals("[success]", outcomes.toString());
    }
}
