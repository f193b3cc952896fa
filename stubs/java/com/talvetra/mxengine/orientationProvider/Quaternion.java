package com.talvetra.mxengine.orientationProvider;

/**
 * Stand-in for the 3D gift engine's quaternion, as its orientation provider hands it to the
 * director: a rotation as a unit quaternion (w, x, y, z); the identity until set.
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
