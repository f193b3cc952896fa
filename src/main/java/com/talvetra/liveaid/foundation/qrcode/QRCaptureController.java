package com.talvetra.liveaid.foundation.qrcode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talvetra.liveaid.utils.L;
import com.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the home screen's QR scanner: shows the back camera on the preview view and, while
 * scanning, decodes preview frames inside the holder's scan rect with ZXing. A decoded code goes
 * to the holder once; scanning stays paused until resumeScan.
 */
public class QRCaptureController implements SurfaceHolder.Callback {

    private static final int MSG_DECODE = 1;
    /**
     * Milliseconds the preview start waits after setStartPending(true).
     */
    private static final long START_DELAY = 500L;

    private final IQrcodeHolder holder;
    private final SurfaceView previewView;
    private final View coverView;
    private final CameraManager cameraManager = new CameraManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    private boolean surfaceReady = false;
    private boolean previewWanted = false;
    private boolean startPending = false;
    private volatile boolean scanning = false;

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            openCamera();
        }
    };

    public QRCaptureController(IQrcodeHolder holder, SurfaceView previewView, View coverView) {
        this.holder = holder;
        this.previewView = previewView;
        this.coverView = coverView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        previewView.getHolder().addCallback(this);
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
    }

    /**
     * Delays the next startPreview by START_DELAY, e.g. when the screen comes back from another.
     */
    public void setStartPending(boolean startPending) {
        this.startPending = startPending;
    }

    public void startPreview() {
        previewWanted = true;
        mainHandler.removeCallbacks(startRunnable);
        if (startPending) {
            startPending = false;
            mainHandler.postDelayed(startRunnable, START_DELAY);
        } else {
            openCamera();
        }
    }

    public void stopPreview() {
        previewWanted = false;
        scanning = false;
        mainHandler.removeCallbacks(startRunnable);
        cameraManager.closeDriver();
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts decoding frames again, after a result or a rejected code.
     */
    public void resumeScan() {
        scanning = true;
        requestFrame();
    }

    /**
     * A tap on the preview restarts the focus run.
     */
    public void onTouchFocus(MotionEvent event) {
        if (cameraManager.isOpen()) {
            cameraManager.stopPreview();
            cameraManager.startPreview();
            requestFrame();
        }
    }

    public void release() {
        stopPreview();
        previewView.getHolder().removeCallback(this);
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    private void openCamera() {
        if (!previewWanted || !surfaceReady) {
            // surfaceCreated opens it once the surface exists.
            return;
        }
        try {
            cameraManager.openDriver(previewView.getHolder());
            cameraManager.startPreview();
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
            requestFrame();
        } catch (Exception e) {
            L.log("QRCaptureController: can't open the camera " + e);
        }
    }

    private void requestFrame() {
        if (scanning && decodeHandler != null) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    private void decode(byte[] data, int width, int height) {
        if (!scanning || data == null) {
            return;
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height, toPreviewRect(width, height));
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            requestFrame();
            return;
        }
        scanning = false;
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                holder.onQrcodeResult(found, new Bundle());
            }
        });
    }

    /**
     * The holder's scan rect, given in a 1080x1920 portrait frame (HomeBusiness.getCropRect), in the
     * coordinates of a preview frame. A landscape frame is shown turned by 90 degrees.
     */
    private Rect toPreviewRect(int frameWidth, int frameHeight) {
        Rect rect = holder.getScanRect();
        int viewWidth = 1080;
        int viewHeight = 1920;
        if (rect == null) {
            return null;
        }
        if (frameWidth > frameHeight) {
            return new Rect(rect.top * frameWidth / viewHeight, rect.left * frameHeight / viewWidth,
                    rect.bottom * frameWidth / viewHeight, rect.right * frameHeight / viewWidth);
        }
        return new Rect(rect.left * frameWidth / viewWidth, rect.top * frameHeight / viewHeight,
                rect.right * frameWidth / viewWidth, rect.bottom * frameHeight / viewHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        cameraManager.closeDriver();
    }
}
