/*
 * Declares what a sticker view offers: its type, entity and id; drawing a bitmap with translation,
 * scale and rotation; reading and changing its matrix; hit-testing a point and reporting its
 * bounds; and clearing. commitTransform has an empty default body, so implementers need not
 * override it.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.talvetra.pelrovel.api.beans.StickerEntity;

public interface IStickerView {
    int getType();

    void setType(int type);

    StickerEntity getStickerEntity();

    void setStickerEntity(StickerEntity entity);

    PointF getCenterPoint();

    void drawSticker(Bitmap bitmap, float tranX, float tranY, float scaleX, float scaleY, float rotate);

    Matrix getCurMatrix();

    void setMatrixTranslation(Matrix sMatrix, float tranX, float tranY);

    void transformSticker(Matrix baseMatrix, float degrees, float scale, float matrixX, float matrixY, float scaleX);

    void clear();

    boolean containsPoint(PointF point);

    Rect getViewRect();

    void setStickerId(long stickerId);

    long getStickerId();

    /**
     * Ends a gesture. The views apply each transform as it comes, so there is nothing left to do.
     */
    default void commitTransform() {
    }
}
