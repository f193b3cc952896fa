/*
 * Operations a sound-effect panel calls on its host: applying an effect mode, a reverb scene,
 * pitch and timbre strengths, and checking whether it is online.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;

public interface ISoundEffectDelegate {
    /**
     * 设置音效
     */
    void setAudioChange(int model);

    /**
     * 设置混响场景
     */
    void setAudioSence(AudioSceneEntity entity);

    /**
     * 设置变调
     */
    void setTonesStrength(int tones);

    /**
     * 设置变声
     */
    void setTimbreStrength(int timbre);

    /**
     * 是否在线
     */
    boolean isOnline();
}
