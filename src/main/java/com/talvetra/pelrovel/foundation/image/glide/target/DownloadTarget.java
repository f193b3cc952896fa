package com.talvetra.pelrovel.foundation.image.glide.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Target that only fetches. The delivered File is ignored, and removeCallback does nothing.
 */
public class DownloadTarget extends BaseTarget<File> {
    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Integer.MIN_VALUE requests the original size
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
    }
}
