/*
 * Contract for a publish setup's camera, effect and beauty controls: keyed sticker data, front or
 * back camera, an effect path, eye-enlarging and face-thinning levels, skin smoothing and
 * lightening levels, and the preview scaling mode.
 */
package com.talvetra.pelrovel.aidmedia.publish;

import com.talvetra.pelrovel.aidmedia.publish.bean.EffectMagic;

public interface IPublishSettingsable {


    /**
     * 保存贴纸数据
     */

    void putEffectMagic(String key, EffectMagic magic);

    /**
     * 设置前置还是后置
     */
    void setCameraPos(int cameraPos);

    /**
     * 获取前置还是后置
     */
    int getCameraPos();

    /**
     * 设置特效
     */
    void setEffect(String effectPath);


    /**
     * 美型-大眼
     */
    void setFaceEyeScale(float lvl);


    /**
     * 美型-瘦脸
     */
    void setFaceThinScale(float lvl);

    /**
     * 美颜-磨皮
     */
    void setSkinSmoothLevel(float lvl);

    /**
     * 美颜-美白
     */
    void setSkinLightLevel(float lvl);

    /**
     * 设置预览画面的缩放方式
     */
    void setPreviewLayout2(int previewLayout);

}
