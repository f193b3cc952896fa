package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows danmaku. Times are on the view's own clock, which starts at 0 on start().
 */
public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    /**
     * Prepares with the parser's danmaku and the context; the callback's prepared() follows.
     */
    void a(BaseDanmakuParser parser, DanmakuContext context);

    /**
     * Keeps measured danmaku between frames.
     */
    void a(boolean enableDrawingCache);

    /**
     * Draws the frame rate in a corner.
     */
    void b(boolean showFps);

    /**
     * Prepared: the parser and context are set.
     */
    boolean a();

    /**
     * Paused, or not started yet.
     */
    boolean b();

    /**
     * Drops every pending danmaku, and those on screen too when clearOnScreen is set.
     */
    void c(boolean clearOnScreen);

    /**
     * Clears the drawing until the next frame.
     */
    void d();

    /**
     * Starts the clock and drawing.
     */
    void e();

    /**
     * Pauses the clock; danmaku stand still.
     */
    void g();

    /**
     * Resumes after g().
     */
    void h();

    /**
     * Stops for good and drops every danmaku.
     */
    void i();

    /**
     * Drops the danmaku now on screen.
     */
    void n();

    long getCurrentTime();

    int getVisibility();

    void setAlpha(float alpha);

    void a(BaseDanmaku danmaku);

    /**
     * Redraws a danmaku whose content changed; remeasure when its size may have changed.
     */
    void a(BaseDanmaku danmaku, boolean remeasure);
}
