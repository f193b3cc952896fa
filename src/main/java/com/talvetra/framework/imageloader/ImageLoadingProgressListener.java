package com.talvetra.framework.imageloader;

import android.view.View;

/**
 * The bytes of an image read so far, out of its total (-1 when unknown).
 */
public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, long current, long total);
}
