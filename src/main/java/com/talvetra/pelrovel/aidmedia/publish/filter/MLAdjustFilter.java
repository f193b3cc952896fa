/*
 * Builds a GPU filter group that runs each camera frame through face warping, face lighting, skin
 * smoothing, a swappable lookup filter and then a sticker and mask stage, whose output feeds back
 * into this group. The constructor wires that chain, making the warp filter the entry and the
 * sticker stage the terminal. Level setters and selectFilter change stages while holding the
 * group's lock object. newTextureReady holds the same lock while a frame is processed, so a change
 * never lands in the middle of a frame. Face data from setMMCVInfo goes to the warp and sticker
 * stages, and gesture, sticker, mask and reshape calls are forwarded to the sticker stage.
 */
package com.talvetra.pelrovel.aidmedia.publish.filter;

import android.content.Context;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.mcamera.mask.FaceDetectGroupFilter;
import com.dorviria.mcamera.mask.FaceLightingFilter;
import com.dorviria.mcamera.mask.FaceSharpenFilter;
import com.dorviria.mcamera.mask.FaceWarpFilter;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.SkinChooseFilter;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.Iterator;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class MLAdjustFilter extends FaceDetectGroupFilter{

    private FaceWarpFilter faceWarpFilter;
    private BasicFilter basicLookUpFilter;
    private SkinChooseFilter smoothFilter;
    private FaceSharpenFilter faceSharpenFilter;
    private FaceLightingFilter faceLightingFilter;
    private StickerAdjustFilter stickerAdjustFilter;
    /**
     * Filters queued here are destroyed on the next frame, inside the lock and after the group has
     * finished with that frame, and then the list is emptied.
     */
    private ArrayList<BasicFilter> destoryList = new ArrayList();
    private boolean enableSkinSmooth;

    public MLAdjustFilter(BasicFilter basicLookUpFilter, boolean enableSkinSmooth, Context context) {
        this.basicLookUpFilter = basicLookUpFilter;
        faceWarpFilter = new FaceWarpFilter();
        faceLightingFilter = new FaceLightingFilter();
        faceWarpFilter.addTarget(faceLightingFilter);
        // The smoothing stage is built from the constructor's enableSkinSmooth flag, and its level
        // is changed later through setSkinSmoothLevel.
        smoothFilter = new SkinChooseFilter(enableSkinSmooth, 0.0f, 0);
        faceLightingFilter.addTarget(smoothFilter);
        smoothFilter.addTarget(this.basicLookUpFilter);

        stickerAdjustFilter = new StickerAdjustFilter(context);
        this.basicLookUpFilter.addTarget(stickerAdjustFilter);
        // The sticker stage targets the group itself, which is how the chain's final output leaves
        // the group.
        stickerAdjustFilter.addTarget(this);

        registerInitialFilter(faceWarpFilter);
        registerFilter(smoothFilter);
        registerFilter(faceLightingFilter);
        registerFilter(this.basicLookUpFilter);
        registerTerminalFilter(stickerAdjustFilter);

    }

    public void setSkinLightingLevel(float level) {
        synchronized (getLockObject()) {
            if(faceLightingFilter != null)
                faceLightingFilter.setSkinLightingScale(level);
        }

    }

    public void startGestureDetect(){
        if(this.stickerAdjustFilter != null)
            this.stickerAdjustFilter.startGestureDetect();
    }

    public void stopGestureDetect(){
        if(this.stickerAdjustFilter != null)
            this.stickerAdjustFilter.stopGestureDetect();
    }

    public void setSkinSmoothLevel(float level) {
        synchronized (this.getLockObject()) {
            if(this.smoothFilter != null)
                this.smoothFilter.setSkinLevel(level);
        }

    }

    /**
     * Replaces the lookup stage. Both the smoothing stage and the current lookup lose their
     * targets, next is linked between smoothing and the sticker stage, and next becomes the lookup
     * that a later call will detach. Removing and then registering puts next in the group's filter
     * list even when it was registered before.
     */
    public void selectFilter(BasicFilter next){
        synchronized (getLockObject()) {
            smoothFilter.clearTarget();
            basicLookUpFilter.clearTarget();
            smoothFilter.addTarget(next);
            removeFilter(next);
            registerFilter(next);
            this.basicLookUpFilter = next;
            this.basicLookUpFilter.addTarget(stickerAdjustFilter);
        }
    }

    public void addGestureModel(String gestureName, MaskModel maskModel){
        if(stickerAdjustFilter != null){
            stickerAdjustFilter.addGestureModel(gestureName, maskModel);
        }
    }

    public void removeGestureModel(String gestureModelID){
        if(stickerAdjustFilter != null){
            stickerAdjustFilter.removeGestureModel(gestureModelID);
        }
    }

    public void addSticker(Sticker sticker) {
        if(stickerAdjustFilter != null) {
            stickerAdjustFilter.addSticker(sticker);
        }
    }

    public void addMaskModel(MaskModel maskModel) {
        if(stickerAdjustFilter != null) {
            stickerAdjustFilter.addMaskModel(maskModel);
        }
    }

    /**
     * Runs the frame through the group first, so queued filters are destroyed only after this
     * frame no longer needs them.
     */
    public void newTextureReady(int i, GLTextureOutputRenderer gltextureoutputrenderer, boolean flag) {
        synchronized (this.getLockObject()) {
            super.newTextureReady(i, gltextureoutputrenderer, flag);
            Iterator iterator = destoryList.iterator();

            while (iterator.hasNext()) {
                BasicFilter basicfilter = (BasicFilter) iterator.next();
                basicfilter.destroy();
            }
            destoryList.clear();
        }
    }

    /**
     * Reads the texture id of the first terminal filter, which the constructor sets to the sticker
     * stage, and returns 0 when that entry is null.
     */
    public int getTextOutID() {
        BasicFilter basicfilter = (BasicFilter) getTerminalFilters().get(0);
        if (basicfilter != null) {
            return basicfilter.getTextOutID();
        }
        return 0;
    }

    /**
     * Only the warp and sticker stages receive the face detection info here, while the lighting,
     * smoothing and lookup stages do not.
     */
    @Override
    public void setMMCVInfo(MMCVInfo mmcvinfo) {

        if(faceWarpFilter != null)
            faceWarpFilter.setMMCVInfo(mmcvinfo);

        if(stickerAdjustFilter != null)
            stickerAdjustFilter.setMMCVInfo(mmcvinfo);
    }

    public void setFinishListener(StickerAdjustFilter.StickerMaskFinishListener stickerAdjustFilter)
    {
        if(this.stickerAdjustFilter != null)
            this.stickerAdjustFilter.setFinishListener(stickerAdjustFilter);
    }

    /**
     * Returns 0 when there is no sticker stage, and getBigEye does the same.
     */
    public float getThinFace() {
        if (stickerAdjustFilter != null) {
            return stickerAdjustFilter.getThinFace();
        }
        return 0.0f;
    }

    public void setThinFace(float level) {
        if (stickerAdjustFilter != null) {
            stickerAdjustFilter.setThinFace(level);
        }
    }

    public float getBigEye() {

        if (stickerAdjustFilter != null) {
            return stickerAdjustFilter.getBigEye();
        }

        return 0.0f;
    }

    public void setBigEye(float level) {
        if (stickerAdjustFilter != null) {
            stickerAdjustFilter.setBigEye(level);
        }
    }

    public void clearMaskWithModelType(int type) {
        if(stickerAdjustFilter != null){
            stickerAdjustFilter.clearMaskWithModelType(type);
        }
    }

    /**
     * Gesture detection is stopped after the group itself is torn down.
     */
    public void destroy() {
        super.destroy();
        stopGestureDetect();
    }
}
