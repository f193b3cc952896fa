/*
 * Draws a row of circular indicator dots plus one highlighted dot, which can sit between two dots
 * by a fractional offset. setDotCount builds the ShapeHolder list, onLayout gives each holder its
 * size and position, and onDraw paints them. Positions exist only after a layout pass, which is
 * why moveTo requests layout before invalidating. The highlighted dot is drawn last into an
 * offscreen layer with SRC mode, so it replaces the dot beneath it.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DotIndicator extends View {

    /**
     * One holder per dot, rebuilt by createDots; never null after any constructor.
     */
    private List<ShapeHolder>  holders;
    private ShapeHolder        selectedHolder;

    private int                selectedIndex;
    /**
     * Fraction of a dot pitch added to the selected dot's x; 0.5 places it halfway to the next
     * dot.
     */
    private float              offset;       // selected index offset

    private float              radius;       // indicator dot size(radius)
    private float              margin;       // indicator dot margin
    private int                background;   // indicator dot background color
    private int                selectedBackground;

    private Gravity            layoutGravity;

    private final int defaultRadius     = 10;
    private final int defaultMargin     = 40;
    private final int defaultBackground = Color.BLUE;
    private final int defaultSelectedBackground = Color.RED;
    private final int defaultGravity    = Gravity.CENTER.ordinal();

    public DotIndicator(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The list is created before the null check so that instances built in code still have an
        // empty list. Without attrs, radius, margin and both colors stay 0 and layoutGravity stays
        // null until the setters are called.
        holders = new ArrayList<ShapeHolder>();

        if (null == attrs) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PelrovelDotIndicator);

        radius = a.getDimensionPixelSize(R.styleable.PelrovelDotIndicator_pelrovel_dot_radius, defaultRadius);
        margin = a.getDimensionPixelSize(R.styleable.PelrovelDotIndicator_pelrovel_dot_margin, defaultMargin);
        background = a.getColor(R.styleable.PelrovelDotIndicator_pelrovel_dot_background, defaultBackground);
        selectedBackground = a.getColor(R.styleable.PelrovelDotIndicator_pelrovel_dot_selected_background, defaultSelectedBackground);
        int i = a.getInt(R.styleable.PelrovelDotIndicator_pelrovel_dot_gravity, defaultGravity);

        // The XML integer is used as an ordinal into Gravity, so it must lie in 0..2 or this
        // throws ArrayIndexOutOfBoundsException.
        layoutGravity = Gravity.values()[i];
        a.recycle();
    }

    public void setDotCount(int count) {
        // Resets the selection when it would fall outside the new count; index 4 with count 3
        // becomes 0 with no offset.
        if (selectedIndex >= count) {
            selectedIndex = 0;
            offset = 0;
        }
        createDots(count);
        if (count > 0) {
            createSelectedHolder();
        } else {
            selectedHolder = null;
        }
    }

    public void setSelectedIndex(int index) {
        // index must be in 0..count-1, because positionSelected looks it up in holders on the next
        // layout.
        moveTo(index, 0);
    }

    private void moveTo(int index, float offset1) {
        selectedIndex = index;
        offset = offset1;
        requestLayout();
        invalidate();
    }

    private void createDots(int count) {
        holders.clear();

        for (int i = 0; i < count; i++) {
            OvalShape circle = new OvalShape();

            ShapeDrawable shapeDrawable = new ShapeDrawable(circle);
            ShapeHolder dot = new ShapeHolder(shapeDrawable);
            Paint paint = shapeDrawable.getPaint();
            // Each dot takes the color held in background at creation time, so
            // setIndicatorBackground affects only dots built by a later setDotCount.
            paint.setColor(background);
            paint.setAntiAlias(true);

            dot.setPaint(paint);
            holders.add(dot);
        }
    }

    /**
     * create selected dot holder, selected index moves smooth
     */
    private void createSelectedHolder() {
        OvalShape circle = new OvalShape();

        ShapeDrawable shapeDrawable = new ShapeDrawable(circle);
        selectedHolder = new ShapeHolder(shapeDrawable);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(selectedBackground);
        paint.setAntiAlias(true);
        // SRC replaces destination pixels instead of blending, so the selected dot fully covers
        // the plain dot even with translucent colors. This depends on the layer opened in onDraw.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        selectedHolder.setPaint(paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Dots are placed first because positionSelected copies size and position from the dot at
        // selectedIndex.
        layoutDots(getWidth(), getHeight());
        positionSelected(selectedIndex, offset);
    }

    private void layoutDots(int w, int h) {
        if (null == holders) {
            return;
        }
        float y = 0.5f * h;
        float offset = computeStartOffset(w);

        for (int i = 0; i < holders.size(); i++) {
            ShapeHolder sh = holders.get(i);
            sh.setSize(radius * 2, radius * 2);
            sh.setY(y - radius);
            // Dots are centered on the vertical midline at a pitch of margin + 2·radius. With
            // radius 10 and margin 40, dot i starts at offset + 60·i.
            sh.setX(offset + (margin + 2 * radius) * i);
        }
    }

    /**
     * indicator start offset
     * @param w width
     */
    private float computeStartOffset(int w) {
        if (layoutGravity == Gravity.LEFT) {
            return 0;
        }

        // Row width is n pitches minus the last margin: 3 dots of radius 10 with margin 40 give
        // 3·60 − 40 = 140.
        float indicatorWidth = holders.size() * (radius * 2 + margin) - margin;
        if (w < indicatorWidth) {
            return 0;
        }

        // For a 300 px view, that 140 px row starts at 80 when CENTER and at 160 when RIGHT. A row
        // wider than the view starts at 0.
        return (layoutGravity == Gravity.CENTER) ? 0.5f * (w - indicatorWidth) : (w - indicatorWidth);
    }

    private void positionSelected(int index, float offset) {
       if (null == selectedHolder) {return;}

        // With zero dots there is no selected holder, so this get is only reached when dots exist.
        ShapeHolder sh = holders.get(index);

        selectedHolder.setSize(sh.getWidth(), sh.getHeight());
        // With pitch 60 and offset 0.5, the selected dot sits 30 px right of dot index, halfway to
        // the next one.
        float x = sh.getX() + (margin + 2 * radius) * offset;
        selectedHolder.setX(x);
        selectedHolder.setY(sh.getY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer confines the selected dot's SRC transfer mode to this view's own
        // pixels, so it does not erase what lies behind the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        for (ShapeHolder sh : holders) {
            canvas.save();
            // Each holder keeps its position in x and y rather than in the drawable's bounds, so
            // the canvas is translated to it before drawing.
            canvas.translate(sh.getX(), sh.getY());
            sh.getDrawable().draw(canvas);
            canvas.restore();
        }

        if (null != selectedHolder) {
            canvas.save();
            canvas.translate(selectedHolder.getX(), selectedHolder.getY());
            selectedHolder.getDrawable().draw(canvas);
            canvas.restore();
        }

        canvas.restoreToCount(count);
    }

    /**
     * This setter and the ones below only store the value. Radius, margin and gravity take effect
     * on the next layout pass, and colors only on dots created afterwards.
     */
    public void setIndicatorRadius(float radius) {
        this.radius = radius;
    }

    public void setIndicatorMargin(float margin) {
        this.margin = margin;
    }

    public void setIndicatorBackground(int background) {
        this.background = background;
    }

    public void setIndicatorSelectedBackground(int selectedBackground) {
        this.selectedBackground = selectedBackground;
    }

    public void setIndicatorLayoutGravity(Gravity layoutGravity) {
        this.layoutGravity = layoutGravity;
    }

    /**
     * Pairs a ShapeDrawable with a position: size lives in the drawable's Shape through resize,
     * while x and y are plain fields read by onDraw.
     */
    private class ShapeHolder {

        private float         x     = 0;
        private float         y     = 0;
        private int           color;
        private ShapeDrawable drawable;
        private Paint         paint;
        private float         alpha = 1f;

        public  ShapeHolder(ShapeDrawable drawable) {
            this.drawable = drawable;
        }

        public void setPaint(Paint value) {
            paint = value;
        }

        public Paint getPaint() {
            return paint;
        }

        public void setX(float value) {
            x = value;
        }

        public float getX() {
            return x;
        }

        public void setY(float value) {
            y = value;
        }

        public float getY() {
            return y;
        }

        public void setDrawable(ShapeDrawable value) {
            drawable = value;
        }

        public ShapeDrawable getDrawable() {
            return drawable;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int value) {
            drawable.getPaint().setColor(value);
            color = value;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
            // Maps 0..1 to 0..255 with rounding; 0.5 gives 128.
            drawable.setAlpha((int) ((alpha * 255f) + 0.5f));
        }

        public float getWidth() {
            return drawable.getShape().getWidth();
        }

        public void setWidth(float width) {
            Shape shape = drawable.getShape();
            shape.resize(width, shape.getHeight());
        }

        public float getHeight() {
            return drawable.getShape().getHeight();
        }

        public void setHeight(float height) {
            Shape shape = drawable.getShape();
            shape.resize(shape.getWidth(), height);
        }

        public void setSize(float width, float height) {
            Shape shape = drawable.getShape();
            shape.resize(width, height);
        }
    }

    /**
     * indicator dot gravity
     */
    public enum Gravity {
        /**
         * Order matters: readAttributes maps the XML value by ordinal and defaultGravity is
         * CENTER's ordinal, so reordering changes what existing layouts mean.
         */
        LEFT, CENTER, RIGHT
    }
}
