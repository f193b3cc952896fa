package pelrovel.talvetra.com.liveapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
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

/** A push URL asked for before login is held until the login succeeds, then checked and queried with the server (played on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveApiTest {

    // one reply that both the live check and the publish query read their fields from
    private static final String REPLY = "{\"ec\":0,\"em\":\"\",\"data\":{\"is_ready\":true,\"roomid\":\"r7\","
            + "\"action\":\"[go|goto_live|{\\\"src\\\":\\\"game\\\"}]\","
            + "\"pub\":{\"provider\":2,\"rtmp_pub_link\":\"rtmp://127.0.0.1/live/r7\"}}}";

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/room/gameaid/check", REPLY).answer("/room/gameaid/querypub", REPLY);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aPushUrlRequestWaitsForLoginThenChecksAndQueriesTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveApi api = LiveApi.getInstance();
        api.onInitFailed(null);
        api.initWithAuth(activity, "app", "secret", "code", "sign", new Session(), null);

        api.requestPushUrl(new PushUrlCallback() {
            @Override public void onCheckSucceed() { events.add("check"); }
            @Override public void onQuerySucceed(String pushUrl) { events.add(pushUrl); }
            @Override public void onError(int code, int stat, String msg) { events.add("error " + code); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());
        assertNull(server.request("/room/gameaid/check"));

        api.onInitSucceed();
        for (int i = 0; i < 300 && events.size() < 2; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(server.paths.toString(), "[check, rtmp://127.0.0.1/live/r7]", events.toString());
        assertEquals("r7", api.getRoomId());
        assertTrue(server.request("/room/gameaid/querypub").contains("SESSIONID=s1"));
    }

    private static class Session implements IMomoSessionDelegate {
        @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
        @Override public String getSession() { return "s1"; }
        @Override public String getUserId() { return "u1"; }
        @Override public void login() { }
        @Override public void logout() { }
    }
}
