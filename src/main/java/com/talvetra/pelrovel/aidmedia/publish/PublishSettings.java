/*
 * Keeps one settings object per key for beauty levels, effects and camera position. The objects
 * are shared through a static cache and persisted as Gson JSON in PrivatePreference under
 * "PUBLISH_SETTINGS_" plus the key. getInstance returns the cached object for a key; failing that,
 * it parses the stored JSON, and failing that, it builds defaults before caching the result.
 * Callers change fields through setters on that shared object and must call save for the change to
 * outlive the process.
 */
package com.talvetra.pelrovel.aidmedia.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.aidmedia.publish.bean.EffectMagic;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.util.HashMap;

/**
 * 设置数据的模型，封装美型美颜的配置等
 */
public class PublishSettings {


    /**
     * Key names passed to getInstance; each gives a separate stored record, for example
     * "PUBLISH_SETTINGS_KEY_OWNER_SETTINGS".
     */
    public static final String OWNER_SETTINGS_KEY = "KEY_OWNER_SETTINGS";
    public static final String ONLINE_SETTINGS_KEY = "KEY_ONLINE_SETTINGS";

    private static final String SETTINGS_PREFIX = "PUBLISH_SETTINGS_";

    boolean flag;
    float faceEyeScale = 0.0f;// 大眼
    float faceThinScale = 0.0f; //瘦脸

    /**
     * The default smoothing level depends on VersionUtils.isBeautySupported at construction time,
     * while lightening defaults to 0.25 either way.
     */
    float skinSmoothLevel = VersionUtils.isBeautySupported() ? 0.25f : 0f; //磨皮
    float skinLightLevel = 0.25f;//美白
    int beautyLevel = 1; // 美颜级别
    String effectId = "";
    String effectPath = "";
    String key;
    int cameraPos = 1;
    HashMap<String, EffectMagic> effectMagics = new HashMap<>();

    /**
     * Private, so instances come only from getInstance, including through Gson, which can use this
     * constructor while parsing.
     */
    private PublishSettings() {

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCameraPos() {
        return cameraPos;
    }

    public void setCameraPos(int cameraPos) {
        this.cameraPos = cameraPos;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public float getFaceEyeScale() {
        return faceEyeScale;
    }

    public void setFaceEyeScale(float faceEyeScale) {
        this.faceEyeScale = faceEyeScale;
    }

    public float getFaceThinScale() {
        return faceThinScale;
    }

    public void setFaceThinScale(float faceThinScale) {
        this.faceThinScale = faceThinScale;
    }

    public float getSkinSmoothLevel() {
        return skinSmoothLevel;
    }

    public void setSkinSmoothLevel(float skinSmoothLevel) {
        this.skinSmoothLevel = skinSmoothLevel;
    }

    public float getSkinLightLevel() {
        return skinLightLevel;
    }

    public void setSkinLightLevel(float skinLightLevel) {
        this.skinLightLevel = skinLightLevel;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public HashMap<String, EffectMagic> getEffectMagics() {
        return effectMagics;
    }

    public void setEffectMagics(HashMap<String, EffectMagic> effectMagics) {
        this.effectMagics = effectMagics;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Serializes every non-static, non-transient field, including key and the effect map, but not
     * the static cache.
     */
    public void save() {
        Gson gson = new Gson();
        String data = gson.toJson(this);
        PrivatePreference.putString(SETTINGS_PREFIX + key, data);
    }

    /**
     * Entries are never removed, so later calls for a key get the same object for the rest of the
     * process.
     */
    static HashMap<String, PublishSettings> settingsCache = new HashMap<>();

    public static PublishSettings getInstance(String key) {
        // A cache hit skips the beauty-support reset below and returns the object as it was last
        // modified.
        if (settingsCache.containsKey(key)) {
            return settingsCache.get(key);
        }
        PublishSettings settings = null;
        String data = PrivatePreference.getString(SETTINGS_PREFIX + key, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                settings = new Gson().fromJson(data, PublishSettings.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (AssertionError error) {
                error.printStackTrace();
            }
        }
        if (settings == null) {
            settings = new PublishSettings();
        }
        // Only the eye and thin scales are cleared on unsupported devices; a stored skin smoothing
        // level is kept.
        if (!VersionUtils.isBeautySupported()) {
            settings.faceEyeScale = 0.0f;
            settings.faceThinScale = 0.0f;
        }
        // Overwrites any key stored in the JSON, so the object always saves back under the key it
        // was loaded with; a null key maps to "PUBLISH_SETTINGS_null".
        settings.key = key;
        settingsCache.put(key, settings);
        return settings;
    }

}
