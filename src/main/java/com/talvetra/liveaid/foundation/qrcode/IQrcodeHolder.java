package com.talvetra.liveaid.foundation.qrcode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.zxing.Result;

/**
 * The screen that hosts a QRCaptureController: gives the scan area in a 1080x1920 frame and gets
 * each decoded code on the main thread.
 */
public interface IQrcodeHolder {

    Rect getScanRect();

    Activity getActivity();

    void onQrcodeResult(Result rawResult, Bundle bundle);
}
