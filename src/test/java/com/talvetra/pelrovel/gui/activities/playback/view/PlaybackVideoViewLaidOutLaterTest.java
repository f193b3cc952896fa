package com.talvetra.pelrovel.gui.activities.playback.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** A 1280x720 video whose size is known before the view is laid out fits the view once it is. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackVideoViewLaidOutLaterTest {

    @Test
    public void aVideoSizeKnownBeforeLayoutFitsTheView() {
        Context context = RuntimeEnvironment.getApplication();
        final IjkMediaPlayer player = new IjkMediaPlayer(context) {
            @Override
            public int getVideoWidth() {
                return 1280;
            }

            @Override
            public int getVideoHeight() {
                return 720;
            }
        };
        PlaybackVideoView view = new PlaybackVideoView(context);
        view.attachPlayer(new PlaybackMedia(context) {
            @Override
            public IjkMediaPlayer getPlayer() {
                return player;
            }
        });

        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);

        FrameLayout.LayoutParams surface = (FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(1080, surface.width);
        assertEquals(607, surface.height);
    }
}
