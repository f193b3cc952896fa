package com.dorviria.mcamera.mask;

import android.content.Context;

import com.dorviria.mcamera.mask.bean.AbsolutePosition;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;

import java.io.File;

/**
 * One sticker of a mask: a sequence of frame images (imageFolderPath/imagePreName + index +
 * ".png"), where and how long it shows, and how it follows the face.
 */
public class Sticker {
    /** The frame drawn next. */
    public int curIndex;

    private int type;
    private int modelType;
    private String stickerType;
    private long duration;
    private boolean alwaysShow;
    private boolean showTop;
    private int frameNumber;
    private String imageFolderPath;
    private String imagePreName = "";
    private int imageWidth;
    private int imageHeight;
    private int offsetX;
    private int offsetY;
    private int facePositionCenter;
    private boolean useImageCache = true;
    private AbsolutePosition absolutePos;
    private ImageDelegateProvider imageProvider;

    /** The file of frame index (taken modulo the frame count), or null without an image folder. */
    public String getImagePathByIndex(Context context, int index) {
        if (imageFolderPath == null) {
            return null;
        }
        int frame = frameNumber > 0 ? index % frameNumber : index;
        return new File(imageFolderPath, imagePreName + frame + ".png").getAbsolutePath();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public String getImagePreName() {
        return imagePreName;
    }

    public void setImagePreName(String imagePreName) {
        this.imagePreName = imagePreName == null ? "" : imagePreName;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getFacePositionCenter() {
        return facePositionCenter;
    }

    public void setFacePositionCenter(int facePositionCenter) {
        this.facePositionCenter = facePositionCenter;
    }

    public boolean isUseImageCache() {
        return useImageCache;
    }

    public void setUseImageCache(boolean useImageCache) {
        this.useImageCache = useImageCache;
    }

    public AbsolutePosition getAbsolutePos() {
        return absolutePos;
    }

    public void setAbsolutePos(AbsolutePosition absolutePos) {
        this.absolutePos = absolutePos;
    }

    public ImageDelegateProvider getImageProvider() {
        return imageProvider;
    }

    public void setImageProvider(ImageDelegateProvider imageProvider) {
        this.imageProvider = imageProvider;
    }
}
