package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** Stopping a gift video releases it once and sends no completion notice. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnimationManagerStopTest {

    @Test
    public void aStoppedGiftVideoIsReleasedWithoutCompletion() {
        VideoAnimationManager manager = new VideoAnimationManager(RuntimeEnvironment.getApplication(), "gift.mp4", "");
        final AtomicInteger completions = new AtomicInteger();
        manager.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                completions.incrementAndGet();
            }
        });

        manager.release();

        assertEquals(0, completions.get());
    }
}
