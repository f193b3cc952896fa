package com.talvetra.pelrovel.gui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A grid first shown with the take-photo tile, then given photos only, shows one photo tile per
 * photo.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPhotoViewCameraDroppedTest {

    @Test
    public void photosWithoutTheCameraEntryReplaceTheTakePhotoTile() {
        RecentPhotoView view = new RecentPhotoView(RuntimeEnvironment.getApplication());
        ImageInfo camera = new ImageInfo();
        camera.isCamera = true;
        view.setImageData(Arrays.asList(camera, photo("/sdcard/DCIM/a.jpg")));

        view.setImageData(Arrays.asList(photo("/sdcard/DCIM/b.jpg"), photo("/sdcard/DCIM/c.jpg")));

        assertEquals(2, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof PelrovelImageView);
        assertTrue(view.getChildAt(1) instanceof PelrovelImageView);
    }

    private static ImageInfo photo(String path) {
        ImageInfo info = new ImageInfo();
        info.path = path;
        return info;
    }
}
