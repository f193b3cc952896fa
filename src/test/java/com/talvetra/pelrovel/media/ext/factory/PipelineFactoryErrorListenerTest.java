package com.talvetra.pelrovel.media.ext.factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.MomoPipelineModuleRegisterImpl;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** An error of a pipeline made with a given size reaches the error listener passed in. */
@RunWith(RobolectricTestRunner.class)
public class PipelineFactoryErrorListenerTest {

    @Test
    public void aPipelineErrorReachesTheCallersListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> errors = new ArrayList<>();
        Pipeline pipeline = new PipelineFactory().createPipeline(activity, 352, 640,
                new MomoPipelineModuleRegister.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra, IPusherPipeline owner) {
                        errors.add(what);
                    }
                }, null);

        Field register = Pipeline.class.getDeclaredField("moduleRegister");
        register.setAccessible(true);
        ((MomoPipelineModuleRegisterImpl) register.get(pipeline)).notifyError(-304, 11, null);

        assertEquals(1, errors.size());
        assertEquals(-304, (int) errors.get(0));
    }
}
