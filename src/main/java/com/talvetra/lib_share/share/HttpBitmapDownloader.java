/*
 * Passes a URL and BitmapCallback to HttpBaseDownloader.get, discarding the returned RequestCall.
 */
package com.talvetra.lib_share.share;

import com.zhy.http.okhttp.callback.BitmapCallback;

public class HttpBitmapDownloader extends HttpBaseDownloader{
    public static void downloadBitmap(String getUrl, BitmapCallback callback) {
        HttpBaseDownloader.get(getUrl,callback);
    }
}
