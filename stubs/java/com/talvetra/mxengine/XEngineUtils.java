package com.talvetra.mxengine;

/**
 * Stand-in for the 3D engine's native math helpers. Without the engine the intersection is the
 * origin and the interactive matrix is the identity.
 */
public class XEngineUtils {

    public static float[] nativeGetLinePlaneIntersection(int x, int y, float px, float py, float pz,
                                                         float nx, float ny, float nz) {
        return new float[3];
    }

    public static float[] nativeGetInteractiveMatrix(float a, float b, float c, float d, float e, float f,
                                                     float g, float h, float i, float j) {
        float[] m = new float[16];
        m[0] = 1;
        m[5] = 1;
        m[10] = 1;
        m[15] = 1;
        return m;
    }
}
