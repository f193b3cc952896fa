/*
 * View contract for the live-end screen: end video playback, the end dialog, and the top offset of
 * the end intro view (given in pixels).
 */
package com.talvetra.pelrovel.gui.activities.live.liveend;

import android.net.Uri;

import com.talvetra.pelrovel.mvp.MvpView;

public interface ILiveEndView extends MvpView {
    void showLiveEndVideo(Uri vidoeUri);

    void stopLiveEndVideo();

    void liveEnd();

    void showEndDialog();

    void hideEndDialog();

    void hideAllEndView();

    void changeEnterLayoutViewLocation(int dpToPx);
}
