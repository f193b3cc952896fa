package com.talvetra.pelrovel.media.ext.game;

import android.app.Activity;
import android.content.Intent;

/** 游戏推流器 */
public interface IGamePusher {

    void start();

    void stop();

    void resume();

    void pause();

    boolean isActive();

    void resetState();

    void setPushListener(IGamePushListener listener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPauseChanged(boolean onPause, boolean stop);

    void onStopChanged(boolean stop);

    void stopPush();

    boolean isPushing();

    void release();
}
