/*
 * Java handle for one native particle object, holding its pointer and an index that defaults to
 * -1; each method calls JNI only when index is non-negative and nativePtr is non-zero, otherwise
 * doing nothing or returning null.
 */
package com.talvetra.mxengine;

public class MXParticle {
    protected int index = -1;
    protected long nativePtr = 0;

    public void setAbsolutePosition(float x, float y, float z){
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetAbsolutePosition(nativePtr,x,y,z);
    }

    public float[] getAbsolutePosition(){
        if (index < 0 || nativePtr == 0) {
            return null;
        }
        return nativeGetAbsolutePosition(nativePtr);
    }

    public void setAbsolutionMatrix(float[] mat){
        if (index < 0 || nativePtr == 0) {
            return;
        }
        // The array goes to native as given, with no length check.
        nativeSetAbsolutionMatrix(nativePtr,mat);
    }

    private static native void nativeSetAbsolutePosition(long particlePtr,float x, float y ,float z);
    private static native float[] nativeGetAbsolutePosition(long particlePtr);
    private static native void nativeSetAbsolutionMatrix(long particlePtr,float[] mat);
}
