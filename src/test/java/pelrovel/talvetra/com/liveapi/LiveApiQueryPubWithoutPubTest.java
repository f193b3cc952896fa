package pelrovel.talvetra.com.liveapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pelrovel.talvetra.com.liveapi.callback.PushUrlCallback;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

/** A publish query answered without a pub entry keeps its stream modes and reports no push URL, without a crash. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveApiQueryPubWithoutPubTest {

    private static final String REPLY = "{\"ec\":0,\"em\":\"\",\"data\":{\"is_ready\":true,\"roomid\":\"r7\","
            + "\"action\":\"[go|goto_live|{\\\"src\\\":\\\"game\\\"}]\",\"standard_mode\":{}}}";

    @Test
    public void aQueryReplyWithoutPubIsTakenWithoutAPushUrl() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        try (LocalServer server = LocalServer.start().answer("/room/gameaid/check", REPLY).answer("/room/gameaid/querypub", REPLY)) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LiveApi api = LiveApi.getInstance();
            api.initWithAuth(activity, "app", "secret", "code", "sign", new Session(), null);
            api.onInitSucceed();
            api.requestPushUrl(new PushUrlCallback() {
                @Override public void onCheckSucceed() { events.add("check"); }
                @Override public void onQuerySucceed(String pushUrl) { events.add(pushUrl); }
                @Override public void onError(int code, int stat, String msg) { events.add("error " + code); }
            });
            server.await("/room/gameaid/querypub");
            for (int i = 0; i < 300 && api.getStandardMode() == null; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(server.paths.toString(), "[check]", events.toString());
            assertNotNull(api.getStandardMode());
        }
    }

    private static class Session implements IMomoSessionDelegate {
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        @Override public String getSession() { return "s1"; }
        @Override public String getUserId() { return "u1"; }
        @Override public void login() { }
        @Override public void logout() { }
    }
}
