package com.talvetra.pelrovel.media.ext.push.ijk;

import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;

/**
 * Pusher for the IJK pipeline that can also upload log events.
 */
public interface IIjkPusher extends IBasePusher {

    /**
     * 日志上报
     *
     * @param event 日志类型
     * @param msg   日志内容
     */
    void reportLog(String event, String msg);
}
