package com.talvetra.pelrovel.media.ext.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A channel that arrives just before release is handed to the main thread after it. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelModelAddAfterReleaseTest {

    @After
    public void resetErrorHandler() {
        RxJavaPlugins.setErrorHandler(null);
    }

    @Test
    public void aChannelQueuedBeforeReleaseIsDropped() {
        final List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        VideoChannelModel model = new VideoChannelModel();

        model.onSurfaceChanged(7L, null, 352, 640);
        model.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(errors.toString(), errors.isEmpty());
        assertTrue(model.isChannelEmpty());
    }
}
