package com.dorviria.mcamera.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.Matrix;

import com.core.glcore.cv.MMFrameInfo;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media engine's drawable sticker (one sticker of a sticker filter). It keeps
 * the placement matrices and loads the sticker's frame pictures; the GL buffers and texture stay
 * empty as nothing is drawn.
 */
public class StickerItem {
    public final Sticker sticker;
    public boolean isDraw;
    public List<float[]> mvpLists = new ArrayList<>();
    public int imageWidth;
    public int imageHeight;
    public int texture_sticker;
    public FloatBuffer fvertexBuffer;
    public FloatBuffer vertexBuffer;
    public FloatBuffer vertexBuffer2;
    /** How long the sticker shows, in ms; -1 for no limit. */
    public long mStickerDuration = -1;
    public StickerBlendFilter.StickerMaskFinishListener finishListener;

    protected final Context context;
    private final Object lock = new Object();
    private float[] projectionMatrix;
    private FaceDetectFilter.FaceDetectParam detectParam;
    private float aspectRatio = 1f;

    public StickerItem(Sticker sticker, Context context) {
        this.sticker = sticker;
        this.context = context;
        if (sticker != null && sticker.getDuration() > 0) {
            mStickerDuration = sticker.getDuration();
        }
    }

    public Object getLockObject() {
        return lock;
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public void setFinishListener(StickerBlendFilter.StickerMaskFinishListener listener) {
        this.finishListener = listener;
    }

    public void setDetectParam(FaceDetectFilter.FaceDetectParam param) {
        this.detectParam = param;
    }

    /** Adds the matrix that places the sticker at center, scaled and rotated by rotate degrees. */
    public void setParamForMatrix(float scaleX, float scaleY, PointF center, float rotate) {
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, center.x * 2 - 1, 1 - center.y * 2, 0);
        Matrix.rotateM(model, 0, rotate, 0, 0, 1);
        Matrix.scaleM(model, 0, scaleX, scaleY, 1);
        if (projectionMatrix != null) {
            float[] mvp = new float[16];
            Matrix.multiplyMM(mvp, 0, projectionMatrix, 0, model, 0);
            model = mvp;
        }
        synchronized (lock) {
            mvpLists.add(model);
        }
    }

    public void clearPoints() {
        synchronized (lock) {
            mvpLists.clear();
        }
    }

    public float getStickerAspectRatio() {
        return aspectRatio;
    }

    /** The picture of the current frame: from the sticker's provider or its image files. */
    public Bitmap getBitmap() {
        if (sticker == null) {
            return null;
        }
        if (sticker.getImageProvider() != null) {
            return sticker.getImageProvider().getRealBitmap();
        }
        String path = sticker.getImagePathByIndex(context, sticker.curIndex++);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null && bitmap.getWidth() > 0) {
            aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
        }
        return bitmap;
    }

    /** The frame as raw image data; none without the engine's image cache. */
    public MMFrameInfo getMmcvImage(Context context) {
        return null;
    }

    public void destroy() {
        clearPoints();
        texture_sticker = 0;
    }
}
