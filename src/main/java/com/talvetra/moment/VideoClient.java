/*
 * Runs a camera preview and recording pipeline. Camera frames arrive in onFrame and are posted to
 * a background HandlerThread. There they can go through face-rig, pet or video processing, and are
 * then split into Y and UV direct buffers guarded by frameLock. A ScreenRenderThread waits on
 * frameLock for frameReady, copies those planes into its own heap buffers and hands them to
 * CameraInputRender. It then draws to a preview EGL surface and, while recording, to an encoder
 * input surface. startRecording builds a MediaEncoderWrapper on a separate thread and routes audio
 * packets into it, and stopRecording waits for the render thread to drop its encoder surface. The
 * expected order is setParameters, prepareCamera, startCapture, then startPreview or recording,
 * with stopCapture and release tearing it down.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.core.glcore.camera.ICamera;
import com.core.glcore.camera.MCamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.PacketData;
import com.core.glcore.config.Size;
import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.FaceRigDataInfo;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.BitmapPrivateProtocolUtil;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.FacerigHelper;
import com.core.glcore.util.Log4Cam;
import com.core.glcore.util.SegmentHelper;
import com.talvetra.mdlog.MDLog;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.AudioRecorderWrapper;
import com.talvetra.moment.mediautils.ImageProcessManager;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;
import com.talvetra.moment.render.BasicRender;
import com.talvetra.moment.render.CameraInputRender;
import com.talvetra.moment.util.StringUtil;
import com.welnotec.facerecog4pet.FaceRecog4Pet;
import com.welnotec.facerecog4pet.FaceRecog4PetInfo;
import com.welnotec.facerig.FaceRig;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.inter.IPlayStatusInterface;
import project.android.imageprocessing.inter.IVideoTrackTime;
import project.android.imageprocessing.inter.MStickerActions;

/**
 * Registered as the camera data callback in prepareCamera. It owns four threads that share state:
 * the camera callback thread, the frame-processing HandlerThread, the screen render thread and
 * short-lived start-recording and snapshot-saving threads.
 */
public class VideoClient implements ICamera.ICameraDataCallback {

    /**
     * Reused object that updateRenderStats refills and passes to previewInfoListener after every
     * rendered pass.
     */
    public MultiRecorder.PreviewInfo previewInfo;
    /**
     * Window target for the preview EGL surface. It is set by startCapture and cleared by
     * stopCapture, and initPreviewEgl only builds the surface while it is non-null.
     */
    protected Object previewTarget;

    private OnParameterChangedListener parameterListener;
    private VisualSizeChangeListener sizeChangeListener;
    private static final String tag = "VideoClient";
    MRCoreParameters coreParameters;
    ICamera camera;
    /**
     * Guards camera setup, render-thread handoff, recording flags, listeners and pending filters.
     * It is also the monitor for the wait/notify between stopRecording, prepareCamera and the
     * render thread.
     */
    protected final Object lock = new Object();
    CameraInputRender cameraInputRender;
    SurfaceTexture surfaceTexture;

    private boolean previewRunning = false;

    private MRecorderActions.OnRecordStartListener recordStartListener = null;
    private MRecorderActions.OnRecordStoppedListener recordStoppedListener = null;
    private MRecorderActions.OnFacedetectedListener faceDetectedListener = null;
    MRecorderActions.OnMMCVModelUploadListener modelUploadListener = null;
    MRecorderActions.OnErrorListener errorListener = null;
    /**
     * Guards videoProcessor so stopCapture cannot release it while processFrame is using it on the
     * processing thread.
     */
    private Object processorLock = new Object();

    private FaceRig faceRig;
    private FaceDetectInterface faceDetector = null;
    private VideoProcessor videoProcessor;

    /**
     * Last focus area sent to the camera, in the -1000..1000 coordinate space that focusOnRegion
     * produces. isFocusChanged compares new areas against it.
     */
    private Rect focusRect = new Rect(0, 0, 0, 0);
    /**
     * Count of face-bearing frames; handleFaceInfo refocuses when it is a multiple of
     * faceCheckInterval.
     */
    private int faceHitCount = 0;
    /**
     * Consecutive frames with no face; it is reset whenever a face is seen.
     */
    private int noFaceCount = 0;
    /**
     * Largest change, in focus-space units, that still counts as the same focus area.
     */
    int focusThreshold = 60;

    /**
     * Heap copies of the Y and UV planes, owned by the render thread and handed to
     * CameraInputRender.updateFrame.
     */
    private ByteBuffer frameBuffer = null;
    private ByteBuffer frameBuffer_uv = null;

    /**
     * Guards yBuffer, uvBuffer and frameReady. fillBuffers notifies on it and the render loop
     * waits on it.
     */
    private final Object frameLock = new Object();
    /**
     * True while yBuffer/uvBuffer hold a frame the render thread has not consumed. processFrame
     * and fillBuffers drop incoming frames while it is set, so at most one frame waits.
     */
    private Boolean frameReady = false;
    /**
     * When true, consumeFrameLimit makes renderFrame skip passes until frameLimit reaches zero.
     */
    private Boolean frameLimitActive = false;
    private ScreenRenderThread renderThread = null;
    /**
     * A render thread that has been asked to stop but may still be releasing the shared render.
     * prepareCamera waits for its finished flag before starting a new one.
     */
    private ScreenRenderThread stoppingRenderThread = null;

    /**
     * Held only around renderFrame inside the render loop.
     */
    private final Object renderLock = new Object();

    /**
     * eglContext is the shared GL context. previewEgl is the window surface on previewTarget and
     * encoderEgl is the surface on the encoder's input; both are built from eglContext.
     */
    EGL14Wrapper previewEgl = null;
    EGL14Wrapper eglContext = null;
    EGL14Wrapper encoderEgl = null;
    /**
     * Number of render passes to skip after a preview restart; startPreview resets it to 2.
     */
    protected int frameLimit = 2;

    /**
     * Background thread whose Handler runs cacheFrameIfNeeded and dispatchFrame for every camera
     * frame.
     */
    HandlerThread processThread = null;
    Handler processHandler = null;

    /**
     * Passed to the processors and to buildFaces; setOrientationMode stores 9 when given 1.
     */
    private int orientationMode = 1;

    /**
     * Kept as 0 or 1 by setMirrorMode.
     */
    private int mirrorMode = 0;

    /**
     * Set by the camera error callback; onFrame drops every frame once it is true.
     */
    boolean cameraFailed = false;
    /**
     * Zero turns off handleFaceInfo entirely; a positive value is the number of face frames
     * between face-driven refocuses.
     */
    private int faceCheckInterval = 100;
    /**
     * A pending snapshot request, consumed by takeSnapshot on the render thread.
     */
    private boolean snapshotRequested = false;
    private String snapshotPath = null;
    /**
     * Byte size of the Y plane, width times height. For example, 1280x720 gives 921600, and a full
     * NV21 frame is then 1382400 bytes.
     */
    int frameSize = 0;
    /**
     * When true, frames go through processFrame; otherwise dispatchFrame fills buffers directly
     * with no detection.
     */
    private boolean mmcvPipeline = false;
    /**
     * Selects the pet recognizer branch in processFrame instead of VideoProcessor.
     */
    private boolean petMode = false;
    private FaceRecog4Pet petRecognizer = null;

    private boolean flipEnabled = false;

    /**
     * Set by setModelPaths and cleared once processFrame has loaded the two paths into
     * videoProcessor.
     */
    private boolean modelLoadPending = false;
    private List<String> modelPaths = null;

    /**
     * Both intensities are copied into paramsInfo for every processed frame.
     */
    private float effectIntensity = 0.0F;
    private float secondaryIntensity = 0.0F;

