/*
 * Runs a camera recording pipeline: preview frames arrive in onFrame, go to a preview handler
 * thread that can run face processing, and have their NV21 Y and UV planes copied into shared
 * buffers, which a render thread draws to a preview surface and, while recording, to an encoder
 * surface through EGL. frameReady2 under frameLock2 passes one frame at a time from the preview
 * thread to the render thread, and lock2 guards lifecycle flags, EGL objects and the pending
 * filter. prepareCamera starts the render thread, startCapture supplies the output surface,
 * preview thread and audio, and startPreview attaches the texture. startRecording builds the
 * encoder asynchronously, and stopRecording waits briefly for the render thread to drop the
 * encoder surface. Face rectangles also steer camera focus.
 */
package com.talvetra.moment;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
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
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.core.glcore.gl.EGL10Wrapper;
import com.core.glcore.util.CameraUtil;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.mediautils.AudioRecorderWrapper;
import com.talvetra.moment.mediautils.MediaEncoderWrapper;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.render.CameraInputRender;
import com.welnotec.videoprocessor.VideoParams;
import com.welnotec.videoprocessor.VideoProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Receives each preview frame through ICamera.ICameraDataCallback.onFrame, which camera2 calls
 * once prepareCamera has registered this object.
 */
public class VideoClientForKitkat extends VideoClient implements ICamera.ICameraDataCallback {
    private final String tag2 = "VideoClient";
    /**
     * These codes are always reported negated, for example -302, as the second argument of
     * onRecorderError.
     */
    final int audioErrorCode = 302;
    final int cameraErrorCode2 = 303;
    final int processErrorCode = 305;
    /**
     * Largest change, in the -1000..1000 focus units built by setFocusArea, that isFocusChanged
     * still treats as the same rect; left edges -100 and 40 differ by 140, which counts as
     * unchanged.
     */
    final int movementThreshold = 150;


    MRCoreParameters coreParameters2;
    protected Object outputSurface;
    /**
     * Guards the started and encoding flags, the EGL objects and the pending filter, and
     * stopRecording also waits on it until the render thread releases the encoder EGL surface.
     */
    final Object lock2 = new Object();
    /**
     * Used with renderReady2 so that prepareCamera blocks until the render thread has finished
     * cameraInputRender2.prepare.
     */
    private final Object renderLock2 = new Object();
    private final Object encodeLock = new Object();
    /**
     * Guards frameReady2 and the yBuffer2 and uvBuffer2 contents shared by the preview thread and
     * the render thread.
     */
    private final Object frameLock2 = new Object();
    /**
     * Holds the shared EGL context; previewEgl and encoderEgl2 are created on its eglContext, and
     * every create and release call happens on the render thread.
     */
    EGL10Wrapper rootEgl;
    EGL10Wrapper encoderEgl2;

    ICamera camera2;
    CameraInputRender cameraInputRender2;

    SurfaceTexture surfaceTexture2;

    boolean started2 = false;
    private boolean encoding = false;

    private int audioBitrate = 1024;
    private MRecorderActions.OnRecordStartListener recordStartListener2 = null;
    private MRecorderActions.OnRecordStoppedListener recordStoppedListener2 = null;
    private MRecorderActions.OnFacedetectedListener faceDetectedListener2 = null;

    private String outputPath2 = null;

    private MediaEncoderWrapper mediaEncoder = null;
    private AudioRecorderWrapper audioRecorder = null;
    private Surface encoderSurface2 = null;
    private VideoProcessor videoProcessor2;
    /**
     * Set by fillBuffers once a frame is copied in, cleared by the render thread once it has
     * copied the frame out; while it is set, newer frames are dropped.
     */
    private Boolean frameReady2 = false;
    /**
     * After startPreview these make consumeFrameLimit skip the first two renderFrame calls.
     */
    private Boolean warmingUp = false;
    private int warmupFrames = 2;
    private boolean renderReady2;
    private boolean faceDetectEnabled;
    /**
     * offsetX, offsetY and effectLevel are only passed to MMParamsInfo on the face-processing path
     * in onFrame.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private int effectLevel = 1;


    /**
     * lastFrameTime and frameCount measure camera input fps over windows of about one second, and
     * the result is stored in inputFps.
     */
    private long lastFrameTime = 0;
    private int frameCount = 0;
    private int idleFrameCount = 0;

    private boolean recordAudio = false;

    /**
     * An interval of 0 means focus never follows a face; noFaceLimit2 is the number of consecutive
     * frames with no face after which handleFaceInfo may reset focus.
     */
    private int faceDetectInterval = 0;
    private int noFaceLimit2 = 100;

    private int faceFrameCounter = 0;
    private int noFaceCounter = 0;
    /**
     * renderCount, renderWindowStart and renderWindowReset measure render fps the same way onFrame
     * measures input fps; renderFps2 keeps its initial 20 until the first window closes.
     */
    private int renderCount = 0;
    private long renderWindowStart = 0;
    private int renderFps2 = 20;
    private int inputFps = 20;
    private boolean renderWindowReset = true;
    private boolean frameWindowReset = true;
    /**
     * Set by requestSnapshot and consumed by takeSnapshot on the next drawn preview frame.
     */
    private boolean photoPending = false;
    private String photoPath = null;


    /**
     * Passes null to the superclass and then builds the camera and render objects from
     * coreParameters through setParameters.
     */
    public VideoClientForKitkat(MRCoreParameters coreParameters) {
        super(null);
        setParameters(coreParameters);
    }

    @Override
    public void setParameters(MRCoreParameters coreParameters) {
        // A new MCamera and CameraInputRender are built from the same parameters, and the started
        // and encoding flags are set back to false.
        this.coreParameters2 = coreParameters;
        camera2 = new MCamera(coreParameters);
        cameraInputRender2 = new CameraInputRender(coreParameters);
        started2 = false;
        encoding = false;
    }

