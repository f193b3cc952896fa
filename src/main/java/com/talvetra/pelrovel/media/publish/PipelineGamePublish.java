/*
 * Wraps a GamePublisher bound to one Activity and forwards parameters, streamer, listener, results
 * and Activity lifecycle events to it. The publisher is built in the constructor, so the
 * forwarding methods rely on it being there. prepare then creates the pusher and starts it only if
 * one was made. onStart and onStop map to the publisher's resume and pause.
 */
package com.talvetra.pelrovel.media.publish;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.game.GamePublisher;
import com.talvetra.pelrovel.media.ext.game.IGamePushListener;
import com.talvetra.pelrovel.media.ext.game.IGamePusher;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class PipelineGamePublish {
    /**
     * The tag uses the runtime class name, so a subclass logs under its own name.
     */
    Log4Android log = new Log4Android("llc->" + getClass().getSimpleName());
    private Activity activity;
    private GamePublisher publisher;

    public PipelineGamePublish(Activity activity) {
        log.print("PipelineGamePublish:" + activity);
        this.init(activity);
    }

    /**
     * Called from the constructor, so an override runs before its subclass's field initializers
     * have run.
     */
    protected void init(Activity activty) {
        log.print("init");
        this.activity = activty;
        this.publisher = new GamePublisher(this.activity);
    }

    public void setPublishParams(PublishParams pParams) {
        log.print("setPublishParams:" + pParams);
        this.publisher.setParams(pParams);
    }

    public void createPusher() {
        if (this.publisher != null) {
            this.publisher.createPusher();
        }

    }

    /**
     * Creates the pusher and starts it; the screen capture answer may come later.
     */
    public void prepare() {
        createPusher();
        // createPusher may leave no pusher, so start is called only when one exists.
        if (getPusher() != null) {
            getPusher().start();
        }
    }

    public void setGamePushListener(IGamePushListener listener) {
        setPushListener(listener);
    }

    public void onStart(Activity activity) {
        onActivityStart(activity);
    }

    /**
     * Stop is treated as pause on the publisher; there is no separate stop path.
     */
    public void onStop(Activity activity) {
        onActivityPause(activity);
    }

    public IGamePusher getPusher() {
        return this.publisher.getPusher();
    }

    public void setStreamer(ijkMediaStreamer streamer) {
        this.publisher.setStreamer(streamer);
    }

    public void setPushListener(IGamePushListener listener) {
        this.publisher.setPushListener(listener);
    }

    public void onActivityPause(Activity activity) {
        log.print("onActivityPause:" + activity);
        this.publisher.onPause(activity);
    }

    public void onActivityStart(Activity activity) {
        log.print("onActivityStart:" + activity);
        this.publisher.onResume(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log.print("onActivityResult:" + activity + "<>" + requestCode + "<>" + resultCode + "<>" + data + "<>");
        this.publisher.onActivityResult(activity, requestCode, resultCode, data);
    }

}
