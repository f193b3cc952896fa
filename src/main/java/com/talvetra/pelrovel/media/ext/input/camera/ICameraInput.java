/*
 * Declares the camera input's operations: publish settings and filter parameters, masks, stickers,
 * lookup filter, camera position, rotation, flash, zoom, face detection and surround music.
 * selectFilter and switchCamera are given as defaults built on setFilter, getCameraPos and
 * setCameraPos.
 */
package com.talvetra.pelrovel.media.ext.input.camera;

import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.common.FilterParameters;
import com.talvetra.pelrovel.media.ext.input.common.PushSurfaceView;
import com.talvetra.pelrovel.media.publish.IPublishSettingsable;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;

public interface ICameraInput extends IInput, IPublishSettingsable {

    void setSurfaceView(PushSurfaceView surfaceView);

    void applySettings(PublishSettings settings);

    void applyFilterParameters(FilterParameters p);

    void applyMask(MaskModel mask);

    void applyMaskWithStickers(MaskModel mask);

    void setEffectLevel(int mEffectLevel);

    void addSticker(Sticker sticker);

    void removeSticker(String stickerPath);

    void initFilter();

    void setFilter(int index);

    /**
     * Forwards the inherited selectFilter to setFilter, so the position is used directly as the
     * catalogue index.
     */
    @Override
    default void selectFilter(int pos) {
        setFilter(pos);
    }

    /**
     * Front (1) and back (0) cameras swap.
     */
    @Override
    default void switchCamera() {
        setCameraPos(getCameraPos() == 1 ? 0 : 1);
    }

    void setCameraRotation(int degree);

    int enableFlash();

    int disableFlash();

    void setZoomLevel(int zoomLevel);

    void setDetectInfoListener(com.dorviria.pipline.MomoInterface.input.ICameraInput.OnWelnotecDetectInfoListener listener);

    void enableFaceDetect();

    void disableFaceDetect();

    @Override
    int getCameraPos();

    void startSurroundMusic(String assetPath);

    void stopSurroundMusic();

}
