/*
 * Face parameters extended with a request to capture face patches and a choice of which kind.
 */
package com.welnotec.faceregister;

import com.welnotec.FaceParams;

public class RegisterParams extends FaceParams {
    public boolean do_capture_; // 是否获取人脸patch
    public int capture_type_;   // 获取人脸patch的类型，可指定获取某张patch

    public class CaptureType {
        public static final int CAPTURE_FRONT_FACE = 0;   // 获取patch里的正脸patch
        public static final int CAPTURE_UNFRONT_FACE = 1; // 获取patch里的其他patch
    }

    /**
     * By default nothing is captured, and front-face patches are chosen if capture is switched on.
     */
    public RegisterParams() {
        do_capture_ = false;
        capture_type_ = CaptureType.CAPTURE_FRONT_FACE;
    }
}
