package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** An end-of-live clip that cannot be read is reported, so the live end does not wait on it. */
@RunWith(RobolectricTestRunner.class)
public class EndShowIntroVideoViewUnreadableSourceTest {

    @Test
    public void anUnreadableClipIsReportedAsAnError() {
        Uri clip = Uri.parse("file:///sdcard/missing-clip.mp4");
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), clip),
                new IOException("unreadable"));
        final EndShowIntroVideoView view = new EndShowIntroVideoView(RuntimeEnvironment.getApplication());
        final boolean[] error = new boolean[1];
        view.setVideoListener(new IEndShowIntroVideoViewListener() {
            @Override
            public void start() {
            }

            @Override
            public void error() {
                // The live end releases the clip on an error, as its controller does.
                error[0] = true;
                view.release2();
            }

            @Override
            public void completion() {
            }

            @Override
            public void loading() {
            }

            @Override
            public void play() {
            }
        });

        view.prepare(clip);

        assertTrue(error[0]);
    }
}