    @Override
    public void release() {
        // Clears the data callback so onFrame stops receiving frames, then calls stopRecording and
        // stopCapture, both of which return early when they are not active.
        synchronized (lock2) {
            if (camera2 != null) {
                camera2.setDataCallback(null);
                camera2.getCameraId();
            }
            if (cameraInputRender2 != null) {
                stopRecording();
                stopCapture();
            }
        }
    }

    @Override
    public boolean prepareCamera(int cameraId, MRConfig config) {
        // Opens the camera, registers this object for frames and sets the centre focus; the render
        // thread is created only on the first call.
        synchronized (lock2) {
            if (!camera2.openCamera(cameraId, config)) {
                Log4Cam.error("Camera prepare Failed!");
                return false;
            }
            camera2.setDataCallback(this);
            focusRect2 = new Rect();
            resetFocus();
            if (renderThread2 == null) {
                renderThread2 = new RenderThread("RenderThread2");
                renderThread2.start();
                // The thread may finish preparing before this block runs, so renderReady2 is
                // checked first. If this call waited anyway, it would wait for a notify that has
                // already happened. The thread sets renderReady2 on both success and failure.
                synchronized (renderLock2) {
                    try {
                        if (renderReady2) {
                            renderLock2.notifyAll();
                        } else {
                            renderLock2.wait();
                        }
                    } catch (InterruptedException e) {
                        Log4Cam.error(e.getMessage());
                    }
                }
            }
            Size prevSize = new Size(coreParameters2.previewWidth, coreParameters2.previewHeight);
            Size dstSize = new Size(coreParameters2.targetWidth, coreParameters2.targetHeight);
            // The fitted size is stored as the visual size; configureSize later recomputes it with
            // CameraUtil.fitSizeForRotation.
            Size vSize = CameraUtil.fitSize(prevSize, dstSize, camera2.getPreviewHeight());

            coreParameters2.visualWidth = vSize.getWidth();
            coreParameters2.visualHeight = vSize.getHeight();

            coreParameters2.cameraRotation = camera2.getPreviewHeight();
            // renderFrame passes this bundle to mediaEncoder.setEncoderParameters on every encoded
            // frame when encodeMode is 1.
            encoderParams.putInt("request-sync", 1);
            Log4Cam.d(tag2, Build.MODEL);
            return true;
        }
    }

    /**
     * Set by startPreview; onFrame uses it to re-run resetFocus once, about one second after the
     * preview starts.
     */
    private long cameraStartTime;

    @Override
    public boolean startPreview(int cameraId, MRConfig config) {
        // surfaceTexture2 is only assigned in startCapture, so the texture attached here is the
        // one that startCapture obtained. Any failure to attach it is reported as -303 and returns
        // false.
        synchronized (lock2) {
            camera2.switchCamera(cameraId, config);
            configureSize();
            boolean c;
            try {
                c = camera2.setPreviewTexture(surfaceTexture2);
            } catch (Exception e) {
                e.printStackTrace();
                if (errorListener2 != null) {
                    errorListener2.onRecorderError(null, -cameraErrorCode2, 0);
                }
                return false;
            }

            if (!c) {
                if (errorListener2 != null) {
                    errorListener2.onRecorderError(null, -cameraErrorCode2, 0);
                }
                return false;
            }
            // cameraStarted arms the one-time focus reset in onFrame, and warmingUp makes the
            // render thread skip its next two frames.
            cameraStartTime = System.currentTimeMillis();
            cameraStarted = true;
            warmingUp = true;
            warmupFrames = 2;
            return true;
        }
    }


    private Bundle encoderParams = new Bundle();
    private HandlerThread previewThread;
    private Handler previewHandler;

    @Override
    public void startCapture(Object surface) {
        // A second call while started does nothing, and started2 becomes true only after every
        // step succeeds.
        synchronized (lock2) {

            if (started2) {
                return;
            }
            this.outputSurface = surface;
            // The render's surface texture is what the camera draws into; startPreview and
            // switchCamera reattach the same object.
            surfaceTexture2 = cameraInputRender2.getSurfaceTexture();
            configureSize();
            if (!camera2.setPreviewTexture(surfaceTexture2)) {
                if (errorListener2 != null) {
                    errorListener2.onRecorderError(null, -cameraErrorCode2, 0);
                }
                return;
            }
            // Frames from onFrame are processed on this thread rather than on the thread that
            // delivers the camera callbacks.
            previewThread = new HandlerThread("previewDataProcess");
            previewThread.start();
            previewHandler = new Handler(previewThread.getLooper());
            int sampleRate = coreParameters2.audioSampleRate;
            int channelConfig = coreParameters2.audioChannels;
            int audioFmt = coreParameters2.audioFormat;
            audioRecorder = new AudioRecorderWrapper();
            // Audio capture starts here rather than in startRecording, and startRecording refuses
            // to run unless this recorder reports isRecording.
            audioRecorder.prepare(sampleRate, 16, channelConfig, audioBitrate);
            audioRecorder.start();
            // Once started2 is set, the render thread's next loop creates the preview EGL surface
            // on outputSurface.
            started2 = true;
        }
    }

