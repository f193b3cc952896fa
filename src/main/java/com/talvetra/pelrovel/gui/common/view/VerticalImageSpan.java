/*
 * An ImageSpan that centres its drawable vertically on the text line: getSize reshapes the line's
 * font metrics around the image, and draw places the image midway between the line's top and
 * bottom.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // Example: a 40 px tall image with a 24 px font gives a half-height of 20 and an offset of
        // 6, so ascent is -26 and descent is 14, making a 40 px line that holds the image. The
        // width reported is the right edge of the drawable's bounds.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 获取字符的高度
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 获取图片的高度的一半
            int offsetInt = (rect.bottom - rect.top) / 2;
            // 对齐居中
            int offset = fontHeight / 4;

            // 设置基线，字体和图居中对齐
            int dif = offsetInt - offset;
            fm.ascent = -(offsetInt + offset);
            fm.top = fm.ascent;
            fm.descent = dif;
            fm.bottom = dif;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // 计算y方向的位移
        int offset = (bottom - top - d.getBounds().bottom) / 2;
        int transY = top + offset;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
