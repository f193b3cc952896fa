package com.talvetra.mxengine;

/**
 * Stand-in for the 3D engine's camera (native): keeps its position, target and up vectors.
 */
public class MXCamera {
    private float[] position;
    private float[] target;
    private float[] up;

    public void setCameraPos(float[] position, float[] target, float[] up) {
        this.position = position;
        this.target = target;
        this.up = up;
    }
}
