/*
 * Plain holder of per-feature warp strengths, each a float that starts at 0.0f; nothing in this
 * class checks or clamps the values, so their ranges depend on whatever reads the object.
 */
package com.welnotec.beauty;

public class XCameraWarpLevelParams {
    public float   face_width_ = 0.0f;     // 伪娘脸变胖参数
    public float   chin_size_ = 0.0f;      // 瘦脸参数
    public float   chin_length_ = 0.0f;    // 下巴长度
    public float   chin_width_ = 0.0f;     // 腮部宽度
    public float   eye_size_ = 0.0f;       // 眼睛大小
    public float   nose_lift_ = 0.0f;      // 鼻子抬升
    public float   lip_thickness_ = 0.0f;  // 嘴唇厚度
    public float   lip_size_ = 0.0f;       // 嘴唇大小
    public float   eye_tilt_ratio_ = 0.0f; // 眼睛倾斜
    public float   eye_distance_ = 0.0f;   // 眼距
    public float   nose_size_ = 0.0f;      // 鼻子大小
    public float   nose_width_ = 0.0f;     // 鼻子宽度
    public float   nose_ridge_width_ = 0.0f;  // 鼻梁宽度
    public float   nose_tip_size_ = 0.0f;     // 鼻尖大小
    public float   forehead_ud_ = 0.0f;       // 额头(上下）
    /**
     * This field is separate from chin_size_ even though both carry a thin-face label, and each is
     * set independently.
     */
    public float   mm_thin_face_ = 0.0f;      // 瘦脸
}
