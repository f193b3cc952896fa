package com.talvetra.pelrovel.media.publish;

import com.talvetra.pelrovel.media.publish.bean.EffectMagic;

/**
 * Beauty, effect, filter and camera settings that a publish view applies. PublishView implements
 * this interface.
 */
public interface IPublishSettingsable {
    void setFaceThinScale(float faceThinScale);
    void setFaceEyeScale(float faceEyeScale);
    void setSkinSmoothLevel(float skinSmoothLevel);
    void setSkinLightLevel(float whitenlevel);
    void setEffect(String effect);
    void setEffectMagic(String activityName, EffectMagic effectMagic);
    void selectFilter(int pos);
    void setCameraPos(int camerapos);
    int getCameraPos();
    void switchCamera();
}
