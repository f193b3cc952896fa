package com.talvetra.pelrovel.gui.activities.live.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * A room's cover (served from 127.0.0.1) is loaded, blurred and set as the video background on
 * the room's cover view.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BackgroundHelperVideoBackgroundTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server = LocalServer.start().answer("/cover.png", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theBlurredCoverLandsOnTheRoomsCoverView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        ImageView cover = new ImageView(context);
        cover.setId(R.id.phone_live_iv_cover);
        root.addView(cover);
        BackgroundHelper helper = new BackgroundHelper();
        helper.initView(root, false);

        RoomProfile.DataEntity data = new RoomProfile.DataEntity();
        data.setCover(server.url() + "/cover.png");
        RoomPProfile profile = new RoomPProfile();
        profile.setData(data);
        helper.setVideoBackground(profile);

        for (int i = 0; i < 500 && cover.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(server.paths.toString(), cover.getDrawable());
    }
}
