package com.talvetra.framework.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The stages of loading one image; view is null when the image is loaded without a view.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, Object failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
