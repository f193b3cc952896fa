/*
 * Input for feature extraction: landmarks and tracking ids of several faces, plus a strictness
 * filter.
 */
package com.welnotec.facefeatures;

public class FaceFeaturesParams {
    public float[][] multi_landmarks_96_;   // 多个96个特征点(作为输入)
    public int[]     multi_tracking_id_;    // 多个tracking_id(作为输入)

    public boolean feature_strict_ = false; // 是否过滤不严格的脸部特征
}
