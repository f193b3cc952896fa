package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.URLDecoder;

/**
 * The link mode that the host picks in the audio link settings goes to the server with the
 * other settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ConnectManagerAudioPopupWindowHelperLinkModeTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The server turns the settings down, so the panel stays as it is.
        server = LocalServer.start().answer("/room/lianmai/modelconfig", "{\"ec\":400,\"em\":\"busy\",\"data\":{}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void thePkLinkModeIsSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.hani_popup_connect_manager, null);
        ConnectManagerAudioPopupWindowHelper helper = new ConnectManagerAudioPopupWindowHelper(root, null);
        LiveData liveData = new LiveData();
        liveData.setIntentRoomId("room-7");
        helper.setLiveData(liveData);

        View audio = root.findViewById(R.id.layout_mode_audio_make_friend);
        ((RadioButton) audio.findViewById(R.id.ck_pk)).setChecked(true);
        ((CheckBox) audio.findViewById(R.id.ck_w)).setChecked(true);
        audio.findViewById(R.id.btn_mode_make_friend_settting_enter).performClick();

        String config = URLDecoder.decode(server.await("/room/lianmai/modelconfig"), "UTF-8");
        assertTrue(config, config.contains("\"template_type\":2"));
    }
}
