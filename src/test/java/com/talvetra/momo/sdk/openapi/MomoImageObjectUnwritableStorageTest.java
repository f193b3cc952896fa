package com.talvetra.momo.sdk.openapi;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** H2: an image whose temporary file can't be written keeps its data and can still be shared. */
@RunWith(RobolectricTestRunner.class)
public class MomoImageObjectUnwritableStorageTest {

    @Test
    public void anImageThatCannotBeSavedKeepsItsData() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "talvetra/openapi");
        dir.mkdirs();
        // a plain file stands where the image folder would go, so the temporary file can't be made
        assertTrue(new File(dir, "image").createNewFile());

        MomoImageObject image = new MomoImageObject(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertTrue(image.getImageData() != null && image.getImageData().length > 0);
        assertTrue(image.checkArgs());
    }
}
