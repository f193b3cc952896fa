/*
 * A frame layout draws a shadowed circle behind its children and hit-tests points and rectangles
 * against that circle. onSizeChanged rebuilds the circle's path and region on every resize, so
 * before the first layout both checks return false. The circle is drawn in dispatchDraw before the
 * children, so child views sit on top of it.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.sdk.R;

public class StickerDeleteView extends FrameLayout {
    private Path path;
    private Region region;

    private Paint paint;

    public StickerDeleteView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public StickerDeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StickerDeleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(21)
    public StickerDeleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.hani_c32));
        // The software layer is what lets the shadow layer set in drawShadow render on the path.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速

        path = new Path();
        region = new Region();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //实际内容区域
        int actualContentWidth = w - getPaddingLeft() - getPaddingRight();
        int actualContentHeight = h - getPaddingTop() - getPaddingBottom();
        // The radius leaves 10 dp of the content width on each side, and the centre is placed 75
        // dp down minus the radius, so the circle's bottom falls at 75 dp. Example at density 2
        // with width 200 and no padding: radius (200−40)/2 = 80, y = 150−80 = 70.
        int radius = (actualContentWidth - dpToPx(20)) / 2;
        //x居中,y往上偏移radius
        int y = dpToPx(75) - radius;
        int x = w / 2;
        path.reset();
        path.addCircle(x, y, radius, Path.Direction.CW);
        // The region is the circle cut by this clip, which spans the content width and reaches
        // 2·radius above the top; parts of the circle outside the clip are not hit-testable.
        Region clip = new Region(0, -radius * 2, actualContentWidth, actualContentHeight);
        region.setPath(path, clip);
    }

    private int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    /**
     * @return 点的坐标是否在圆形区域内
     */
    public boolean containsPoint(int x, int y) {
        return region.contains(x, y);
    }

    /**
     * A rect counts only if it reaches the region's bounds and one of its top corners lies inside
     * the circle; a rect that meets the circle only with its bottom edge or sides returns false.
     */
    public boolean intersectsRect(Rect rect) {
        if (region.quickReject(rect)) {
            return false;
        }
        return region.contains(rect.left, rect.top)
                || region.contains(rect.right, rect.top);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn, children included, unless the view is VISIBLE.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        drawShadow(canvas);
        super.dispatchDraw(canvas);
    }


    private void drawShadow(Canvas canvas) {
        canvas.save();
        // Shadow blur of 10 dp, offset 2.5 dp down; the fill uses the paint colour set in
        // initPaint.
        paint.setShadowLayer(dpToPx(10), 0, dpToPx(2.5f), getResources().getColor(R.color.hani_sticker_del_btn_shadow));
        canvas.drawPath(path, paint);
        canvas.restore();
    }

}
