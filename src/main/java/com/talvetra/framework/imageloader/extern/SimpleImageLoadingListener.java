package com.talvetra.framework.imageloader.extern;

import android.graphics.Bitmap;
import android.view.View;

import com.talvetra.framework.imageloader.ImageLoadingListener;

/**
 * An ImageLoadingListener that ignores every stage; override the ones needed.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Object failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
