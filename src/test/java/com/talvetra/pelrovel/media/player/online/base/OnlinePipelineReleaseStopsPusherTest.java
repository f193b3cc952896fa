package com.talvetra.pelrovel.media.player.online.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Releasing the pipeline stops the running pusher that the selected link mode made. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePipelineReleaseStopsPusherTest {

    @Test
    public void releaseStopsTheSelectedPusher() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnlinePipeline pipeline = new OnlinePipeline(activity);
        pipeline.selectLinkMode(1);
        Field field = OnlinePipeline.class.getDeclaredField("pusherPipeline");
        field.setAccessible(true);
        IPusherPipeline pusher = (IPusherPipeline) field.get(pipeline);
        pusher.start();

        pipeline.release();

        assertEquals(MomoCodec.MomoCodecState.STOP, pusher.getState());
    }
}
