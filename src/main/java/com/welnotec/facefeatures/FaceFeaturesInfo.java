/*
 * Output container of per-face float and binary features with quality flags.
 */
package com.welnotec.facefeatures;

public class FaceFeaturesInfo {
    public float  [][] features_1k_;     // 1024浮点型脸部特征
    public byte   [][] featuers_10k_;    // 10240二进制脸部特征(非暴力比对)
    public boolean[] features_quality_;  // 对应特征的质量
}