    public boolean closed = false;

    /**
     * Reused for every processed frame; only the processing thread touches them.
     */
    MMFrameInfo frameInfo = new MMFrameInfo();
    MMParamsInfo paramsInfo = new MMParamsInfo(1);

    /**
     * A null argument leaves camera, render and image manager null until setParameters is called.
     */
    public VideoClient(MRCoreParameters parameters) {
        if (parameters != null) {
            setParameters(parameters);
        }
    }

    /**
     * Builds a fresh camera and camera-input render from the parameters and clears started and
     * recording. The recorder's fields read coreParameters directly, so later edits to that object
     * take effect.
     */
    public void setParameters(MRCoreParameters parameters) {
        coreParameters = parameters;
        camera = new MCamera(parameters);
        cameraInputRender = new CameraInputRender(parameters);
        started = false;
        recording = false;

        imageProcessManager = new ImageProcessManager();
    }

    /**
     * The teardown order is: detach the data callback so no new frames arrive, stop recording
     * before capture, then hand the render thread to stoppingRenderThread. This lets a later
     * prepareCamera wait for it to finish releasing the render.
     */
    public void release() {
        synchronized (lock) {
            if(camera != null) {
                camera.setDataCallback(null);
                camera.getCameraId();
            }
            if (cameraInputRender != null) {
                stopRecording();
                stopCapture();
            }
            // The render thread is only asked to stop here; it releases its GL objects itself when
            // its loop ends.
            if (renderThread != null) {
                renderThread.requestStop();
                stoppingRenderThread = renderThread;
                renderThread = null;
            }

            if(imageProcessManager!=null){
                imageProcessManager.release();
                imageProcessManager = null;
            }

            if(faceRig != null) {
                faceRig.Release();
                faceRig = null;
            }
        }
    }

    /**
     * Opens the camera, installs this object as its data callback, starts a render thread if none
     * is running and blocks until that thread has prepared the render. It then computes the
     * preview size. It returns false only when the camera fails to open.
     */
    public boolean prepareCamera(int cameraId, MRConfig config) {
        synchronized (lock) {
            if (!camera.openCamera(cameraId, config)) {
                Log4Cam.log("Camera prepare Failed!");
                return false;
            }

            camera.setDataCallback(this);
            focusRect = new Rect();
            MDLog.i(tag, Build.MODEL);
            if (renderThread == null) {
                // A render thread stopped earlier releases the shared render before a new one
                // prepares it.
                while (stoppingRenderThread != null && !stoppingRenderThread.finished) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log4Cam.log(e.getMessage());
                        break;
                    }
                }
                // renderReady is cleared before the new thread starts, so the check below only
                // sees this thread's report.
                stoppingRenderThread = null;
                renderReady = false;
                renderThread = new ScreenRenderThread("ScreenRenderThread" + StringUtil.uniqueSuffix());
                renderThread.start();
                synchronized (renderReadyLock) {
                    try {
                        // If the new thread has already signalled readiness before this point,
                        // waiting would never be woken, so the wait is skipped.
                        if (renderReady) {
                            renderReadyLock.notifyAll();
                        } else {
                            renderReadyLock.wait();
                        }
                    } catch (InterruptedException e) {
                        Log4Cam.log(e.getMessage());
                    }
                }
            }

            // The fitted preview size is derived from the source size, the target size and
            // camera.getPreviewHeight(), and is stored in previewWidth/previewHeight.
            Size s = CameraUtil.fitSizeAligned16(
                    new Size(coreParameters.width, coreParameters.height),
                    new Size(coreParameters.targetWidth, coreParameters.targetHeight),
                    camera.getPreviewHeight());

