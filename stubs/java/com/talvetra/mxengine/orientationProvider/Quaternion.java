package com.talvetra.mxengine.orientationProvider;

/**
 * A rotation as a unit quaternion (w, x, y, z); the identity until set.
 */
public class Quaternion {
    private float w = 1;
    private float x;
    private float y;
    private float z;

    public void set(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getW() {
        return w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
