package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The cover screen asks the server (played on 127.0.0.1) for the room's covers and, once an
 * audio-room cover is on file, offers to change it; a picked cover is uploaded on save.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CoverSettingActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        server.answer("/room/profile/cover",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"show_audio\":true,\"audio\":\"" + server.url() + "/a.jpg\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theRoomsCoversAreLoadedAndAPickedAudioCoverIsUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverSettingActivity.class);
        intent.putExtra(CoverSettingActivity.KEY_ROOM_ID, "room-7");
        Activity activity = Robolectric.buildActivity(CoverSettingActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && !shows(activity.getWindow().getDecorView(), "更改电台封面"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(activity.getWindow().getDecorView(), "更改电台封面"));
        assertTrue(server.request("/room/profile/cover").contains("room-7"));

        File picked = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        ((CoverSettingActivity) activity).onActivityResult(1002, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_images_path", paths));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.start_cover_save).performClick();
        for (int i = 0; i < 300 && !uploaded(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.paths.toString(), uploaded());
    }

    private boolean uploaded() {
        return server.request("/user/stream2Image") != null || server.request("/user/profile/upload_photo") != null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
