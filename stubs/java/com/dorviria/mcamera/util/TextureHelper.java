package com.dorviria.mcamera.util;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;

import com.core.glcore.cv.MMFrameInfo;

/**
 * Stand-in for the media engine's GL texture helpers. No GL context exists, so no texture is
 * made: every call gives texture 0.
 */
public class TextureHelper {

    public static int bitmapToTexture(Bitmap bitmap) {
        return 0;
    }

    public static int bitmapToTexture(MMFrameInfo frame) {
        return 0;
    }

    public static int loadDataToTexture(int texture, MMFrameInfo frame) {
        return texture;
    }

    public static void updateBitmap(Bitmap bitmap, int texture) {
    }

    public static int etc1ToTexture(ETC1Util.ETC1Texture texture) {
        return 0;
    }
}
