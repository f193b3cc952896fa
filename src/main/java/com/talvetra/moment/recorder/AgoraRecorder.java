/*
 * Recorder variant that swaps MomoRecorder's client for an AgoraVideoClient and feeds it a
 * SurfaceTexture instead of a SurfaceHolder. The base prepare calls the overridden createClient,
 * so the Agora client exists only after prepare, and every Agora-specific method checks it for
 * null first. The texture is kept weakly under the inherited lock: storeSurfaceTexture followed by
 * bindSurface, or setSurfaceTexture and updateSurfaceTexture directly, start capture on it.
 * Recording start, its listeners and getVideoFragment are turned off, while EGL setup is driven by
 * isRecording, pauseRecording and resumeRecording.
 */
package com.talvetra.moment.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.support.annotation.Nullable;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.AgoraVideoClient;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;

import java.lang.ref.WeakReference;

public class AgoraRecorder extends MomoRecorder {

    /**
     * Held weakly so the view can drop its texture; bindSurface rejects both an unset and a
     * collected reference.
     */
    private WeakReference<SurfaceTexture> surfaceTextureRef;

    /**
     * Always replaces the client, unlike the base class. Both fields point to the same client:
     * agoraVideoClient for Agora-only calls and videoClient for inherited calls. A listener set
     * earlier is applied here.
     */
    @Override
    public void createClient(MRCoreParameters parameters) {
        agoraVideoClient = new AgoraVideoClient(parameters);
        videoClient = agoraVideoClient;
        if (renderTextureListener != null) {
            agoraVideoClient.setRenderTextureListener(renderTextureListener);
        }
    }

    /**
     * Assigned only in createClient, so it stays null until the base prepare has run.
     */
    AgoraVideoClient agoraVideoClient;
    /**
     * Kept so that a listener set before createClient reaches the client once it is made.
     */
    RenderTextureListener renderTextureListener;

    public void setRenderTextureListener(RenderTextureListener renderTextureListener) {
        this.renderTextureListener = renderTextureListener;
        if (agoraVideoClient != null) {
            agoraVideoClient.setRenderTextureListener(renderTextureListener);
        }
    }

    /**
     * 此方法不做任何处理
     */
    @Override
    public void setOnRecordStartListener(MRecorderActions.OnRecordStartListener listener) {
    }

    /**
     * 此方法不做任何处理
     */
    @Override
    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
    }

    /**
     * 此方法不做任何处理
     */
    @Override
    public void startRecording(@Nullable String outputPath) {
    }

    public void applyPendingFilter(){
        if(agoraVideoClient!=null){
            agoraVideoClient.applyPendingFilter();
        }
    }

    /**
     * 此方法直接返回null
     */
    @Override
    public VideoFragment getVideoFragment() {
        return null;
    }

    /**
     * Returns the client's initEncoderEgl result, or false when no client exists.
     */
    public boolean isRecording(){
        if(agoraVideoClient!=null){
            return agoraVideoClient.initEncoderEgl();
        }
        return false;
    }

    public void resumeRecording(){
        if(agoraVideoClient!=null){
            agoraVideoClient.releaseEgl();
        }
    }

    public void pauseRecording(){
        if(agoraVideoClient!=null){
            agoraVideoClient.initPreviewEgl();
        }
    }

    /**
     * With no client yet, the texture is neither stored nor passed on, so a call before prepare is
     * lost; storeSurfaceTexture keeps it regardless.
     */
    public void setSurfaceTexture(SurfaceTexture texture) {

        synchronized (lock) {
            if (agoraVideoClient != null) {
                if (surfaceTextureRef != null) {
                    surfaceTextureRef.clear();
                }
                surfaceTextureRef = new WeakReference<>(texture);
                agoraVideoClient.setSurface(texture);
            }
        }

    }

    /**
     * Stores the texture even without a client, then starts capture through the inherited field,
     * which holds the same client.
     */
    public void updateSurfaceTexture(SurfaceTexture texture){
        synchronized (lock) {
            surfaceTextureRef = new WeakReference<>(texture);
            if (videoClient != null) {
                videoClient.startCapture(texture);
            }
        }
    }

    /**
     * Takes the stored texture instead of a holder and, unlike the base version, does not call
     * setCaptureSize; failures are logged and rethrown.
     */
    @Override
    public void bindSurface() throws Throwable {

        synchronized (lock) {
            try {
                if (surfaceTextureRef == null || surfaceTextureRef.get() == null) {
                    throw new Exception("Invalid surfaceHolder");
                }

                videoClient.startCapture(surfaceTextureRef.get());
            } catch (Throwable e) {
                Log4Cam.error(e.getMessage());
                throw e;
            }
        }

    }

    /**
     * Only records the texture; a later bindSurface starts capture with it.
     */
    public void storeSurfaceTexture(SurfaceTexture texture) {
        synchronized (lock) {
            surfaceTextureRef = new WeakReference<>(texture);
        }
    }

    /**
     * The base release nulls only videoClient, so agoraVideoClient must be cleared here too, or the
     * released client stays reachable.
     */
    @Override
    public void release() {
        super.release();
        agoraVideoClient = null;
        if (surfaceTextureRef != null) {
            surfaceTextureRef.clear();
        }
    }

    @Override
    public void setCameraPreviewInfo(MultiRecorder.cameraPreviewInfo info) {
        if (agoraVideoClient != null) agoraVideoClient.setPreviewInfoListener(info);
    }

    public void setRenderTarget2(Object surface) {
        // A null surface is ignored rather than forwarded.
        if (agoraVideoClient != null && surface != null) agoraVideoClient.setExtraSurface(surface);
    }

    /**
     * Callback type handed to the client; this class only stores and forwards it.
     */
    public interface RenderTextureListener {
        public void onTextureRendered(int textureId, EGLContext eglContext, int width, int height);
    }

}
