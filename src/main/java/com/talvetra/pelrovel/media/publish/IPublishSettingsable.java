/*
 * Contract for the face, skin, effect, filter and camera settings a publisher takes; the default
 * methods only route between alternative names, so an implementation supplies one method of each
 * pair.
 */
package com.talvetra.pelrovel.media.publish;

import com.talvetra.pelrovel.media.publish.bean.EffectMagic;

public interface IPublishSettingsable {
    void setFaceThinScale(float faceThinScale);
    void setFaceEyeScale(float faceEyeScale);
    void setSkinSmoothLevel(float skinSmoothLevel);
    void setSkinLightLevel(float whitenlevel);
    void setEffect(String effect);
    /**
     * Players name these two applyEffectMagic and applyFilter; each pair forwards to the other,
     * so an implementation overrides one of them.
     */
    default void setEffectMagic(String activityName, EffectMagic effectMagic) {
        applyEffectMagic(activityName, effectMagic);
    }
    default void applyEffectMagic(String activityName, EffectMagic effectMagic) {
        setEffectMagic(activityName, effectMagic);
    }
    default void selectFilter(int pos) {
        applyFilter(pos);
    }
    default void applyFilter(int pos) {
        selectFilter(pos);
    }
    /**
     * Reaches whichever filter method the implementation overrides: selectFilter directly, or
     * applyFilter through selectFilter's default.
     */
    default void setFilterIndex(int index) {
        selectFilter(index);
    }
    void setCameraPos(int camerapos);
    int getCameraPos();
    void switchCamera();
}
