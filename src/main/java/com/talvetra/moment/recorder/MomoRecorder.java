/*
 * Wraps a VideoClient (VideoClientForKitkat below KitKat) behind a recorder facade that caches
 * listeners and settings in fields, so they can be set before the client exists and are replayed
 * onto it in prepare. The usual order is: prepare builds parameters from the MRConfig, creates the
 * client and opens the camera; a surface arrives through setSurfaceHolder, setRenderTarget, or
 * storeSurfaceHolder plus bindSurface; startRecording and getVideoFragment bracket a clip; release
 * tears everything down. The client reports size changes back through onSizeChanged, which resizes
 * the stored SurfaceHolder on the main thread. Most methods that touch the client hold lock, which
 * AgoraRecorder shares.
 */
package com.talvetra.moment.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.cv.ObjectDetector;
import com.core.glcore.util.Log4Cam;
import com.core.glcore.util.SegmentHelper;
import com.talvetra.moment.VideoClient;
import com.talvetra.moment.VideoClientForKitkat;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public class MomoRecorder implements VideoClient.VisualSizeChangeListener{
    private final String tag = "MomoRecorder";
    /**
     * Set by prepare and read by startRecording, setResolution and setOrientation, so those are
     * meant to follow prepare.
     */
    private MRConfig mrConfig;
    private MRecorderActions.OnRecordStartListener recordStartListener = null;
    private MRecorderActions.OnRecordStoppedListener recordStoppedListener = null;
    private MRecorderActions.OnErrorListener errorListener = null;
    private MRecorderActions.OnFacedetectedListener faceDetectedListener = null;
    private MRecorderActions.OnTakePhotoListener takePhotoListener = null;
    private MRecorderActions.OnMMCVModelUploadListener mmcvUploadListener = null;
    private MRecorderActions.OnBarenessCheckListener barenessCheckListener = null;
    private ICamera.onCameraSetListener cameraSetListener;
    private MRecorderActions.OnMMCVModelUploadListener secondaryMmcvUploadListener = null;
    //操作相关字段
    private boolean muted = false;
    /**
     * Cached settings: each setter forwards at once when a client exists, and prepare pushes the
     * cached values onto a new client.
     */
    private boolean beautyEnabled = false;
    private int cameraId = 0;
    private float brightness = 0;
    private float zoomRatio;
    private int flashMode = 1;
    /**
     * -1 means no mode has been remembered yet, so setFlashEnabled(true) cannot restore from it.
     */
    private int modeBeforeFlashOff = -1;
    /**
     * Package-private so AgoraRecorder can assign its own client; null before prepare and after
     * release.
     */
    VideoClient videoClient;
    /**
     * Written before the post and read when the Runnable runs, so the latest size wins: calling
     * updateFixedSize(720, 1280) and then (1080, 1920) before the first post runs makes both set
     * 1080x1920.
     */
    private int targetWidth;
    private int targetHeight;

    /**
     * Weak so the recorder does not keep the view's holder alive; updateFixedSize returns and
     * bindSurface throws once it is gone.
     */
    WeakReference<SurfaceHolder> surfaceHolderRef;
    WeakReference<Context> contextRef;

    /**
     * Java monitors are reentrant, so release can call the synchronized listener setters while
     * already holding this lock.
     */
    final Object lock = new Object();

    /**
     * The main-looper handler lets updateFixedSize post setFixedSize to the main thread. The
     * constructor creates it, and updateFixedSize creates it again after release.
     */
    public MomoRecorder(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * One instance for the recorder's whole life: applyConfig and setCaptureSize write into it,
     * and createClient receives it.
     */
    private MRCoreParameters coreParameters = new MRCoreParameters();
    private Handler mainHandler;

    public void setBeautyEnabled(boolean enabled) {
        this.beautyEnabled = enabled;
        if (videoClient != null) videoClient.setFlipEnabled(beautyEnabled);
    }

    /**
     * Setters with no backing field, like this one, reach only a client that already exists;
     * prepare does not replay them.
     */
    public void setBitrate(int bitrate) {
        if (videoClient != null) videoClient.setBitrate(bitrate);
    }

    /**
     * Keeps an existing client, so a second prepare re-applies listeners and settings to the same
     * client instead of making a new one.
     */
    public void createClient(MRCoreParameters parameters) {
        if (videoClient == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                videoClient = new VideoClientForKitkat(parameters);
            } else {
                videoClient = new VideoClient(parameters);
            }
        }
    }

    public boolean prepare(Context context, int cameraId, MRConfig config) {
        synchronized (lock) {
            contextRef = new WeakReference<Context>(context);
            mrConfig = config;
            // Runs before createClient so the parameters already hold the config's sizes, fps and
            // profiles when the client is built.
            applyConfig(config);

            createClient(coreParameters);

            // Registers this recorder for size callbacks, which end in updateFixedSize.
            videoClient.setSizeChangeListener(this);
            videoClient.setRecordStartListener(recordStartListener);
            videoClient.setRecordStoppedListener(recordStoppedListener);
            videoClient.setCameraSetListener(cameraSetListener);
            videoClient.setErrorListener(errorListener);
            videoClient.setMmcvPipeline(muted);
            videoClient.setMirrorMode(this.cameraId);
            videoClient.setSecondaryIntensity(zoomRatio);
            videoClient.setEffectIntensity(brightness);
            videoClient.setOrientationMode(this.flashMode);

            videoClient.setFlipEnabled(this.beautyEnabled);
            // Copies the config's audio profile back into coreParameters whenever the client
            // reports a parameter change; the listener holds the config passed to this prepare.
            videoClient.setParameterListener(new VideoClient.OnParameterChangedListener() {
                @Override
                public void onParameterChanged() {
                    MomoRecorder.this.coreParameters.audioProfile = config.getAudioProfile();
                }
            });
            videoClient.setFaceDetectedListener(faceDetectedListener);
            videoClient.setTakePhotoListener(takePhotoListener);
            videoClient.setModelUploadListener(mmcvUploadListener);
            videoClient.setBarenessCheckListener(barenessCheckListener);
            videoClient.removeModelUploadListener(secondaryMmcvUploadListener);
            // Camera preparation comes last, after every listener and setting is on the client,
            // and its result becomes prepare's result.
            if(!videoClient.prepareCamera(cameraId, config)) return false;

            return true;
        }
    }

    /**
     * Expects prepare to have created the client; the surface goes straight to startCapture.
     */
    public void setRenderTarget(Object surface) {
        synchronized (lock) {
            videoClient.startCapture(surface);
        }
    }

    /**
     * Stores the holder for updateFixedSize and bindSurface; capture starts only when a client
     * already exists.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            surfaceHolderRef = new WeakReference<SurfaceHolder>(surfaceHolder);
            if (videoClient != null) {
                videoClient.startCapture(surfaceHolder.getSurface());
            }
        }
    }

    /**
     * Returns without change when no holder was stored or it has been collected. setFixedSize is
     * posted to the main looper, so it happens after this call returns.
     */
    protected void updateFixedSize(int width, int height) {
        if(surfaceHolderRef == null) return;
        final SurfaceHolder holder = surfaceHolderRef.get();
        if (holder == null) return;
        targetHeight = height;
        targetWidth = width;
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                holder.setFixedSize(targetWidth, targetHeight);
            }
        });
    }

    /**
     * SegmentHelper is released even when there is no client.
     */
    public void stopRecording() {
        synchronized (lock) {
            if (videoClient != null) {
                videoClient.stopCapture();
            }
            SegmentHelper.release();
        }
    }

    public void setOutputPath(String videoPath) {
        synchronized (lock) {
            if (videoClient != null) videoClient.setOutputPath(videoPath);
        }
    }

    /**
     * Listeners are re-applied first. A non-empty argument replaces the client's output path. With
     * an empty or null argument, the path set earlier by setOutputPath is kept, and if that is
     * empty too, a RuntimeException stops the start. Nothing happens without a client.
     */
    public void startRecording(@Nullable String videoPath) {
        synchronized (lock) {
            if (videoClient != null) {
                coreParameters.audioProfile = mrConfig.getAudioProfile();
                videoClient.setRecordStartListener(recordStartListener);
                videoClient.setRecordStoppedListener(recordStoppedListener);
                if (!TextUtils.isEmpty(videoPath)) {
                    videoClient.setOutputPath(videoPath);
                } else if (TextUtils.isEmpty(videoClient.getOutputPath())){
                    throw new RuntimeException("Video Output is Null!");
                }
                videoClient.startRecording();
            }
        }
    }

    /**
     * With a client, returns whatever its stopRecording yields; only without one is SegmentHelper
     * released and null returned.
     */
    public VideoFragment getVideoFragment() {
        synchronized (lock) {
            if (videoClient != null) {
                return videoClient.stopRecording();
            }
            SegmentHelper.release();
        }
        return null;
    }

    /**
     * Copies every MRConfig value the client needs into coreParameters; the capture size is later
     * overwritten by setCaptureSize from bindSurface.
     */
    private void applyConfig(MRConfig config) {
        coreParameters.captureWidth = config.getCaptureSize().getWidth();
        coreParameters.captureHeight = config.getCaptureSize().getHeight();

        coreParameters.previewFormat = config.getPreviewFormat();
        coreParameters.fps = config.getFps();
        coreParameters.audioProfile = config.getAudioProfile();
        coreParameters.aspectRatio = config.getAspectRatio();
        coreParameters.audioSampleRate = config.getAudioSampleRate();
        coreParameters.minFps = config.getMinFps();
        coreParameters.faceCheckInterval = config.getFaceCheckInterval();
        coreParameters.noFaceLimit = config.getNoFaceLimit();
        coreParameters.mirror = config.isMirror();
        coreParameters.encoderParams = config.getEncoderParams();
        coreParameters.videoProfile = config.getVideoProfile();
    }

    /**
     * Forwards the resolution, together with the config from prepare, to the client's
     * startPreview.
     */
    public void setResolution(int resolution) {
        synchronized (lock) {
            if (videoClient != null) videoClient.startPreview(resolution, mrConfig);
        }
    }

    /**
     * Passes the orientation and the stored config to switchCamera.
     */
    public void setOrientation(int orientation) {
        synchronized (lock) {
            if (videoClient != null) videoClient.switchCamera(orientation, mrConfig);
        }
    }

    public void setOnRecordStartListener(MRecorderActions.OnRecordStartListener listener) {
        synchronized (lock) {
            this.recordStartListener = listener;
            if (videoClient != null) {
                videoClient.setRecordStartListener(listener);
            }
        }
    }

    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (lock) {
            this.recordStoppedListener = listener;
            if (videoClient != null) {
                videoClient.setRecordStoppedListener(listener);
            }
        }
    }

    /**
     * Stored for replay in prepare, where it goes to setMmcvPipeline just as here.
     */
    public void setMuted(boolean muted) {
        synchronized (lock) {
            this.muted = muted;
            if (videoClient != null) {
                videoClient.setMmcvPipeline(muted);
            }
        }
    }

    public void setCameraId(int cameraId) {
        synchronized (lock) {
            this.cameraId = cameraId;
            if (videoClient != null) {
                videoClient.setMirrorMode(cameraId);
            }
        }
    }

    public void focusAt(Rect rect, Camera.AutoFocusCallback callback) {
        if (videoClient != null) videoClient.setFocusArea(rect, callback);
    }

    /**
     * Not synchronized, like the brightness and flash setters; the value goes to
     * setSecondaryIntensity here and in prepare.
     */
    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
        if (videoClient != null) videoClient.setSecondaryIntensity(zoomRatio);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (videoClient != null) videoClient.setEffectIntensity(brightness);
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        if (videoClient != null) videoClient.setOrientationMode(this.flashMode);
    }

    /**
     * Disabling stores 0 and remembers the previous mode. Enabling restores the remembered mode
     * when the current value is 0.
     */
    public void setFlashEnabled(boolean enabled) {
        // Example: with flashMode 2, disabling stores 2 and sets 0, and enabling then restores 2.
        // Enabling while the mode is nonzero leaves it unchanged, and enabling at 0 with nothing
        // remembered keeps 0.
        if (!enabled && this.flashMode != 0) modeBeforeFlashOff = this.flashMode;
        if (enabled && this.flashMode == 0 && modeBeforeFlashOff >= 0) this.flashMode = modeBeforeFlashOff;
        this.flashMode = enabled ? this.flashMode : 0;
        // The resulting mode goes to setOrientationMode, the same call that setFlashMode and
        // prepare use.
        if (videoClient != null) videoClient.setOrientationMode(this.flashMode);
    }

    public void enableFaceDetection(boolean enabled) {
        if (videoClient != null) videoClient.setSkinSmoothEnabled(enabled);
    }

    public void setMirrorEnabled(Boolean enabled) {
        if (videoClient != null) videoClient.setBooleanFlag(enabled);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Called by the client through the listener registered in prepare.
        updateFixedSize(width, height);
    }

    /**
     * Listeners are cleared through the setters first, so the client has none while it releases.
     * mainHandler is dropped, and updateFixedSize creates it again when needed.
     */
    public void release() {
        synchronized (lock) {
            // clearListeners goes through the public setters, so both the cached fields and the
            // client's listeners are nulled.
            clearListeners();
            if (videoClient != null) {
                // The size listener is detached first; videoClient is then nulled, so every
                // null-checked method does nothing until the next prepare.
                videoClient.setSizeChangeListener(null);
                videoClient.release();
                videoClient = null;
            }
            if (surfaceHolderRef != null) surfaceHolderRef.clear();
            if (mainHandler != null) mainHandler = null;
        }
    }

    /**
     * Clears only the record start, record stopped, error and camera-set listeners, since the
     * prepared and fps setters do nothing; the face, photo, model upload and bareness listeners
     * stay cached and return on the next prepare.
     */
    private void clearListeners() {
        this.setOnRecordStartListener(null);
        this.setOnRecordStoppedListener(null);
        this.setOnErrorListener(null);
        this.setOnPreparedListener(null);
        this.setOnCameraSetListener(null);
        this.setOnFpsChangeListener(null);
    }

    /**
     * Null or empty paths count as missing without touching the file system.
     */
    private boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Loads only when the file exists, whereas loadSegmentModel passes any path through.
     */
    public void loadDetectorModel(String path) {
        if (isFileExists(path)) ObjectDetector.getInstance().loadModel(path);
    }

    public void loadSegmentModel(String path) {
        SegmentHelper.loadModel(path);
    }

    /**
     * True only when a client exists and reports isFrontCamera.
     */
    public boolean isReady() {
        return videoClient != null && videoClient.isFrontCamera();
    }

    public void setOnFpsChangeListener(MRecorderActions.OnFpsChangeListener listener) {
    }

    public void addFilter(BasicFilter filter) {
        if (videoClient != null) videoClient.addFilter(filter);
    }

    public void reset() {
    }

    public void removeFilter(BasicFilter filter) {
        if (videoClient != null) videoClient.setRenderFilter(filter);
    }

    public void storeSurfaceHolder(SurfaceHolder surfaceHolder) {
        synchronized (lock) {
            surfaceHolderRef = new WeakReference<SurfaceHolder>(surfaceHolder);
        }
    }

    /**
     * Pairs with storeSurfaceHolder: starts capture on the stored holder's Surface, then sets the
     * capture size from its surface frame. For example, a 1080x1920 frame gives captureWidth 1080
     * and captureHeight 1920.
     */
    public void bindSurface() throws Throwable {
        synchronized (lock) {
            try {
                // A holder that was never stored or has been collected becomes an Exception here,
                // which the catch logs and rethrows to the caller.
                if (surfaceHolderRef == null || surfaceHolderRef.get() == null) {
                    throw new Exception("Invalid surfaceHolder");
                }
                videoClient.startCapture(surfaceHolderRef.get().getSurface());
                setCaptureSize(surfaceHolderRef.get().getSurfaceFrame().width(), surfaceHolderRef.get().getSurfaceFrame().height());
            } catch (Throwable e) {
                Log4Cam.error(e.getMessage());
                throw e;
            }
        }
    }

    public void setOnPreparedListener(MRecorderActions.OnPreparedListener onPreparedListener) {
        //这个监听并没有使用
    }

    public void setOnErrorListener(MRecorderActions.OnErrorListener errorListener) {
        this.errorListener = errorListener;
        if (videoClient != null) videoClient.setErrorListener(errorListener);
    }

    public void setOnCameraSetListener(ICamera.onCameraSetListener cameraSetListener) {
        synchronized (lock) {
            this.cameraSetListener = cameraSetListener;
            if (videoClient != null) {
                videoClient.setCameraSetListener(cameraSetListener);
            }
        }
    }

    /**
     * Writes the size into coreParameters even without a client; returns the client's
     * configureSize result, or null when there is none.
     */
    public Size setCaptureSize(int width, int height) {
        coreParameters.captureWidth = width;
        coreParameters.captureHeight = height;
        if (videoClient != null) return videoClient.configureSize();
        return null;
    }


    /**
     * Returns the client's getCameraFps value, or 0 without a client; getHeight does the same with
     * getRenderFps.
     */
    public int getWidth() {
        if (videoClient != null) return videoClient.getCameraFps();
        return 0;
    }

    public int getHeight() {
        if (videoClient != null) return videoClient.getRenderFps();
        return 0;
    }

    public void setOnFaceDetectedListener(MRecorderActions.OnFacedetectedListener listener) {
        this.faceDetectedListener = listener;
        if (videoClient != null) videoClient.setFaceDetectedListener(faceDetectedListener);
    }

    public void setBackgroundMusic(String musicPath) {
        if (videoClient != null) videoClient.requestSnapshot(musicPath);
    }

    public void setOnTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
        if (videoClient != null) videoClient.setTakePhotoListener(listener);
    }

    /**
     * Reports the client's isFlashAvailable, or false without a client.
     */
    public boolean isTorchOn() {
        if (videoClient != null) return videoClient.isFlashAvailable();
        return false;
    }

    public boolean isRecordingPaused() {
        if (videoClient != null) return videoClient.isZoomAvailable();
        return false;
    }

    public void setFilterPath(String path) {
        if (videoClient != null) videoClient.setFlashMode(path);
    }

    public void setWatermark(boolean enabled, String watermarkPath, String mosaicPath, String mosaicConfFile) {
        if (videoClient != null) videoClient.loadPetModel(enabled, watermarkPath, mosaicPath, mosaicConfFile);
    }

    public void setAudioEnabled(boolean enabled) {
        if (videoClient != null) videoClient.setPetFeatureNeeded(enabled);
    }

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        if (videoClient != null) videoClient.setFeatureDetectedListener(listener);
    }

    public void setAutoFocusEnabled(boolean needAutoFocus) {
        if (videoClient != null) videoClient.setSkinSmoothEnabled(needAutoFocus);
    }

    public void setCameraPreviewInfo(MultiRecorder.cameraPreviewInfo listener) {
        if (videoClient != null) videoClient.setPreviewInfoListener(listener);
    }

    public void setOnEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener listener) {
        if (videoClient != null) videoClient.setEncodeSizeListener(listener);
    }

    public void setOnMMCVModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.mmcvUploadListener = listener;
        if (videoClient != null) videoClient.setModelUploadListener(mmcvUploadListener);
    }

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener listener) {
        this.barenessCheckListener = listener;
        if (videoClient != null) videoClient.setBarenessCheckListener(barenessCheckListener);
    }

    /**
     * The listener is cached and handed to removeModelUploadListener, both here and in prepare.
     */
    public void setSecondaryMMCVModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.secondaryMmcvUploadListener = listener;
        if (videoClient != null) videoClient.removeModelUploadListener(secondaryMmcvUploadListener);
    }

    public void setMusic(String fragmentShaderPath, String previewImgPath, int time) {
        if (videoClient != null) videoClient.addSticker(fragmentShaderPath, previewImgPath, time);
    }

    public void setEffectPath(String path) {
        if (videoClient != null) videoClient.setStickerPath(path);
    }

    public void setStickerConfig(String configPath) {
        if (videoClient != null) videoClient.setModelPath(configPath);
    }

    public void setPathList(List<String> pathList) {
        if (videoClient != null) videoClient.setModelPaths(pathList);
    }

    public void setNoiseSuppression(boolean enabled) {
        if (videoClient != null) videoClient.setFaceSlimEnabled(enabled);
    }
}
