package com.dorviria.mcamera.mask;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media engine's multi-sticker filter (GL renderer): keeps the sticker items
 * and removes finished ones; the drawing hooks draw nothing.
 */
public class MultiStickerMaskFilter extends StickerBlendFilter {
    protected final Context context;
    protected final List<StickerItem> stickerItemList = new CopyOnWriteArrayList<>();
    protected final List<StickerItem> stickerItemDestroyList = new CopyOnWriteArrayList<>();
    protected final short[] drawOrder = {0, 1, 2, 0, 2, 3};
    protected final ShortBuffer drawListBuffer;
    protected final float[] mProjectionMatrix = new float[16];

    public MultiStickerMaskFilter(Context context) {
        this.context = context;
        android.opengl.Matrix.setIdentityM(mProjectionMatrix, 0);
        ByteBuffer bb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        bb.order(ByteOrder.nativeOrder());
        drawListBuffer = bb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
    }

    /** Marks the item to be destroyed on the next draw. */
    public void removeStickerItem(StickerItem item) {
        if (item != null && !stickerItemDestroyList.contains(item)) {
            stickerItemDestroyList.add(item);
        }
    }

    public void drawSub() {
    }

    protected void drawBackgroundImage() {
    }

    protected void passStickerShaderValues(StickerItem item, float[] mvpMatrix) {
    }

    protected void drawStick(float aspectRatio) {
    }

    protected void applyDetectParam(StickerItem item, FaceDetectFilter.FaceDetectParam params) {
        item.setDetectParam(params);
    }
}
