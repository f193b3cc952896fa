/*
 * A RelativeLayout that clips its children's drawing to a rectangle whose left corners, right
 * corners, both or neither are rounded. The radius and the rounded side come from XML attributes,
 * the clip path is rebuilt whenever the size changes, and dispatchDraw applies it around the
 * children's drawing.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.sdk.R;

/**
 * 实现RelativeLayout圆角矩形
 */
public class RoundRelativeLayout extends RelativeLayout {

    private Path clipPath;
    private int radius;
    /**
     * Bit flags: 1 (POSITION_LEFT) rounds the left corners, 2 (POSITION_RIGHT) the right corners,
     * 3 both; the default 0 leaves every corner square.
     */
    private int position;

    private static final int POSITION_LEFT = 1;
    private static final int POSITION_RIGHT = 2;

    public RoundRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, the defaults apply: a radius of 8
        // dp converted to pixels, and position 0.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout);
        radius = (int) attributes.getDimension(R.styleable.RoundRelativeLayout_hani_round_radius, dpToPx(8));
        position = attributes.getInt(R.styleable.RoundRelativeLayout_hani_round_position, 0);
        attributes.recycle();
        // A software layer makes this view draw into a software canvas, where the clipPath below
        // applies; it costs an offscreen bitmap the size of the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    private void updatePath() {
        clipPath = new Path();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        int leftRadius = (position & POSITION_LEFT) != 0 ? radius : 0;
        int rightRadius = (position & POSITION_RIGHT) != 0 ? radius : 0;
        // Corners run top-left, top-right, bottom-right, bottom-left, each as an x,y pair;
        // position 2 with radius 16 gives {0,0,16,16,16,16,0,0}.
        float[] radii = {leftRadius, leftRadius, rightRadius, rightRadius, rightRadius, rightRadius, leftRadius, leftRadius};
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Children's drawing outside the rounded path is cut off; the restore after
        // super.dispatchDraw removes the clip.
        canvas.clipPath(getRoundPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public Path getRoundPath() {
        // The path is built lazily if drawing happens before any onSizeChanged; otherwise the path
        // from the last size change is reused.
        if (clipPath == null) {
            updatePath();
        }
        return clipPath;
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
