/*
 * Java handle for one native model, where nativePtr addresses it and a negative index, the
 * default, marks an unset handle; both are filled in by other classes in this package. Nearly
 * every method first checks that index is non-negative and nativePtr is non-zero, and otherwise
 * returns without a native call, giving null, -1, false or a scale of 1. Animation modes cross to
 * native as enum ordinals, and animation pointers from native are wrapped in new MXAnimation
 * handles.
 */
package com.talvetra.mxengine;

public class MXModel {
    /**
     * Defaults to -1, so a model not yet set up by its creator fails every guard that tests it.
     */
    protected int index = -1;
    protected long nativePtr = 0;

    /**
     * The index checked here is the parameter, which hides the field, so only a negative animation
     * index or a zero pointer stops the call.
     */
    public void setDefaultAnimationByIndex(int index) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetDefaultAnimationByIndex(nativePtr, index);
    }

    public void setAnimationMode(MXAnimation.MXAnimMode mode) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        // Native receives the ordinal, so reordering MXAnimMode constants changes the mode native
        // sees; a null mode throws NullPointerException.
        nativeSetAnimationMode(nativePtr, mode.ordinal());
    }

    /**
     * As in setDefaultAnimationByIndex, the guard tests the requested animation index rather than
     * the field.
     */
    public void playSpecificAnimation(int index, MXAnimation.MXAnimMode mode) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativePlaySpecificAnimation(nativePtr, index, mode.ordinal());
    }

    public void playCurrentAnimation() {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativePlayCurrentAnimation(nativePtr);
    }

    public void playLoopAnimation() {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativePlayLoopAnimation(nativePtr);
    }

    public void playNextAnimation() {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativePlayNextAnimation(nativePtr);
    }

    public void playAnimationByIndex(int index) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativePlayAnimationByIndex(nativePtr, index);
    }

    public void playNextRandomAnimation() {
        nativePlayNextRandomAnimation(nativePtr);
    }

    public void setAbsolutePosition(float x, float y, float z) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetAbsolutePosition(nativePtr, x, y, z);
    }

    public void autoSizeFit() {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        // Fixed heightByScreen for the no-argument form; the overload below takes it from the
        // caller.
        float heightByScreen = 0.9f;
        nativeSetAutoSizeFit(nativePtr, heightByScreen);
    }

    public void autoSizeFit(float heightByScreen) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetAutoSizeFit(nativePtr, heightByScreen);
    }

    public void updateFaceStateParams(String[] arr, float[] values, float[] params) {
        nativeUpdateFaceStateParams(nativePtr, arr, values, params);
    }

    public void setScaleSize(float scale) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetScaleSize(nativePtr, scale);
    }

    public float[] getAbsolutionPosition() {
        if (index < 0 || nativePtr == 0) {
            return null;
        }
        return nativeGetAbsolutionPosition(nativePtr);
    }

    public void setAbsolutionMatrix(float[] matrix) {
        // An empty array is ignored; its length is read before the call, so the array must not be
        // null.
        if (index < 0 || nativePtr == 0 || matrix.length <= 0) {
            return;
        }
        nativeSetAbsolutionMatrix(nativePtr , matrix);
    }

    public float[] getAbsolutionMatrix() {
        if (index < 0 || nativePtr == 0) {
            return null;
        }
        return nativeGetAbsolutionMatrix(nativePtr);
    }

    public void setPositionWithScaleContinuity(float x, float y, float z) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetPositionWithScaleContinuity(nativePtr, x, y, z);
    }

    public void setModelScale(float scale) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetScale(nativePtr, scale);
    }

    public void setScaleAndPosition(float scale, float x, float y, float z) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetScaleAndPosition(nativePtr, scale, x, y, z);
    }


    public void setPositionAndForwardDir(float x, float y, float z, float fx, float fy, float fz) {
        if (index < 0 || nativePtr == 0) {
            return;
        }
        nativeSetPositionAndForwardDir(nativePtr, x, y, z, fx, fy, fz);
    }
    public float[] getAbsoluteDir() {
        if (index < 0 || nativePtr == 0) {
            return null;
        }
        return nativeGetAbsoluteDir(nativePtr);
    }

    public float getScaleSize() {
        if (index < 0 || nativePtr == 0) {
            // An unset handle reports 1, so a caller multiplying by the result leaves values
            // unchanged.
            return 1;
        }
        return nativeGetScaleSize(nativePtr);
    }

    /**
     * Each addAnimation overload maps to its own native entry point by argument count and returns
     * native's result, or -1 without a native call when the handle is unset.
     */
    public int addAnimation(String path) {
        if (index < 0 || nativePtr == 0) {
            return -1;
        }
        return nativeAddAnimationByPath(nativePtr, path);
    }

    public int addAnimation(String path, MXAnimation.MXAnimMode mode) {
        if (index < 0 || nativePtr == 0) {
            return -1;
        }
        return nativeAddAnimationByMode(nativePtr, path, mode.ordinal());
    }

    public int addAnimation(String path, MXAnimation.MXAnimMode mode, boolean flag) {
        if (index < 0 || nativePtr == 0) {
            return -1;
        }
        // flag reaches native as its disableParamControl argument.
        return nativeAddAnimationByTrigger(nativePtr, path, mode.ordinal(), flag);
    }

    public int addAnimation(String path, MXAnimation.MXAnimMode mode, boolean disableParamControl, boolean autoPlay, String regex, float timeInterval) {
        if (index < 0 || nativePtr == 0) {
            return -1;
        }
        return nativeAddAnimationByTimeInterval(nativePtr, path, mode.ordinal(), disableParamControl, autoPlay, regex, timeInterval);
    }

    public int addAnimation(String path, MXAnimation.MXAnimMode mode, boolean disableParamControl, boolean autoPlay, String regex, float timeInterval, String faceRing) {
        if (index < 0 || nativePtr == 0) {
            return -1;
        }
        return nativeAddAnimationByFacering(nativePtr, path, mode.ordinal(), disableParamControl, autoPlay, regex, timeInterval, faceRing);
    }

    public MXAnimation getCurrentAnimation() {
        if (nativePtr == 0 || index < 0) {
            return null;
        }
        // A positive pointer is wrapped in a new MXAnimation without setting its index, unlike
        // getAnimationByIndex, which records it.
        long aniPtr = nativeGetCurrentAnimation(nativePtr);
        if (aniPtr > 0) {
            MXAnimation ani = new MXAnimation();
            ani.nativePtr = aniPtr;
            return ani;
        }
        return null;
    }

    public MXAnimation getAnimationByIndex(int index) {
        if (nativePtr == 0 || index < 0) {
            return null;
        }
        // Zero or negative means no such animation and gives null; the new handle records the
        // requested index along with the pointer.
        long aniPtr = nativeGetAnimationByIndex(nativePtr, index);
        if (aniPtr > 0) {
            MXAnimation ani = new MXAnimation();
            ani.index = index;
            ani.nativePtr = aniPtr;
            return ani;
        }

        return null;
    }

    public void StartCheckAnimation() {
        if (nativePtr == 0 || index < 0) {
            return;
        }
        nativeStartCheckAnimation(nativePtr);
    }

    public long getModelPtr(){
        // Returned without the guard, so 0 means no native model is attached.
        return nativePtr;
    }

    public boolean getAnimationIsPausedByIndex(int index){
        // Checks the parameter index, not the field; false also comes back for an unset handle,
        // which cannot be told apart from an animation that is not paused.
        if (nativePtr == 0 || index < 0) {
            return false;
        }
        return nativeGetAnimationIsPausedByIndex(nativePtr,index);
    }

    public boolean getGetCurrentAnimationIsPause(){
        // Here the guard tests the field index; an unset handle reports false.
        if (nativePtr == 0 || index < 0) {
            return false;
        }

        return nativeGetCurrentAnimationIsPause(nativePtr);
    }

    // c: jni
    private static native void nativeSetDefaultAnimationByIndex(long modelPtr,int index);
    private static native void nativeSetAnimationMode(long modelPtr,int mode);
    private static native void nativePlaySpecificAnimation(long modelPtr,int index,int mode);
    private static native void nativePlayCurrentAnimation(long modelPtr);
    private static native void nativePlayLoopAnimation(long modelPtr);
    private static native void nativePlayNextAnimation(long modelPtr);
    private static native void nativePlayAnimationByIndex(long modelPtr,int index);
    private static native void nativePlayNextRandomAnimation(long modelPtr);

    private static native void nativeSetAbsolutePosition(long modelPtr,float x,float y,float z);
    private static native void nativeSetAutoSizeFit(long modelPtr,float heightByScreen);
    private static native void nativeUpdateFaceStateParams(long modelPtr,String[] arr, float[] values, float[] params);

    private static native void nativeSetScaleSize(long modelPtr,float scale);
    private static native float[] nativeGetAbsolutionPosition(long modelPtr);
    private static native void   nativeSetAbsolutionMatrix(long modelPtr,float[] mat);
    private static native float[] nativeGetAbsolutionMatrix(long modelPtr);
    private static native void   nativeSetPositionWithScaleContinuity(long modelPtr,float x,float y,float z);
    private static native void   nativeSetScale(long modelPtr, float scale);
    private static native void nativeSetScaleAndPosition(long modelPtr, float scale,float x,float y,float z);


    private static native void nativeSetPositionAndForwardDir(long modelPtr, float x,float y,float z,float dx,float dy,float dz);
    private static native float[] nativeGetAbsoluteDir(long modelPtr);
    private static native float nativeGetScaleSize(long modelPtr);

    private static native int nativeAddAnimationByPath(long modelPtr,String animPath);
    private static native int nativeAddAnimationByMode(long modelPtr,String animPath,int mode);
    private static native int nativeAddAnimationByTrigger(long modelPtr,String animPath,int mode,boolean disableParamControl);
    private static native int nativeAddAnimationByTimeInterval(long modelPtr,String animPath,int mode,boolean disableParamControl,boolean autoPlay,String regex,float timeInterval);
    private static native int nativeAddAnimationByFacering(long modelPtr,String animPath,int mode,boolean disableParamControl,boolean autoPlay,String regex,float timeInterval,String faceRing);

    private static native long nativeGetCurrentAnimation(long modelPtr);
    private static native long nativeGetAnimationByIndex(long modelPtr,int index);
    private static native void nativeStartCheckAnimation(long modelPtr);
    private static native boolean nativeGetAnimationIsPausedByIndex(long modelPtr,int index);
    private static native  boolean nativeGetCurrentAnimationIsPause(long modelPtr);
}
