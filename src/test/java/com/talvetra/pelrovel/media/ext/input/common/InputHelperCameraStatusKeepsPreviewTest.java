package com.talvetra.pelrovel.media.ext.input.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.core.glcore.config.MRConfig;
import com.dorviria.pub.implement.input.CameraInputPipline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Asking for the camera status leaves a running preview running. */
@RunWith(RobolectricTestRunner.class)
public class InputHelperCameraStatusKeepsPreviewTest {

    @Test
    public void askingTheCameraStatusKeepsThePreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraInputPipline camera = new CameraInputPipline(MRConfig.createDefault(), null, activity);
        camera.startPreview();
        InputHelper helper = new InputHelper();
        helper.primaryInput = camera;

        assertEquals(1, helper.getCameraStatus());
        assertTrue(camera.isPreviewing());
        assertEquals(1, helper.getCameraStatus());
    }
}
