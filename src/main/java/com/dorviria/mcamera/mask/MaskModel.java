package com.dorviria.mcamera.mask;

import java.util.ArrayList;
import java.util.List;

/**
 * A face mask: its stickers, the beautification it asks for, and how long and how fast it plays.
 * spectrumSticker, when set, is the sticker drawn from the sound spectrum.
 */
public class MaskModel {
    public Sticker spectrumSticker;

    private List<Sticker> stickers = new ArrayList<>();
    private BeautyFace beautyFace;
    private int modelType;
    private long duration;
    private int frameRate;

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers == null ? new ArrayList<Sticker>() : stickers;
    }

    public BeautyFace getBeautyFace() {
        return beautyFace;
    }

    public void setBeautyFace(BeautyFace beautyFace) {
        this.beautyFace = beautyFace;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
