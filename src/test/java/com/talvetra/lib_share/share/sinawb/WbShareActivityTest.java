package com.talvetra.lib_share.share.sinawb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** H1: a Weibo web share that the user backs out of is reported to the caller as cancelled; Weibo's answers are relayed as events and the relay screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WbShareActivityTest {

    @Test
    public void aCancelledWebShareIsReportedToTheCaller() {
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
        share.shareText("hello", ShareType.SINA_WB);
        share.clear();
        assertEquals("[cancel]", outcomes.toString());
    }

    @Test
    public void weibosAnswersAreRelayedAndTheScreenCloses() {
        Relay relay = new Relay();
        relay.register();
        try {
            for (int code = 0; code <= 2; code++) {
                WbShareActivity wb = Robolectric.buildActivity(WbShareActivity.class).setup().get();
                BaseResponse response = new BaseResponse();
                response.errCode = code;
                wb.onResponse(response);
                assertTrue(wb.isFinishing());
            }
        } finally {
            relay.unregister();
        }
        assertEquals("[com.talvetra.pelrovel.wb.share_success, com.talvetra.pelrovel.wb.share_cancel, "
                + "com.talvetra.pelrovel.wb.share_failed]", relay.seen.toString());
    }

    /** Public, as EventBus 2.4 invokes handlers by reflection and a JVM host refuses non-public classes. */
    public static class Relay extends SinaWbEventSubscriber {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onEventMainThread(SinaWbEvent event) {
            seen.add(event.getContent());
        }
    }
}
