package com.talvetra.framework.imageloader;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.talvetra.framework.glide.GlideApp;
import com.talvetra.momo.ImageLoaderSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clearing the file cache leaves image requests running. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilClearDiskCacheTest {

    @Test
    public void clearDiskCacheLeavesTheRequestsRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderSetter.initImageLoader(app);

        ImageLoaderUtil.clearDiskCache();

        assertFalse(GlideApp.with(app).isPaused());
    }
}
