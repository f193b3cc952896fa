package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures and draws one danmaku. The proxy is asked to prepare a danmaku before its first draw
 * and to release it once it has left the screen.
 */
public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy proxy;
    protected int style;
    protected float styleValue;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return proxy;
    }

    void setStyle(int style, float styleValue) {
        this.style = style;
        this.styleValue = styleValue;
    }

    /**
     * Sets the danmaku's measured width and height (O and P).
     */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    public abstract void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    public abstract void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top);

    /**
     * Background first, then the text (with its outline) at (left, top).
     */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        drawText(danmaku, canvas, left, top, paint);
    }

    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (proxy != null) {
            proxy.prepareDrawing(danmaku, fromWorkerThread);
        }
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (proxy != null) {
            proxy.releaseResource(danmaku);
        }
    }
}
