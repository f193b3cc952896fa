package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.PipelineListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** In the audio room a paused track plays on when it is resumed. */
@RunWith(RobolectricTestRunner.class)
public class RadioInputPauseResumeTest {

    @Test
    public void aPausedTrackPlaysOnWhenResumed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File track = File.createTempFile("song", ".mp3");
        track.deleteOnExit();
        RadioInput input = new RadioInput(activity, new RadioPipeline(activity));
        final List<Integer> states = new ArrayList<>();
        input.setOnMusicStateChangedListener(new PipelineListener.OnMusicStateChangedListener() {
            @Override
            public void onMusicStateChanged(int state) {
                states.add(state);
            }
        });

        input.playMusic(track.getPath());
        input.pauseMusic();
        input.resumeMusic();

        assertEquals(1, states.size());
        assertEquals(1, (int) states.get(0));
    }
}
