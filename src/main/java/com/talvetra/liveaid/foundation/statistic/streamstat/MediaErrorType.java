/*
 * Integer stop-cause codes passed to MediaLogHelper.logPushStop, which reports all but the first
 * two.
 */
package com.talvetra.liveaid.foundation.statistic.streamstat;

public interface MediaErrorType {
    int MOMO = 201;

    int LIVE_AID = 202;

    int SOCKET_ERROR = 203;

    /**
     * 播放失败
     */
    int PLAY_FAILED = 204;

    /**
     * 断流
     */
    int PUSH_STREAM_ERROR = 205;
}
