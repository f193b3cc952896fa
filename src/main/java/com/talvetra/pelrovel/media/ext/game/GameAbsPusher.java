/*
 * Base lifecycle for game pushers: start and stop run the onStart and onStop hooks and then set
 * the active flag. resume and pause run onResume and onPause only on a real change of the started
 * flag, and only while active. stopPush and release both fall through to stop, so subclasses put
 * their teardown in onStop.
 */
package com.talvetra.pelrovel.media.ext.game;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.foundation.util.Log4Android;

/** 游戏推流器抽象基类 */
public abstract class GameAbsPusher implements IGamePusher {

    protected Activity activity;
    /**
     * The tag joins the concrete class name with the instance hash, so logs from two pushers of
     * the same class stay apart.
     */
    protected Log4Android logger = new Log4Android("Pusher-" + getClass().getSimpleName() + "-" + hashCode());
    protected boolean started;
    protected boolean active = false;
    protected IGamePushListener pushListener;

    public GameAbsPusher(Activity activity) {
        this.activity = activity;
    }

    /** 启动推流器 */
    @Override
    public final void start() {
        onStart();
        active = true;
    }

    /** 停止推流器 */
    @Override
    public final void stop() {
        onStop();
        active = false;
    }

    @Override
    public final void resume() {
        // Before start() the active flag is false and resume does nothing; a second resume without
        // a pause between is also ignored.
        if (!started && isActive()) {
            started = true;
            onResume();
        }
    }

    @Override
    public final void pause() {
        if (started && isActive()) {
            started = false;
            onPause();
        }
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    @Override
    public boolean isActive() {

        return active;
    }

    @Override
    public void resetState() {
        started = false;
    }

    @Override
    public void setPushListener(IGamePushListener listener) {
        pushListener = listener;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void stopPush() {
        stop();
    }

    @Override
    public boolean isPushing() {
        return isActive();
    }

    @Override
    public void release() {
        stopPush();
    }
}
