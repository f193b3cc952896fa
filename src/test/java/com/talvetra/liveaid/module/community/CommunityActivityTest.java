package com.talvetra.liveaid.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.api.PushService;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.liveaid.config.LiveAidPushConfig;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.constant.SoPipleError;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cast screen opens on the community tab, switches to photos (an empty gallery shows an
 * empty list) and shows its guide once; a stalled stream gets a new publish view; casting a video
 * post asks the host to start a push with the video's address and its author's id, avatar and name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommunityActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void opensOnCommunitySwitchesToPhotosShowsTheGuideRebuildsAStalledStreamAndCastsAVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(CommunityActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bg_photo).getVisibility());

        activity.findViewById(R.id.tv_photo).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bg_community).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_photo).getVisibility());

        for (int i = 0; i < 20; i++) {
            Thread.sleep(10); // the gallery scan runs on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());

        // a stalled stream is posted from the stream watcher's thread, as WidgetStream does after
        // about 6 s without bytes: the publish view is rebuilt on the main thread
        Field field = CommunityBusiness.class.getDeclaredField("publishView");
        field.setAccessible(true);
        Object before = field.get(CommunityBusiness.getInstance());
        Thread stream = new Thread(() -> NotifyDispatcher.dispatch(new StreamDisconnectEvent(1)));
        stream.start();
        stream.join();
        shadowOf(Looper.getMainLooper()).idle();
        Object after = field.get(CommunityBusiness.getInstance());
        assertNotNull(after);
        assertNotSame(before, after);

        // the host's LAN link; the community page hands a video post to the app, whose cast button
        // sends the start-push request
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            host.setSoTimeout(5000);
            LiveAidPushConfig.host = "127.0.0.1";
            LiveAidPushConfig.port = host.getLocalPort();
            CountDownLatch connected = new CountDownLatch(1);
            SoPipleClientManager.getInstance().setListener(new SoPipleClientManager.SopipleClientManagerListener() {
                public void onConnected() { connected.countDown(); }
                public void onClosed(SoPipleError error) { }
            });
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            Socket link = host.accept();
            link.setSoTimeout(5000);
            assertTrue(connected.await(5, TimeUnit.SECONDS));

            WebView page = activity.findViewById(R.id.webview);
            ((CommunityFragment.Community) shadowOf(page).getJavascriptInterface("wv")).videoUrlCallBack(
                    "{\"img\":\"http://img.example/a.jpg\",\"nickname\":\"Ann\",\"momoid\":\"42\","
                    + "\"videoUrl\":\"http://v.example/1.mp4\",\"coverUrl\":\"http://img.example/1.jpg\"}");
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_much_screen).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            DataInputStream in = new DataInputStream(link.getInputStream());
            String body = "";
            while (!body.contains("helper_start_push")) {
                byte[] frame = new byte[in.readInt() - 4]; // length, type, JSON body
                in.readFully(frame);
                body = new String(frame, 2, frame.length - 2, "utf-8");
            }
            JSONObject params = new JSONObject(body).getJSONObject("params");
            assertEquals(3, params.getInt("push_type"));
            assertEquals("http://v.example/1.mp4", params.getString("url"));
            assertEquals("42", params.getString("momoid"));
            assertEquals("http://img.example/a.jpg", params.getString("avatar"));
            assertEquals("Ann", params.getString("nickname"));
        }
    }
}
