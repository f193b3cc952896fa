/*
 * Holds the running and finished flags that concrete screens share. isPlaying is true only when
 * running and not finished, and isIdle only when neither is set. stop and reset both clear the two
 * flags, and release does nothing here. The constructor does not call init, so subclasses call it
 * themselves.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen.base;

import android.content.Context;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public abstract class AbsScreen implements IScreen {
    Log4Android logger = new Log4Android(this);

    protected boolean finished = false;
    protected boolean running = false;
    protected Context context;

    abstract protected void init();

    public AbsScreen() {

    }

    public AbsScreen(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void stop() {
        reset();
    }

    @Override
    public void release() {

    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public boolean isPlaying() {
        return running && !finished;
    }

    @Override
    public boolean isIdle() {
        return !finished && !running;
    }

    @Override
    public void reset() {
        finished = false;
        running = false;
    }

}
