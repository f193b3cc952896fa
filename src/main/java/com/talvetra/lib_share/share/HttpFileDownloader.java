/*
 * Passes a URL and FileCallBack to HttpBaseDownloader.get and returns its RequestCall, so callers
 * can keep a handle on the download.
 */
package com.talvetra.lib_share.share;

import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

public class HttpFileDownloader extends HttpBaseDownloader{
    public static RequestCall downloadFile(String getUrl, FileCallBack fileCallBack) {
       return HttpBaseDownloader.get(getUrl,fileCallBack);
    }
}
