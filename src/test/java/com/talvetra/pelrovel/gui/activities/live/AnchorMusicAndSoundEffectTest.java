package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.gui.activities.live.music.MusicPopupWindow;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.SoundEffectPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * In the anchor's room the music button opens the music panel and the more menu's sound tool
 * opens the sound-effect panel with its effects listed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnchorMusicAndSoundEffectTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AnchorPhoneLiveTest.anchorServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void musicAndSoundEffectsOpenFromTheAnchorRoom() throws Exception {
        PhoneLiveActivity room = AnchorPhoneLiveTest.openAnchorRoom(server);
        room.findViewById(R.id.phone_live_iv_music).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()),
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MusicPopupWindow);

        ((AuthorPhoneLiveHelper) room.mUIHelper).voiceToolClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SoundEffectPopupWindow);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
