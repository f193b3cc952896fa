/*
 * Shows a text sticker as a `TextView` inside a transparent `RelativeLayout`, implementing
 * `IStickerView` through view margins and translation instead of a matrix. `setSticker` places the
 * text by its location's origin and zeroes every offset. During a drag, `setMatrixTranslation`
 * adds the delta to the offset saved by the last `clear`. Hit testing and the view rectangle use
 * the layout box shifted by the current translation. `drawSticker` and `transformSticker` have no
 * effect, and `getCurMatrix` returns null.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class StickerTextView extends RelativeLayout implements IStickerView {

    private TextView textView;

    public StickerTextView(Context context) {
        super(context);
        initView();
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Recomputed on each `dispatchDraw` from the text view's layout box, without translation;
     * until the first draw both are empty, zero-valued objects.
     */
    private RectF bounds = new RectF();
    private PointF centerPoint = new PointF();

    private void initView() {
        inflate(getContext(), R.layout.hani_view_stickertext, this);
        setBackgroundColor(Color.TRANSPARENT);
        textView = (TextView) findViewById(R.id.tv_sticker);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        bounds = new RectF(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getBottom());
        centerPoint = new PointF(bounds.centerX(), bounds.centerY());

    }

    private int type;
    private StickerEntity stickerEntity;

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public StickerEntity getStickerEntity() {
        return stickerEntity;
    }

    @Override
    public void setStickerEntity(StickerEntity stickerEntity) {
        this.stickerEntity = stickerEntity;
    }

    private long stickerId;

    @Override
    public long getStickerId() {
        return stickerId;
    }

    @Override
    public void setStickerId(long id) {
        stickerId = id;
    }

    @Override
    public void drawSticker(Bitmap bitmap, float tx, float ty, float sx, float sy, float degree) {

    }

    @Override
    public void transformSticker(Matrix matrix, float centerX, float centerY, float postX, float postY, float degree) {

    }

    /**
     * Translation committed by the last `clear`, which later drag deltas are added to;
     * `setSticker` sets both to 0.
     */
    private int translateX;
    private int translateY;

    /**
     * The matrix argument is ignored. With 30 saved by `clear` and a delta of 10, the translation
     * becomes 40.
     */
    @Override
    public void setMatrixTranslation(Matrix matrix, float deltaX, float deltaY) {
        deltaX += translateX;
        deltaY += translateY;
        textView.setTranslationX(deltaX);
        textView.setTranslationY(deltaY);
    }

    @Override
    public Matrix getCurMatrix() {
        return null;
    }

    /**
     * Each edge is cast to int after adding the translation, e.g. left 100 plus 12.7 gives 112;
     * the point is also truncated before the test.
     */
    @Override
    public boolean containsPoint(PointF point) {
        int left = (int) (textView.getLeft() + textView.getTranslationX());
        int top = (int) (textView.getTop() + textView.getTranslationY());
        int right = (int) (textView.getRight() + textView.getTranslationX());
        int bottom = (int) (textView.getBottom() + textView.getTranslationY());
        RectF rect = new RectF(left, top, right, bottom);
        return rect.contains((int) point.x, (int) point.y);
    }

    @Override
    public PointF getCenterPoint() {
        return centerPoint;
    }

    @Override
    public Rect getViewRect() {
        int left = (int) (textView.getLeft() + textView.getTranslationX());
        int top = (int) (textView.getTop() + textView.getTranslationY());
        int right = (int) (textView.getRight() + textView.getTranslationX());
        int bottom = (int) (textView.getBottom() + textView.getTranslationY());
        return new Rect(left, top, right, bottom);
    }

    /**
     * Saves the current translation as the new base, so call it at the end of a drag; otherwise
     * the next drag's deltas restart from the previous base.
     */
    @Override
    public void clear() {
        translateX = (int) textView.getTranslationX();
        translateY = (int) textView.getTranslationY();
    }


    public void setStickerText(String stickerText) {
        textView.setText(stickerText);
    }

    /**
     * When conversion yields null, the previous background stays.
     */
    public void setStickerBackground(Bitmap bitmap) {
        NinePatchDrawable drawable = PelrovelKit.toNinePatchDrawable(bitmap);
        if (drawable != null) {
            textView.setBackgroundDrawable(drawable);
        }
    }

    public void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
    }

    public void setMaxWidth(int maxWidth) {
        textView.setMaxWidth(maxWidth);
    }

    /**
     * Origin values are truncated to int margins. Both the live translation and the saved offset
     * are zeroed, so earlier drags do not carry over to the new sticker. `stickerLocationEntity`
     * must be non-null.
     */
    public void setSticker(String stickerText, Bitmap bitmap, StickerEntity.StickerLocationEntity stickerLocationEntity) {
        setStickerText(stickerText);
        setStickerBackground(bitmap);
        RelativeLayout.LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.leftMargin = (int) stickerLocationEntity.getOriginx();
        lp.topMargin = (int) stickerLocationEntity.getOriginy();
        textView.setLayoutParams(lp);
        translateX = 0;
        translateY = 0;
        textView.setTranslationX(0);
        textView.setTranslationY(0);

    }
}
