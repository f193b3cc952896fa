package com.dorviria.pub;

import android.app.Activity;
import android.content.Context;

import com.core.glcore.config.MRConfig;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.logger.LogListener;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.implement.MomoPipelineModuleRegisterImpl;
import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;
import com.dorviria.pub.momoInterface.input.IIjkInputPipline;
import com.dorviria.pub.momoInterface.input.IImageInputPipline;
import com.dorviria.pub.momoInterface.input.IInputPipline;
import com.dorviria.pub.momoInterface.input.IScreenInputPipline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The media pipeline module: owns the inputs (camera, screen, image, player, audio), the merge of
 * several inputs into one picture and the pushers that send it out. Callers use both the short
 * and the long names; each short name is the same operation as the long one beside it.
 */
public interface MomoPipelineModuleRegister {

    enum LinkType {
        AGORALINK,
        WEILALINK
    }

    interface OnErrorListener {
        default void a(int what, int extra, IPusherPipeline pipeline) {
            onError(what, extra, pipeline);
        }

        default void b(int what, int extra, IPusherPipeline pipeline) {
            onConnectError(what, extra, pipeline);
        }

        default void onError(int what, int extra, IPusherPipeline pipeline) {
            onRecordError(what, extra, pipeline);
        }

        default void onConnectError(int what, int extra, IPusherPipeline pipeline) {
        }

        default void onRecordError(int what, int extra, IPusherPipeline pipeline) {
        }
    }

    interface OnInfoListener {
        default void a_(int what, int extra, IPusherPipeline pipeline) {
            onInfo(what, extra, pipeline);
        }

        default void onInfo(int what, int extra, IPusherPipeline pipeline) {
        }
    }

    interface OnRecordStateListener {
        /** The pusher is prepared and starts recording. */
        default void a(IPusherPipeline pipeline) {
            onRecordPrepared(pipeline);
        }

        /** The pusher has stopped recording. */
        default void b(IPusherPipeline pipeline) {
            onRecordStop(pipeline);
        }

        default void onRecordPrepared(IPusherPipeline pipeline) {
            onRecordStart(pipeline);
        }

        default void onRecordStart(IPusherPipeline pipeline) {
            onRecordStarted(pipeline);
        }

        default void onRecordStarted(IPusherPipeline pipeline) {
        }

        default void onRecordStop(IPusherPipeline pipeline) {
            onRecordStopped(pipeline);
        }

        default void onRecordStopped(IPusherPipeline pipeline) {
        }
    }

    /* set-up */

    void setContext(Context context);

    void setParameters(MRRecordParameters parameters);

    /** Parameters changed while running: resizes the output to width x height. */
    void updateParameters(MRRecordParameters parameters, int width, int height);

    void updateAidInputParameters(LinkMicParameters parameters);

    /** Enables merging several inputs into one picture. */
    void init();

    void prepare();

    void startCapture();

    void startEncoding();

    void setLandMode(boolean landMode);

    /** The size of the render surface and of the picture drawn into it. */
    void setRenderSize(int surfaceWidth, int surfaceHeight, int renderWidth, int renderHeight);

    void setFilter(BasicFilter filter);

    ClientLogger createClientLogger(IClientLogger logger);

    void setLogListener(LogListener listener);

    /* listeners */

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void addInfoListener(OnInfoListener listener);

    void setOnRecordStateListener(OnRecordStateListener listener);

    void addRecordStateListener(OnRecordStateListener listener);

    void setOnPushSizeChanged(MomoPipelineModuleRegisterImpl.OnPushSizeChanged listener);

    void setEglCreateListener(MomoProcessingPipeline.EglCreateListener listener);

    /* inputs */

    ICameraInputPipline createCameraInput(MRConfig config, BasicFilter filter);

    ICameraInputPipline createCameraInput(MRConfig config, BasicFilter filter, Activity activity);

    IScreenInputPipline createScreenInput();

    IImageInputPipline createImageInput(Context context);

    IIjkInputPipline createIjkInput(int type);

    IAudioInputPipeline getAudioInputPipeline();

    ISurroundMusicExt getSurroundMusicExt();

    void addMergeInput(IInputPipline input, String key);

    /** Places a merged input: its size and position in the picture, and its target size. */
    void setMergeInputWindow(IInputPipline input, String key, float width, float height, float x, float y,
                             float z, int zOrder, int targetWidth, int targetHeight);

    void removeMergeInput(IInputPipline input);

    void changeBgWindowInput(String key);

