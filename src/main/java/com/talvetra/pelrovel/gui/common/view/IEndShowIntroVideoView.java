package com.talvetra.pelrovel.gui.common.view;

import android.net.Uri;

/**
 * Controls of the video on the live end card; implemented by EndShowIntroVideoView.
 */
public interface IEndShowIntroVideoView {

    void prepare(Uri uri);

    boolean isPlaying();

    void pause2();

    void start2();

    void setVideoListener(IEndShowIntroVideoViewListener listener);

    void release2();
}
