// Stand-in for okhttputils' BitmapCallback (com.zhy.http.okhttp, not served by any registry): the
// result is the response body decoded as a bitmap (null when it is no image).
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Object b(Response response) throws Exception {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
