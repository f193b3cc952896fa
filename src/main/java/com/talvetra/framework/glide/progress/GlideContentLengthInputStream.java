/*
 * Input stream that counts bytes read through read(byte[]) and reports progress to the listener
 * that ProgressListenManager holds for this URL at construction time.
 */
package com.talvetra.framework.glide.progress;

import com.talvetra.framework.imageloader.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;

public class GlideContentLengthInputStream extends ContentLengthInputStream {

    private int bytesRead = 0;
    private int contentLength;
    private String url;
    private ImageGlideProgressListener listener;
    private int lastPercent;

    public GlideContentLengthInputStream(String url, InputStream in, int contentLength) {
        super(in, contentLength);
        this.url = url;
        this.contentLength = contentLength;
        listener = ProgressListenManager.getInstance().getListener(url);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Passes straight through, so reads made through this overload do not add to the progress
        // count.
        return super.read(buffer, byteOffset, byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int temp = super.read(buffer);
        if (temp == -1) {
            return temp;
        }
        bytesRead += temp;
        // The float arithmetic avoids int overflow in bytesRead * 100; for example, 512 of 2048
        // bytes gives 25.
        int percent = (int) (bytesRead * 100f / contentLength);
        // Before the count reaches contentLength, every read is reported; the read that reaches it
        // is reported only if the percent changed.
        if (listener != null && (percent != lastPercent || bytesRead < contentLength)) {
            listener.onProgress(url, bytesRead, contentLength);
        }
        // Dropping the listener once the count reaches contentLength stops any further reports.
        if (listener != null && bytesRead >= contentLength) {
            listener = null;
        }
        lastPercent = percent;
        return temp;
    }

}
