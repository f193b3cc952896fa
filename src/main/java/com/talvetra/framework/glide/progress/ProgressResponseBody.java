/*
 * OkHttp response body that wraps another body and counts bytes as they are read from its source.
 * It reports progress to the listener registered for the URL, but only when the integer percent
 * changes, and stops reporting once the whole length has been read.
 */
package com.talvetra.framework.glide.progress;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ImageGlideProgressListener listener;
    private BufferedSource bufferedSource;
    private String url;
    private static final String TAG = "ProgressResponseBody";

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        this.url = url;
        listener = ProgressListenManager.getInstance().getListener(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built once, so repeated calls share one buffered source and one byte
        // counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }


    private class ProgressSource extends ForwardingSource {
        long totalBytesRead = 0;
        int lastPercent;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            final long fullLength = responseBody.contentLength();
            if (bytesRead == -1) {
                // At end of stream the total is set to the full length, so the final percent works
                // out to 100.
                totalBytesRead = fullLength;
            } else {
                totalBytesRead += bytesRead;
            }
            int percent = (int) (totalBytesRead * 100f / fullLength);
            Log.d(TAG, "download progress is " + percent);
            // Reports only when the integer percent changes; with a length of 1000, reads that
            // total 5 bytes stay at 0 and are not reported.
            if (listener != null && percent != lastPercent) {
                listener.onProgress(url, (int) totalBytesRead, (int) fullLength);
            }
            // Dropping the listener once the total equals the full length means later reads report
            // nothing.
            if (listener != null && totalBytesRead == fullLength) {
                listener = null;
            }
            lastPercent = percent;
            return bytesRead;
        }
    }

}
