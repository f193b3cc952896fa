/*
 * This is the same tick-driven write-byte monitor as WidgetStream, with the same thresholds and
 * events, but it extends Thread directly and stops on its own interrupt status. It adds a
 * restarting state: while disconnectRequested is set and a streamer is attached, each tick logs
 * and skips the byte check and all counters. A round of three empty ticks sets the flag, and only
 * setDisconnectRequested clears it. attach keeps lastWriteByte, while resetCounters and a
 * completed empty round clear it.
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
public class WidgetStreamCopy extends Thread {
    private static WidgetStreamCopy instance = null;

    private static final int STATE_NONE = 0;
    private static final int STATE_OK = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_RESTARTING = 3;

    private ijkMediaStreamer streamer;

    private final int maxEmptyCount;
    private final int maxReconnects;

    private long lastWriteByte;
    private int emptyCount;
    /**
     * Starts at -1 so the first attach makes it 0; later attaches count reconnects, and detach
     * returns it to -1.
     */
    private int attachCount = -1;
    private int consecutiveReconnects = 0;
    private boolean disconnectRequested = false;
    private Object lock = new Object();

    public WidgetStreamCopy() {
        super("StreamRestart");
        this.maxEmptyCount = 3;
        this.maxReconnects = 10;
        this.lastWriteByte = 0;
        this.emptyCount = 0;
        L.logWithTime("创建媒体断连控件");
    }

    public static WidgetStreamCopy getInstance() {
        if (instance == null) {
            synchronized (WidgetStreamCopy.class) {
                if (instance == null) {
                    instance = new WidgetStreamCopy();
                }
            }
        }

        return instance;
    }

    @Override
    public void run() {
        // The exit test reads the thread's interrupt status, not a separate flag.
        while (!isInterrupted()) {
            WidgetMaker.getInstance().await();
            handleState(checkWriteState());
        }
    }

    private int checkWriteState() {
        int ret;
        ijkMediaStreamer streamer = this.streamer;
        if (streamer != null) {
            // A pending disconnect request takes priority over the byte check, so empty ticks are
            // not counted while a restart is awaited.
            if (this.disconnectRequested) {
                ret = 3;
            } else {
                long writeByte = streamer.getWriteByte();
                // For example, with a baseline of 3000 a reading of 4200 gives 1 and stores 4200;
                // a second reading of 4200 gives 2.
                if (writeByte - this.lastWriteByte > 0L) {
                    this.lastWriteByte = writeByte;
                    ret = 1;
                } else {
                    ret = 2;
                }
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    private void handleState(int state) {
        if (state == STATE_NONE) {
            L.logWithTime("Stream 未载入");
            return;
        }
        // The counters are frozen in this state; detach does not clear the flag, so it outlasts a
        // detach-attach cycle.
        if (state == STATE_RESTARTING) {
            L.logWithTime("Stream 重连中");
            return;
        }
        if (state == STATE_EMPTY) {
            this.emptyCount++;
            L.logWithTime("Stream 写入Empty:" + this.emptyCount + "次");
            handleEmpty();
        } else {
            // This branch is reached only for state 1, because 0, 2 and 3 are handled above.
            this.emptyCount = 0;
            this.consecutiveReconnects = 0;
            NotifyDispatcher.dispatch(
                    new ScreenFloatWindowEvent(0, "")
            );
            L.logWithTime("Stream 写入正常， 成功重连" + this.attachCount + "次");
        }
    }

    private void handleEmpty() {
        // The third empty tick in a row triggers a round; resetCounters clears emptyCount and the
        // baseline before the round is counted.
        if (this.emptyCount >= this.maxEmptyCount) {
            resetCounters();
            this.consecutiveReconnects++;

            handleReconnectFailure();
        }
    }

    private void handleReconnectFailure() {
        // The tenth consecutive round reports failure and restarts the count; an earlier round
        // requests a disconnect instead.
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
            // Setting this flag makes every following tick report restarting until something
            // clears it.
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
        this.attachCount++;
        this.streamer = streamer;
        // lastWriteByte is left unchanged, so the new streamer's count is compared with the
        // previous baseline.
        this.emptyCount = 0;
    }

    public void detach() {
        L.logWithTime("卸载 Stream");
        this.streamer = null;
        this.attachCount = -1;
        this.consecutiveReconnects = 0;
    }

    public void resetCounters() {
        this.lastWriteByte = 0;
        this.emptyCount = 0;
    }

    /**
     * The streamer and counters are cleared before the interrupt, then join waits for run to
     * return; an interrupt of the calling thread during join is swallowed.
     */
    public void shutdown() {
        try {
            this.attachCount = 0;
            detach();
            resetCounters();
            interrupt();
            join();
        } catch (InterruptedException ignored) {
        }
    }

    // 连续断连请求记录
    public void setDisconnectRequested(boolean isDisconnect) {
        // Clearing this flag with false is the only way out of the restarting state.
        this.disconnectRequested = isDisconnect;
    }
}
