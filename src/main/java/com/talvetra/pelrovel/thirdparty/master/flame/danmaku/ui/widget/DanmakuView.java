package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.DrawHandler;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.IDanmakus;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws danmaku on a plain View. Scrolling danmaku cross from right to left in lines from the top;
 * fixed ones stand centred in lines from the top (or the bottom) for their duration.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final float LINE_SPACING = 4f;

    private final DrawHandler handler = new DrawHandler(new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    });
    private final List<BaseDanmaku> pending = new ArrayList<>();
    private final List<BaseDanmaku> showing = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private DanmakuContext context;
    private boolean prepared;
    private boolean drawingCache = true;
    private boolean showFps;
    private boolean cleared;
    private long lastFrameTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        handler.setCallback(callback);
    }

    @Override
    public void a(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        parser.setConfig(context).setDisplayer(this);
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus != null) {
            for (BaseDanmaku danmaku : danmakus.getItems()) {
                a(danmaku);
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DrawHandler.Callback callback = handler.getCallback();
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public void a(boolean enableDrawingCache) {
        this.drawingCache = enableDrawingCache;
    }

    @Override
    public void b(boolean showFps) {
        this.showFps = showFps;
    }

    @Override
    public boolean a() {
        return prepared;
    }

    @Override
    public boolean b() {
        return handler.isPaused();
    }

    @Override
    public void c(boolean clearOnScreen) {
        synchronized (pending) {
            pending.clear();
            if (clearOnScreen) {
                releaseAll(showing);
            }
        }
        invalidate();
    }

    @Override
    public void d() {
        cleared = true;
        invalidate();
    }

    @Override
    public void e() {
        handler.start();
    }

    @Override
    public void g() {
        handler.pause();
    }

    @Override
    public void h() {
        handler.resume();
    }

    @Override
    public void i() {
        handler.quit();
        prepared = false;
        synchronized (pending) {
            releaseAll(pending);
            releaseAll(showing);
        }
        invalidate();
    }

    @Override
    public void n() {
        synchronized (pending) {
            releaseAll(showing);
        }
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return handler.getCurrentTime();
    }

    @Override
    public void a(BaseDanmaku danmaku) {
        if (danmaku == null || !danmaku.visible) {
            return;
        }
        synchronized (pending) {
            if (context != null && context.isDuplicateMergingEnabled() && isDuplicate(danmaku)) {
                return;
            }
            pending.add(danmaku);
        }
    }

    @Override
    public void a(BaseDanmaku danmaku, boolean remeasure) {
        if (danmaku != null && remeasure) {
            danmaku.setMeasured(false);
        }
        postInvalidate();
    }

    private boolean isDuplicate(BaseDanmaku danmaku) {
        for (BaseDanmaku other : showing) {
            if (TextUtils.equals(String.valueOf(other.z), String.valueOf(danmaku.z))) {
                return true;
            }
        }
        return false;
    }

    private void releaseAll(List<BaseDanmaku> list) {
        if (context != null) {
            for (BaseDanmaku danmaku : list) {
                context.getCacheStuffer().releaseResource(danmaku);
            }
        }
        list.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (context == null || !prepared) {
            return;
        }
        if (cleared) {
            cleared = false;
            return;
        }
        long now = handler.getCurrentTime();
        BaseCacheStuffer stuffer = context.getCacheStuffer();
        List<BaseDanmaku> shownNow = new ArrayList<>();
        synchronized (pending) {
            Iterator<BaseDanmaku> it = pending.iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (danmaku.w > now) {
                    continue;
                }
                it.remove();
                if (danmaku.isTimeOut(now)) {
                    stuffer.releaseResource(danmaku);
                    continue;
                }
                measure(stuffer, danmaku);
                if (!placeLine(danmaku, now)) {
                    stuffer.releaseResource(danmaku);
                    continue;
                }
                showing.add(danmaku);
                shownNow.add(danmaku);
            }
            Iterator<BaseDanmaku> shown = showing.iterator();
            while (shown.hasNext()) {
                BaseDanmaku danmaku = shown.next();
                if (danmaku.isTimeOut(now)) {
                    shown.remove();
                    stuffer.releaseResource(danmaku);
                    continue;
                }
                if (!drawingCache || !danmaku.isMeasured()) {
                    measure(stuffer, danmaku);
                }
            }
            drawAll(canvas, stuffer, now, false);
            drawAll(canvas, stuffer, now, true);
        }
        if (showFps) {
            long frame = SystemClock.uptimeMillis();
            long interval = frame - lastFrameTime;
            lastFrameTime = frame;
            paint.setColor(Color.RED);
            paint.setTextSize(24f);
            canvas.drawText("fps " + (interval > 0 ? 1000 / interval : 0), 10, getHeight() - 10, paint);
        }
        DrawHandler.Callback callback = handler.getCallback();
        if (callback != null) {
            for (BaseDanmaku danmaku : shownNow) {
                danmaku.V = true;
                callback.danmakuShown(danmaku);
            }
            callback.drawingFinished();
        }
    }

    private void measure(BaseCacheStuffer stuffer, BaseDanmaku danmaku) {
        if (!danmaku.isPrepared()) {
            danmaku.setPrepared(true);
            stuffer.prepare(danmaku, false);
        }
        paint.setTextSize(danmaku.I * context.getScaleTextSize());
        stuffer.measure(danmaku, paint, false);
        danmaku.setMeasured(true);
    }

    // Highlighted danmaku are drawn in a second pass, above the others.
    private void drawAll(Canvas canvas, BaseCacheStuffer stuffer, long now, boolean highlighted) {
        for (BaseDanmaku danmaku : showing) {
            if (danmaku.ah != highlighted) {
                continue;
            }
            paint.setTextSize(danmaku.I * context.getScaleTextSize());
            canvas.save();
            canvas.translate(getLeftAt(danmaku, now), danmaku.getTop());
            stuffer.drawDanmaku(danmaku, canvas, 0, 0, paint);
            canvas.restore();
        }
    }

    private float getLeftAt(BaseDanmaku danmaku, long now) {
        if (danmaku.type == BaseDanmaku.TYPE_SCROLL_RL) {
            float distance = getWidth() + danmaku.O;
            return getWidth() - distance * (now - danmaku.w) / Math.max(1f, danmaku.duration);
        }
        return (getWidth() - danmaku.O) / 2f;
    }

    /**
     * Gives the danmaku the first line where it does not run into the one before it, within the
     * type's line limit. Returns false when no line is free and overlapping is prevented.
     */
    private boolean placeLine(BaseDanmaku danmaku, long now) {
        boolean bottom = danmaku.type == BaseDanmaku.TYPE_FIX_BOTTOM;
        float lineHeight = danmaku.P + LINE_SPACING;
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        int maxLines = context.getMaxLines(danmaku.type);
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        for (int line = 0; line < lines; line++) {
            float top = bottom ? getHeight() - (line + 1) * lineHeight : line * lineHeight;
            if (isLineFree(danmaku, top, lineHeight, now)) {
                danmaku.setTop(top);
                return true;
            }
        }
        if (context.isPreventOverlapping(danmaku.type)) {
            return false;
        }
        danmaku.setTop(bottom ? getHeight() - lineHeight : 0);
        return true;
    }

    private boolean isLineFree(BaseDanmaku danmaku, float top, float lineHeight, long now) {
        for (BaseDanmaku other : showing) {
            if (other.type != danmaku.type && !(isFixed(other) && isFixed(danmaku))) {
                continue;
            }
            if (other.getTop() + other.P <= top || other.getTop() >= top + lineHeight) {
                continue;
            }
            if (danmaku.type != BaseDanmaku.TYPE_SCROLL_RL) {
                return false;
            }
            // The one ahead must have fully entered, and the new one must not catch up with it.
            float otherRight = getLeftAt(other, now) + other.O;
            if (otherRight > getWidth()) {
                return false;
            }
            float speed = (getWidth() + danmaku.O) / Math.max(1f, danmaku.duration);
            float otherSpeed = (getWidth() + other.O) / Math.max(1f, other.duration);
            long otherLeftIn = other.duration - (now - other.w);
            if (speed > otherSpeed && getWidth() - speed * otherLeftIn < 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isFixed(BaseDanmaku danmaku) {
        return danmaku.type != BaseDanmaku.TYPE_SCROLL_RL;
    }
}
