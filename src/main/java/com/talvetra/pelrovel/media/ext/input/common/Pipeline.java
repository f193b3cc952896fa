/*
 * Routes a live stream's camera, image and player-backed inputs, audio analysis and push settings
 * through one module register that builds the pipelines. The constructor subscribes to the
 * register's push-size, record-state and info events and passes them on to listeners added here.
 * init then creates the main camera input and binds it to the PushSurfaceView once that surface is
 * ready. The main input feeds the preview surface, while one tracked merge input is swapped under
 * lock and other inputs can be added by key. One pusher is kept at a time, and its audio frames
 * can feed a spectrum thread that drives the filter's voice data. release ends the thread, the
 * surround music and the register, leaving moduleRegister null.
 */
package com.talvetra.pelrovel.media.ext.input.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.gui.common.filter.FFTHelper;
import com.talvetra.pelrovel.gui.common.filter.MLAdjustFilter;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.util.fft.FFT;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.input.AidInput;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.implement.MomoPipelineModuleRegisterImpl;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.dorviria.pub.implement.pusher.MomoPusherPipeline;
import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;
import com.dorviria.pub.momoInterface.input.IIjkInputPipline;
import com.dorviria.pub.momoInterface.input.IImageInputPipline;
import com.dorviria.pub.momoInterface.input.IInputPipline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class Pipeline {
    /**
     * Used only by setupRecordDateCallback's debug line.
     */
    private Log4Android logger = new Log4Android("llc->Pipeline");

    /**
     * Receives the byte array of each audio frame the pusher passes to the callback that
     * setPcmCallback installs.
     */
    public interface PcmDateCallback {
        void onPcmFrame(byte[] audioFrame);
    }

    private MLAdjustFilter filter;
    private Context context;
    /**
     * Set by the first init call, so any later call returns at once without rebuilding the main
     * input.
     */
    private boolean initialized = false;
    private LinkMicParameters parameters;
    private IAudioInputPipeline audioInput;
    private String pushUrl;
    MRConfig mrConfig;

    /**
     * Held while mergeInput is replaced or released, so a merge swap cannot interleave with
     * another swap, with unbindInputs or with refreshImagePosition.
     */
    private Object lock = new Object();
    IInputPipline mainInput;
    IInputPipline mergeInput;
    PushSurfaceView surfaceView;
    private MomoPipelineModuleRegister moduleRegister;
    /**
     * Filled by callers and notified from the record-state bridge that the constructor registers
     * with the module register.
     */
    protected ObserverListenHelper<MomoPipelineModuleRegister.OnRecordStateListener> recordStateListeners = new ObserverListenHelper();
    protected ObserverListenHelper<MomoPipelineModuleRegister.OnInfoListener> infoListeners = new ObserverListenHelper();
    ISurroundMusicExt surroundMusic;

    private WindowRatioPosition windowPosition;
    /**
     * When true, getSurroundMusic returns null even if an instance is already cached.
     */
    private boolean surroundMusicDisabled = false;
    IPusherPipeline pusher;
    /**
     * Serialises the register and unregister calls for pushers; the pusher field itself is
     * assigned outside this lock.
     */
    Object pusherLock = new Object();

    /**
     * Set by restoreImageInput; while true, the surface callbacks neither attach nor detach
     * mainInput, so the image input keeps its own output.
     */
    boolean imageInputActive = false;
    /**
     * Becomes true after the first surfaceDestroyed, which switches surfaceCreated from its
     * first-time branch to its re-creation branch.
     */
    boolean surfaceDestroyed = false;

    public ClientLogger createClientLogger(IClientLogger clientLogger) {
        return this.moduleRegister.a(clientLogger);
    }

    /**
     * Passes the same message type, extra value and pipeline to every registered info listener
     * through ObserverListenHelper.
     */
    public void notifyInfo(final int msgType, final int ext, final IPusherPipeline pipeline) {
        infoListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnInfoListener>() {
            @Override
            public void onCall(MomoPipelineModuleRegister.OnInfoListener l) {
                l.a_(msgType, ext, pipeline);
            }
        });
    }

    /**
     * Called from the register's record-state bridge when it reports a stop, and fans that out to
     * every record-state listener added here.
     */
    public void notifyRecordStopped(final IPusherPipeline pipeline) {
        recordStateListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnRecordStateListener>() {
            @Override
            public void onCall(MomoPipelineModuleRegister.OnRecordStateListener l) {
                l.b(pipeline);
            }
        });
    }

    public void notifyRecordStarted(final IPusherPipeline pipeline) {
        recordStateListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnRecordStateListener>() {
            @Override
            public void onCall(MomoPipelineModuleRegister.OnRecordStateListener l) {
                l.a(pipeline);
            }
        });
    }

    public void addRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener l) {
        recordStateListeners.addObserver(l);
    }

    public void removeRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener l) {
        if (l != null) {
            recordStateListeners.removeObserver(l);
        }
    }

    public void addInfoListener(MomoPipelineModuleRegister.OnInfoListener l) {
        infoListeners.addObserver(l);
    }

    public void removeInfoListener(MomoPipelineModuleRegister.OnInfoListener l) {
        if (l != null) {
            infoListeners.removeObserver(l);
        }
    }


    /**
     * Only the audio input and the three event bridges are set up here; the camera input and
     * MRConfig come from init, so init must run before any camera call can find an input.
     */
    public Pipeline(Context context, MomoPipelineModuleRegister registerModule, LinkMicParameters parameters) {
        this.moduleRegister = registerModule;
        this.context = context;
        this.parameters = parameters;
        // Taken once at construction; setModuleRegister does not refresh it, so audioInput stays
        // tied to the register passed here.
        audioInput = moduleRegister.f();
        // Push-size changes from the register go through onPushSizeChanged, which can ignore them
        // depending on the current pusher's type.
        moduleRegister.a(new MomoPipelineModuleRegisterImpl.OnPushSizeChanged() {
            @Override
            public void a(LinkMicParameters parameters) {
                Pipeline.this.onPushSizeChanged(parameters);
            }
        });
        moduleRegister.a(new MomoPipelineModuleRegister.OnRecordStateListener() {
            @Override
            public void a(IPusherPipeline pipeline) {
                Pipeline.this.notifyRecordStarted(pipeline);
            }

            @Override
            public void b(IPusherPipeline pipeline) {
                Pipeline.this.notifyRecordStopped(pipeline);
            }
        });

        moduleRegister.a(new MomoPipelineModuleRegister.OnInfoListener() {
            @Override
            public void a_(int msgType, int ext, IPusherPipeline pipeline) {
                Pipeline.this.notifyInfo(msgType, ext, pipeline);
            }
        });

    }

    public LinkMicParameters getParameters() {
        return parameters;
    }

    /**
     * Stores the parameters and also hands them to the register when it is non-null; init calls
     * this again to re-apply the constructor's parameters.
     */
    public void setParameters(LinkMicParameters parameters) {
        this.parameters = parameters;
        if (moduleRegister != null) {
            moduleRegister.a(parameters);
        }
    }

    /**
     * Does nothing until one of the obtain methods has set a pusher.
     */
    public void setPusherValue(int key) {
        if (pusher != null) {
            pusher.f(key);
        }
    }

    /**
     * Calls c() and then d(parameters) on the register in that order, and does nothing once
     * release has cleared the register.
     */
    public void restartPusher() {
        if (moduleRegister != null) {
            moduleRegister.c();
            moduleRegister.d(parameters);
        }
    }

    /**
     * Re-applies the parameters and then builds the main camera input with whatever filter is set
     * now, so setFilter must come before init for that input to get the filter.
     */
    public Pipeline init() {
        if (initialized) {
            return this;
        }
        initialized = true;
        setParameters(parameters);
        setModuleRegister(moduleRegister, filter);
        return this;
    }


    public void setSurroundMusicDisabled(boolean disabled) {
        surroundMusicDisabled = disabled;
    }


    /**
     * Lazily fetches the instance from the register and caches it; if the register returns null,
     * the next call tries again.
     */
    public ISurroundMusicExt getSurroundMusic() {
        if (moduleRegister == null) {
            return null;
        }
        if (surroundMusicDisabled) {
            return null;
        }
        if (surroundMusic != null) {
            return surroundMusic;
        }
        if (moduleRegister != null) {
            surroundMusic = moduleRegister.e();
        }
        return surroundMusic;
    }


    public void startAudioInput() {
        if (audioInput != null) {
            audioInput.a();
        }
    }

    public void stopAudioInput() {
        if (audioInput != null) {
            audioInput.b();
        }
    }

    /**
     * Logs the step and unbinds every input, but only while the register is still set.
     */
    public void releaseInput() {
        if (moduleRegister != null) {
            Flow.getInstance().logFlow(getClass(), "releaseInput");
            unbindInputs();
        }
    }

    /**
     * A pusher that already implements IMomoPusherPipeline is adopted as is, without registering
     * anything. Otherwise a new one is registered and given pushUrl when that is non-empty. With
     * no register and a null argument, the pusher field ends up null and null is returned.
     */
    public IMomoPusherPipeline obtainIjkPusher(IPusherPipeline inPusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainIjkPusher->" + inPusher);
        if (inPusher != null && inPusher instanceof IMomoPusherPipeline) {
            pusher = inPusher;
            Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher1->" + pusher);
            return (IMomoPusherPipeline) pusher;
        }
        IPusherPipeline ijkPusher = inPusher;
        if (moduleRegister != null) {
            ijkPusher = registerMomoPusher(moduleRegister);
            if (ijkPusher != null && !TextUtils.isEmpty(pushUrl)) {
                ijkPusher.i(pushUrl);
            }
        }
        pusher = ijkPusher;
        Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher2->" + pusher);
        return (IMomoPusherPipeline) pusher;
    }

    /**
     * Same adopt-or-register pattern as obtainIjkPusher, but it accepts an ILinkMicPusherPipeline
     * and registers a link-mic pusher of the WEILALINK type.
     */
    public ILinkMicPusherPipeline obtainWeilaPusher(IPusherPipeline inPusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainWeilaPusher->" + pusher);
        if (inPusher != null && inPusher instanceof ILinkMicPusherPipeline) {
            pusher = inPusher;
            Flow.getInstance().logFlow(getClass(), "end obtainWeilaPusher1->" + pusher);
            return (ILinkMicPusherPipeline) pusher;
        }
        IPusherPipeline weilaPusher = inPusher;
        if (moduleRegister != null) {
            weilaPusher = registerLinkMicPusher(moduleRegister, MomoPipelineModuleRegister.LinkType.WEILALINK);
            if (weilaPusher != null && !TextUtils.isEmpty(pushUrl)) {
                weilaPusher.i(pushUrl);
            }
        }
        pusher = weilaPusher;
        Flow.getInstance().logFlow(getClass(), "end obtainWeilaPusher2->" + pusher);
        return (ILinkMicPusherPipeline) pusher;
    }

    /**
     * Same adopt-or-register pattern again, registering a link-mic pusher of the AGORALINK type
     * when the argument is not already an ILinkMicPusherPipeline.
     */
    public ILinkMicPusherPipeline obtainAgoraPusher(IPusherPipeline inPusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainAgoraPusher->" + inPusher);
        if (inPusher != null && inPusher instanceof ILinkMicPusherPipeline) {
            pusher = inPusher;
            Flow.getInstance().logFlow(getClass(), "end obtainAgoraPusher1->" + pusher);
            return (ILinkMicPusherPipeline) pusher;
        }
        IPusherPipeline agoraPusher = inPusher;
        if (moduleRegister != null) {
            agoraPusher = registerLinkMicPusher(moduleRegister, MomoPipelineModuleRegister.LinkType.AGORALINK);
            if (agoraPusher != null && !TextUtils.isEmpty(pushUrl)) {
                agoraPusher.i(pushUrl);
            }
        }
        pusher = agoraPusher;
        Flow.getInstance().logFlow(getClass(), "end obtainAgoraPusher2->" + agoraPusher);
        return (ILinkMicPusherPipeline) pusher;
    }

    public IPusherPipeline getPusher() {
        return pusher;
    }

    /**
     * Safe to call with no pusher, because unregisterPusher skips a null pusher; the field is
     * cleared either way.
     */
    public void removePusher() {
        unregisterPusher(moduleRegister, pusher);
        pusher = null;
    }

    /**
     * Returns null when either the register or the link type is null, so the obtain methods then
     * store a null pusher.
     */
    private IPusherPipeline registerLinkMicPusher(MomoPipelineModuleRegister register, MomoPipelineModuleRegister.LinkType linkType) {
        synchronized (pusherLock) {
            IPusherPipeline pipeline = null;
            if (register != null && linkType != null) {
                Flow.getInstance().logFlow(getClass(), "registerLinkMicPusher->" + linkType);
                pipeline = register.a(linkType);
            }
            return pipeline;
        }
    }

    private IPusherPipeline registerMomoPusher(MomoPipelineModuleRegister register) {
        synchronized (pusherLock) {
            IPusherPipeline pipeline = null;
            if (register != null) {
                Flow.getInstance().logFlow(getClass(), "registerMomoPusher");
                pipeline = register.g();
            }
            return pipeline;
        }
    }

    /**
     * Skips the register call when either argument is null, under the same lock as registration.
     */
    private void unregisterPusher(MomoPipelineModuleRegister register, IPusherPipeline pusher) {
        synchronized (pusherLock) {
            if (register != null && pusher != null) {
                Flow.getInstance().logFlow(getClass(), "unregisterPusher->" + pusher);
                register.a(pusher);
            }
        }
    }

    public MLAdjustFilter getFilter() {
        return filter;
    }

    /**
     * The field is read later by init, the merge camera inputs, setMaskModel and the spectrum
     * thread, so replacing it here changes all of them.
     */
    public void setFilter(MLAdjustFilter filter) {
        this.filter = filter;
        if (moduleRegister != null) {
            moduleRegister.a(this.filter);
        }
    }

    /**
     * Only applied to pushers that an obtain method creates after this call; a pusher that already
     * exists is not updated.
     */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Does nothing without a filter. A null model clears mask type 3 and tears down the spectrum
     * thread. Otherwise the model loads asynchronously and is applied on success, reading filter
     * again because it may have changed meanwhile. The spectrum callback is set up at once, before
     * loading finishes.
     */
    public void setMaskModel(final MaskModel model) {
        if (filter == null) {
            return;
        }
        if (model == null) {
            filter.clearMaskByType(3);
            clearRecordDateCallback();
            return;
        }
        // The model is loaded asynchronously; onSuccess reads the filter field again because
        // setFilter may have replaced it, and a failure is silently ignored.
        AudioEffectHelper.addAvatarSticker(model, true, new AudioEffectHelper.AudioBackgroundCallback() {
            @Override
            public void onSuccess() {
                if (filter != null) {
                    filter.addSpectrumMaskModel(model, false);
                }
            }

            @Override
            public void onFailure() {
            }
        });

        setupRecordDateCallback();
    }

    /**
     * Forwards the handler and both rates to the current pusher; with no pusher the call is
     * dropped and not remembered.
     */
    public void setAudioHandler(MRtcAudioHandler audioHandler, int inRate, int outRate) {
        if (pusher != null) {
            pusher.a(audioHandler, inRate, outRate);
        }
    }

    public void setMuted(boolean muted) {
        if (pusher != null) {
            pusher.s(muted);
        }
    }


    /**
     * The thread and handler that run spectrum analysis off the audio thread; both are created
     * together and cleared together.
     */
    HandlerThread recordThread;
    Handler recordHandler;
    /**
     * Written by the handler thread after each analysed frame and read by the audio callback to
     * throttle forwarding.
     */
    long lastFrameTime;
    AudioInput.OnAudioFrameAvailabel audioFrameCallback;

    /**
     * Does nothing without a pusher. The thread and callback are built only when
     * audioFrameCallback is null, and the callback is attached to the pusher again on every call.
     */
    private void setupRecordDateCallback() {
        logger.debug("setRecordDateCallback");
        // Resetting the time delays the first forwarded frame: with setup at t=1000 ms, a frame at
        // 1040 (interval 40) is skipped and one at 1070 (interval 70) is sent.
        lastFrameTime = System.currentTimeMillis();
        if (pusher != null) {
            if (audioFrameCallback == null) {
                recordThread = new HandlerThread("RecordDateCallback");
                recordThread.start();
                recordHandler = new Handler(recordThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        byte[] frame = (byte[]) msg.obj;
                        try {
                            // A new FFT is built for each message, using FFTHelper.fftSize and a
                            // 44100 Hz sample rate.
                            FFT fft = new FFT(FFTHelper.fftSize, 44100.0F);
                            byte[] buf = FFTHelper.toSpectrumBytes(fft, frame);
                            // The filter is read when the frame is processed, so a frame analysed
                            // after the filter is cleared is dropped.
                            if (buf != null && filter != null) {
                                filter.setVoiceBytes(buf);
                            }
                            // Only successful analysis moves the throttle clock; frames that
                            // arrive while one is still queued can therefore also pass the 60 ms
                            // check.
                            lastFrameTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                audioFrameCallback = new AudioInput.OnAudioFrameAvailabel() {
                    @Override
                    public SavedFrames a(SavedFrames originFrames) {
                        final long interval = System.currentTimeMillis() - lastFrameTime;

                        // Only forward a frame for analysis every 60 ms at most
                        if (recordHandler != null && interval > 60) {
                            // The frame's byte array is handed over by reference, not copied.
                            recordHandler.sendMessage(Message.obtain(recordHandler, 0, originFrames.a));
                        }
                        // The frames are returned unchanged so the pusher's own audio path is
                        // unaffected.
                        return originFrames;
                    }
                };
            }

            pusher.a(audioFrameCallback);
        }
    }

    /**
     * Puts back whichever callback is stored in audioFrameCallback, such as after a pusher swap;
     * does nothing if no callback is stored.
     */
    public void attachAudioCallback() {
        if (audioFrameCallback == null) {
            return;
        }
        if (pusher != null) {
            pusher.a(audioFrameCallback);
        }
    }

    /**
     * Installs an outside callback without storing it, so a later attachAudioCallback puts back
     * the stored one instead.
     */
    public void setAudioFrameCallback(AudioInput.OnAudioFrameAvailabel l) {
        if (pusher != null) {
            pusher.a(l);
        }
    }

    /**
     * The callback is detached first so no new frames are queued, then the thread is stopped and
     * pending frames are dropped. With no pusher, nothing is detached, but the thread is still
     * stopped and the fields are cleared.
     */
    private void clearRecordDateCallback() {
        if (pusher != null) {
            pusher.a((AudioInput.OnAudioFrameAvailabel) null);
        }

        if (recordThread != null) {
            recordThread.quit();
            recordThread = null;
        }

        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
            recordHandler = null;
        }

        audioFrameCallback = null;
    }

    /**
     * Delegates with log code 0.
     */
    public void setLandMode(boolean isLandMode) {
        applyLandMode(isLandMode, 0);
    }

    /**
     * Requires a non-null register: the resolution level is folded into the parameters by
     * PushUtils.applyResolution, and the result is sent as record parameters.
     */
    public void changeVideoSize(int level) {

        parameters = PushUtils.applyResolution(parameters, level);
        moduleRegister.a((MRRecordParameters) parameters);
    }


    public void updateRecordParameters() {
        moduleRegister.a((MRRecordParameters) parameters);
    }

    /**
     * Reads the same T field as getCameraWidth, but falls back to -1 instead of 480 when
     * parameters are null.
     */
    public int getVisualWidth() {
        if (parameters != null) {
            return parameters.T;
        }
        return -1;
    }

    public int getVisualHeight() {
        if (parameters != null) {
            return parameters.U;
        }
        return -1;
    }

    /**
     * Falls back to 352 by 640 (with getPushHeight) when no parameters are set.
     */
    public int getPushWidth() {
        if (parameters != null) {
            return parameters.M;
        } else {
            return 352;
        }
    }

    public int getPushHeight() {
        if (parameters != null) {
            return parameters.N;
        } else {
            return 640;
        }
    }

    public int getCameraWidth() {
        if (parameters != null) {
            return parameters.T;
        } else {
            return 480;
        }
    }

    public int getCameraHeight() {
        if (parameters != null) {
            return parameters.U;
        } else {
            return 480;
        }
    }

    /**
     * The analysis thread is stopped first, then the surround music, and last the register, which
     * is nulled so later register calls are skipped.
     */
    public void release() {
        clearRecordDateCallback();
        if (surroundMusic != null) {
            surroundMusic.b();
            surroundMusic = null;
        }
        if (moduleRegister != null) {
            moduleRegister.j();
            moduleRegister = null;
        }
    }

    /**
     * Uses the filter field as the filter for any camera merge input created.
     */
    public void setVideoPosition(WindowRatioPosition position) {
        setMergeVideoPos(position, filter);
    }

    public void switchToCamera() {
        restoreCameraInput(filter);
    }

    public void switchToAid() {
        restoreAidInput(filter);
    }

    public void setBackgroundPosition(WindowRatioPosition position, Bitmap bitmap) {
        setVideoPosWithBackground(position, bitmap, context);
    }

    public void addPipelinePosition(int uid, BaseInputPipline pipeLine, WindowRatioPosition position) {
        setPipelinePosition(uid, pipeLine, position, 0);
    }

    /**
     * true selects the "ROOT" background key and false selects "1", through setRestoreMode.
     */
    public void setRootInput(boolean isRoot) {
        setRestoreMode(filter, isRoot);
    }

    /**
     * Calls setVideoParams with 0 as the audio bitrate.
     */
    public void setVideoBitrate(long videoBitrate, int frame, int width, int height) {
        setVideoParams(videoBitrate, frame, width, height, 0);
    }

    /**
     * Replaces the stored audioFrameCallback, so attachAudioCallback afterwards reattaches this
     * PCM forwarder rather than the spectrum one. A null callback still installs a forwarder that
     * passes nothing on.
     */
    public void setPcmCallback(final PcmDateCallback callback) {
        audioFrameCallback = new AudioInput.OnAudioFrameAvailabel() {
            @Override
            public SavedFrames a(SavedFrames originFrames) {
                if (callback != null) {
                    Log.d("llc", "frames->" + originFrames.e());
                    callback.onPcmFrame(originFrames.a);
                }
                return originFrames;
            }
        };
        if (pusher != null) {
            pusher.a(audioFrameCallback);
        }
    }

    /**
     * Detaches whatever callback the pusher has, including the spectrum one, but leaves
     * audioFrameCallback set, so attachAudioCallback can install it again.
     */
    public void clearPcmCallback(PcmDateCallback callback) {

        if (pusher != null) {
            pusher.a((AudioInput.OnAudioFrameAvailabel) null);
        }
    }

    /**
     * Only the first view is accepted; later calls are ignored even if the view differs. It binds
     * at once if that surface is already ready.
     */
    public void setSurfaceView(PushSurfaceView surface) {
        if (surfaceView != null) {
            return;
        }
        surfaceView = surface;
        surfaceView.getHolder().addCallback(surfaceCallback);
        bindSurface();
    }

    /**
     * Connects the preview surface's lifecycle to mainInput; unbindInputs removes it again.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Flow.getInstance().logFlow(Pipeline.this.getClass(), "inputhelper->surfaceCreated");
            if (mainInput == null) {
                return;
            }
            // After a destroy, the new surface is handed to mainInput through a() unless an image
            // input owns it. On first creation, b() binds the view's surface and sizes the buffer.
            if (surfaceDestroyed) {
                if (!imageInputActive) {
                    mainInput.a(holder.getSurface());
                }
            } else {
                mainInput.b(surfaceView.getHolder().getSurface());
                // The buffer is fixed to the parameters' T by U, not to the view's size;
                // parameters must be non-null here.
                holder.setFixedSize(parameters.T, parameters.U);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Flow.getInstance().logFlow(Pipeline.this.getClass(), "surfaceChanged, width" + width + ", height" + height + ", visualWidth" + parameters.T + ", visualHeight" + parameters.U + ", cameraRenderWidth" + parameters.Y + ", cameraRenderHeight" + parameters.Z);
            if (moduleRegister != null) {
                // Passes the new surface size along with parameters Y and Z to the register.
                moduleRegister.a(width, height, parameters.Y, parameters.Z);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Flow.getInstance().logFlow(Pipeline.this.getClass(), "inputhelper->surfaceDestroyed");
            // An image main input is left attached when the surface goes away.
            if (mainInput != null && !imageInputActive) {
                mainInput.a();
            }
            surfaceDestroyed = true;
        }
    };


    /**
     * parameters must be non-null, because the MRConfig sizes are built from T and U and from V
     * and W. When PushUtils reports that launcher mode is active, the config is set but no camera
     * input is created or bound.
     */
    public void setModuleRegister(MomoPipelineModuleRegister registerModule, MLAdjustFilter filter) {
        moduleRegister = registerModule;
        mrConfig = MRConfig.a();
        mrConfig.b(new Size(parameters.T, parameters.U));
        mrConfig.e(1);
        mrConfig.a(new Size(parameters.V, parameters.W));
        if (PushUtils.isVphoneLauncherActive()) {
            return;
        }
        mainInput = createCameraInput(moduleRegister, filter);
        bindSurface();
    }

    /**
     * Each call builds a fresh camera input from the shared mrConfig, used for both the main input
     * and camera merge inputs.
     */
    private ICameraInputPipline createCameraInput(MomoPipelineModuleRegister register, MLAdjustFilter filter) {
        return register.a(mrConfig, filter);
    }


    public MRConfig getConfig() {
        return mrConfig;
    }


    /**
     * Both setSurfaceView and setModuleRegister call this, so whichever of the two runs second
     * does the binding.
     */
    protected void bindSurface() {
        if (getValidSurface() == null || mainInput == null) {
            return;
        }
        mainInput.b(surfaceView.getHolder().getSurface());
    }

    /**
     * Returns null until the view reports its surface is ready, which keeps a surface that has not
     * been created from being bound.
     */
    protected Surface getValidSurface() {
        Surface surface = null;
        if (surfaceView != null && surfaceView.isSurfaceReady()) {
            surface = surfaceView.getHolder().getSurface();
        }
        return surface;
    }

    /**
     * The main and merge inputs are unregistered and released, but both fields keep their
     * references. Removing the surface callback stops later surface events from reaching them.
     */
    public void unbindInputs() {
        if (moduleRegister != null) {
            if (mainInput != null) {
                moduleRegister.a(mainInput);
                mainInput.b();
            }
            synchronized (lock) {
                if (mergeInput != null) {
                    moduleRegister.a(mergeInput);
                    mergeInput.b();
                }
            }

        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }

    }

    /**
     * Prefers the main input when it is a camera input, then the merge input; an image or player
     * input yields null, so the camera setters below do nothing.
     */
    public ICameraInputPipline getCameraInput() {
        if (mainInput != null && mainInput instanceof ICameraInputPipline) {
            return (ICameraInputPipline) mainInput;
        } else if (mergeInput != null && mergeInput instanceof ICameraInputPipline) {
            return (ICameraInputPipline) mergeInput;
        } else if (mainInput == null) {
            return null;
        }

        return null;
    }

    public void setCameraOption(int option) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.d(option);
        }
    }

    public void setCameraFilters(List<String> filters) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.a(filters);
        }
    }

    public void setCameraFlag(boolean open) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.e(open);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.b(enabled);
        }
    }

    /**
     * The level is scaled by 0.8, so 1.0 becomes 0.8. Only a positive result calls b(true), and
     * d(9) is called in every case.
     */
    public void setCameraBeautyLevel(float level) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            level = level * 0.8f;
            cameraInput.a(level);
            if (level > 0) {
                cameraInput.b(true);
            }
            cameraInput.d(9);
        }
    }

    /**
     * Same flow as setCameraBeautyLevel with a 0.5 factor, so 0.6 becomes 0.3 before it is
     * applied.
     */
    public void setCameraSmoothLevel(float level) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            level = level * 0.5f;
            cameraInput.b(level);
            if (level > 0) {
                cameraInput.b(true);
            }
            cameraInput.d(9);
        }
    }

    public void setCameraActivity(Activity activity) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.a(activity, mrConfig);
        }
    }

    /**
     * The new resolution is applied only when a camera input exists; the size is pushed first,
     * then the camera's p() and k() are called in that order.
     */
    public void changeCameraSize(int level) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            parameters = PushUtils.applyResolution(parameters, level);
            onPushSizeChanged(parameters);

            cameraInput.p();
            cameraInput.k();

        }
    }

    /**
     * Ignored while a pusher is set that is not an IMomoPusherPipeline; with no pusher it still
     * runs. The new parameters are adopted only when a camera input exists.
     */
    private void onPushSizeChanged(LinkMicParameters parameters) {
        Flow.getInstance().logFlow(getClass(), "pushSizeChange--------------------------------start");
        if (pusher != null && !(pusher instanceof IMomoPusherPipeline)) {
            Flow.getInstance().logFlow(getClass(), "pushSizeChange,非IJK直播--------------------------------end");
            return;
        }
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            this.parameters = parameters;
            // With a merge input active, the register is given the PushUtils video width and
            // height along with the parameters; otherwise it gets them as plain record parameters.
            if (moduleRegister != null && mergeInput != null) {
                Flow.getInstance().logFlow(getClass(), "pushSizeChange->1");
                moduleRegister.a(parameters, PushUtils.getVideoWidth(), PushUtils.getVideoHeight());
            } else if (moduleRegister != null) {
                Flow.getInstance().logFlow(getClass(), "pushSizeChange->2");
                moduleRegister.a((MRRecordParameters) parameters);
            }
        }
        Flow.getInstance().logFlow(getClass(), "pushSizeChange--------------------------------end");
    }

    public void setCameraZoom(int level) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.b(level);
        }
    }

    public void setDetectListener(ICameraInput.OnWelnotecDetectInfoListener l) {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput != null) {
            cameraInput.a(l);
        }
    }

    /**
     * Returns 1 when no camera input exists or its g() is true, and 0 otherwise.
     */
    public int getCameraState() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 1;
        }
        return cameraInput.g() ? 1 : 0;
    }

    /**
     * Returns 0 when no camera input exists, otherwise the camera input's n() value.
     */
    public int getCameraPreviewWidth() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 0;
        }

        return cameraInput.n();
    }

    public int getCameraPreviewHeight() {
        ICameraInputPipline cameraInput = getCameraInput();
        if (cameraInput == null) {
            return 0;
        }
        return cameraInput.m();
    }

    /**
     * A camera or player merge input is kept and only repositioned. Any other merge input is
     * unregistered, released and replaced by a new camera input under position.mergeKey. A null
     * main input or position aborts the call, and filter2 must be non-null when a camera input is
     * created.
     */
    public void setMergeVideoPos(WindowRatioPosition position, MLAdjustFilter filter2) {

        Flow.getInstance().logNormal(getClass(), "xb->setMergeVideoPos");
        synchronized (lock) {
            if (mainInput == null || position == null) {
                return;
            }

            if (mergeInput != null) {
                boolean iscameraInput = mergeInput instanceof ICameraInputPipline;
                boolean isijkInput = mergeInput instanceof IIjkInputPipline;
                boolean cameramerged = iscameraInput || isijkInput;

                Flow.getInstance().logNormal(getClass(), "xb->setMergeVideoPos:" + iscameraInput + "<>" + isijkInput + "<>" + cameramerged);

                if (!cameramerged) {
                    moduleRegister.a(mergeInput);
                    mergeInput.b();
                    mergeInput = null;
                }
            }

            if (mergeInput == null) {
                ICameraInputPipline cIn = createCameraInput(moduleRegister, filter2);
                moduleRegister.a(cIn, position.mergeKey);
                // Both setters go through getCameraInput(), which is resolved before mergeInput is
                // assigned below.
                setCameraSmoothLevel(filter2.getThinFace());
                setCameraBeautyLevel(filter2.getBigEye());

                mergeInput = cIn;
            }

            changeMergePosition(mergeInput, position.mergeKey, position);
            // Remembered so refreshImagePosition can apply the same position again later.
            windowPosition = position;
        }
    }

    /**
     * Switches the background to "ROOT" and drops the merge input, but leaves aidInputActive as it
     * was.
     */
    public void restoreAidInput(MLAdjustFilter filter) {
        Flow.getInstance().logNormal(getClass(), "restoreAidInput start");
        synchronized (lock) {
            setRestoreMode(filter, true);
            removeMergeInput(mergeInput);
            mergeInput = null;
        }
    }

    /**
     * Unlike restoreAidInput, this clears aidInputActive first, so the render-size listener from
     * startAidInput stops sending the parameters again.
     */
    public void restoreCameraInput(MLAdjustFilter filter) {
        Flow.getInstance().logNormal(getClass(), "restoreCameraInput start");
        synchronized (lock) {
            aidInputActive = false;
            setRestoreMode(filter, true);
            removeMergeInput(mergeInput);
            mergeInput = null;
        }
    }


    /**
     * Sets imageInputActive so the surface callbacks leave the new image input alone. The current
     * main input is released and unregistered before the image input replaces it. moduleRegister
     * must be non-null here.
     */
    public void restoreImageInput(Bitmap background, Context context) {
        Flow.getInstance().logNormal(getClass(), "restoreImageInput:" + background);
        aidInputActive = false;
        imageInputActive = true;

        if (mainInput != null) {
            mainInput.b();
            moduleRegister.a(mainInput);
            mainInput = null;
        }

        // moduleRegister must be non-null; the new image input gets the bitmap and then b(null).
        IImageInputPipline bgInput = moduleRegister.b(context);
        bgInput.a(background);
        bgInput.b(null);
        mainInput = bgInput;
    }


    /**
     * Installs a listener that runs once: on the first render-size change it sends the parameters
     * through d() and then unregisters itself. The mode switch runs only when both the register
     * and the parameters exist.
     */
    public void applyLandMode(boolean isLand, int logCode) {

        if (moduleRegister != null && parameters != null) {
            moduleRegister.a(new MomoProcessingPipeline.EglCreateListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            // Color 0 is fully transparent, so this clears the view's background;
                            // it runs on the main thread because it is a view call.
                            surfaceView.setBackgroundColor(0);
                        }
                    });
                }

                @Override
                public void a(int w, int h) {
                    Flow.getInstance().logNormal(getClass(), "xb->" + "onSurfaceRenderSizeChanged:" + "width:" + w + ",height" + h);
                    moduleRegister.d(parameters);
                    moduleRegister.a((MomoProcessingPipeline.EglCreateListener) null);
                }

                @Override
                public void c() {

                }
            });
            Flow.getInstance().logNormal(getClass(), "setLandMode->" + parameters.T + "<>" + parameters.U + ",isLandMode:" + isLand);
            moduleRegister.a(isLand);
            if (surfaceView != null) {
                // The view's buffer is set to the current T by U after the mode switch.
                surfaceView.getHolder().setFixedSize(parameters.T, parameters.U);
            }
        }
    }

    /**
     * Only for a MomoPusherPipeline: the M and N sizes are swapped, such as 352x640 becoming
     * 640x352, then sent to the register before the pusher's j(rotate) is called.
     */
    public void rotatePusher(int rotate) {
        if (pusher != null && pusher instanceof MomoPusherPipeline) {
            int width = parameters.M;
            parameters.M = parameters.N;
            parameters.N = width;
            moduleRegister.a(parameters);
            pusher.j(rotate);
        }
    }


    TypeConstant.AidInputType aidInputType;
    /**
     * Read by the render-size listener from startAidInput; set by startAidInput and setVideoParams
     * and cleared by restoreCameraInput and restoreImageInput.
     */
    private boolean aidInputActive = false;

    /**
     * Runs under the merge lock and needs a non-null register and parameters. The key is stored in
     * parameters.aD, and the type picks the input code: Image gives 2, Video gives 3 and any other
     * type gives 8.
     */
    public void startAidInput(String mrtcKey, TypeConstant.AidInputType type, final ijkMediaStreamer.SizeChangedCallback callback, boolean isReset) {
        synchronized (lock) {
            this.parameters.aD = mrtcKey;
            moduleRegister.a(this.parameters);
            aidInputActive = true;
            aidInputType = type;
            int inputType = 8;
            if (type == TypeConstant.AidInputType.Image) {
                inputType = 2;
            } else if (type == TypeConstant.AidInputType.Video) {
                inputType = 3;
            }

            // The old merge input is unregistered and released before the new player input is
            // registered under key "1".
            if (mergeInput != null) {
                moduleRegister.a(mergeInput);
                mergeInput.b();
            }

            IIjkInputPipline mrttcIn = moduleRegister.a(inputType);
            moduleRegister.a(mrttcIn, "1");
            // Unlike applyLandMode's listener, this one stays installed and sends the parameters
            // again on every render-size change while aidInputActive is true.
            moduleRegister.a(new MomoProcessingPipeline.EglCreateListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            surfaceView.setBackgroundColor(0);
                        }
                    });

                }

                @Override
                public void a(int w, int h) {
                    Flow.getInstance().logNormal(getClass(), "xb->" + "onSurfaceRenderSizeChanged:" + "width:" + w + ",height" + h);
                    if (aidInputActive) {
                        moduleRegister.d(parameters);
                    }
                }

                @Override
                public void c() {

                }
            });

            // Only the video-size event is passed on to the caller; the other player events are
            // ignored. A null callback clears any earlier one.
            if (callback != null) {
                mrttcIn.a(new AidInput.OnPlayerStateCallback() {
                    @Override
                    public void a(IMediaPlayer player, int width, int height, int sar_num, int sar_dem) {
                        Flow.getInstance().logNormal(Pipeline.this.getClass(), "onVideoSizeChanged, width:" + width + ", height:" + height);
                        callback.SizeChangedCallback(width, height);
                    }

                    @Override
                    public void a(IMediaPlayer player) {

                    }

                    @Override
                    public void a(IMediaPlayer player, int percent) {

                    }

                    @Override
                    public void b(IMediaPlayer player) {

                    }

                    @Override
                    public void b(IMediaPlayer player, int position) {

                    }
                });
            } else {
                mrttcIn.a((AidInput.OnPlayerStateCallback) null);
            }

            mergeInput = mrttcIn;
        }
    }

    /**
     * Marks the auxiliary input active even when it returns early. A width of 720 always becomes
     * 700x1280, so (720, 960) also ends as 700x1280. When T and U already match, the bitrate and
     * frame rate are not applied.
     */
    public void setVideoParams(long videoBitrate, int frame, int width, int height, int audioBitrate) {
        Flow.getInstance().logNormal(getClass(), "videoBitrate:" + videoBitrate + ", frame:" + frame + ", width:" + width + ", height:" + height);
        aidInputActive = true;
        if (width == 720) {
            width = 700;
            height = 1280;
        }
        if (this.parameters.T == width && this.parameters.U == height) {
            return;
        }
        this.parameters.T = width;
        this.parameters.U = height;
        this.parameters.M = width;
        this.parameters.N = height;
        // The long bitrate is narrowed to int, so values above Integer.MAX_VALUE wrap around.
        this.parameters.ag = (int) videoBitrate;
        this.parameters.ae = frame;
        moduleRegister.a(parameters);
        final int finalWidth = width;
        final int finalHeight = height;
        // The surface resize runs on the main thread, and setSurfaceFixedSize then delays it a further
        // 50 ms.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                setSurfaceFixedSize(finalWidth, finalHeight);
            }
        });

    }


    /**
     * Skipped without a view; the resize goes through the view's own queue 50 ms later, so a size
     * set just before can still be overridden.
     */
    private void setSurfaceFixedSize(final int w, final int h) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Flow.getInstance().logNormal(Pipeline.this.getClass(), "xb->" + "setFixedSize:" + "width:" + w + ",height" + h);
                surfaceView.getHolder().setFixedSize(w, h);
            }
        }, 50);
    }

    public void setRestoreMode(MLAdjustFilter filter, boolean isRoot) {


        // Only isRoot chooses the key; the filter argument is not consulted.
        if (isRoot) {
            changeBgWindowInput("ROOT");
        } else {
            changeBgWindowInput("1");
        }

    }

    /**
     * Acts only on a camera main input; a camera merge input is not started here.
     */
    public void startCameraCapture() {
        if (mainInput != null && mainInput instanceof ICameraInputPipline) {
            ((ICameraInputPipline) mainInput).k();
        }
    }


    public void stopCameraCapture() {
        if (mainInput != null && mainInput instanceof ICameraInputPipline) {
            ((ICameraInputPipline) mainInput).p();
        }
    }

    /**
     * Applies the last remembered position again, and only to an image merge input; windowPosition
     * must be non-null in that case.
     */
    public void refreshImagePosition() {
        synchronized (lock) {
            if (mergeInput != null && mergeInput instanceof IImageInputPipline) {
                changeMergePosition(mergeInput, windowPosition.mergeKey, windowPosition);
            }
        }
    }

    public void setVideoPosWithBackground(WindowRatioPosition position, Bitmap background, Context context) {
        // background must be non-null, since the log line reads its width and height.
        Flow.getInstance().logNormal(getClass(), "setVideoPosWithBackground: position:" + position + ",background:" + background + "<>" + background.getWidth() + "<>" + background.getHeight());
        synchronized (lock) {

            // The previous merge input of any type is unregistered and released; the new image
            // input is added, positioned and made the background window under the same mergeKey.
            if (mergeInput != null) {
                moduleRegister.a(mergeInput);
                mergeInput.b();
            }

            IImageInputPipline mrttcIn = moduleRegister.b(context);
            mrttcIn.a(background);
            addMergeInput(mrttcIn, position.mergeKey);
            changeMergePosition(mrttcIn, position.mergeKey, position);
            changeBgWindowInput(position.mergeKey);

            mergeInput = mrttcIn;
        }
    }

    /**
     * Adds the input to the merge under the uid key and moves it to the given position.
     */
    public void setPipelinePosition(int uid, BaseInputPipline baseInline, WindowRatioPosition position, int degree) {
        Flow.getInstance().logNormal(getClass(), "setVideoPosWithBackground: pipeline:" + position + ",uid:" + uid + ",position:" + position);
        windowPosition = position;
        // The uid becomes the string key, so 42 becomes "42"; this input is not stored in
        // mergeInput, so the lock-protected swaps never release it.
        addMergeInput(baseInline, uid + "");
        changeMergePosition(baseInline, uid + "", position);
    }

    public void addMergeInput(IInputPipline inputPipline, String customKey) {
        Flow.getInstance().logNormal(getClass(), "addMergeInput: pipeline:" + inputPipline + ",key:" + customKey);
        // A null input, an empty key or a missing register makes this a no-op.
        if (moduleRegister != null && !TextUtils.isEmpty(customKey) && inputPipline != null) {
            moduleRegister.a(inputPipline, customKey);
        }
    }

    public void changeMergePosition(IInputPipline inputPipline, String customKey, WindowRatioPosition ps) {
        Flow.getInstance().logNormal(getClass(), "changeMergePosition: pipeline:" + inputPipline + ",key:" + customKey + ",position:" + ps);
        // An empty key falls back to the position's own mergeKey.
        if (TextUtils.isEmpty(customKey)) {
            customKey = ps.mergeKey;
        }
        if (moduleRegister != null && !TextUtils.isEmpty(customKey) && ps != null) {
            // Sends the width, height, x and y ratios, a rotation of 0 and the display mode, with
            // the PushUtils video size as the reference frame; windowPosition is updated only when
            // this call is made.
            moduleRegister.a(inputPipline, customKey, ps.getWRatio(), ps.getHRatio(), ps.getXRatio(), ps.getYRatio(), 0f, ps.displayMode, PushUtils.getVideoWidth(), PushUtils.getVideoHeight());
            windowPosition = ps;
        }

    }

    public void refreshInput(BaseInputPipline inputPipline, String customKey) {
        addMergeInput(inputPipline, customKey);
    }

    public void updateInputPosition(BaseInputPipline inputPipline, String customKey, WindowRatioPosition ps) {
        changeMergePosition(inputPipline, customKey, ps);
    }

    public void removeInputPipeline(BaseInputPipline inputPipline) {
        removeMergeInput(inputPipline);
    }

    /**
     * Makes the input under this key the background window; an empty key or missing register skips
     * it.
     */
    public void changeBgWindowInput(String customKey) {
        Flow.getInstance().logNormal(getClass(), "changeBgWindowInput: key:" + customKey);
        if (moduleRegister != null && !TextUtils.isEmpty(customKey)) {
            moduleRegister.a(customKey);
        }
    }

    /**
     * The mergeInput field is not cleared here. restoreAidInput and restoreCameraInput clear it
     * themselves after the call.
     */
    public void removeMergeInput(IInputPipline inputPipline) {
        Flow.getInstance().logNormal(getClass(), "removeMergeInput: pipeline:" + inputPipline);
        if (moduleRegister != null && inputPipline != null) {
            moduleRegister.b(inputPipline);
            inputPipline.b();
        }
    }
}
