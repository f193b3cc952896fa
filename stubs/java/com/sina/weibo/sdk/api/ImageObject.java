// Stand-in for the old Weibo SDK's ImageObject (not served by any registry): image of a share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap imageData;

    public void setImageObject(Bitmap bitmap) {
        this.imageData = bitmap;
    }
}
