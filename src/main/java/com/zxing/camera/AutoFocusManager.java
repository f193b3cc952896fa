package com.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps an android.hardware.Camera in focus while scanning: runs autoFocus, and after each run
 * waits a moment and focuses again, until stop() is called. Only focus modes "auto" and "macro"
 * need this; other modes focus by themselves.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

    /**
     * Told when a focus run starts (d) and when it ends (e).
     */
    public interface AutoFocusListener {
        void d();

        void e();
    }

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AutoFocusListener listener;
    private boolean stopped;
    private boolean focusing;
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
    }

    public void setAutoFocusListener(AutoFocusListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        stopped = false;
        focus();
    }

    public synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus && focusing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // the camera may already be released
            }
        }
        focusing = false;
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (listener != null) {
            listener.e();
        }
        if (!stopped) {
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    private synchronized void focus() {
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            focusing = true;
            if (listener != null) {
                listener.d();
            }
        } catch (RuntimeException e) {
            // focusing failed: try again later
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }
}
