package com.talvetra.momo.imageloader;

import static org.junit.Assert.assertEquals;

import com.talvetra.framework.imageloader.extern.ImageBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A local image given as a file URL is found under its own path. */
@RunWith(RobolectricTestRunner.class)
public class MomoImageHandlerLocalFileTest {

    @Test
    public void aFileUrlKeepsItsWholePath() {
        ImageBundle bundle = MomoImageHandler.parseImageBundle("file:///sdcard/DCIM/cover.jpg");
        assertEquals("/sdcard/DCIM/cover.jpg", bundle.url);
        assertEquals(MomoImageHandler.LOCAL_FILE, bundle.size);
    }
}
