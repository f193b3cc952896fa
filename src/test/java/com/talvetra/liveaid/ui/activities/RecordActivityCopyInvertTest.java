package com.talvetra.liveaid.ui.activities;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.talvetra.liveaid.R;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invert button switches the push's camera. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityCopyInvertTest {

    /** Takes the push connection and never answers, so the screen stays open with its push view. */
    private ServerSocket host;

    @Before
    public void setUp() throws Exception {
        host = new ServerSocket(0);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void invertSwitchesTheCamera() {
        Activity activity = Robolectric.buildActivity(RecordActivityCopy.class,
                RecordActivityCopy.newIntent(RuntimeEnvironment.getApplication(), "127.0.0.1", host.getLocalPort())).setup().get();
        PublishView publishView = (PublishView) ((ViewGroup) activity.findViewById(R.id.fl_publis_root_record)).getChildAt(0);
        int cameraBefore = publishView.getConfig().getCameraPos2();

        activity.findViewById(R.id.btn_invert).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(cameraBefore, publishView.getConfig().getCameraPos2());
    }
}
