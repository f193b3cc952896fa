/*
 * Owns one GameIjkScreenPusher for an activity, forwards lifecycle callbacks to it, and keeps the
 * window's screen-on flag set from construction until release. Callers set the streamer and
 * params, then call createPusher, then setPushListener. Every forwarding method skips silently
 * while no pusher exists.
 */
package com.talvetra.pelrovel.media.ext.game;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.talvetra.pelrovel.media.ext.PublishParams;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class GamePublisher implements IGamePublisher {

    private Activity activity;

    private GameIjkScreenPusher pusher;
    private PublishParams params;
    private ijkMediaStreamer streamer;

    public GamePublisher(Activity activity) {
        this.activity = activity;
        keepScreenOn();
    }

    private void keepScreenOn() {
        // Posted through runOnUiThread so the window flag changes on the UI thread, whichever
        // thread builds the publisher.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        });
    }

    /**
     * This reads params, so setParams must come first; a later setStreamer does not reach a pusher
     * that already exists.
     */
    public void createPusher() {
        GameIjkScreenPusher pusher = new GameIjkScreenPusher(activity);
        pusher.setAudioStreamer(streamer);
        pusher.setPubSource(params.getPubSource());
        pusher.setRoomId(params.getRoomId());
        this.pusher = pusher;
    }

    public void setStreamer(ijkMediaStreamer streamer) {
        this.streamer = streamer;
    }

    public void setPushListener(IGamePushListener pushListener) {
        // A listener set before createPusher is dropped, not stored for later.
        if (pusher != null) {
            pusher.setPushListener(pushListener);
        }
    }

    @Override
    public IGamePusher getPusher() {
        return pusher;
    }

    @Override
    public void onResume(Activity activity) {
        if (pusher != null) pusher.resume();
    }

    @Override
    public void onPause(Activity activity) {
        if (pusher != null) pusher.pause();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pusher != null) pusher.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void setParams(PublishParams params) {
        this.params = params;
    }

    @Override
    public void release() {
        releasePusher();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

        });
    }

    @Override
    public void releasePusher() {
        // This only clears the pusher's started flag and forgets the pusher; its active flag and
        // stop hook are left untouched.
        if (pusher != null) {
            pusher.resetState();
            pusher = null;
        }
    }
}
