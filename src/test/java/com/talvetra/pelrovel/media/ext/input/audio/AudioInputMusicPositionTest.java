package com.talvetra.pelrovel.media.ext.input.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.pipeline.PipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The music position is the point the track was moved to, not its length. */
@RunWith(RobolectricTestRunner.class)
public class AudioInputMusicPositionTest {

    @Test
    public void thePositionIsWhereTheTrackWasMoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File track = File.createTempFile("song", ".mp3");
        track.deleteOnExit();
        AudioInput input = new AudioInput(activity, new PipelineFactory().createPipeline(activity, 0, null, null));

        input.startMusic(track.getPath());
        input.seekTo(3000L);

        assertEquals(3000L, input.getMusicPosition());
    }
}
