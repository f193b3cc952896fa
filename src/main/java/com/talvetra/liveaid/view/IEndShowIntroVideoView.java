/*
 * Control surface of the intro video view: play a URI, pause or resume it, query playback,
 * register a listener and release the player.
 */
package com.talvetra.liveaid.view;

import android.net.Uri;

public interface IEndShowIntroVideoView {


    void playVideo(Uri uri);

    boolean isPlaying();

    void pause();

    void start();

    void setVideoListener(IEndShowIntroVideoViewListener listener);

    void release();
}
