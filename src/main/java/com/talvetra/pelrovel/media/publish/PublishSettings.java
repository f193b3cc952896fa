/*
 * Holds per-key beauty, effect, filter and camera settings for publishing, cached in memory and
 * stored as Gson JSON in private preferences. load returns the cached object for a key. Otherwise
 * it reads the stored JSON, falls back to defaults when that is missing or unreadable, and caches
 * the result, so all callers for one key share one mutable object. Changes stay in memory until
 * save writes the whole object back. Many getters are alternative names over the same few fields.
 */
package com.talvetra.pelrovel.media.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.util.HashMap;

public class PublishSettings {
    public static final String KEY_OWNER_SETTINGS = "KEY_OWNER_SETTINGS";
    public static final String KEY_ONLINE_SETTINGS = "KEY_ONLINE_SETTINGS";


    float faceThinScale = 0f;//脸瘦
    float faceEyeScale = 0f;//大眼
    /**
     * Smoothing defaults to 0.25 only where face effects are supported, otherwise 0.
     */
    float skinSmoothLevel = VersionUtils.isFaceEffectSupported() ? 0.25f : 0f;//磨皮
    float skinLightLevel = 0.25f;//美白
    int timbreStrength = 1;//音效
    String effect = "";
    String filterName = "";
    int cameraPos = 1;//摄像头
    /**
     * Cleared in place by reset and replaced wholesale by setEffectMagics, which can also set it
     * to null.
     */
    HashMap<String, EffectMagic> effectMagics = new HashMap<>();

    /**
     * Set by load to the lookup key and serialized with the rest, so save writes it into the JSON
     * as well.
     */
    String key;
    boolean enabled;
    int filterIndex = 0;//滤镜
    float filterLevel = 0f;
    HashMap<String, Float> filterValues = new HashMap<>();
    String effectPath = "";
    boolean effectMagicChanged;
    float ratioFirst = 0;
    float ratioSecond = 0;
    float ratioThird = 0;
    float ratioFourth = 0;
    int settingsMode = 0;
    String settingsTag = "";

    /**
     * Instances come only from load; Gson also uses this no-argument constructor, so the field
     * defaults stand for any field missing from stored JSON.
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

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getFaceThinScale() {
        return faceThinScale;
    }

    public void setFaceThinScale(float faceThinScale) {
        this.faceThinScale = faceThinScale;
    }

    public float getFaceEyeScale() {
        return faceEyeScale;
    }

    public void setFaceEyeScale(float faceEyeScale) {
        this.faceEyeScale = faceEyeScale;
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

    public int getTimbreStrength() {
        return timbreStrength;
    }

    public void setTimbreStrength(int timbreStrength) {
        this.timbreStrength = timbreStrength;
    }

    public HashMap<String, EffectMagic> getEffectMagics() {
        return effectMagics;
    }

    public void setEffectMagics(HashMap<String, EffectMagic> effectMagics) {
        this.effectMagics = effectMagics;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCameraPosition() {
        return cameraPos;
    }

    public int getCamPos() {
        return cameraPos;
    }

    /**
     * The effect field holds the chosen effect's name, which is also its id.
     */
    public String getEffectId() {
        return effect;
    }

    public void setEffectName(String effectName) {
        this.effect = effectName;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public float getFaceEye() {
        return faceEyeScale;
    }

    public float getFaceEyeScaleLevel() {
        return faceEyeScale;
    }

    public float getFaceThin() {
        return faceThinScale;
    }

    public float getFaceThinScaleLevel() {
        return faceThinScale;
    }

    public float getSkinLight() {
        return skinLightLevel;
    }

    public float getSkinSmooth() {
        return skinSmoothLevel;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public int getFilter() {
        return filterIndex;
    }

    public int getFilterId() {
        return filterIndex;
    }

    public HashMap<String, Float> getFilterValues() {
        return filterValues;
    }

    /**
     * False for a null map as well as an empty one.
     */
    public boolean hasGestureSetting() {
        return effectMagics != null && !effectMagics.isEmpty();
    }

    public boolean isEffectMagicChanged() {
        return effectMagicChanged;
    }

    public void setEffectMagicChanged(boolean effectMagicChanged) {
        this.effectMagicChanged = effectMagicChanged;
    }

    public float getRatioFirst() {
        return ratioFirst;
    }

    public float getRatioSecond() {
        return ratioSecond;
    }

    public float getRatioThird() {
        return ratioThird;
    }

    public float getRatioFourth() {
        return ratioFourth;
    }

    public int getSettingsMode() {
        return settingsMode;
    }

    public String getSettingsTag() {
        return settingsTag;
    }

    /**
     * Static, so Gson leaves it out of the saved JSON; nothing in this class removes entries, so a
     * key stays cached once loaded.
     */
    static HashMap<String, PublishSettings> CACHE = new HashMap<>();

    /**
     * Zeroes the face and skin levels and timbre, even where construction gave 0.25, and returns
     * the camera to 1; the effect, filter and key are kept. Nothing is persisted until save is
     * called.
     */
    public void reset() {
        faceEyeScale = 0;
        faceThinScale = 0;
        skinSmoothLevel = 0;
        skinLightLevel = 0;
        timbreStrength = 0;
        cameraPos = 1;
        effectMagics.clear();
    }

    public void save() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        // The preference name is the prefix plus the key: for KEY_OWNER_SETTINGS it is
        // PUBLISH_SETTINGS_KEY_OWNER_SETTINGS, and a null key gives PUBLISH_SETTINGS_null.
        PrivatePreference.putString("PUBLISH_SETTINGS_" + key, json);
    }

    /**
     * This and the three names below all return load's shared instance.
     */
    public static PublishSettings getSettings(String key) {
        return load(key);
    }

    public static PublishSettings getSetting(String key) {
        return load(key);
    }

    public static PublishSettings getInstance(String key) {
        return load(key);
    }

    public static PublishSettings obtain(String key) {
        return load(key);
    }

    public static PublishSettings load(String key) {
        // A cache hit skips both the preference read and the face-effect check below.
        if (CACHE.containsKey(key)) {
            return CACHE.get(key);
        }
        String json = PrivatePreference.getString("PUBLISH_SETTINGS_" + key, "");
        PublishSettings instance = null;
        if (!TextUtils.isEmpty(json)) {
            // Malformed JSON and assertion errors are printed and swallowed, leaving instance null
            // so defaults are used.
            try {
                Gson gson = new Gson();
                instance = gson.fromJson(json, PublishSettings.class);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (AssertionError error) {
                error.printStackTrace();
            }
        }
        if (instance == null) {
            instance = new PublishSettings();
        }
        // Applied to both stored and fresh settings on first load, so eye and thin values saved on
        // a supporting device read back as 0 here; the stored JSON changes only if save is called.
        if (!VersionUtils.isFaceEffectSupported()) {
            instance.faceEyeScale = 0;
            instance.faceThinScale = 0;
        }
        // Set after parsing so the object reports the key it was loaded under, whatever the JSON
        // held.
        instance.key = key;
        CACHE.put(key, instance);
        return instance;
    }
}
