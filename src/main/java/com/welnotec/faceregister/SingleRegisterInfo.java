/*
 * Per-registration record holding one face's pose type, score, box, angles, tracking id, landmarks
 * and feature bytes.
 */
package com.welnotec.faceregister;

public class SingleRegisterInfo {
    /**
     * Holds one of the RegisterInfo.RegisterType values.
     */
    public int register_type_;      // 当前注册的特征(正脸/左脸/右脸/顶脸/底脸)

    // 多张注册的对应信息(正脸/左脸/右脸/顶脸/底脸)
    public float   face_prob_;              // 脸概率、分高表示脸大概率
    public float[] face_rect_;              // 人脸信息
    public float[] euler_angles_;           // 人脸欧拉角
    public int     tracking_id_;            // 追踪ID
    public int     features_quality_;       // 当前人脸特征质量
    public float[] landmarks_96_;           // 人脸96个点
    public byte[]  features_;               // 当前人脸特征
}