    @Override
    public void stopCapture() {
        // Returns at once if capture is not running.
        synchronized (lock2) {
            if (!started2) {
                return;
            }
            if (camera2 != null) {
                camera2.getCameraId();
            }
            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
            }
            // requestStop only sets a flag; the thread ends after its current iteration, which may
            // include a wait of up to renderWaitTime, and then releases the render and EGL on its
            // own thread.
            if (renderThread2 != null) {
                renderThread2.requestStop();
                renderThread2 = null;
            }
            if (previewThread != null) {
                previewThread.quit();
            }
            outputSurface = null;
            started2 = false;
            // The VideoProcessor that the preview thread created on the face path is released here
            // and created again on the next face-processed frame.
            if (videoProcessor2 != null) {
                videoProcessor2.Release();
                videoProcessor2 = null;
            }
        }
    }

    @Override
    public void startRecording() {
        // Recording needs startCapture to have created a running audio recorder; otherwise -302 is
        // reported and nothing else happens.
        if (audioRecorder != null) {
            if (!audioRecorder.isRecording()) {
                if (errorListener2 != null) {
                    errorListener2.onRecorderError(null, -audioErrorCode, 0);
                }
                return;
            }
        } else {
            if (errorListener2 != null) {
                errorListener2.onRecorderError(null, -audioErrorCode, 0);
            }
            return;
        }
        // The encoder is set up on a new thread, so this method returns before encoding begins;
        // the outcome arrives through recordStartListener2.
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                // Under encodeLock, a call made while already encoding returns without building a
                // second encoder.
                synchronized (encodeLock) {
                    if (encoding) return;

                    final int videoWidth = coreParameters2.videoWidth;
                    final int videoHeight = coreParameters2.videoHeight;
                    final int videoFps = coreParameters2.videoFps;
                    final int videoBitRate = coreParameters2.videoBitrate;
                    final int iFrameInterval = coreParameters2.videoRotation;
                    final int sampleRate = coreParameters2.audioSampleRate;
                    final int channelConfig = coreParameters2.audioChannels;
                    final int audioFmt = coreParameters2.audioFormat;
                    int frameRate = 30;
                    // With encodeMode 0 the configured videoFps is used, or 30 when it is 0;
                    // otherwise the measured render fps is used with a floor of 10, so renderFps2
                    // 7 gives 10 and 24 gives 24.
                    if (coreParameters2.encodeMode == 0) {
                        frameRate = videoFps == 0 ? 30 : videoFps;
                    } else {
                        frameRate = renderFps2 >= 10 ? renderFps2 : 10;
                    }
                    mediaEncoder = new MediaEncoderWrapper();

                    mediaEncoder.setOutputPath(outputPath2);

                    mediaEncoder.setVideoConfig(videoWidth, videoHeight, frameRate, videoBitRate, 1, iFrameInterval, MediaEncoderWrapper.VIDEO_ENCODE_MODE);

                    mediaEncoder.setAudioConfig(sampleRate, 16, channelConfig, audioFmt, audioBitrate);

                    // If startEncoding fails, the encoder is stopped and dropped, the start
                    // listener gets false, and encoding stays false.
                    if (!mediaEncoder.startEncoding()) {
                        Log4Cam.error(tag2, "Start encoding error !");
                        mediaEncoder.stop();
                        mediaEncoder = null;
                        if (recordStartListener2 != null) {
                            recordStartListener2.onRecordStart(false);
                        }
                        return;
                    }
                    // initEncoderEgl wraps this surface once encoding is true, which connects
                    // render output to the encoder.
                    encoderSurface2 = mediaEncoder.getInputSurface();
                    if (audioRecorder != null) {
                        // Each PCM packet goes straight to the encoder while mediaEncoder is
                        // non-null; stopRecording removes this listener before it stops the
                        // encoder.
                        AudioRecorderWrapper.OnAudioFrameAvailabel onAudioFrameAvailabel = new AudioRecorderWrapper.OnAudioFrameAvailabel() {
                            @Override
                            public void onAudioFrameAvailable(PacketData pcm) {
                                if (mediaEncoder != null) {
                                    mediaEncoder.writeAudioFrame(pcm);
                                }
                            }
                        };
                        audioRecorder.setOnAudioFrameAvailableListener(onAudioFrameAvailabel);
                    }
                    if (recordStartListener2 != null) {
                        recordStartListener2.onRecordStart(true);
                    }
                    // encoding is set only after the listener call, so the render thread starts
                    // drawing encoder frames on the loop after that.
                    encoding = true;
                    encodeStartTime = SystemClock.uptimeMillis();
                }
            }
        }).start();
    }

    /**
     * Start time in uptime milliseconds; stopRecording subtracts it to get the fragment duration.
     */
    private long encodeStartTime;

    @Override
    public VideoFragment stopRecording() {
        // Returns null when not encoding.
        VideoFragment ret = null;
        synchronized (lock2) {
            try {
                if (!encoding) return null;
                // Clearing encoding and then waiting up to 200 ms on lock2 releases the monitor.
                // The render thread can then see the flag, release encoderEgl2 and call notifyAll
                // before the encoder is stopped below.
                encoding = false;
                lock2.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (audioRecorder != null) {
                audioRecorder.setOnAudioFrameAvailableListener(null);
            }
            if (mediaEncoder != null) {
                mediaEncoder.stop();
                mediaEncoder = null;
            }
            if (recordStoppedListener2 != null) {
                recordStoppedListener2.onRecordStopped();
            }
        }
        // Duration is uptime at stop minus encodeStartTime; a start at 10000 ms and a stop at
        // 14500 ms give 4500 ms. The path is outputPath2 as it is when stop is called.
        ret = new VideoFragment();
        ret.setFilePath(outputPath2);
        ret.setDuration(SystemClock.uptimeMillis() - encodeStartTime);
        return ret;
    }

    @Override
    public void setSecondaryIntensity(float intensity) {
        // This value and the one from setEffectIntensity only reach the face-processing parameters
        // in onFrame.
        offsetY = intensity;
    }

    @Override
    public void setOrientationMode(int mode) {
        // Mode 1 maps to effect level 9, and any other mode is used unchanged, so 0 gives 0 and 3
        // gives 3.
        effectLevel = mode == 1 ? 9 : mode;
    }

    @Override
    public void setEffectIntensity(float intensity) {
        offsetX = intensity;
    }

    @Override
    public void setMmcvPipeline(boolean on) {
        // Chooses which branch onFrame's preview runnable takes: VideoProcessor face processing or
        // plain frame forwarding.
        faceDetectEnabled = on;
    }

    @Override
    public void setFaceCheckInterval(int interval) {
        // Negative intervals are ignored and keep the previous value; 0 turns off face-driven
        // focus in handleFaceInfo.
        if (interval < 0) {
            return;
        }
        faceDetectInterval = interval;
    }

    @Override
    public void onFrame(final byte[] frame) {
        // Runs on the camera callback thread. A window opens at the first frame after a reset, and
        // when a frame arrives more than 1000 ms later, inputFps takes the count including that
        // frame, for example 25.
        frameCount++;
        if (lastFrameTime != 0 && System.currentTimeMillis() - lastFrameTime > 1000) {
            inputFps = frameCount;
            frameWindowReset = true;
            frameCount = 0;
            lastFrameTime = 0;
        }
        // About one second after startPreview, focusLocked is cleared once so resetFocus applies
        // the centre rect again.
        if (System.currentTimeMillis() - cameraStartTime > 1000 && cameraStarted) {
            cameraStarted = false;
            focusLocked = false;
            resetFocus();
        }
        if (frameWindowReset) {
            lastFrameTime = System.currentTimeMillis();
            frameWindowReset = false;
        }
        // Frames that arrive before startCapture has created the preview handler are dropped.
        if (previewThread == null || previewHandler == null) return;
        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                MMCVInfo cvInfo;
                // frameReady2 is read here without frameLock2, so fillBuffers checks it again
                // under the lock before copying.
                if (!frameReady2 && frame != null) {
                    if (parameterChangedListener != null)
                        parameterChangedListener.onParameterChanged();
                    // The face path builds an NV21 frame description from the preview size, runs
                    // VideoProcessor.ProcessFrame, which writes into videoInfo, and then sends
                    // that result to face handling and to the shared buffers.
                    if (faceDetectEnabled) {
                        MMFrameInfo frameInfo = new MMFrameInfo();
                        MMParamsInfo paramsInfo = new MMParamsInfo();
                        MMCVInfo videoInfo = new MMCVInfo();
                        frameInfo.setFormat(ImageFormat.NV21);
                        frameInfo.setWidth(coreParameters2.previewWidth);
                        frameInfo.setHeight(coreParameters2.previewHeight);
                        frameInfo.setDataPtr(ByteBuffer.wrap(frame).array());
                        frameInfo.setDataLen(frame.length);
                        // When videoRotation is 0, the value from camera2.getPreviewHeight() is
                        // used; otherwise 270 minus videoRotation, so videoRotation 90 gives 180.
                        paramsInfo.setRotation(coreParameters2.videoRotation == 0 ? camera2.getPreviewHeight() : 270 - coreParameters2.videoRotation);
                        paramsInfo.setHeight(camera2.getPreviewHeight());
                        paramsInfo.setMirror(camera2.isFlashOn());
                        paramsInfo.setFaceDetection(true);
                        paramsInfo.setSkinSmoothing(true);
                        paramsInfo.setEffectLevel(effectLevel);
                        paramsInfo.setOffsetX(offsetX);
                        paramsInfo.setOffsetY(offsetY);
                        // Created lazily on the preview thread; stopCapture releases it and sets
                        // it back to null.
                        if (videoProcessor2 == null) videoProcessor2 = new VideoProcessor();
                        videoProcessor2.ProcessFrame(frameInfo.getFrame(), (VideoParams) paramsInfo.getActiveParams(), videoInfo.getVideoInfo());
                        cvInfo = videoInfo;
                        cvInfo.setDetected(camera2.isFlashOn());
                        cvInfo.setWidth(coreParameters2.videoRotation == 0 ? camera2.getPreviewHeight() : 270 - coreParameters2.videoRotation);
                        paramsInfo.setHeight(camera2.getPreviewHeight());
                        cvInfo.setImageData(frame);
                        // handleFaceInfo reads the faceCount and rotation fields as the frame size
                        // for setFocusArea, which is why they receive the preview width and height
                        // here.
                        cvInfo.setFaceCount(coreParameters2.previewWidth);
                        cvInfo.setRotation(coreParameters2.previewHeight);
                        handleFaceInfo(cvInfo);
                        fillBuffers(frame, cvInfo);
                    } else {
                        // Without face processing, the frame and preview sizes are still wrapped
                        // in an MMCVInfo, so fillBuffers can hand them to faceDetector2.
                        cvInfo = new MMCVInfo();
                        cvInfo.setFaceCount(coreParameters2.previewWidth);
                        cvInfo.setRotation(coreParameters2.previewHeight);
                        cvInfo.setImageData(frame);
                        cvInfo.faceCount = coreParameters2.previewWidth;
                        cvInfo.rotation = coreParameters2.previewHeight;
                        cvInfo.setWidth(camera2.getPreviewHeight());
                        cvInfo.setDetected(camera2.isFlashOn());
                        fillBuffers(frame, cvInfo);
                    }
                }
            }
        });
    }

    /**
     * Runs on the preview thread for each face-processed frame. The listener learns whether any
     * face was found, then focus either follows the first face or, after a long run of empty
     * frames, returns to the centre.
     */
    private void handleFaceInfo(MMCVInfo cvInfo) {
        if (cvInfo == null) return;
        if (faceDetectedListener2 != null) {
            boolean hasFace = cvInfo.getFaceNum() != 0;
            faceDetectedListener2.onFaceDetected(hasFace);
        }
        int faceNum = cvInfo.getFaceNum();
        if (faceNum > 0) {
            // Focus follows the face only on every faceDetectInterval-th frame that has a face.
            // With an interval of 3, counter values 0, 3 and 6 trigger it. The counter is reset to
            // 0 at each trigger and then incremented below. An interval of 0 turns it off.
            if (faceDetectInterval > 0 && faceFrameCounter % faceDetectInterval == 0) {
                faceFrameCounter = 0;
                // The face rect is taken as x, y, width and height and turned into edges; [100,
                // 50, 200, 300] gives left 100, top 50, right 300 and bottom 350.
                if (cvInfo.rotation > 0 && cvInfo.faceCount > 0) {
                    float[] arr = cvInfo.getFaceAttribute(0).getRect();
                    setFocusArea(cvInfo.faceCount, cvInfo.rotation, arr[0], arr[1], arr[0] + arr[2], arr[1] + arr[3], 1f);
                }
            }
            faceFrameCounter++;
            noFaceCounter = 0;
        } else {
            // Only exactly noFaceLimit2 (100) consecutive empty frames trigger a reset; the
            // counter then restarts, and resetFocus only acts while focusLocked is false.
            noFaceCounter++;
            if (noFaceCounter == noFaceLimit2) {
                noFaceCounter = 0;
                if (isFrontCamera()) resetFocus();
            }
        }
    }

    private Rect focusOnRegion(float newWidth, float newHeight,
                               float activeX, float activeY,
                               float activeRight, float activeBottom, float width) {

        int nLeft = (int) activeX;
        nLeft = clamp(nLeft, 0, (int) newHeight);
        int nTop = (int) activeY;
        nTop = clamp(nTop, 0, (int) newWidth);
        int nRight = (int) activeRight;
        nRight = clamp(nRight, 0, (int) newHeight);
        int nBottom = (int) activeBottom;
        nBottom = clamp(nBottom, 0, (int) newWidth);
        int l = 0, t = 0, r = 0, b = 0;
        if (!isFrontCamera()) {
            l = nTop;
            t = nLeft;
            r = nBottom;
            b = nRight;
        } else {
            l = (int) (newWidth - nBottom);
            t = (int) (newHeight - nRight);
            r = (int) (newWidth - nTop);
            b = (int) (newHeight - nLeft);
        }
        Rect focusRect = new Rect(
                (int) (l * 2000 / newWidth - 1000),
                (int) (t * 2000 / newHeight - 1000),
                (int) (r * 2000 / newWidth - 1000),
                (int) (b * 2000 / newHeight - 1000)
        );
        return focusRect;
    }

    private void setFaceInfo(MMCVInfo cvInfo) {
        if (faceDetector2 != null) {
            faceDetector2.setMMCVInfo(cvInfo);
        }
    }


    /**
     * Copies one NV21 frame into the shared direct buffers under frameLock2, unless the render
     * thread has not yet consumed the previous frame.
     */
    private void fillBuffers(byte[] frame, MMCVInfo cvInfo) {
        synchronized (frameLock2) {
            if (frameReady2) {
                return;
            }
            if (frame != null) {
                // NV21 stores width*height luma bytes followed by half that many interleaved
                // chroma bytes; a 640x480 preview gives 307200 Y bytes, 153600 UV bytes and needs
                // a frame of at least 460800 bytes.
                int len = coreParameters2.previewWidth * coreParameters2.previewHeight;
                // The buffers are allocated once, at the preview size seen on the first frame.
                if (yBuffer2 == null) {
                    yBuffer2 = ByteBuffer.allocateDirect(len);
                }
                if (uvBuffer2 == null) {
                    uvBuffer2 = ByteBuffer.allocateDirect(len >> 1);
                }
                yBuffer2.clear();
                uvBuffer2.clear();
                yBuffer2.position(0);
                uvBuffer2.position(0);
                yBuffer2.put(frame, 0, len);
                uvBuffer2.put(frame, len, len >> 1);
                // Both buffers are rewound so that the render thread's put copies them from the
                // start.
                yBuffer2.position(0);
                uvBuffer2.position(0);
                frameReady2 = true;
                if (cvInfo != null) {
                    // The detection info reaches faceDetector2 before the render thread is woken
                    // for this frame.
                    setFaceInfo(cvInfo);
                }
                // Wakes the render thread if it is blocked in frameLock2.wait.
                frameLock2.notifyAll();
            }
        }
    }

    @Override
    public void setRecordStartListener(MRecorderActions.OnRecordStartListener listener) {
        synchronized (lock2) {
            recordStartListener2 = listener;
        }
    }

    @Override
    public void setRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
        synchronized (lock2) {
            recordStoppedListener2 = listener;
        }
    }

    @Override
    public void setErrorListener(MRecorderActions.OnErrorListener errorListener) {
        this.errorListener2 = errorListener;
    }

    @Override
    public void setFaceFilter(BasicFilter filter) {
        // The filter becomes the face detector only if it implements FaceDetectInterface;
        // otherwise any earlier detector is cleared. The filter itself is applied later on the
        // render thread.
        synchronized (lock2) {
            if (filter instanceof FaceDetectInterface) {
                faceDetector2 = (FaceDetectInterface) filter;
            } else {
                faceDetector2 = null;
            }
            setPendingFilter(filter);
        }
    }

    /**
     * Clamps the rect to the frame and maps pixels to the -1000..1000 focus range. With a 480x640
     * frame, the rect 120,160,360,480 becomes -500,-500,500,500, since 120*2000/480-1000 is -500
     * and 480*2000/640-1000 is 500.
     */
    private void setFocusArea(float pfWidth, float pfHeight, float pfLeft, float pfTop, float pfRight, float pfBottom, float pfBorderOffset) {
        if (pfLeft <= 0) pfLeft = 0;
        if (pfTop <= 0) pfTop = 0;
        if (pfRight > pfWidth) pfRight = pfWidth;
        if (pfBottom > pfHeight) pfBottom = pfHeight;
        float l = pfLeft * 2000 / pfWidth - 1000;
        float t = pfTop * 2000 / pfHeight - 1000;
        float r = pfRight * 2000 / pfWidth - 1000;
        float b = pfBottom * 2000 / pfHeight - 1000;
        Rect focusRect = new Rect(
                (int) l,
                (int) t,
                (int) r,
                (int) b
        );
        setFocusArea(focusRect, null);
    }

    /**
     * currentFilter and filterPending2 hand a filter from any caller to the render thread, which
     * applies it through applyPendingFilter.
     */
    private BasicFilter currentFilter = null;
    private boolean filterPending2 = false;
    private FaceDetectInterface faceDetector2 = null;
    private MRecorderActions.OnErrorListener errorListener2 = null;
    private OnParameterChangedListener parameterChangedListener;
    private ByteBuffer yBuffer2;
    private ByteBuffer uvBuffer2;
    /**
     * Heap copies of the shared planes, allocated on the render thread, so fillBuffers can refill
     * yBuffer2 and uvBuffer2 while the render uses the copies.
     */
    private ByteBuffer yCopy = null;
    private ByteBuffer uvCopy = null;
    private RenderThread renderThread2 = null;

    /**
     * Stores the filter and sets filterPending2; the render thread's loop calls applyPendingFilter
     * on its next pass.
     */
    private void setPendingFilter(BasicFilter filter) {
        synchronized (lock2) {
            currentFilter = filter;
            filterPending2 = true;
        }
    }

    /**
     * A null filter leaves the render's current filter in place, but the pending flag is still
     * cleared.
     */
    private void applyPendingFilter() {
        synchronized (lock2) {
            if (cameraInputRender2 != null && currentFilter != null) {
                cameraInputRender2.setFilter(currentFilter);
            }
            filterPending2 = false;
        }
    }

    /**
     * Called on each render loop while started. The root context is made once, and the preview
     * surface is made once outputSurface from startCapture is available.
     */
    private void initPreviewEgl() {
        if (rootEgl == null) {
            rootEgl = new EGL10Wrapper();
            rootEgl.createContext();
        }
        if (previewEgl == null && rootEgl != null && outputSurface != null) {
            previewEgl = new EGL10Wrapper();
            previewEgl.createSurface(rootEgl.eglContext, outputSurface);
        }
    }

    /**
     * Needs the root context and the input surface that startRecording took from the encoder; it
     * builds the encoder EGL surface only once.
     */
    private void initEncoderEgl() {
        if (rootEgl != null && encoderEgl2 == null && encoderSurface2 != null) {
            encoderEgl2 = new EGL10Wrapper();
            encoderEgl2.createSurface(rootEgl.eglContext, encoderSurface2);
        }
    }

    private int flashMode = 0;

    @Override
    boolean consumeFrameLimit() {
        // Returns true for the first warmupFrames calls after startPreview; with 2, the first and
        // second calls return true and the third returns false.
        if (warmingUp) {
            warmupFrames--;
            if (warmupFrames == 0) {
                warmingUp = false;
            }
            return true;
        }
        return false;
    }

    @Override
    void renderFrame() {
        if (consumeFrameLimit()) return;
        renderCount++;
        if (renderWindowStart != 0 && System.currentTimeMillis() - renderWindowStart > 1000) {
            renderFps2 = renderCount;
            renderWindowReset = true;
            renderCount = 0;
            renderWindowStart = 0;
        }
        if (renderWindowReset) {
            renderWindowStart = System.currentTimeMillis();
            renderWindowReset = false;
        }
        try {
            // Preview drawing pauses while a snapshot is still being saved; takeSnapshot runs
            // after drawFrame and before swapBuffers, while the preview surface is current.
            if (previewEgl != null && !takingPhoto) {
                previewEgl.makeCurrent();
                cameraInputRender2.drawFrame(0);
                takeSnapshot();
                previewEgl.swapBuffers();
            }
            // The same frame is drawn to the encoder surface for as long as encoderEgl2 exists,
            // which is from initEncoderEgl until the loop sees encoding false.
            if (encoderEgl2 != null) {
                if (coreParameters2.encodeMode == 1)
                    mediaEncoder.setEncoderParameters(encoderParams);
                encoderEgl2.makeCurrent();
                cameraInputRender2.drawEncodeFrame();
                encoderEgl2.swapBuffers();
            }
        } catch (Throwable e) {
            if (errorListener2 != null) {
                errorListener2.onRecorderError(null, -processErrorCode, 0);
            }
        }


    }

    EGL10Wrapper previewEgl = null;

    /**
     * The preview and encoder surfaces, both made on rootEgl's context, are released before the
     * root context itself.
     */
    private void releaseEgl() {
        try {
            if (previewEgl != null) {
                previewEgl.release();
                previewEgl = null;
            }
            if (encoderEgl2 != null) {
                encoderEgl2.release();
                encoderEgl2 = null;
            }
            if (rootEgl != null) {
                rootEgl.release();
                rootEgl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setMirrorMode(int mode) {
        if (mode == 1) {
            flashMode = 1;
        } else {
            flashMode = 0;
        }
    }


    @Override
    public boolean isFrontCamera() {
        // The result decides whether setFocusArea skips unchanged rects, whether the no-face
        // counter resets focus, and what updateVisualSize receives in configureSize.
        return camera2.isFlashOn();
    }

    @Override
    public void addFilter(BasicFilter filter) {
        // Unlike setFaceFilter, a filter that does not implement FaceDetectInterface leaves the
        // existing face detector in place.
        if (filter instanceof FaceDetectInterface) {
            faceDetector2 = (FaceDetectInterface) filter;
        }
        setPendingFilter(filter);
    }

    @Override
    public void setRenderFilter(BasicFilter filter) {
        cameraInputRender2.setRenderFilter(filter);
    }

    @Override
    public void setFocusArea(Rect rect, Camera.AutoFocusCallback autoFocusCallback) {
        // When isFrontCamera returns true, the new rect is applied only if isFocusChanged finds a
        // shift above the threshold; otherwise it is applied on every call. focusRect2 is updated
        // in place.
        if (camera2 != null) {
            if (isFocusChanged(focusRect2, rect) || !isFrontCamera()) {
                focusRect2.set(rect);
                camera2.setFocusArea(focusRect2, autoFocusCallback);
            }
        }
    }

    /**
     * Returns true if the width, the height or any edge moved by more than 150 units. Old
     * -100,-100,100,100 and new -50,-60,140,120 differ by at most 50, so the result is false.
     */
    private boolean isFocusChanged(Rect oldRect, Rect newRect) {
        float oldWidth = oldRect.width();
        float oldHeight = oldRect.height();
        float newWidth = newRect.width();
        float newHeight = newRect.height();
        if (Math.abs(newWidth - oldWidth) > movementThreshold ||
                Math.abs(newHeight - oldHeight) > movementThreshold) {
            return true;
        } else {
            if (Math.abs(oldRect.left - newRect.left) > movementThreshold
                    || Math.abs(oldRect.right - newRect.right) > movementThreshold
                    || Math.abs(oldRect.top - newRect.top) > movementThreshold
                    || Math.abs(oldRect.bottom - newRect.bottom) > movementThreshold) {
                return true;
            } else {
                return false;
            }
        }
    }


    private Rect focusRect2 = new Rect(0, 0, 0, 0);
    /**
     * While true, resetFocus does nothing; onFrame's one-second timer and switchCamera clear it.
     */
    public boolean focusLocked = false;
    private boolean cameraStarted = false;

    private void resetFocus() {
        // Focuses on the centre 200x200 units of the 2000x2000 range and then locks, so later
        // calls do nothing until focusLocked is cleared.
        if (camera2 != null && !focusLocked) {
            setFocusArea(new Rect(-100, -100, 100, 100), null);
            focusLocked = true;
        }
    }

    @Override
    public void setCameraSetListener(ICamera.onCameraSetListener cameraSetListener) {
        if (camera2 != null) {
            camera2.setCameraSetListener(cameraSetListener);
        }
    }

    @Override
    public Size configureSize() {
        // Called by startCapture and startPreview; the fitted size becomes the visual size, is
        // reported to the size listener and is passed to the render.
        synchronized (lock2) {
            Size prevSize = new Size(coreParameters2.previewWidth, coreParameters2.previewHeight);
            Size outputSize = CameraUtil.fitSizeForRotation(prevSize, camera2.getPreviewHeight(), new Size(coreParameters2.targetWidth, coreParameters2.targetHeight));
            coreParameters2.visualWidth = outputSize.getWidth();
            coreParameters2.visualHeight = outputSize.getHeight();
            if (visualSizeChangeListener != null) {
                visualSizeChangeListener.onSizeChanged(outputSize.getWidth(), outputSize.getHeight());
            }
            cameraInputRender2.updateVisualSize(outputSize, camera2.isFlashOn(), camera2.getPreviewHeight());
            return outputSize;
        }
    }

    @Override
    public void setFlipEnabled(boolean on) {
        recordAudio = on;
    }


    /**
     * Called on the preview thread for every frame taken for processing, before any face
     * processing.
     */
    public interface OnParameterChangedListener {
        void onParameterChanged();
    }

    public void setParameterListener(OnParameterChangedListener onParameterChangedListener) {
        this.parameterChangedListener = onParameterChangedListener;
    }

    @Override
    public void setFaceDetectedListener(MRecorderActions.OnFacedetectedListener onFacedetectedListener) {
        this.faceDetectedListener2 = onFacedetectedListener;
    }

    @Override
    public int getCameraFps() {
        return inputFps;
    }

    @Override
    public int getRenderFps() {
        return renderFps2;
    }

    @Override
    public boolean switchCamera(int cameraFacing, MRConfig config) {
        // Reopens the camera and reattaches the existing surface texture. Focus is reset whether
        // or not that worked, and a failed attach reports -303.
        synchronized (lock2) {
            camera2.reopenCamera(cameraFacing, config);
            boolean previewSet = camera2.setPreviewTexture(surfaceTexture2);
            focusLocked = false;
            resetFocus();
            if (!previewSet) {
                if (errorListener2 != null) {
                    errorListener2.onRecorderError(null, -cameraErrorCode2, 0);
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Overwrites any existing file with a JPEG at quality 90, and the stream is closed even when
     * compression throws.
     */
    private void savePicture(Bitmap bmp, String path) throws Exception {
        if (path == null || bmp == null) {
            throw new NullPointerException("Bitmap or path is null");
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Both outcomes go through onTakePhotoError: code 0 with a null exception on success, and -1
     * with the exception on failure.
     */
    private void savePictureWithCallback(Bitmap bmp, String path) {
        try {
            savePicture(bmp, path);
            if (takePhotoListener2 != null)
                takePhotoListener2.onTakePhotoError(0, null);
        } catch (Exception e) {
            if (takePhotoListener2 != null)
                takePhotoListener2.onTakePhotoError(-1, e);
        }
    }


    private boolean takingPhoto;

    /**
     * Runs inside renderFrame on the render thread. The bitmap is taken there, and the file is
     * written on a new thread, which clears takingPhoto when it is done, so renderFrame skips
     * preview drawing until then.
     */
    private void takeSnapshot() {
        if (photoPending) {
            try {
                takingPhoto = true;
                final Bitmap bmp = cameraInputRender2.getBitmap(coreParameters2.videoRotation);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePictureWithCallback(bmp, photoPath);
                        takingPhoto = false;
                    }
                }).start();
            } catch (Exception e) {
                takingPhoto = false;
                if (takePhotoListener2 != null)
                    takePhotoListener2.onTakePhotoError(-1, e);
            }
            // The request is consumed even when taking the bitmap failed.
            photoPending = false;
        }
    }

    @Override
    public void requestSnapshot(String path) {
        photoPath = path;
        if (camera2 != null) {
            camera2.setFlashMode(null);
        }
        photoPending = true;
    }

    private MRecorderActions.OnTakePhotoListener takePhotoListener2;

    @Override
    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        this.takePhotoListener2 = listener;
    }

    @Override
    public boolean isFlashAvailable() {
        if (camera2 != null)
            return camera2.isOpened();
        return false;
    }

    @Override
    public boolean isZoomAvailable() {
        if (camera2 != null)
            return camera2.isPreviewing();
        return false;
    }

    @Override
    public void setFlashMode(String mode) {
        if (camera2 != null) {
            camera2.setFocusMode(mode);
        }
    }


    /**
     * Owns every GL resource. Each pass sets up or tears down EGL and filters under lock2, waits
     * for a frame under frameLock2, copies it, then renders outside both locks.
     */
    private class RenderThread extends Thread {
        private boolean stopRequested = false;
        /**
         * Read once, when the thread is built in prepareCamera.
         */
        private final int waitTimeoutMs = coreParameters2.renderWaitTime;

        RenderThread(String name) {
            super(name);
        }

        public void requestStop() {
            synchronized (lock2) {
                stopRequested = true;
            }
        }


        @Override
        public void run() {
            // renderReady2 is signalled even when prepare fails, so prepareCamera's wait returns;
            // the thread then exits without rendering.
            if (!cameraInputRender2.prepare((MRConfig) null, (BasicFilter) null)) {
                Log4Cam.error("Render prepare failed!");
                synchronized (renderLock2) {
                    renderReady2 = true;
                    renderLock2.notifyAll();
                }
                return;
            }

            synchronized (renderLock2) {
                renderReady2 = true;
                renderLock2.notifyAll();
            }
            do {
                synchronized (lock2) {
                    // If preview EGL setup throws, the partly built contexts are dropped so the
                    // next pass retries from scratch.
                    if (started2) {
                        try {
                            initPreviewEgl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                if (rootEgl != null) {
                                    rootEgl.release();
                                    rootEgl = null;
                                }
                                if (previewEgl != null) {
                                    previewEgl.release();
                                    previewEgl = null;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                previewEgl = null;
                                rootEgl = null;
                            }
                        }
                    }
                    // When encoding ends, the encoder surface is released here, and notifyAll
                    // wakes stopRecording's timed wait on lock2.
                    if (encoding) {
                        initEncoderEgl();
                    } else {
                        if (encoderEgl2 != null) {
                            encoderEgl2.release();
                            encoderEgl2 = null;
                            lock2.notifyAll();
                        }
                    }
                    if (filterPending2) {
                        applyPendingFilter();
                    }
                }
                // Blocks for at most waitTimeoutMs, or until fillBuffers signals that a frame is
                // ready.
                synchronized (frameLock2) {
                    if (!frameReady2) {
                        try {
                            frameLock2.wait(waitTimeoutMs);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // When no frame arrived, the continue below jumps to the do-while condition,
                    // so a stop request is still noticed and nothing is rendered.
                    if (frameReady2) {
                        int len = coreParameters2.previewWidth * coreParameters2.previewHeight;
                        if (yCopy == null && len > 0) {
                            yCopy = ByteBuffer.allocate(len);
                        }
                        if (uvCopy == null && len > 0) {
                            uvCopy = ByteBuffer.allocate(len >> 1);
                        }
                        if (yBuffer2 != null && yCopy != null) {
                            yCopy.position(0);
                            yCopy.put(yBuffer2);
                        }
                        if (uvBuffer2 != null && uvCopy != null) {
                            uvCopy.position(0);
                            uvCopy.put(uvBuffer2);
                        }
                        yCopy.position(0);
                        uvCopy.position(0);
                        if (uvCopy != null && yCopy != null)
                            cameraInputRender2.updateFrameData(yCopy, uvCopy);
                        // Clearing the flag lets the preview thread fill the shared buffers with
                        // the next frame while this thread renders from the copies.
                        frameReady2 = false;
                    } else {
                        // no new frame within the timeout: skip rendering this round
                        continue;
                    }
                }
                try {
                    renderFrame();
                } catch (Exception e) {
                    if (errorListener2 != null) {
                        errorListener2.onRecorderError(null, -processErrorCode, 0);
                    }
                }
            } while (!stopRequested);
            // After the loop, the render and all EGL objects are released on the thread that
            // created them.
            cameraInputRender2.release();
        /* release egl */
            releaseEgl();
        }
    }

    private VisualSizeChangeListener visualSizeChangeListener;

    @Override
    public void setSizeChangeListener(VisualSizeChangeListener visualSizeChangeListener) {
        this.visualSizeChangeListener = visualSizeChangeListener;
    }

    @Override
    public void setOutputPath(String path) {
        this.outputPath2 = path;
    }

    @Override
    public String getOutputPath() {
        return outputPath2;
    }

    private int clamp(int v, int l, int r) {
        return v > r ? r : (v < l ? l : v);
    }


}
