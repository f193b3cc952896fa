/*
 * On each WidgetMaker tick, this thread compares the attached streamer's cumulative write-byte
 * count with the previous reading. Growth counts as OK and no growth counts as empty. Three empty
 * ticks in a row make one failed round: the baseline is reset, a push-error statistic is recorded,
 * and StreamDisconnectEvent(1) is dispatched. The tenth consecutive round instead records a
 * reconnect-failed statistic and dispatches ConnectionClosedEvent with code 1. An OK tick clears
 * both counters and dispatches ScreenFloatWindowEvent(0, ""). attach, detach and close are called
 * from other threads.
 */
package com.talvetra.liveaid.foundation.thread;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ConnectionClosedEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.ScreenFloatWindowEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamDisconnectEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Desc   媒体流自动重连组件实现类
 */
public class WidgetStream extends CloseableThread {
    private static WidgetStream instance = null;

    private static final int STATE_NONE = 0;
    private static final int STATE_OK = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_RESTARTING = 3;

    private ijkMediaStreamer streamer;

    private final int maxEmptyCount;
    private final int maxReconnects;

    /**
     * Last byte count that showed growth; 0 after attach, detach or resetCounters.
     */
    private long lastWriteByte;
    private int emptyCount;
    /**
     * Starts at -1 so the first attach makes it 0; each later attach without a detach adds one
     * successful reconnect, and detach returns it to -1.
     */
    private int reconnectCount = -1;
    /**
     * Failed rounds since the last OK tick; it is reset on an OK tick, on detach and when the
     * limit is reached.
     */
    private int consecutiveReconnects = 0;
    private boolean disconnectRequested = false;
    private Object lock = new Object();

    public WidgetStream() {
        super("StreamRestart");
        this.maxEmptyCount = 3;
        this.maxReconnects = 10;
        this.lastWriteByte = 0;
        this.emptyCount = 0;
        L.logWithTime("创建媒体断连控件");
    }

    public static WidgetStream getInstance() {
        if (instance == null) {
            synchronized (WidgetStream.class) {
                if (instance == null) {
                    instance = new WidgetStream();
                }
            }
        }

        return instance;
    }

    @Override
    public void run() {
        // The loop exits through the inherited interrupted flag, because await swallows the
        // interrupt.
        while (!interrupted) {
            WidgetMaker.getInstance().await();
            int ret = checkWriteState();
            handleState(ret);
        }
    }

    private int checkWriteState() {
        int ret;
        // A local copy keeps a concurrent detach from nulling the field mid-check.
        ijkMediaStreamer current = this.streamer;
        if (current != null) {
            long writeByte = current.getWriteByte();
            L.logWithTime("----------writeByte:" + writeByte + ",lastWriteByte:" + this.lastWriteByte);
            // For example, with a baseline of 0 a reading of 5000 gives 1 and moves the baseline
            // to 5000. A second reading of 5000 gives 2 and leaves the baseline as it is.
            if (writeByte - this.lastWriteByte > 0L) {
                this.lastWriteByte = writeByte;
                ret = 1;
            } else {
                ret = 2;
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    private void handleState(int state) {
        if (state == STATE_NONE) {
            // Nothing is attached, so the counters stay unchanged and no event is sent.
            return;
        }
        if (state == STATE_EMPTY) {
            this.emptyCount++;
            L.logWithTime("Stream 写入Empty:" + this.emptyCount + "次");
            handleEmpty();
        } else {
            this.emptyCount = 0;
            this.consecutiveReconnects = 0;
            NotifyDispatcher.dispatch(
                    new ScreenFloatWindowEvent(0, "")
            );
            L.logWithTime("Stream 写入正常， 成功重连" + this.reconnectCount + "次");
        }
    }

    private void handleEmpty() {
        // Empty ticks 1 and 2 are only counted. On the third, emptyCount and the baseline return
        // to 0 and one failed round is added.
        if (this.emptyCount >= this.maxEmptyCount) {
            resetCounters();
            this.consecutiveReconnects++;

            handleReconnectFailure();
        }
    }

    private void handleReconnectFailure() {
        // With a limit of 10 rounds of three two-second ticks, about 60 seconds without a single
        // OK tick lead to ConnectionClosedEvent. The round counter then restarts from 0.
        if (this.consecutiveReconnects >= this.maxReconnects) {
            L.logWithTime("Stream 断连次数超过最大值，准备退出");
            LiveAidRoute.getInstance().reconnectStreamFailedStatistic(this.consecutiveReconnects, 0);
            this.consecutiveReconnects = 0;
            String text = StringUtils.getString(R.string.maximum_connection_times);
            NotifyDispatcher.dispatch(
                    new ConnectionClosedEvent(1, text)
            );
        } else {
            L.logWithTime("Stream 写入Empty次数超过最大值准备断连， 连续重连" + this.consecutiveReconnects + "次");
            setDisconnectRequested(true);
            LiveAidRoute.getInstance().pushStreamErrorStatistic(3);
            NotifyDispatcher.dispatch(
                    new StreamDisconnectEvent(1)
            );
        }
    }

    /**
     * @param streamer 要监控的媒体流
     */
    public void attach(ijkMediaStreamer streamer) {
        L.logWithTime("装载 Stream");
        this.reconnectCount++;
        this.streamer = streamer;
        // A zero baseline makes the new streamer's first nonzero reading count as OK.
        this.lastWriteByte = 0;
        this.emptyCount = 0;
    }

    public void detach() {
        L.logWithTime("卸载 Stream");
        this.streamer = null;
        this.lastWriteByte = 0;
        // -1 makes the next attach start the successful-reconnect tally at 0 again.
        this.reconnectCount = -1;
        this.consecutiveReconnects = 0;
    }

    public void resetCounters() {
        L.logWithTime("重置 Stream");
        this.lastWriteByte = 0;
        this.emptyCount = 0;
    }

    public void close() {
        this.reconnectCount = 0;
        // Detaching before closeAndWait means the last pass after the wake sees no streamer and
        // does nothing.
        detach();
        resetCounters();
        closeAndWait();
    }

    // 连续断连请求记录
    public void setDisconnectRequested(boolean isDisconnect) {
        // The flag is only stored here, and only handleReconnectFailure in this class sets it.
        this.disconnectRequested = isDisconnect;
    }
}
