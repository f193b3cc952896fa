/*
 * Holds one mutable set of voice-effect parameters for an audio scene: a scene id, five float
 * settings and nine integer per-band gains. Each has a plain getter and setter with no range
 * checks. The int constants at the end name scene ids 0 to 6. SceneType is an empty annotation
 * kept only in source.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.entities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AudioSceneEntity {
    /**
     * Nothing ties this field to the constants below. The constructor and setmScene store any int,
     * such as -1 or 42, unchanged.
     */
    int mScene;   //音频场景
    /**
     * These initial values, and those of the next four fields, never survive construction, because
     * the only constructor assigns every field. A caller who wants 0.1f here must pass it.
     */
    float mDenoise = 0.1f; //噪声等级
    float mSoundMixSize = 0.5f; //混响大小
    float mSoundMixDeep = 0.5f; //混响深度
    float mSoundMixGain = 0.05f; //混响增益
    float mReecho = 0f;     //返听系数
    /**
     * The band gains are ints, unlike the float settings above, so a fractional gain such as 2.5
     * cannot be stored. The constructor takes them in ascending frequency order, right after
     * mReecho.
     */
    int m60HezDomainValue;   //60 Hz增益
    int m170HezDomainValue;  //170Hz增益
    int m310HezDomainValue;  //310Hz增益
    int m600HezDomainValue;  //600Hz增益
    int m1000HezDomainValue; //1kHz增益
    int m3000HezDomainValue; //3kHz增益
    int m6000HezDomainValue; //6kHz增益
    int m12000HezDomainValue;// 12kHz增益
    int m14000HezDomainValue;// 14kHz增益

    /**
     * Arguments map onto fields by position, in declaration order. Five floats and then nine ints
     * sit side by side, so swapping two arguments of the same type still compiles. For example,
     * passing depth before size silently stores each in the other's field.
     */
    public AudioSceneEntity(int mScene, float mDenoise, float mSoundMixSize, float mSoundMixDeep, float mSoundMixGain, float mReecho, int m60HezDomainValue, int m170HezDomainValue, int m310HezDomainValue, int m600HezDomainValue, int m1000HezDomainValue, int m3000HezDomainValue, int m6000HezDomainValue, int m12000HezDomainValue, int m14000HezDomainValue) {
        this.mScene = mScene;
        this.mDenoise = mDenoise;
        this.mSoundMixSize = mSoundMixSize;
        this.mSoundMixDeep = mSoundMixDeep;
        this.mSoundMixGain = mSoundMixGain;
        this.mReecho = mReecho;
        this.m60HezDomainValue = m60HezDomainValue;
        this.m170HezDomainValue = m170HezDomainValue;
        this.m310HezDomainValue = m310HezDomainValue;
        this.m600HezDomainValue = m600HezDomainValue;
        this.m1000HezDomainValue = m1000HezDomainValue;
        this.m3000HezDomainValue = m3000HezDomainValue;
        this.m6000HezDomainValue = m6000HezDomainValue;
        this.m12000HezDomainValue = m12000HezDomainValue;
        this.m14000HezDomainValue = m14000HezDomainValue;
    }

    /**
     * Accessor names keep the field prefix as written. The first six use the getmScene pattern,
     * and the band fields use the getM60HezDomainValue pattern.
     */
    public int getmScene() {
        return mScene;
    }

    public void setmScene(int mScene) {
        this.mScene = mScene;
    }

    public float getmDenoise() {
        return mDenoise;
    }

    public void setmDenoise(float mDenoise) {
        this.mDenoise = mDenoise;
    }

    public float getmSoundMixSize() {
        return mSoundMixSize;
    }

    public void setmSoundMixSize(float mSoundMixSize) {
        this.mSoundMixSize = mSoundMixSize;
    }

    public float getmSoundMixDeep() {
        return mSoundMixDeep;
    }

    public void setmSoundMixDeep(float mSoundMixDeep) {
        this.mSoundMixDeep = mSoundMixDeep;
    }

    public float getmSoundMixGain() {
        return mSoundMixGain;
    }

    public void setmSoundMixGain(float mSoundMixGain) {
        this.mSoundMixGain = mSoundMixGain;
    }

    public float getmReecho() {
        return mReecho;
    }

    public void setmReecho(float mReecho) {
        this.mReecho = mReecho;
    }

    public int getM60HezDomainValue() {
        return m60HezDomainValue;
    }

    public void setM60HezDomainValue(int m60HezDomainValue) {
        this.m60HezDomainValue = m60HezDomainValue;
    }

    public int getM170HezDomainValue() {
        return m170HezDomainValue;
    }

    public void setM170HezDomainValue(int m170HezDomainValue) {
        this.m170HezDomainValue = m170HezDomainValue;
    }

    public int getM310HezDomainValue() {
        return m310HezDomainValue;
    }

    public void setM310HezDomainValue(int m310HezDomainValue) {
        this.m310HezDomainValue = m310HezDomainValue;
    }

    public int getM600HezDomainValue() {
        return m600HezDomainValue;
    }

    public void setM600HezDomainValue(int m600HezDomainValue) {
        this.m600HezDomainValue = m600HezDomainValue;
    }

    public int getM1000HezDomainValue() {
        return m1000HezDomainValue;
    }

    public void setM1000HezDomainValue(int m1000HezDomainValue) {
        this.m1000HezDomainValue = m1000HezDomainValue;
    }

    public int getM3000HezDomainValue() {
        return m3000HezDomainValue;
    }

    public void setM3000HezDomainValue(int m3000HezDomainValue) {
        this.m3000HezDomainValue = m3000HezDomainValue;
    }

    public int getM6000HezDomainValue() {
        return m6000HezDomainValue;
    }

    public void setM6000HezDomainValue(int m6000HezDomainValue) {
        this.m6000HezDomainValue = m6000HezDomainValue;
    }

    public int getM12000HezDomainValue() {
        return m12000HezDomainValue;
    }

    public void setM12000HezDomainValue(int m12000HezDomainValue) {
        this.m12000HezDomainValue = m12000HezDomainValue;
    }

    public int getM14000HezDomainValue() {
        return m14000HezDomainValue;
    }

    public void setM14000HezDomainValue(int m14000HezDomainValue) {
        this.m14000HezDomainValue = m14000HezDomainValue;
    }

    /**
     * SOURCE retention drops the annotation at compile time, so reflection cannot read it. It
     * declares no members and is not applied anywhere in this class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneType {
    }

    /**
     * 关闭声音美化
     */
    public static final int NONE = 0;
    /**
     * 剧院
     */
    public static final int JU_YUAN = 1;
    /**
     * 地下室
     */
    public static final int DI_XIA_SHI = 2;
    /**
     * 浴室
     */
    public static final int YU_SHI = 3;
    /**
     * 办公室
     */
    public static final int BAN_GONG_SHI = 4;
    /**
     * KTV
     */
    public static final int KTV = 5;
    /**
     * 录音室
     */
    public static final int LU_YIN_SHI = 6;

}
