package com.talvetra.framework.imageloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.talvetra.framework.glide.GlideApp;
import com.talvetra.momo.ImageLoaderSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clearing the memory cache, as a live room does when it opens, empties it and leaves image requests running. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilClearMemoryCacheTest {

    @Test
    public void clearMemoryCacheEmptiesItAndLeavesTheRequestsRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderSetter.initImageLoader(app);
        ImageLoaderUtil.cacheBitmap("avatar", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        ImageLoaderUtil.clearMemoryCache();

        assertNull(ImageLoaderUtil.getBitmap("avatar"));
        assertFalse(GlideApp.with(app).isPaused());
    }
}
