/*
 * Lets camera and decoding code reach a scanning screen's camera, handler and viewfinder area, and
 * hand back decoded results.
 */
package com.zxing.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.zxing.camera.CameraManager;

public interface IQrcodeHolder {

    public CameraManager getCameraManager();
    public Handler getHandler();
    public Rect getViewfinderRect();
    void handleDecode(Result rawResult, Bundle bundle);
}
