/*
 * Result holder pairing source and warped mesh points with warped landmark sets in three sizes.
 */
package com.welnotec.beauty;

public class BeautyWarpInfo {
    public float[] src_warp_points_;      // 原脸部Mesh对应的点
    public float[] dst_warp_points_;      // 变形后脸部Mesh对应的点
    public float[][] warped_landmarks68_; // 变形后68个点
    public float[][] warped_landmarks96_; // 变形后96个点
    public float[][] warped_landmarks104_;// 变形后104个点
}
