package com.talvetra.framework.glide.progress;

/**
 * The bytes of an image read so far, out of its total.
 */
public interface ImageGlideProgressListener {

    void onProgress(String url, int bytesRead, int totalBytes);
}
