/*
 * Feeds camera frames through a GL input render, then draws each processed frame to the main EGL
 * context, to a preview surface when one is set and not paused, and to an optional extra surface,
 * and finally hands the output texture to a listener. setSurface and setExtraSurface only record
 * targets under lock. renderFrame calls resetFocus first, so the EGL surfaces are rebuilt on the
 * thread that renders. The two locks are always nested as lock, then pauseLock, and the pause
 * methods take only pauseLock.
 */
package com.talvetra.moment;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.gl.EGL14Wrapper;
import com.core.glcore.util.CameraUtil;
import com.talvetra.moment.recorder.AgoraRecorder;
import com.talvetra.moment.render.AgoraCameraRender;

public class AgoraVideoClient extends VideoClient {

    /**
     * Set by setSurface and cleared only after resetFocus has built a preview EGL surface, so a
     * surface set before the context exists is retried on later frames.
     */
    private boolean surfaceChanged = false;
    /**
     * While true, frames are still processed and swapped on the main context but skip the preview
     * surface.
     */
    private boolean paused = false;
    private Object pauseLock = new Object();
    private AgoraRecorder.RenderTextureListener renderTextureListener;
    private AgoraCameraRender cameraRender;
    public AgoraVideoClient(MRCoreParameters coreParameters) {
        super(coreParameters);
    }

    public void setRenderTextureListener(AgoraRecorder.RenderTextureListener renderTextureListener) {
        this.renderTextureListener = renderTextureListener;
    }

    /**
     * Takes effect on the next renderFrame, where resetFocus releases the old preview EGL surface
     * and builds one for this target.
     */
    public void setSurface(Object surface) {
        synchronized (lock) {
            previewTarget = surface;
            surfaceChanged = true;
        }
    }

    @Override
    public Size configureSize() {
        // Fits the camera video size to the target size for the current rotation and stores the
        // result as the preview size; resetFocus calls it again whenever a preview surface is
        // rebuilt.
        synchronized (lock) {
            Size sizeOri = new Size(coreParameters.videoWidth, coreParameters.videoHeight);
            int rotation = camera.getRotation();
            Size szNew = new Size(coreParameters.targetWidth, coreParameters.targetHeight);
            Size sizeNew = CameraUtil.fitSizeForRotation(sizeOri, rotation, szNew, false);
            coreParameters.previewWidth = sizeNew.getWidth();
            coreParameters.previewHeight = sizeNew.getHeight();
            cameraInputRender.setPreviewSize(sizeNew, camera.getCameraRotation(), camera.getRotation());

            return sizeNew;
        }
    }

