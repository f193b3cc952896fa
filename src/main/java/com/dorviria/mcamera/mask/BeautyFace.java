package com.dorviria.mcamera.mask;

/**
 * The face beautification levels that a mask asks for, each from 0 to 1.
 */
public class BeautyFace {
    private float bigEye;
    private float thinFace;
    private float skinSmoothing;

    public float getBigEye() {
        return bigEye;
    }

    public void setBigEye(float bigEye) {
        this.bigEye = bigEye;
    }

    public float getThinFace() {
        return thinFace;
    }

    public void setThinFace(float thinFace) {
        this.thinFace = thinFace;
    }

    public float getSkinSmoothing() {
        return skinSmoothing;
    }

    public void setSkinSmoothing(float skinSmoothing) {
        this.skinSmoothing = skinSmoothing;
    }
}
