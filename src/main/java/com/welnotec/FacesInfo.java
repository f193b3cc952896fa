package com.welnotec;

public class FacesInfo {
    /**
     * Null until assigned, since it has no initializer; one entry per face.
     */
    public SingleFaceInfo[] facesinfo_;

    /*
                        |--float[x,y,width,height]
         --facesinfo--| --float[5 points]
                        |--int tracking_id
                        |--float[96 lanmarks]
                        |--float face_prob
                        |--float euler_angles[pitch,yaw,roll]
    */
}