    @Override
    public void startCapture(Object surface) {
        // A call after a successful start returns at once; started becomes true only after the
        // camera accepts the texture and the processing thread exists, so a failed call can be
        // retried.
        synchronized (lock) {
            if (started) {
                return;
            }
            previewTarget = surface;
            surfaceTexture = cameraInputRender.getSurfaceTexture();
            frameSize = coreParameters.videoWidth * coreParameters.videoHeight;
            configureSize();
            boolean cameraOpened = camera.setPreviewTexture(surfaceTexture);
            // Installed before the open check, so later camera errors report -303 with the
            // camera's error value and mark cameraFailed.
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    if (errorListener != null) {
                        errorListener.onRecorderError(null, -303, error);
                    }
                    cameraFailed = true;
                }
            });
            // Failure to set the preview texture is reported as -303 with extra 0, and no thread
            // is started.
            if (!cameraOpened) {
                if (errorListener != null) {
                    errorListener.onRecorderError(null, -303, 0);
                }
                return;
            }
            processThread = new HandlerThread("previewDataProcess");
            processThread.start();
            processHandler = new Handler(processThread.getLooper());
            started = true;
        }
    }

    @Override
    public void setParameters(MRCoreParameters parameters) {
        // The previous input render is released before its replacement is built from the new
        // parameters, which leaves cameraRender and cameraInputRender on one object.
        super.setParameters(parameters);
        if(cameraInputRender != null){
            cameraInputRender.release();
            cameraInputRender = null;
        }
        cameraRender = new AgoraCameraRender(parameters);
        cameraInputRender = cameraRender;
    }

    private boolean extraSurfacePending = false;
    private EGL14Wrapper extraEglWrapper = null;
    private Object extraSurface = null;

    @Override
    protected void renderFrame() {
        // Frames skipped here do no GL work and never reach the listener.
        if(consumeFrameLimit()){
            return;
        }
        synchronized (lock){
            resetFocus();
            long currTime = System.currentTimeMillis();
            synchronized (pauseLock) {
                if (eglContext != null) {
                    eglContext.makeCurrent();
                    cameraInputRender.processFrame(0);
                    // The main context is swapped only when nothing else will present the frame,
                    // that is, with no preview surface or while paused.
                    if ((previewEgl == null) || paused) {
                        eglContext.swapBuffers();
                    }
                }
                if ((!paused) && (previewEgl != null)) {
                    previewEgl.makeCurrent();
                    cameraInputRender.drawFrame();
                    previewEgl.swapBuffers();
                }

                // renderTime covers processing and the preview draw; swapTime is what the extra
                // surface draw then adds.
                long renderTime = System.currentTimeMillis() - currTime;
                if (extraEglWrapper != null){
                    extraEglWrapper.makeCurrent();
                    cameraInputRender.drawFrame();
                    extraEglWrapper.swapBuffers();
                }
                long swapTime = System.currentTimeMillis() - currTime - renderTime;
                updateRenderStats(renderTime, swapTime);
            }
        }

        if (renderTextureListener != null && eglContext != null) {
            // A 90 or 270 value swaps the reported size, so a 1280 x 720 video is reported as 720
            // wide and 1280 high.
            if (coreParameters.renderUV == 90 || coreParameters.renderUV == 270) {
                renderTextureListener.onTextureRendered(cameraRender.getOutputTexture(), eglContext.context, coreParameters.videoHeight, coreParameters.videoWidth);
            } else {
                renderTextureListener.onTextureRendered(cameraRender.getOutputTexture(), eglContext.context, coreParameters.videoWidth, coreParameters.videoHeight);
            }
        }
    }

    @Override
    public boolean startPreview(int orientation, MRConfig config) {
        boolean rst = super.startPreview(orientation, config);
        frameLimit = agoraFrameLimit;
        return rst;
    }

    /**
     * Only sets paused; frames keep being processed but stop being drawn to the preview surface.
     */
    public void applyPendingFilter() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void initPreviewEgl() {
        synchronized (pauseLock) {
            paused = false;
        }
    }

    public boolean initEncoderEgl() {
        return paused;
    }

    public void releaseEgl() {

        // Clearing previewTarget without setting surfaceChanged leaves the current preview EGL
        // surface in place, and paused stops drawing to it.
        previewTarget = null;
        synchronized (pauseLock) {
            paused = true;
        }

    }

    public void setExtraSurface(Object surface){
        // A null surface makes the next resetFocus release the extra EGL surface without building
        // a new one.
        synchronized (lock){
            extraSurfacePending = true;
            extraSurface = surface;
        }
    }

    //按需重建预览surface和额外输出surface的egl
    private void resetFocus(){
        // surfaceChanged stays set until both the context and a target exist; a rebuild also
        // clears paused and refreshes the preview size.
        if(surfaceChanged){
            if(previewEgl != null){
                previewEgl.release();
                previewEgl = null;
            }
            if(eglContext != null && previewTarget != null){
                previewEgl = new EGL14Wrapper();
                previewEgl.init(eglContext.context, previewTarget);
                surfaceChanged = false;
                paused = false;
                configureSize();
            }
        }

        if(extraSurfacePending){
            if(extraEglWrapper != null) {
                extraEglWrapper.release();
                extraEglWrapper = null;
            }
            if(extraSurface != null && eglContext != null){
                extraEglWrapper = new EGL14Wrapper();
                extraEglWrapper.init(eglContext.context, extraSurface);
            }
            // Pending stays set only while a surface waits for the context; for example, a surface
            // passed before eglContext exists is retried on each frame until the context appears.
            extraSurfacePending = extraSurface != null && eglContext == null;
        }
    }

    private final int agoraFrameLimit = 4;
}
