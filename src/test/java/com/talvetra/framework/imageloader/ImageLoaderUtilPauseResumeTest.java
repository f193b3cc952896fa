package com.talvetra.framework.imageloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talvetra.framework.glide.GlideApp;
import com.talvetra.framework.glide.GlideRequests;
import com.talvetra.momo.ImageLoaderSetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pausing and resuming the image loader pause and resume its image requests. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilPauseResumeTest {

    private GlideRequests requests;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderSetter.initImageLoader(app);
        requests = GlideApp.with(app);
    }

    @Test
    public void resumeAfterAPauseStartsTheRequestsAgain() {
        ImageLoaderUtil.pause();
        assertTrue(requests.isPaused());

        ImageLoaderUtil.resume();
        assertFalse(requests.isPaused());
    }
}
