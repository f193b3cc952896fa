/*
 * An ImageSpan that centers its drawable on the text line: getSize stretches the line's font
 * metrics to the drawable's height, and draw moves the drawable to the middle of the line box.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterVerticalImageSpan extends ImageSpan {
    public CenterVerticalImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The metrics span the drawable height, shifted up by a quarter of the font height; a
            // 40 px drawable and 20 px font give descent 20-5=15 and ascent -(20+5)=-25, 40 px in
            // all.
            int centerY = drHeight/2 - fontHeight/4;
            int halfY = -(drHeight/2 + fontHeight/4);

            fm.ascent 	= halfY;
            fm.top 		= halfY;
            fm.bottom 	= centerY;
            fm.descent 	= centerY;
        }
        return rect.right;
    }

    //绘制图片位置
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int drHeight = drawable.getBounds().bottom;
        // Centers the drawable inside the line box: top 0, bottom 60 and a 40 px drawable give
        // transY 10.
        int transY = top +  (bottom - top - drHeight)/2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
