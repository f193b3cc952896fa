package com.dorviria.mcamera.mask;

import android.content.Context;

import com.core.glcore.cv.MMCVInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's sticker filter (draws mask stickers and face warps on the GL
 * renderer). The picture passes through; it keeps the masks, stickers, gesture masks and warp
 * levels, and reports a finished sticker when one is removed.
 */
public class StickerAdjustFilter extends BasicFilter {

    /** Told when a sticker has finished playing. */
    public interface StickerMaskFinishListener {
        default void stickerRenderFinished() {
            stickerRenderFinished(0);
        }

        default void stickerRenderFinished(int stickerType) {
        }
    }

    /** Told when a gesture of a gesture mask is seen. */
    public interface GestureDetectedListener {
        void gestureDetected(String modelName);

        void onPreGestureAdded(String modelName);
    }

    /** The sound input of sound-reactive stickers; null while none plays. */
    public Object mSoundInput;

    private final Context context;
    private final List<MaskModel> masks = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();
    private final Map<String, MaskModel> gestureModels = new HashMap<>();
    private StickerMaskFinishListener finishListener;
    private GestureDetectedListener gestureListener;
    private boolean gestureDetecting;
    private boolean useStickerOptimization;
    private float bigEye;
    private float thinFace;
    private byte[] voiceBytes;
    private MMCVInfo mmcvInfo;

    public StickerAdjustFilter(Context context) {
        this.context = context;
    }

    public synchronized void addMaskModel(MaskModel model) {
        if (model != null) {
            masks.add(model);
        }
    }

    public synchronized void addSticker(Sticker sticker) {
        if (sticker != null) {
            stickers.add(sticker);
        }
    }

    public synchronized void removeSticker(String folderPath) {
        Iterator<Sticker> it = stickers.iterator();
        while (it.hasNext()) {
            Sticker sticker = it.next();
            if (folderPath != null && folderPath.equals(sticker.getImageFolderPath())) {
                it.remove();
                if (finishListener != null) {
                    finishListener.stickerRenderFinished(sticker.getType());
                }
            }
        }
    }

    public synchronized void clearMaskWithModelType(int modelType) {
        Iterator<MaskModel> it = masks.iterator();
        while (it.hasNext()) {
            if (it.next().getModelType() == modelType) {
                it.remove();
            }
        }
    }

    public synchronized void clearMaskFilters() {
        masks.clear();
        stickers.clear();
    }

    public synchronized void addGestureModel(String name, MaskModel model) {
        gestureModels.put(name, model);
        if (gestureListener != null) {
            gestureListener.onPreGestureAdded(name);
        }
    }

    public synchronized void removeGestureModel(String name) {
        gestureModels.remove(name);
    }

    public void setFinishListener(StickerMaskFinishListener listener) {
        this.finishListener = listener;
    }

    public void setGestureDetectedListener(GestureDetectedListener listener) {
        this.gestureListener = listener;
    }

    public void startGestureDetect() {
        gestureDetecting = true;
    }

    public void stopGestureDetect() {
        gestureDetecting = false;
    }

    public void setIsUseStickerOptimization(boolean use) {
        this.useStickerOptimization = use;
    }

    public float getBigEye() {
        return bigEye;
    }

    public void setBigEye(float bigEye) {
        this.bigEye = bigEye;
    }

    public float getThinFace() {
        return thinFace;
    }

    public void setThinFace(float thinFace) {
        this.thinFace = thinFace;
    }

    public void setVoiceBytes(byte[] bytes) {
        this.voiceBytes = bytes;
    }

    public void setMMCVInfo(MMCVInfo info) {
        this.mmcvInfo = info;
    }
}
