package com.dorviria.pub.implement.input;

import android.graphics.Bitmap;

import com.dorviria.pub.momoInterface.input.IImageInputPipline;

/**
 * Stand-in for the media engine's still-picture input: keeps the picture and runs the callback
 * once a picture is set, as the engine does when it has drawn it.
 */
public class ImageInputPipline extends BaseInputPipline implements IImageInputPipline {
    private Bitmap bitmap;
    private Runnable callback;

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && callback != null) {
            callback.run();
        }
    }

    @Override
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
