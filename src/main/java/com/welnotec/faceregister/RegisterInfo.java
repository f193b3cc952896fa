/*
 * Registration output: inherited face results plus per-registration details keyed by an integer,
 * with pose type constants.
 */
package com.welnotec.faceregister;

import com.welnotec.FacesInfo;

import java.util.HashMap;

public class RegisterInfo extends FacesInfo {
    public HashMap<Integer, SingleRegisterInfo> register_infos_;

    /**
     * These values are the ones stored in SingleRegisterInfo.register_type_.
     */
    public class RegisterType {
        public static final int FRONT_FACE  = 0; // 正脸
        public static final int LEFT_FACE   = 1; // 左脸
        public static final int RIGHT_FACE  = 2; // 右脸
        public static final int TOP_FACE    = 3; // 顶脸
        public static final int BOTTOM_FACE = 4; // 底脸
    }
}
