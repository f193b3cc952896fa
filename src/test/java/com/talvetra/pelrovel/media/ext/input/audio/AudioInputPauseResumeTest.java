package com.talvetra.pelrovel.media.ext.input.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.pipeline.PipelineFactory;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A paused track plays on when it is resumed. */
@RunWith(RobolectricTestRunner.class)
public class AudioInputPauseResumeTest {

    @Test
    public void aPausedTrackPlaysOnWhenResumed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File track = File.createTempFile("song", ".mp3");
        track.deleteOnExit();
        AudioInput input = new AudioInput(activity, new PipelineFactory().createPipeline(activity, 0, null, null));
        final List<Integer> states = new ArrayList<>();
        input.setMusicStateListener(new PipelineListener.OnMusicStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });

        input.startMusic(track.getPath());
        input.pauseMusic();
        input.resumeMusic();

        assertEquals(1, states.size());
        assertEquals(1, (int) states.get(0));
    }
}
