/*
 * Java wrapper around a native face-registration engine reached through JNI. The constructor
 * creates a native handle kept in mOBJPtr, and a model must then be loaded through either
 * LoadModel overload before ProcessFrame will run; until then ProcessFrame returns false. Release
 * frees the handle and clears the loaded flag, and Create builds a fresh handle, so a model must
 * be loaded again afterwards. Every public method is synchronized on the instance, which guards
 * the handle and the flag together.
 */
package com.welnotec.faceregister;

import com.welnotec.MMFrame;
import com.welnotec.OsUtils;
import com.welnotec.ReadFile2Bytes;

public class FaceRegister {
    static {
        // The native library names differ per platform, so the OS check picks the set; they load
        // once at class initialisation, before any native method can be called.
        if (OsUtils.isWindows()) {
            System.loadLibrary("WelnoTecBase");
            System.loadLibrary("libmmcv_api_imagequality");
            System.loadLibrary("libmmcv_api_faceprocessor");
            System.loadLibrary("libmmcv_api_faceregister");
        } else {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mmcv");
            System.loadLibrary("mmcv_api_facefeatures");
            System.loadLibrary("mmcv_api_faceprocessor");
            System.loadLibrary("mmcv_api_faceregister");
        }
    }

    /**
     * Native handle; zero means no native object exists, and each method checks it before calling
     * into native code.
     */
    private long mOBJPtr = 0;
    /**
     * True only after a successful model load on the current handle.
     */
    private boolean inited = false;

    // JNI Native Function
    private native static long    nativeCreate();
    private native static void    nativeRelease(long _create_id);
    private native static boolean nativeLoadModel(long _create_id, byte[] _model_bytes);

    private native static boolean nativeProcessFrame(long _create_id, MMFrame _mmframe_obj,
            RegisterParams _params_obj, RegisterInfo _info_obj);
    private native static void nativeReset(long _create_id);

    // init needed params
    public FaceRegister() {
        Create();
    }
    
    public synchronized void Create() {
        // The previous handle is freed first, so calling Create twice does not leak the old native
        // object.
        Release();
        mOBJPtr = nativeCreate();
    }

    public synchronized void Release() {
        if (mOBJPtr != 0) {
            nativeRelease(mOBJPtr);
            mOBJPtr = 0;
            inited = false;
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Frees the native handle at collection time if Release was never called.
        super.finalize();
        this.Release();
    }
    
    // loadmodel function: input both file path or model data bytes
    // 输入相关模型的路径或者模型buffer加载模型
    public synchronized boolean LoadModel(String _model_path) {
        // A model loads once per handle: if one is already loaded, the file is not read again and
        // true is returned.
        if (0 != mOBJPtr && !inited) {
            byte[] modelBuff = ReadFile2Bytes.StringPath2Bytes(_model_path);
            inited = nativeLoadModel(mOBJPtr, modelBuff);
        }
        
        return inited;
    }

    public synchronized boolean LoadModel(byte[] _modeldata) {
        if (0 != mOBJPtr && !inited) {
            inited = nativeLoadModel(mOBJPtr, _modeldata);
        }
        
        return inited;
    }

    public synchronized boolean ProcessFrame(final MMFrame _mmframe_obj,
                                             RegisterParams _params_obj,
                                             RegisterInfo _info_obj) {
        if (0 == mOBJPtr || !inited) {
            return false;
        } else {
            return nativeProcessFrame(mOBJPtr, _mmframe_obj, _params_obj, _info_obj);
        }
    }

    public synchronized void Reset() {
        // Unlike Release, this leaves mOBJPtr and inited unchanged.
        if (mOBJPtr != 0) {
            nativeReset(mOBJPtr);
        }
    }
    
}