            coreParameters.previewWidth = s.getWidth();
            coreParameters.previewHeight = s.getHeight();
            coreParameters.cameraOrientation = camera.getPreviewHeight();
            if(imageProcessManager != null) {
                // The rotation argument is camera.getPreviewHeight() when rotation is 0, otherwise
                // 270 minus rotation; rotation 90 gives 180. processFrame uses the same
                // expression.
                imageProcessManager.setPreviewParams(coreParameters.width,coreParameters.height,coreParameters.rotation == 0 ? camera.getPreviewHeight() : 270 - coreParameters.rotation,camera.getPreviewHeight(),camera.isFlashOn(), ImageFormat.NV21);
            }
            // Asks MediaCodec for a sync frame. renderFrame sends this bundle to the encoder on
            // every pass when recordMode is 1.
            encodeParams.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);
            Log4Cam.d(tag, Build.MODEL);
            return true;
        }
    }

    /**
     * Restarts preview on a camera: it quits the processing thread created by startCapture, so it
     * must follow startCapture. Holding lock and frameLock together keeps fillBuffers and the
     * render loop out while the camera and sizes change.
     */
    public boolean startPreview(int cameraId, MRConfig config) {
        synchronized (lock) {
            synchronized (frameLock) {
                try {
                    processThread.quit();
                    // Clears any unconsumed frame from the old camera so fillBuffers accepts the
                    // first new one.
                    frameReady = false;
                    camera.switchCamera(cameraId, config);

                    configureSize();

                    if (encodeSizeListener != null) {
                        encodeSizeListener.onEncodeSizeChanged(coreParameters.encodeWidth, coreParameters.encodeHeight);
                    }
                    // Recomputed so fillBuffers' length check uses the dimensions after the
                    // switch.
                    frameSize = coreParameters.width * coreParameters.height;

                    if (!camera.setPreviewTexture(surfaceTexture)) {
                        if (errorListener != null) {
                            // Camera errors are reported negated, so listeners receive -303.
                            errorListener.onRecorderError(null, -cameraErrorCode, 0);
                        }
                        return false;
                    }

                    if (imageProcessManager != null) {
                        imageProcessManager.setPreviewParams(coreParameters.width, coreParameters.height, coreParameters.rotation == 0 ? camera.getPreviewHeight() : 270 - coreParameters.rotation, camera.getPreviewHeight(), camera.isFlashOn(), ImageFormat.NV21);
                    }

                    // A fresh processing thread replaces the one quit above; runnables posted to
                    // the old looper are discarded.
                    processThread = new HandlerThread("previewDataProcess");
                    processThread.start();
                    processHandler = new Handler(processThread.getLooper());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (errorListener != null) {
                        errorListener.onRecorderError(null, -cameraErrorCode, 0);
                    }
                    return false;
                }
            }
            // The first two render passes after the restart draw nothing, because
            // consumeFrameLimit returns true for frameLimit 2 and then 1.
            previewStartTime = System.currentTimeMillis();
            previewRunning = true;
            frameLimitActive = true;
            frameLimit = 2;
            return true;
        }
    }

    /**
     * Does nothing if already started. Otherwise it binds the render's SurfaceTexture to the
     * camera, installs the error callback, starts the processing thread and starts audio capture
     * with 16-bit samples and audioBufferSize.
     */
    public void startCapture(Object previewTarget) {
        synchronized (lock) {
            if (started) {
                return;
            }
            this.previewTarget = previewTarget;
            surfaceTexture = cameraInputRender.getSurfaceTexture();
            frameSize = coreParameters.width * coreParameters.height;

            configureSize();

            boolean ret = camera.setPreviewTexture(surfaceTexture);
            // The error callback is installed before the bind result is checked, so a later camera
            // error sets cameraFailed even here.
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    if (errorListener != null) {
                        errorListener.onRecorderError(null, -cameraErrorCode, i);
                    }
                    cameraFailed = true;
                }
            });
            // On a failed bind, started stays false, so a later call tries again.
            if (!ret) {
                if (errorListener != null) {
                    errorListener.onRecorderError(null, -cameraErrorCode, 0);
                }
                return;
            }
            processThread = new HandlerThread("previewDataProcess");
            processThread.start();
            processHandler = new Handler(processThread.getLooper());

            int channelCount = coreParameters.audioChannels;
            int sampleRate = coreParameters.audioSampleRate;
            int audioBitrate = coreParameters.audioBitrate;
            audioRecorder = new AudioRecorderWrapper();
            // The audio recorder runs from capture start, and startRecording only attaches an
            // encoder to it. startRecording refuses to record when it is absent.
            audioRecorder.prepare(channelCount, 16, sampleRate, audioBufferSize);
            audioRecorder.start();

            started = true;
        }
    }

    /**
     * Does nothing if not started. Otherwise it stops audio, hands the render thread off for
     * stopping, quits the processing thread, releases the pet recognizer and clears the preview
     * target.
     */
    public void stopCapture() {
        synchronized (lock) {
            if (!started) {
                return;
            }

            if (camera != null) {
                camera.getCameraId();
            }

            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            }

            if (renderThread != null) {
                renderThread.requestStop();
                stoppingRenderThread = renderThread;
                renderThread = null;
            }

            if (processThread != null) {
                processThread.quit();
            }

            if(petRecognizer != null) {
                petRecognizer.Release();
                petRecognizer = null;
            }

            previewTarget = null;
            started = false;
        }
        // Released outside lock but under processorLock. Quitting the looper does not interrupt a
        // runnable already running processFrame, so this lock keeps Release from overlapping
        // ProcessFrame.
        synchronized (processorLock) {
            if (videoProcessor != null) {
                videoProcessor.Release();
                videoProcessor = null;
            }
        }
    }

    /**
     * Needs the audio recorder started by startCapture. If that recorder is not running, it is
     * restarted and -302 is reported without recording. Otherwise the encoder is started on a new
     * thread so this call returns at once.
     */
    public void startRecording() {
        if (audioRecorder != null) {
            if (!audioRecorder.isRunning()) {
                audioRecorder.stop();
                audioRecorder.start();
                if (errorListener != null) {
                    errorListener.onRecorderError(null, -recordErrorCode, 0);
                }
                return;

            } else {              // Dynamic update of the model paths
                // Model and sticker paths are pushed to the image manager each time recording
                // starts.
                if (imageProcessManager != null) {
                    imageProcessManager.setModelPath(mmcvModelPath);
                    imageProcessManager.setStickerPath(stickerPath);
                }
                String.valueOf(System.currentTimeMillis());
                // Marks a start as pending. The start thread only proceeds while this is still
                // true under lock.
                recordPending = true;
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        // lock plus the recording check stops two overlapping startRecording
                        // calls from each creating an encoder. A stopRecording call made before
                        // this point clears recordPending, so no encoder starts.
                        synchronized (lock) {
                            if (recording || !recordPending) {
                                return;
                            }
                            recordPending = false;

                            // Encoder settings are read from coreParameters at the moment the
                            // start thread runs, not when startRecording was called.
                            int frameWidth = coreParameters.encodeWidth;
                            int frameHeight = coreParameters.encodeHeight;
                            int fps = coreParameters.frameRate;
                            int mVideoBitrate = coreParameters.bitrate;
                            int videoRotation = coreParameters.rotation;
                            int mChannelCount = coreParameters.audioChannels;
                            int mSampleRate = coreParameters.audioSampleRate;
                            int mAudioBitrate = coreParameters.audioBitrate;

                            // recordMode 0 uses the configured rate, or 30 when it is 0. Other
                            // modes use the measured render rate with a floor of 10, so renderFps
                            // 7 gives 10 and 24 gives 24.
                            if (coreParameters.recordMode == 0) {
                                fps = (fps == 0) ? 30 : fps;
                            } else {
                                fps = renderFps >= 10 ? renderFps : 10;
                            }

                            encoder = new MediaEncoderWrapper();
                            encoder.setOutputPath(outputPath);
                            encoder.setVideoParams(frameWidth, frameHeight, fps, mVideoBitrate, 1, videoRotation, MediaEncoderWrapper.DEFAULT_CODEC);
                            encoder.setAudioParams(mChannelCount, 16, mSampleRate, mAudioBitrate, audioBufferSize);

                            boolean result = encoder.start();
                            if (!result) {
                                Log4Cam.log(tag, "Start encoding error !");
                                encoder.stop();
                                encoder = null;
                                if (recordStartListener != null) {
                                    recordStartListener.onRecordStart(false);
                                }
                                return;
                            }
                            // Once recording is true, the render loop sees this surface and
                            // initEncoderEgl builds encoderEgl on it.
                            encoderSurface = encoder.getInputSurface();

                            if (audioRecorder != null) {
                                audioRecorder.setOnAudioFrameAvailableListener(new AudioRecorderWrapper.OnAudioFrameAvailabel() {
                                    @Override
                                    public void onAudioFrameAvailable(PacketData packetData) {
                                        // The null check matters because stopRecording clears the
                                        // encoder while audio callbacks may still arrive.
                                        if (encoder != null) {
                                            encoder.writeAudio(packetData);
                                        }


                                    }
                                });
                            }

                            if (recordStartListener != null) {
                                recordStartListener.onRecordStart(true);
                            }
                            // recording is set only after the encoder and audio routing are ready,
                            // so the render thread never draws to a half-started encoder.
                            recording = true;
                            recordStartTime = SystemClock.uptimeMillis();
                        }
                    }
                }, "StartRecording" + StringUtil.uniqueSuffix()).start();

            }
        } else if (errorListener != null) {
            errorListener.onRecorderError(null, -recordErrorCode, 0);
        }
    }

    /**
     * Stops the image manager, cancels a pending start, and if recording, stops the encoder and
     * returns a fragment with the output path and elapsed time. It returns null when no recording
     * was running.
     */
    public VideoFragment stopRecording() {

        if(imageProcessManager!=null){
            imageProcessManager.stop();
        }

        synchronized (lock) {
            try {
                // Clearing recordPending makes a start thread that has not yet taken lock return
                // without creating an encoder.
                recordPending = false;
                if (!recording) {
                    return null;
                }

                recording = false;
                // Waiting releases lock for up to 200 ms. This lets the render loop see recording
                // false, release encoderEgl and notifyAll before the encoder behind that surface
                // is stopped.
                lock.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (audioRecorder != null) {
                // Audio is detached before the encoder stops so no packet is written to a stopped
                // encoder.
                audioRecorder.setOnAudioFrameAvailableListener(null);
            }
            if (encoder != null) {
                encoder.stop();
                encoder = null;
            }
            if (recordStoppedListener != null) {
                recordStoppedListener.onRecordStopped();
            }
        }
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setFilePath(outputPath);
        // Duration is measured on the uptime clock from the moment the start thread set recording
        // true.
        videoFragment.setDuration(SystemClock.uptimeMillis() - recordStartTime);
        return videoFragment;
    }

    public void setSecondaryIntensity(float intensity) {
        secondaryIntensity = intensity;
    }

    public void setOrientationMode(int mode) {
        // Maps 1 to 9 and passes any other value through.
        orientationMode = (mode == 1) ? 9 : mode;
    }

    public void setEffectIntensity(float intensity) {
        effectIntensity = intensity;
    }

    public void setMmcvPipeline(boolean mmcvPipeline) {
        this.mmcvPipeline = mmcvPipeline;
    }

    public void setBitrate(int bitrate) {
        // Takes effect the next time a recording starts, when the start thread reads
        // coreParameters.bitrate.
        coreParameters.bitrate = bitrate;
    }

    public void setFaceCheckInterval(int interval) {
        // Negative values are ignored; 0 disables handleFaceInfo.
        if (interval < 0) {
            return;
        }
        this.faceCheckInterval = interval;
    }

    /**
     * Returns true only when the whole array was written; both exception types yield false.
     */
    private boolean writeFile(String fileName, byte[] content) {
        try {
            FileOutputStream outputStream = new FileOutputStream(fileName);
            outputStream.write(content);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the processing thread for each frame when mmcvPipeline is on. It skips the frame if
     * the previous one is still unconsumed. FaceRig runs first; only when it yields no data does
     * the pet recognizer or VideoProcessor run. The result goes to face handling, buffer filling
     * and the image manager.
     */
    private void processFrame(byte[] data) {
        if (frameReady || data == null) {
            return;
        }

        if (parameterListener != null) {
            parameterListener.onParameterChanged();
        }

        if(coreParameters != null) {
            // SegmentHelper receives the same geometry as the image manager, with the rotation
            // expression used in prepareCamera.
            SegmentHelper.setWidth(coreParameters.width);
            SegmentHelper.setHeight(coreParameters.height);
            SegmentHelper.setRotation(coreParameters.rotation == 0 ? camera.getPreviewHeight() : 270 - coreParameters.rotation);
            SegmentHelper.setCameraOrientation(camera.getPreviewHeight());
            SegmentHelper.setMirror(camera.isFlashOn());
        }

        long timeStart = System.currentTimeMillis();
        MMCVInfo mmcvInfo = new MMCVInfo();

        frameInfo.setFormat(ImageFormat.NV21);
        frameInfo.setWidth(coreParameters.width);
        frameInfo.setHeight(coreParameters.height);
        // ByteBuffer.wrap(data).array() is data itself, so the processors read the camera array
        // without a copy.
        frameInfo.setDataPtr(ByteBuffer.wrap(data).array());
        frameInfo.setDataLen(data.length);
        frameInfo.setStep(coreParameters.width);

        paramsInfo.setRotation(coreParameters.rotation == 0 ? camera.getPreviewHeight() : 270 - coreParameters.rotation);
        paramsInfo.setHeight(camera.getPreviewHeight());
        paramsInfo.setMirror(camera.isFlashOn());
        paramsInfo.setFaceDetect(true);
        paramsInfo.setBeautyEnabled(true);
        paramsInfo.setStabilize(true);
        paramsInfo.setOrientation(orientationMode);
        paramsInfo.setEffectIntensity(effectIntensity);
        paramsInfo.setSecondaryIntensity(secondaryIntensity);
        paramsInfo.setSkinSmoothEnabled(skinSmoothEnabled);
        paramsInfo.setFaceSlimEnabled(faceSlimEnabled);

        FaceRigDataInfo faceRigDataInfo = null;
        // FaceRig output, when present, replaces pet and VideoProcessor processing for this frame.
        if (FacerigHelper.isEnabled()) {
            faceRigDataInfo = FacerigHelper.process(frameInfo, paramsInfo);
        }
        mmcvInfo.setFaceRigData(faceRigDataInfo);

        if (faceRigDataInfo == null) {
            if (petMode) {
                // The detection state is reported on every processed frame. Feature data is sent
                // only on the first frame whose state is 0, after which petFeatureNeeded stays
                // false until setPetFeatureNeeded re-arms it.
                if (petRecognizer != null && petFeatureNeeded) {
                    FaceRecog4PetInfo featureInfo = new FaceRecog4PetInfo();
                    petRecognizer.ProcessFrame(frameInfo.getFrame(), (VideoParams) paramsInfo.getActiveParams(), featureInfo);

                    if (featureListener != null) {
                        featureListener.onFeatureDetected(featureInfo.ret_state_);

                        if (featureInfo.ret_state_ == 0 && petFeatureNeeded) {
                            featureListener.onFeatureData(petRecognizer.getFeature());
                            petFeatureNeeded = false;
                        }
                    }
                }
            } else {
                synchronized (processorLock) {
                    // Created lazily on first use and released by stopCapture, so after a capture
                    // restart a new processor is built.
                    if (videoProcessor == null) {
                        videoProcessor = new VideoProcessor();
                    }
                    // Models load only when exactly two paths were supplied; otherwise the load
                    // stays pending.
                    if (modelLoadPending && modelPaths != null && modelPaths.size() == 2) {
                        videoProcessor.LoadModel(modelPaths.get(0), modelPaths.get(1));
                        modelLoadPending = false;
                    }
                    videoProcessor.ProcessFrame(frameInfo.getFrame(), (VideoParams) paramsInfo.getActiveParams(), mmcvInfo.getVideoInfo());
                    mmcvInfo.buildFaces(orientationMode);
                }
            }
        }

        // In pet mode, warp points are cleared whatever the processors produced.
        if (petMode) {
            mmcvInfo.setSrcWarpPoints((float[]) null);
            mmcvInfo.setDstWarpPoints(null);
        }

        // Covers FaceRig, pet or VideoProcessor work only; buffer filling and the image manager
        // come later.
        frameProcessTime = System.currentTimeMillis() - timeStart;

        mmcvInfo.setDetected(camera.isFlashOn());
        mmcvInfo.setWidth(coreParameters.rotation == 0 ? camera.getPreviewHeight() : 270 - coreParameters.rotation);
        mmcvInfo.setHeight(camera.getPreviewHeight());
        mmcvInfo.setImageData(data);
        // faceCount and rotation carry the frame width and height here. handleFaceInfo passes them
        // to focusOnRegion as the frame size.
        mmcvInfo.setFaceCount(coreParameters.width);
        mmcvInfo.setRotation(coreParameters.height);

        // Skipping at zero also keeps handleFaceInfo from taking a modulo by zero.
        if (faceCheckInterval > 0) {
            handleFaceInfo(mmcvInfo);
        }
        fillBuffers(data, mmcvInfo);

        if(imageProcessManager!=null) {
            imageProcessManager.process(data);

        }
        System.currentTimeMillis();
    }

    private long lastFpsTime = 0L;
    private int cameraFrameCount = 0;

    /**
     * cameraFps is measured in onFrame and starts at 20.
     */
    public int getCameraFps() {
        return cameraFps;
    }

    public int getRenderFps() {
        return renderFps;
    }

    @Override
    public void onFrame(final byte[] data) {
        // After a camera error, frames are neither counted nor processed.
        if (cameraFailed) {
            return;
        }
        cameraFrameCount++;
        long now = System.currentTimeMillis();
        if (now - lastFpsTime > 1000) {
            cameraFps = cameraFrameCount;
            cameraFrameCount = 0;
            lastFpsTime = now;
            Log4Cam.log(tag, "Camera capture fps is " + cameraFps);
        }

        // Frames arriving before startCapture has created the processing thread are dropped.
        if (processThread != null && processHandler != null) {
            processHandler.post(new Runnable() {
                @Override
                public void run() {
                    byte[] captureData = cacheFrameIfNeeded(data);
                    dispatchFrame(captureData);
                }
            });
        }
    }

    /**
     * Frozen copy of one frame used while a sticker plays.
     */
    private byte[] cachedFrame;
    private boolean frameCacheEnabled = false;

    // While a sticker is playing the first frame is frozen and reused
    byte[] cacheFrameIfNeeded(byte[] input) {
        // The copy is taken once so later reuse of the camera's array cannot change the frozen
        // frame.
        if (frameCacheEnabled) {
            if (cachedFrame == null) {
                cachedFrame = Arrays.copyOf(input, input.length);
            }
            return cachedFrame;
        }
        // Dropping the copy makes the next playback freeze a fresh frame.
        if (cachedFrame != null) {
            cachedFrame = null;
        }
        return input;
    }

    /**
     * Without the mmcv pipeline, no detection or face handling runs. Only the size and orientation
     * fields needed downstream are filled before the frame goes to the buffers.
     */
    private void dispatchFrame(byte[] captureData) {
        if (mmcvPipeline) {
            processFrame(captureData);
        } else {
            MMCVInfo mmcvInfo = new MMCVInfo();
            mmcvInfo.faceCount = coreParameters.width;
            mmcvInfo.rotation = coreParameters.height;
            mmcvInfo.width = camera.getPreviewHeight();
            mmcvInfo.imageData = captureData;
            mmcvInfo.detected = camera.isFlashOn();
            System.currentTimeMillis();
            fillBuffers(captureData, mmcvInfo);
        }
    }

    /**
     * Reports whether a face was found on every call. While faces are present, it refocuses on the
     * first face every faceCheckInterval face frames. After noFaceLimit consecutive empty frames
     * it resets focus, but only when isFrontCamera is true.
     */
    private void handleFaceInfo(MMCVInfo mmcvInfo) {
        if (mmcvInfo == null) {
            return;
        }

        if (faceDetectedListener != null) {
            boolean faceFound=(mmcvInfo.getFaceNum()!=0);
            faceDetectedListener.onFaceDetected(faceFound);
        }

        if (mmcvInfo.getFaceNum() > 0) {
            // With interval 100, focus is set on the 1st face frame, the counter becomes 1, and
            // the next refocus happens when it reaches 100 again. Empty frames do not reset it.
            if (faceHitCount % faceCheckInterval == 0) {
                faceHitCount = 0;
                // Both sizes must be positive because focusOnRegion divides by them.
                if (mmcvInfo.rotation > 0 && mmcvInfo.faceCount > 0) {
                    // The face rect is x, y, width, height, turned here into left, top, right,
                    // bottom edges.
                    float[] rectArr = mmcvInfo.getFaceAttribute(0).getFaceRect();
                    focusOnRegion(mmcvInfo.faceCount, mmcvInfo.rotation, rectArr[0], rectArr[1], rectArr[0] + rectArr[2], rectArr[1] + rectArr[3], 1.0F);
                }
            }
            faceHitCount++;
            noFaceCount = 0;
        } else {
            noFaceCount++;
            // The counter restarts on reaching the limit, so the reset repeats every 100 empty
            // frames.
            if (noFaceCount == noFaceLimit) {
                noFaceCount = 0;
                if (isFrontCamera()) {
                    resetFocus();
                }
            }
        }
    }

    private int noFaceLimit = 100;

    // Maps pixel coordinates into the camera's -1000..1000 focus area space
    private void focusOnRegion(float width, float height, float left, float top, float right, float bottom, float weight) {
        // Edges are clamped to the frame first. For a 720-wide frame, left 180 maps to
        // 180*2000/720-1000 = -500 and right 540 maps to 500.
        if (!(left > 0.0F)) {
            left = 0.0F;
        }
        if (!(top > 0.0F)) {
            top = 0.0F;
        }
        if (right > width) {
            right = width;
        }
        if (bottom > height) {
            bottom = height;
        }
        Rect newRect = new Rect((int) (left * 2000.0F / width - 1000.0F), (int) (top * 2000.0F / height - 1000.0F),
                (int) (right * 2000.0F / width - 1000.0F), (int) (bottom * 2000.0F / height - 1000.0F));
        // Passed through setFocusArea, so a small change is ignored.
        setFocusArea(newRect, (Camera.AutoFocusCallback) null);
    }

    /**
     * Only a filter that implements FaceDetectInterface receives face data.
     */
    private void setFaceInfo(MMCVInfo mmcvInfo) {
        if (faceDetector != null) {
            faceDetector.setMMCVInfo(mmcvInfo);
        }
    }

    /**
     * Direct buffers for the two NV21 planes: frameSize luma bytes, then frameSize/2 interleaved
     * chroma bytes.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uvBuffer;

    // Splits an NV21 frame into its luma plane and interleaved chroma plane
    private void fillBuffers(byte[] captureData, MMCVInfo mmcvInfo) {
        synchronized (frameLock) {
            // The shift binds after the multiply, so the minimum length is 1.5 times frameSize;
            // for 921600 that is 1382400. Shorter or unconsumed frames are dropped.
            if (frameReady || captureData == null || captureData.length < frameSize * 3 >> 1) {
                return;
            }
            // Buffers are reallocated whenever frameSize changes capacity.
            if (yBuffer == null || yBuffer.capacity() != frameSize) {
                yBuffer = ByteBuffer.allocateDirect(frameSize);
            }
            if (uvBuffer == null || uvBuffer.capacity() != frameSize / 2) {
                uvBuffer = ByteBuffer.allocateDirect(frameSize / 2);
            }
            try {
                yBuffer.clear();
                uvBuffer.clear();
                yBuffer.position(0);
                uvBuffer.position(0);
                yBuffer.put(captureData, 0, frameSize);
                uvBuffer.put(captureData, frameSize, frameSize / 2);
                yBuffer.position(0);
                uvBuffer.position(0);
                frameReady = true;
            } catch (Exception e) {
                return;
            }

            // Face data reaches the filter only for frames that were actually stored.
            if (mmcvInfo != null) {
                setFaceInfo(mmcvInfo);
            }
            // Wakes the render loop waiting on frameLock.
            frameLock.notifyAll();
        }
    }

    public void setRecordStartListener(MRecorderActions.OnRecordStartListener recordStartListener) {
        // Taken under lock because the start-recording thread reads this listener while holding
        // lock.
        synchronized (lock) {
            this.recordStartListener = recordStartListener;
        }
    }

    public void setRecordStoppedListener(MRecorderActions.OnRecordStoppedListener recordStoppedListener) {
        synchronized (lock) {
            this.recordStoppedListener = recordStoppedListener;
        }
    }

    public void setErrorListener(MRecorderActions.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Set by any thread and applied on the render thread's next loop, so changeFilter always runs
     * on the render thread.
     */
    private BasicFilter filter = null;
    private boolean filterPending = false;

    /**
     * Makes the filter the face detector if it implements FaceDetectInterface, and otherwise
     * clears the detector. The filter is then queued for the render thread.
     */
    public void setFaceFilter(BasicFilter filter) {
        synchronized (lock) {
            if (filter instanceof FaceDetectInterface) {
                faceDetector = (FaceDetectInterface) filter;
            } else {
                faceDetector = null;
            }
            setPendingFilter(filter);
        }
    }

    private void setPendingFilter(BasicFilter filter) {
        synchronized (lock) {
            this.filter = filter;
            this.filterPending = true;

        }
    }

    /**
     * Runs on the render thread. The pending flag is cleared even when there is no filter or
     * render, so a null filter is simply dropped.
     */
    private void applyPendingFilter() {
        synchronized (lock) {
            if (cameraInputRender != null && filter != null) {
                cameraInputRender.changeFilter(filter);
            }
            filterPending = false;
        }
    }

    /**
     * Called on every render loop while started. The shared context is created once, and the
     * window surface once a preview target exists; after that it does nothing.
     */
    private void initPreviewEgl() {
        if (eglContext == null) {
            eglContext = new EGL14Wrapper();
            eglContext.createContext();
        }
        if (previewEgl == null && eglContext != null && previewTarget != null) {
            previewEgl = new EGL14Wrapper();
            previewEgl.createWindowSurface(eglContext.context, previewTarget);
        }
    }

    /**
     * Builds the encoder surface once, sharing eglContext, and only after the start thread has set
     * encoderSurface.
     */
    private void initEncoderEgl() {
        if (eglContext != null && encoderEgl == null && encoderSurface != null) {
            encoderEgl = new EGL14Wrapper();
            encoderEgl.createEncoderSurface(eglContext.context, encoderSurface);
        }
    }

    private final Object recordLock = new Object();
    private final int defaultChannelCount = 2;
    /**
     * Shared by the audio recorder and the encoder's audio settings.
     */
    private int audioBufferSize = 1024;

    boolean started = false;
    private boolean recording = false;
    /**
     * Volatile because startRecording writes it without lock and the start thread reads it.
     */
    private volatile boolean recordPending = false;

    private Surface encoderSurface = null;
    private MediaEncoderWrapper encoder = null;
    private AudioRecorderWrapper audioRecorder = null;
    private String outputPath = null;
    private long recordStartTime;

    private final int defaultCameraFps = 20;
    private final int defaultRenderFps = 20;
    private final int defaultFpsSampleInterval = 1000;

    /**
     * Both rates start at 20 until the first one-second window is measured; renderFps also feeds
     * the recording frame rate when recordMode is not 0.
     */
    protected int cameraFps = defaultCameraFps;
    protected int renderFps = defaultRenderFps;

    private boolean mmcvState = true;

    private ImageProcessManager imageProcessManager;

    /**
     * Listeners receive these negated: -302 for recording, -303 for camera, -305 for rendering.
     */
    final int recordErrorCode = 302;
    final int cameraErrorCode = 303;

    final int renderErrorCode = 305;

    private Bundle encodeParams = new Bundle();
    private long previewStartTime;
    private boolean petFeatureNeeded = false;
    private String stickerPath = null;
    private String mmcvModelPath = null;

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isFrontCamera() {
        // Answers with camera.isFlashOn(), the same value passed as the mirror setting throughout
        // this class.
        return camera.isFlashOn();
    }

    public void setMirrorMode(int mode) {
        // Any value other than 1 is stored as 0.
        this.mirrorMode = mode == 1 ? 1 : 0;
    }

    /**
     * Registers the filter as face detector and track-time filter where it implements those
     * interfaces. A playing filter freezes the preview on one frame from play start (state 0)
     * until play stop (state -1). The filter is applied on the render thread's next loop.
     */
    public void addFilter(BasicFilter filter) {
        if (filter instanceof FaceDetectInterface) {
            faceDetector = (FaceDetectInterface) filter;
        }
        if (filter instanceof IVideoTrackTime) {
            trackTimeFilter = (IVideoTrackTime) filter;
        }
        if(filter instanceof IPlayStatusInterface){
            ((IPlayStatusInterface) filter).setPlayStatusChangeListener(new MStickerActions.onPlayStatusListener() {
                @Override
                public void onPlayStatusChanged(int state) {
                    // Other states leave the freeze as it is.
                    if(state == 0){ // start play
                        frameCacheEnabled = true;
                    }else if(state == -1){ // stop play
                        frameCacheEnabled = false;
                    }
                }
            });
        }
        setPendingFilter(filter);
    }

    public void setRenderFilter(BasicFilter getRenderFilter) {
        // Passed to the render immediately, without waiting for the render thread.
        cameraInputRender.setRenderFilter(getRenderFilter);
    }


    public interface VisualSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private IVideoTrackTime trackTimeFilter = null;

    public interface OnParameterChangedListener {
        void onParameterChanged();
    }

    public void setSizeChangeListener(VisualSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }


    public void setFocusArea(Rect area, Camera.AutoFocusCallback cb) {
        // The area is sent when it differs from the last one by more than focusThreshold, and is
        // always sent when isFrontCamera is false. Rect.set copies the coordinates, so the
        // caller's rect is not kept.
        if (camera != null && (isFocusChanged(focusRect, area) || !isFrontCamera())) {
            focusRect.set(area);
            camera.setFocusArea(focusRect, cb);
        }
    }

    // True when the size or any edge moved by more than focusThreshold
    private boolean isFocusChanged(Rect first, Rect second) {
        float firstW = first.width();
        float firstH = first.height();
        float secondW = second.width();
        float secondH = second.height();
        // For example, (-100,-100,100,100) against (-50,-100,150,100) gives equal sizes and edge
        // shifts of 50, which do not exceed 60, so the result is false.
        if (Math.abs(secondW - firstW) > focusThreshold || Math.abs(secondH - firstH) > focusThreshold ||
                (Math.abs(first.left - second.left) > focusThreshold ||
                        Math.abs(first.right - second.right) > focusThreshold ||
                        Math.abs(first.top - second.top) > focusThreshold ||
                        Math.abs(first.bottom - second.bottom) > focusThreshold)) {
            return true;
        }
        return false;
    }

    /**
     * A 200x200 area at the centre of the -1000..1000 space, still subject to setFocusArea's
     * change check.
     */
    private void resetFocus() {
        if (camera != null) {
            setFocusArea(new Rect(-100, -100, 100, 100), (Camera.AutoFocusCallback) null);
        }
    }

    public void setCameraSetListener(ICamera.onCameraSetListener listener) {
        if (camera != null) {
            camera.setCameraSetListener(listener);
        }
    }

    /**
     * Fits the preview size from the source and target sizes and camera.getPreviewHeight(), writes
     * it into previewWidth/previewHeight and passes it to the render. The surface-changed listener
     * reports the size captured in this call.
     */
    public Size configureSize() {
        synchronized (lock) {
            // 获取预览尺寸
            Size s = CameraUtil.fitSizeForRotation(
                    new Size(coreParameters.width, coreParameters.height),
                    camera.getPreviewHeight(),
                    new Size(coreParameters.targetWidth, coreParameters.targetHeight),
                    false);
            coreParameters.previewWidth = s.getWidth();
            coreParameters.previewHeight = s.getHeight();

            // 在输出surfaceview时候，根据宽高信息调整尺寸
            cameraInputRender.setSurfaceChangedListener(new BasicRender.SurfaceChangedListener() {
                @Override
                public void onSurfaceChanged() {
                    if (sizeChangeListener != null) {
                        sizeChangeListener.onSizeChanged(s.getWidth(), s.getHeight());
                    }
                }
            });
            // The render receives the fitted size together with camera.isFlashOn() and
            // camera.getPreviewHeight().
            cameraInputRender.setPreviewSize(s, camera.isFlashOn(), camera.getPreviewHeight());
            return s;
        }
    }

    public void setFlipEnabled(boolean enabled) {
        flipEnabled = enabled;
    }


    public void setParameterListener(OnParameterChangedListener parameterListener) {
        this.parameterListener = parameterListener;
    }

    public void setFaceDetectedListener(MRecorderActions.OnFacedetectedListener listener) {
        faceDetectedListener = listener;
    }

    /**
     * Reopens the camera and rebinds the existing SurfaceTexture. Focus is reset even if the bind
     * fails. Unlike startPreview it neither recomputes sizes nor restarts the processing thread.
     */
    public boolean switchCamera(int cameraId, MRConfig config) {
        synchronized (lock) {
            camera.reopenCamera(cameraId, config);
            boolean ret = camera.setPreviewTexture(surfaceTexture);
            resetFocus();
            if (!ret) {
                if (errorListener != null) {
                    errorListener.onRecorderError(null, -cameraErrorCode, 0);
                }
                return false;
            }
            return true;
        }
    }

    private void savePicture(Bitmap bmp, String path) throws Exception {
        BitmapPrivateProtocolUtil.save(bmp, path);
    }

    /**
     * Success is also reported through onTakePhotoError, with code 0 and a null exception; failure
     * gives -1 with the exception.
     */
    private void savePictureWithCallback(Bitmap bmp, String path) {
        try {
            savePicture(bmp, path);
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoError(0, null);
            }
        } catch (Exception e) {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhotoError(-1, e);
            }
        }
    }

    /**
     * Set on the render thread and cleared on the saving thread; renderFrame skips preview drawing
     * while it is true.
     */
    private volatile boolean snapshotInProgress = false;

    /**
     * Runs inside renderFrame after draw and before swapBuffers, while the preview context is
     * current. The bitmap is taken on the render thread and written to disk on a separate thread.
     */
    private void takeSnapshot() {
        if (snapshotRequested) {
            try {
                snapshotInProgress = true;
                final Bitmap bmp;
                bmp = cameraInputRender.snapshot(coreParameters.rotation);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePictureWithCallback(bmp, snapshotPath);
                        snapshotInProgress = false;
                    }
                }, "SnapPicture" + StringUtil.uniqueSuffix()).start();
            } catch (Exception e) {
                snapshotInProgress = false;
                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhotoError(-1, e);
                }
            }
            // The request is cleared whether or not the snapshot succeeded, so a failure is not
            // retried.
            snapshotRequested = false;
        }
    }

    /**
     * Served on the next pass that draws to the preview surface; nothing happens while previewEgl
     * is null.
     */
    public void requestSnapshot(String path) {
        this.snapshotPath = path;
        snapshotRequested = true;
    }

    private MRecorderActions.OnTakePhotoListener takePhotoListener;

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

    public boolean isFlashAvailable() {
        // Answers with camera.isAutoFocus(), or false without a camera.
        if (camera != null) {
            return camera.isAutoFocus();
        }
        return false;
    }

    public boolean isZoomAvailable() {
        // Answers with camera.isPreviewing(), or false without a camera.
        if (camera != null) {
            return camera.isPreviewing();
        }
        return false;
    }

    public void setFlashMode(String mode) {
        if (camera != null) {
            // "on" is turned into "torch"; every mode goes through camera.setFocusMode.
            if ("on".equals(mode)) {
                camera.setFocusMode("torch");
            } else {
                camera.setFocusMode(mode);
            }
        }
    }

    /**
     * Owns the render and EGL objects. It prepares the render, reports readiness, then loops: set
     * up surfaces and apply pending filters under lock, take a frame under frameLock, draw under
     * renderLock. It stops after requestStop.
     */
    private class ScreenRenderThread extends Thread {
        /**
         * Read once when the thread is built; it bounds each wait for a new frame.
         */
        private final int renderIntervalMs = coreParameters.renderIntervalMs;
        private boolean stopRequested = false;
        private boolean finished = false;

        ScreenRenderThread(String name) {
            super(name);
        }

        /**
         * Takes effect at the end of the current loop, so one more pass may run.
         */
        public void requestStop() {
            synchronized (lock) {
                stopRequested = true;
            }
        }

        private void markFinished() {
            // Notifying lock wakes prepareCamera if it is waiting on this thread.
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            // finished is marked however the render loop ends, so prepareCamera never waits on a
            // thread that is gone.
            try {
                render();
            } finally {
                markFinished();
            }
        }

        /**
         * Readiness is reported on both the failure and success paths so prepareCamera's wait
         * always ends.
         */
        private void render() {
            if (!cameraInputRender.prepare((MRConfig) null, (BasicFilter) null)) {
                Log4Cam.log("Render prepare failed!");
                synchronized (renderReadyLock) {
                    renderReady = true;
                    renderReadyLock.notifyAll();
                }
                return;
            }

            synchronized (renderReadyLock) {
                renderReady = true;
                renderReadyLock.notifyAll();
            }

            do {
                System.currentTimeMillis();
                synchronized (lock) {
                    if (started) {
                        try {
                            // If the preview surface cannot be built, both the surface and the
                            // context are dropped so the next loop rebuilds them from scratch.
                            initPreviewEgl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (eglContext != null) {
                                    eglContext.release();
                                    eglContext = null;
                                }
                                if (previewEgl != null) {
                                    previewEgl.release();
                                    previewEgl = null;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                previewEgl = null;
                                eglContext = null;
                            }
                        }
                    }

                    // When recording ends, the encoder surface is released and lock is notified,
                    // which ends stopRecording's timed wait early.
                    if (recording) {
                        initEncoderEgl();
                    } else {
                        if (encoderEgl != null) {
                            encoderEgl.release();
                            encoderEgl = null;
                            lock.notifyAll();
                        }
                    }

                    if (filterPending) {
                        applyPendingFilter();
                    }
                }

                synchronized (frameLock) {
                    if (!frameReady) {
                        try {
                            // The wait lasts at most renderIntervalMs. With no new frame the pass
                            // is skipped; continue still reaches the stop check, so a stop request
                            // is honoured.
                            frameLock.wait(renderIntervalMs);
                        } catch (InterruptedException e) {
                            // ignored
                        }
                    }
                    if (!frameReady) {
                        continue;
                    }

                    int bizSize = coreParameters.width * coreParameters.height;
                    if (frameBuffer != null && bizSize != frameBuffer.capacity()) {
                        // Frame size changed: drop all buffers and skip this round
                        frameBuffer.clear();
                        frameBuffer = null;
                        frameBuffer_uv.clear();
                        frameBuffer_uv = null;
                        yBuffer.clear();
                        yBuffer = null;
                        uvBuffer.clear();
                        uvBuffer = null;
                        continue;
                    } else {
                        // Heap buffers are allocated lazily at the current frame size; a zero size
                        // leaves them null.
                        if (frameBuffer == null) {
                            if (bizSize > 0) {
                                frameBuffer = ByteBuffer.allocate(bizSize);
                            }
                        }
                        if (frameBuffer_uv == null) {
                            if (bizSize > 0) {
                                frameBuffer_uv = ByteBuffer.allocate(bizSize / 2);
                            }
                        }
                        // put copies from position 0, where fillBuffers left the direct buffers,
                        // up to their limit.
                        if (yBuffer != null && frameBuffer != null) {
                            frameBuffer.position(0);
                            frameBuffer.put(yBuffer);
                        }
                        if (uvBuffer != null && frameBuffer_uv != null) {
                            frameBuffer_uv.position(0);
                            frameBuffer_uv.put(uvBuffer);
                        }

                        frameBuffer.position(0);
                        frameBuffer_uv.position(0);

                        if (frameBuffer_uv != null && frameBuffer != null) {
                            cameraInputRender.updateFrame(frameBuffer, frameBuffer_uv);
                        }

                        // Clearing frameReady lets the processing thread fill the next frame while
                        // this one is drawn from the render thread's own copies.
                        frameReady = false;
                    }
                }

                synchronized (renderLock) {
                    try {
                        // A render failure is reported as -305 and the loop keeps running.
                        renderFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (errorListener != null) {
                            errorListener.onRecorderError(null, -renderErrorCode, 0);
                        }
                    }
                }
            } while (!stopRequested);

            // Release happens on this thread, the one that created the render and EGL objects.
            cameraInputRender.release();
            releaseEgl();
            MDLog.i("Render-momo", "---render---");
        }
    }

    private final Object renderReadyLock = new Object();
    /**
     * Set by the render thread under renderReadyLock and read by prepareCamera.
     */
    private boolean renderReady = false;

    public void setBooleanFlag(Boolean enable) {

    }

    public void setAuxFlag(boolean va) {

    }

    // Skips the first frames rendered after a preview (re)start
    boolean consumeFrameLimit() {
        if (frameLimitActive) {
            // From frameLimit 2: the first call leaves 1, the second leaves 0 and turns the limit
            // off, and both return true; the third returns false.
            frameLimit--;
            if (frameLimit == 0) {
                frameLimitActive = false;
            }
            return true;
        }
        return false;
    }


    protected int renderFrameCount = 0;
    protected long renderFpsTime = 0L;

    protected MultiRecorder.cameraPreviewInfo previewInfoListener = null;

    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo impl) {
        this.previewInfoListener = impl;
    }

    /**
     * Counts render passes per window longer than defaultFpsSampleInterval. For example, 25 passes
     * make renderFps 25, which also sets the recording frame rate when recordMode is not 0. Every
     * pass then refreshes previewInfo and sends it to the listener.
     */
    protected void updateRenderStats(long drawTime, long processTime) {
        if (renderFpsTime == 0) {
            renderFpsTime = System.currentTimeMillis();
        }
        renderFrameCount++;
        if ((System.currentTimeMillis() - renderFpsTime) > defaultFpsSampleInterval) {
            renderFps = renderFrameCount;
            renderFrameCount = 0;
            renderFpsTime = System.currentTimeMillis();
            Log4Cam.log(tag, "Render fps is " + renderFps);
        }
        if (previewInfoListener != null) {
            if (previewInfo == null) {
                previewInfo = new MultiRecorder.PreviewInfo();
            }
            previewInfo.cameraFps = cameraFps;
            previewInfo.renderFps = renderFps;
            previewInfo.drawTime = drawTime;
            previewInfo.processTime = processTime;
            previewInfo.encodeWidth = coreParameters.encodeWidth;
            previewInfo.encodeHeight = coreParameters.encodeHeight;
            previewInfo.width = coreParameters.width;
            previewInfo.height = coreParameters.height;
            previewInfo.frameProcessTime = frameProcessTime;

            previewInfoListener.onPreviewInfo(previewInfo);
        }
    }

    /**
     * Written by the processing thread in processFrame and read on the render thread.
     */
    protected long frameProcessTime = 0;

    private MRecorderActions.OnEncodeSizeChangeListener encodeSizeListener = null;

    public void setEncodeSizeListener(MRecorderActions.OnEncodeSizeChangeListener encodeSizeListener) {
        this.encodeSizeListener = encodeSizeListener;
    }

    public void setModelUploadListener(MRecorderActions.OnMMCVModelUploadListener modelUploadListener) {
        // After release the image manager is null and these calls do nothing.
        if (imageProcessManager != null) {
            imageProcessManager.addModelUploadListener(modelUploadListener);
        }
    }

    public void setBarenessCheckListener(MRecorderActions.OnBarenessCheckListener barenessCheckListener) {
        if (imageProcessManager != null) {
            imageProcessManager.setBarenessCheckListener(barenessCheckListener);
        }
    }

    public void removeModelUploadListener(MRecorderActions.OnMMCVModelUploadListener modelUploadListener) {
        if (imageProcessManager != null) {
            imageProcessManager.removeModelUploadListener(modelUploadListener);
        }
    }


    public void addSticker(String materialPath, String filterType, int duration) {
        // Null path or type, or no image manager, and the sticker is ignored.
        if (materialPath != null && filterType != null && imageProcessManager != null) {
            imageProcessManager.addSticker(materialPath, filterType, duration);
        }
    }


    public void setStickerPath(String path) {
        // Applied to the image manager only when startRecording next runs.
        stickerPath = path;
    }

    public void setModelPath(String path) {
        // Applied immediately and again whenever recording starts.
        mmcvModelPath = path;
        if (imageProcessManager != null) {
            imageProcessManager.setModelPath(mmcvModelPath);
        }
    }

    public void setModelPaths(List<String> paths) {
        // Loaded by processFrame on the next processed frame, and only if the list holds exactly
        // two paths.
        modelPaths = paths;
        modelLoadPending = true;
    }


    /**
     * Both flags are copied into paramsInfo on every processed frame.
     */
    private boolean skinSmoothEnabled = false;
    private boolean faceSlimEnabled = false;

    public void setSkinSmoothEnabled(boolean enabled) {
        skinSmoothEnabled = enabled;
    }

    public void setFaceSlimEnabled(boolean enabled) {
        faceSlimEnabled = enabled;
    }

    private int clamp(int val, int min, int max) {
        if (val > max) {
            return max;
        } else if (val < min) {
            return min;
        }
        return val;
    }

    /**
     * Skips warm-up passes. It then draws the preview unless a snapshot is still being saved, and
     * draws the frame again into the encoder while encoderEgl exists. drawTime covers the preview
     * part and processTime covers the encoder part: a start at 0, preview done at 8 and end at 14
     * give 8 and 6.
     */
    void renderFrame() {
        if(consumeFrameLimit()) {
            return;
        }
        long timeStartDraw = System.currentTimeMillis();
        try {
            if(previewEgl != null && !snapshotInProgress) {
                previewEgl.makeCurrent();
                cameraInputRender.setTimestamp(System.currentTimeMillis());
                cameraInputRender.draw(0);
                takeSnapshot();

                previewEgl.swapBuffers();
            }
            long timeEndDraw = System.currentTimeMillis();
            long drawTime = (timeEndDraw - timeStartDraw);

            if(encoderEgl != null) {
                // In recordMode 1 a sync frame is requested on every encoded pass.
                if(coreParameters.recordMode == 1) {
                    encoder.setParameters(encodeParams);
                }

                encoderEgl.makeCurrent();

                cameraInputRender.drawToEncoder();

                encoderEgl.swapBuffers();
            }

            long timeEnd = System.currentTimeMillis();
            long processTime = (timeEnd - timeStartDraw - drawTime);

            updateRenderStats(drawTime, processTime);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Surfaces are released before the context they were created from.
     */
    private void releaseEgl() {
        try {
            if (previewEgl != null) {
                previewEgl.release();
                previewEgl = null;
            }
            if (encoderEgl != null) {
                encoderEgl.release();
                encoderEgl = null;
            }
            if (eglContext != null) {
                eglContext.release();
                eglContext = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        this.featureListener = listener;
    }

    public boolean loadPetModel(boolean enable, String binFile, String kmeansFile, String TFile) {
        // petMode is set even when loading fails, so processFrame takes the pet branch and, with
        // no recognizer, runs no detection.
        petMode = enable;
        // An enabling call with no loaded recognizer builds and loads it; a failed load drops it
        // so a later call retries. Other calls, and calls that disable it, return false. All
        // three models are null-checked before loading.
        if (petRecognizer == null && petMode == true) {
            petRecognizer = new FaceRecog4Pet();

            byte[] binModel = readFile(binFile);
            byte[] kmeansModel = readFile(kmeansFile);
            byte[] TModel = readFile(TFile);

            boolean loaded = binModel != null && kmeansModel != null && TModel != null
                    && petRecognizer.LoadModel(binModel, kmeansModel, TModel);
            if (!loaded) {
                petRecognizer.Release();
                petRecognizer = null;
            }
            return loaded;
        }
        return false;
    }

    /**
     * Returns the whole file read in one call, or null when the file cannot be opened;
     * loadPetModel counts null as a failed load.
     */
    private byte[] readFile(String modelName) {
        byte[] mBytes = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(modelName);
            mBytes = new byte[fis.available()];
            fis.read(mBytes);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mBytes;
    }

    /**
     * Arms a single emission of pet feature data on the next frame with detection state 0.
     */
    public void setPetFeatureNeeded(boolean needed) {
        petFeatureNeeded = needed;
    }

    private MRecorderActions.OnFeatureDetectedListener featureListener = null;

}
