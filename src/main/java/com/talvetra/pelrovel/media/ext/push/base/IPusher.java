package com.talvetra.pelrovel.media.ext.push.base;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.media.ext.IPusherListener;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

/**
 * One pusher of the publish pipeline: it queries the publish parameters, starts its pusher
 * pipeline, and can be paused, resumed, stopped and released.
 */
public interface IPusher {

    void setPusherListener(IPusherListener pusherListener);

    void onActivityResult(Activity from, int requestCode, int resultCode, Intent data);

    int getLogIntervalSec();

    void start();

    void startPush2(boolean first);

    void resume();

    void pause();

    void markPushing();

    void stopPush();

    void release();

    boolean isStarted();

    TypeConstant.PusherType getPusherType();

    IPusherPipeline getPipeline();

    default void startPush() {
        start();
    }

    default void startPush(boolean first) {
        startPush2(first);
    }

    default boolean isPublishing() {
        return isStarted();
    }

    default boolean isPushing() {
        return isStarted();
    }

    default boolean isRunning() {
        return isStarted();
    }

    default int getLogRecordInterval() {
        return getLogIntervalSec();
    }

    default IPusherPipeline getPusherPipeline() {
        return getPipeline();
    }

    default IPusherPipeline getStream() {
        return getPipeline();
    }
}
