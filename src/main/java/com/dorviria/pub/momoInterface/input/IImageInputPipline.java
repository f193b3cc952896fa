package com.dorviria.pub.momoInterface.input;

import android.graphics.Bitmap;

/**
 * A still picture as a pipeline input.
 */
public interface IImageInputPipline extends IInputPipline {
    void setBitmap(Bitmap bitmap);

    /** Notified when the picture has been drawn; may be null. */
    void setCallback(Runnable callback);

    default void setImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    default void a(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