    void releaseInput(IInputPipline input);

    void removeImageInputPipeline(IImageInputPipline input);

    /* pushers */

    IMomoPusherPipeline registerMomoPusher();

    ILinkMicPusherPipeline registerLinkMicPusher(LinkType type);

    IMomoPusherPipeline getPusherPipeline();

    void unregisterPusher(IPusherPipeline pusher);

    /** Stops the running pusher; restartPusher starts it again with new parameters. */
    void stopPusher();

    void restartPusher(MRRecordParameters parameters);

    void release();

    /* short names */

    default void a(Context context) {
        setContext(context);
    }

    default void a(MRRecordParameters parameters) {
        setParameters(parameters);
    }

    default void setLinkMicParameters(LinkMicParameters parameters) {
        setParameters(parameters);
    }

    default void a(MRRecordParameters parameters, int width, int height) {
        updateParameters(parameters, width, height);
    }

    default void updateParameters(LinkMicParameters parameters) {
        updateParameters(parameters, parameters.videoWidth, parameters.videoHeight);
    }

    default void b() {
        init();
    }

    default void d() {
        prepare();
    }

    default void a(boolean landMode) {
        setLandMode(landMode);
    }

    default void setSurfaceSize(int surfaceWidth, int surfaceHeight, int renderWidth, int renderHeight) {
        setRenderSize(surfaceWidth, surfaceHeight, renderWidth, renderHeight);
    }

    default void a(int surfaceWidth, int surfaceHeight, int renderWidth, int renderHeight) {
        setRenderSize(surfaceWidth, surfaceHeight, renderWidth, renderHeight);
    }

    default void a(BasicFilter filter) {
        setFilter(filter);
    }

    default ClientLogger a(IClientLogger logger) {
        return createClientLogger(logger);
    }

    default void a(OnErrorListener listener) {
        setOnErrorListener(listener);
    }

    default void a(OnInfoListener listener) {
        addInfoListener(listener);
    }

    default void a(OnRecordStateListener listener) {
        addRecordStateListener(listener);
    }

    default void a(MomoPipelineModuleRegisterImpl.OnPushSizeChanged listener) {
        setOnPushSizeChanged(listener);
    }

    default void a(MomoProcessingPipeline.EglCreateListener listener) {
        setEglCreateListener(listener);
    }

    default ICameraInputPipline a(MRConfig config, BasicFilter filter) {
        return createCameraInput(config, filter);
    }

    default ICameraInputPipline a(MRConfig config, BasicFilter filter, Activity activity) {
        return createCameraInput(config, filter, activity);
    }

    default IScreenInputPipline h() {
        return createScreenInput();
    }

    default IImageInputPipline b(Context context) {
        return createImageInput(context);
    }

    default IImageInputPipline createImageInputPipeline(Context context) {
        return createImageInput(context);
    }

    default IIjkInputPipline a(int type) {
        return createIjkInput(type);
    }

    default IAudioInputPipeline f() {
        return getAudioInputPipeline();
    }

    default ISurroundMusicExt e() {
        return getSurroundMusicExt();
    }

    default void a(IInputPipline input, String key) {
        addMergeInput(input, key);
    }

    default void a(IInputPipline input, String key, float width, float height, float x, float y, float z,
                   int zOrder, int targetWidth, int targetHeight) {
        setMergeInputWindow(input, key, width, height, x, y, z, zOrder, targetWidth, targetHeight);
    }

    default void changeMergePosition(IInputPipline input, String key, float width, float height, float x, float y,
                                     int zOrder, int degree, int targetWidth, int targetHeight) {
        setMergeInputWindow(input, key, width, height, x, y, degree, zOrder, targetWidth, targetHeight);
    }

    default void b(IInputPipline input) {
        removeMergeInput(input);
    }

    default void a(String key) {
        changeBgWindowInput(key);
    }

    default void a(IInputPipline input) {
        releaseInput(input);
    }

    default IMomoPusherPipeline g() {
        return registerMomoPusher();
    }

    default ILinkMicPusherPipeline getLinkPipeline(LinkType type) {
        return registerLinkMicPusher(type);
    }

    default IPusherPipeline a(LinkType type) {
        return registerLinkMicPusher(type);
    }

    default void a(IPusherPipeline pusher) {
        unregisterPusher(pusher);
    }

    default void c() {
        stopPusher();
    }

    default void d(MRRecordParameters parameters) {
        restartPusher(parameters);
    }

    default void j() {
        release();
    }
}
