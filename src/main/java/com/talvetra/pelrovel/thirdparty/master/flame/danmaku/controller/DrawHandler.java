package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Frame clock of a danmaku view on the main thread: while started and not paused it advances the
 * timer about every 16 ms and asks the view to redraw.
 */
public class DrawHandler extends Handler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }

    private static final int MSG_FRAME = 1;
    private static final long FRAME_INTERVAL = 16L;

    private final Runnable redraw;
    private final DanmakuTimer timer = new DanmakuTimer();
    private Callback callback;
    private long baseTime;
    private boolean started;
    private boolean paused;
    private boolean quit;

    public DrawHandler(Runnable redraw) {
        super(Looper.getMainLooper());
        this.redraw = redraw;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void start() {
        if (quit) {
            return;
        }
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis() - timer.currMillisecond;
        removeMessages(MSG_FRAME);
        sendEmptyMessage(MSG_FRAME);
    }

    public void pause() {
        paused = true;
        removeMessages(MSG_FRAME);
    }

    public void resume() {
        if (started && paused) {
            start();
        }
    }

    public void quit() {
        quit = true;
        started = false;
        removeMessages(MSG_FRAME);
        callback = null;
    }

    public boolean isPaused() {
        return paused || !started;
    }

    public long getCurrentTime() {
        if (started && !paused) {
            timer.update(SystemClock.uptimeMillis() - baseTime);
        }
        return timer.currMillisecond;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_FRAME || quit || paused) {
            return;
        }
        getCurrentTime();
        if (callback != null) {
            callback.updateTimer(timer);
        }
        redraw.run();
        sendEmptyMessageDelayed(MSG_FRAME, FRAME_INTERVAL);
    }
}
