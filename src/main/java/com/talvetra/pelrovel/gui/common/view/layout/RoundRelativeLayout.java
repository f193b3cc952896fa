/*
 * Clips a RelativeLayout's children to a pill shape whose corner radius is half the clip height,
 * so the short ends become semicircles. init, run by every constructor, sets a software layer for
 * the path clip; a subclass that overrides init without calling super loses that layer.
 */
package com.talvetra.pelrovel.gui.common.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        super(context);
        init();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        Rect rect = canvas.getClipBounds();

        // Uses integer division: a clip 40 px tall gives radius 20, and one 41 px tall also gives
        // 20.
        path.addRoundRect(new RectF(rect),
                rect.height() / 2,
                rect.height() / 2,
                Path.Direction.CW);

        canvas.save();
        // Adds anti-aliasing and bitmap filtering to the paints used while the children draw; no
        // flags are cleared.
        canvas.setDrawFilter(new
                PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

}
