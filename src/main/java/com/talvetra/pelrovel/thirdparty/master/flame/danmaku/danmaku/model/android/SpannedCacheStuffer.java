package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Lays the text out with its spans (e.g. image spans) on one line. In stroke style the text gets an
 * outline in the danmaku's stroke colour.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    private StaticLayout makeLayout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.z != null ? danmaku.z : "";
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = makeLayout(danmaku, paint);
        danmaku.O = layout.getWidth() + danmaku.L + danmaku.M + 2 * styleValue;
        danmaku.P = layout.getHeight() + danmaku.K + 2 * styleValue;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top - paint.ascent(), paint);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        float x = left + danmaku.L + styleValue;
        float y = top + danmaku.K + styleValue;
        if (style == DanmakuContext.DANMAKU_STYLE_STROKEN && styleValue > 0 && danmaku.G != Color.TRANSPARENT) {
            TextPaint strokePaint = new TextPaint(paint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(styleValue);
            strokePaint.setColor(danmaku.G);
            if (danmaku.z instanceof String) {
                drawStroke(danmaku, (String) danmaku.z, canvas, x, y, strokePaint);
            } else {
                canvas.save();
                canvas.translate(x, y);
                makeLayout(danmaku, strokePaint).draw(canvas);
                canvas.restore();
            }
        }
        paint.setColor(danmaku.D);
        canvas.save();
        canvas.translate(x, y);
        makeLayout(danmaku, paint).draw(canvas);
        canvas.restore();
        if (danmaku.N != 0) {
            Paint underline = new Paint();
            underline.setColor(danmaku.N);
            canvas.drawLine(left, top + danmaku.P - 1, left + danmaku.O, top + danmaku.P - 1, underline);
        }
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
