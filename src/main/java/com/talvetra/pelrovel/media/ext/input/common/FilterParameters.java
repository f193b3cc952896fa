package com.talvetra.pelrovel.media.ext.input.common;

import com.talvetra.pelrovel.media.publish.bean.EffectMagic;

import java.util.HashMap;

/**
 * Beauty and filter values that a camera input applies in one go.
 */
public class FilterParameters {
    public float skinSmoothLevel;
    public float skinLightLevel;
    public float faceThinScale;
    public float faceEyeScale;
    public int filterIndex;
    public float filterLevel;
    public HashMap<String, Float> filterValues = new HashMap<>();
    public String effectPath = "";
    public HashMap<String, EffectMagic> effectMagics = new HashMap<>();
}
