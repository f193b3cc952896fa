package com.talvetra.lib_share.share.sinawb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** H1: a Weibo share of an image that cannot be fetched ends, and the caller hears that it failed. */
@RunWith(RobolectricTestRunner.class)
public class SinaWbShareImageTest {

    @Test
    public void anImageThatCannotBeFetchedEndsTheShareAsAFailure() throws Exception {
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
        // nothing listens on this port any more, so the image's download fails
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = gone.getLocalPort();
        gone.close();

        share.shareImageUrl("http://127.0.0.1:" + port + "/cover.jpg", "hello", ShareType.SINA_WB);
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[failure]", outcomes.toString());
    }
}
