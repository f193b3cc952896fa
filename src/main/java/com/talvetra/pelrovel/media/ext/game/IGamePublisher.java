package com.talvetra.pelrovel.media.ext.game;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.media.ext.PublishParams;

/** 游戏推流发布器 */
public interface IGamePublisher {

    IGamePusher getPusher();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void setParams(PublishParams params);

    void release();

    void releasePusher();
}
