/*
 * Wraps one MomoPipelineModuleRegister for a radio room. Construction builds mono 44100 Hz
 * link-mic parameters with audio mixing, prepares the register and attaches three internal
 * listeners whose callbacks fan out to the observers added through the add and remove methods.
 * Callers then obtain pushers of a chosen kind, start and stop audio input, swap a cover image
 * input and fetch the surround-music extension, all through that same register. release() clears
 * the observers and frees surround music, the image input and the register, after which the
 * methods that check pusherRegister do nothing.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;
import com.dorviria.pub.momoInterface.input.IImageInputPipline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IMomoPusherPipeline;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class RadioPipeline {
    /**
     * Current cover-image input; restoreImageInput replaces it, and release() detaches it from the
     * register before freeing it.
     */
    private IImageInputPipline imageInput;
    /**
     * Cached by getSurroundMusic, so the register is asked for it only while this is null.
     */
    private ISurroundMusicExt surroundMusic;
    /**
     * Source of every pusher and input; release() sets it to null, which turns the checked calls
     * into no-ops.
     */
    private MomoPipelineModuleRegister pusherRegister;
    /**
     * Taken from the register once in init and never refreshed afterwards.
     */
    private IAudioInputPipeline audioInput;
    private Activity activity;
    private LinkMicParameters linkMicParams;
    /**
     * Applied to each newly registered pusher when non-empty; a pusher passed in and returned
     * unchanged keeps its own tag.
     */
    private String pusherTag;

    /**
     * Outside observers. The register itself only knows the three forwarding listeners declared
     * below, which relay into these lists.
     */
    private ObserverListenHelper<MomoPipelineModuleRegister.OnInfoListener> infoListeners = new ObserverListenHelper<>();
    private ObserverListenHelper<MomoPipelineModuleRegister.OnRecordStateListener> recordStateListeners = new ObserverListenHelper<>();
    private ObserverListenHelper<MomoPipelineModuleRegister.OnErrorListener> errorListeners = new ObserverListenHelper<>();

    public RadioPipeline(Activity activity) {
        this.activity = activity;
        // init() can pass errorListener, infoListener and recordStateListener here because
        // instance field initializers run before the constructor body, even though those fields
        // are declared further down.
        init();
    }

    private void init() {
        this.linkMicParams = createLinkMicParameters();
        this.pusherRegister = createRegister(activity, linkMicParams, errorListener, infoListener, recordStateListener);
        this.audioInput = this.pusherRegister.getAudioInputPipeline();
    }

    private LinkMicParameters createLinkMicParameters() {
        LinkMicParameters parameters = new LinkMicParameters();
        // One channel at 44100 Hz with mixing on; updateParameters can later replace the whole
        // object.
        parameters.audioChannels = 1;
        parameters.audioSampleRate = 44100;
        parameters.enableAudioMix = true;
        return parameters;
    }

    private MomoPipelineModuleRegister createRegister(Activity activity, LinkMicParameters parameters
            , MomoPipelineModuleRegister.OnErrorListener errorListener
            , MomoPipelineModuleRegister.OnInfoListener infoListener
            , MomoPipelineModuleRegister.OnRecordStateListener recordStateListener) {
        MomoPipelineModuleRegister register = MomoPipelineExtFactory.createModuleRegister(activity);
        register.setLinkMicParameters(parameters);
        register.prepare();
        register.setOnErrorListener(errorListener);
        register.setOnInfoListener(infoListener);
        register.setOnRecordStateListener(recordStateListener);
        return register;
    }

    /**
     * Null entries in the observer list are skipped rather than called.
     */
    private void notifyInfo(final int what, final int extra, final IPusherPipeline pipeline) {
        if (this.infoListeners != null) {
            this.infoListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnInfoListener>() {
                @Override
                public void onCall(MomoPipelineModuleRegister.OnInfoListener observer) {
                    if (observer != null) {
                        observer.onInfo(what, extra, pipeline);
                    }
                }
            });
        }
    }

    public void notifyRecordStarted(final IPusherPipeline pipeline) {
        if (this.recordStateListeners != null) {
            this.recordStateListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnRecordStateListener>() {
                @Override
                public void onCall(MomoPipelineModuleRegister.OnRecordStateListener observer) {
                    if (observer != null) {
                        observer.onRecordStarted(pipeline);
                    }
                }
            });
        }
    }

    public void notifyRecordStopped(final IPusherPipeline pipeline) {
        if (this.recordStateListeners != null) {
            this.recordStateListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnRecordStateListener>() {
                @Override
                public void onCall(MomoPipelineModuleRegister.OnRecordStateListener observer) {
                    if (observer != null) {
                        observer.onRecordStopped(pipeline);
                    }
                }
            });
        }
    }

    public void notifyError(final int what, final int extra, final IPusherPipeline pipeline) {
        if (this.errorListeners != null) {
            this.errorListeners.notifyObservers(new ObserverListenHelper.Call<MomoPipelineModuleRegister.OnErrorListener>() {
                @Override
                public void onCall(MomoPipelineModuleRegister.OnErrorListener observer) {
                    if (observer != null) {
                        observer.onError(what, extra, pipeline);
                    }
                }
            });
        }
    }

    /**
     * A null listener is handed to the helper when adding but ignored when removing; the notify
     * methods skip null observers either way.
     */
    public void addErrorListener(MomoPipelineModuleRegister.OnErrorListener listener) {
        if (this.errorListeners != null) {
            this.errorListeners.addObserver(listener);
        }
    }

    public void removeErrorListener(MomoPipelineModuleRegister.OnErrorListener listener) {
        if (this.errorListeners != null && listener != null) {
            this.errorListeners.removeObserver(listener);
        }
    }

    public void addRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener listener) {
        if (this.recordStateListeners != null) {
            this.recordStateListeners.addObserver(listener);
        }
    }

    public void removeRecordStateListener(MomoPipelineModuleRegister.OnRecordStateListener listener) {
        if (this.recordStateListeners != null && listener != null) {
            this.recordStateListeners.removeObserver(listener);
        }
    }

    public void addInfoListener(MomoPipelineModuleRegister.OnInfoListener listener) {
        if (this.infoListeners != null) {
            this.infoListeners.addObserver(listener);
        }
    }

    public void removeInfoListener(MomoPipelineModuleRegister.OnInfoListener listener) {
        if (this.infoListeners != null && listener != null) {
            this.infoListeners.removeObserver(listener);
        }
    }

    MomoPipelineModuleRegister.OnErrorListener errorListener = new MomoPipelineModuleRegister.OnErrorListener() {
        @Override
        public void onError(int errorType, int errorCode, IPusherPipeline pipeline) {
            RadioPipeline.this.onError(errorType, errorCode, pipeline);
        }

        @Override
        public void onRecordError(int errorType, int errorCode, IPusherPipeline pipeline) {
            // Record errors go through the same onError as ordinary errors, so observers added
            // with addErrorListener cannot tell the two apart by callback.
            RadioPipeline.this.onError(errorType, errorCode, pipeline);
        }
    };

    MomoPipelineModuleRegister.OnInfoListener infoListener = new MomoPipelineModuleRegister.OnInfoListener() {
        @Override
        public void onInfo(int infoType, int errorCode, IPusherPipeline pipeline) {
            RadioPipeline.this.onInfo(infoType, errorCode, pipeline);
        }
    };

    MomoPipelineModuleRegister.OnRecordStateListener recordStateListener = new MomoPipelineModuleRegister.OnRecordStateListener() {
        @Override
        public void onRecordStopped(IPusherPipeline pipeline) {
            RadioPipeline.this.onRecordStopped(pipeline);
        }

        @Override
        public void onRecordStarted(IPusherPipeline pipeline) {
            RadioPipeline.this.onRecordStarted(pipeline);
        }
    };

    private void onError(int errorType, int errorCode, IPusherPipeline pipeline) {
        notifyError(errorType, errorCode, pipeline);
    }

    private void onInfo(int infoType, int extra, IPusherPipeline pipeline) {
        notifyInfo(infoType, extra, pipeline);
    }

    /**
     * Public, so callers can raise record-state notifications themselves, not only the register.
     */
    public void onRecordStarted(IPusherPipeline pipeline) {
        notifyRecordStarted(pipeline);
    }

    public void onRecordStopped(IPusherPipeline pipeline) {
        notifyRecordStopped(pipeline);
    }

    /**
     * Without a register, as after release(), the new parameters are neither applied nor stored,
     * so getLinkMicParameters keeps returning the old object.
     */
    public void updateParameters(LinkMicParameters linkMicParams) {
        if (pusherRegister != null) {
            pusherRegister.setLinkMicParameters(linkMicParams);
            this.linkMicParams = linkMicParams;
        }
    }

    public ISurroundMusicExt getSurroundMusic() {
        // Stores the resolved value so later calls return the same extension. After release() both
        // the cache and the register are null, so this then returns null.
        this.surroundMusic = resolveSurroundMusic(pusherRegister, this.surroundMusic);
        return this.surroundMusic;
    }

    /**
     * Returns the given instance when it is non-null, otherwise asks the register, and returns
     * null when both are missing.
     */
    public ISurroundMusicExt resolveSurroundMusic(MomoPipelineModuleRegister register, ISurroundMusicExt surroundMusic) {
        if (surroundMusic != null) {//复用
            return surroundMusic;
        }
        if (register != null) {
            surroundMusic = register.getSurroundMusicExt();
        }
        return surroundMusic;
    }


    /**
     * Expects pusherRegister to be set, that is, a call before release(). The old input is
     * detached and released before the new one is created, so only one image input stays
     * registered; the new input gets the cover and a null callback.
     */
    public void restoreImageInput(Bitmap cover, Context context) {
        Flow.getInstance().logNormal(getClass(), "restoreImageInput:" + cover);
        if (this.imageInput != null) {
            this.pusherRegister.removeImageInputPipeline(this.imageInput);
            this.imageInput.release();
            this.imageInput = null;
        }
        IImageInputPipline pipline = this.pusherRegister.createImageInputPipeline(context);
        pipline.setImage(cover);
        pipline.setCallback(null);
        this.imageInput = pipline;
    }


    public void setPusherTag(String tag) {
        this.pusherTag = tag;
    }

    public void release() {
        // Observers are cleared first, so events raised while the register shuts down reach no
        // outside observer.
        infoListeners.clear();
        errorListeners.clear();
        recordStateListeners.clear();

        if (this.surroundMusic != null) {
            this.surroundMusic.release();
            this.surroundMusic = null;
        }

        if (this.pusherRegister != null) {
            // The image input is detached from the register before the register itself is
            // released.
            if (imageInput != null) {
                pusherRegister.removeImageInputPipeline(imageInput);
                imageInput.release();
                imageInput = null;
            }
            pusherRegister.release();
            pusherRegister = null;
        }

    }

    /**
     * Does nothing only when the register supplied no audio input during init.
     */
    public void startAudioInput() {
        if (this.audioInput != null) {
            this.audioInput.start();
        }
    }

    public void stopAudioInput() {
        if (this.audioInput != null) {
            this.audioInput.stop();
        }
    }

    public LinkMicParameters getLinkMicParameters() {
        return linkMicParams;
    }

    /**
     * Needs a live register, which builds the logger around the given callback.
     */
    public ClientLogger createClientLogger(IClientLogger callBack) {
        return this.pusherRegister.createClientLogger(callBack);
    }

    /**
     * A pusher that is already an IMomoPusherPipeline is handed back unchanged and untagged;
     * otherwise a new one is registered under the lock and tagged. With a null pusher and a
     * released register the result is null.
     */
    public IMomoPusherPipeline obtainIjkPusher(IPusherPipeline pusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainIjkPusher->" + pusher);
        if (null != pusher && pusher instanceof IMomoPusherPipeline) {
            Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher1->" + pusher);
            return (IMomoPusherPipeline) pusher;
        }
        if (this.pusherRegister != null) {
            Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher1.1->" + pusher);
            pusher = getMomoPusher(pusherRegister);
            Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher1.2->" + pusher);
            if (pusher != null && !TextUtils.isEmpty(pusherTag)) {
                pusher.setTag(pusherTag);
            }
        }
        Flow.getInstance().logFlow(getClass(), "end obtainIjkPusher2->" + pusher);
        return (IMomoPusherPipeline) pusher;
    }

    /**
     * Any ILinkMicPusherPipeline passed in is returned as it is, whatever link type it was
     * registered with; only otherwise is a WEILALINK pusher registered.
     */
    public ILinkMicPusherPipeline obtainWeilaPusher(IPusherPipeline pusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainWeilaPusher->" + pusher);
        if (null != pusher && pusher instanceof ILinkMicPusherPipeline) {
            Flow.getInstance().logFlow(getClass(), "end obtainWeilaPusher1->" + pusher);
            return (ILinkMicPusherPipeline) pusher;
        }
        if (this.pusherRegister != null) {
            pusher = getLinkMicPusher(pusherRegister, MomoPipelineModuleRegister.LinkType.WEILALINK);
            if (pusher != null && !TextUtils.isEmpty(pusherTag)) {
                pusher.setTag(pusherTag);
            }
        }
        Flow.getInstance().logFlow(getClass(), "end obtainWeilaPusher2->" + pusher);
        return (ILinkMicPusherPipeline) pusher;
    }

    /**
     * Same flow as obtainWeilaPusher but with LinkType.AGORALINK, so a link-mic pusher of the
     * other link type passed in is returned unchanged.
     */
    public ILinkMicPusherPipeline obtainAgoraPusher(IPusherPipeline pusher) {
        Flow.getInstance().logFlow(getClass(), "start obtainAgoraPusher->" + pusher);
        if (null != pusher && pusher instanceof ILinkMicPusherPipeline) {
            Flow.getInstance().logFlow(getClass(), "end obtainAgoraPusher1->" + pusher);
            return (ILinkMicPusherPipeline) pusher;
        }
        if (this.pusherRegister != null) {
            pusher = getLinkMicPusher(pusherRegister, MomoPipelineModuleRegister.LinkType.AGORALINK);
            if (pusher != null && !TextUtils.isEmpty(pusherTag)) {
                pusher.setTag(pusherTag);
            }
        }
        Flow.getInstance().logFlow(getClass(), "end obtainAgoraPusher2->" + pusher);
        return (ILinkMicPusherPipeline) pusher;
    }

    /**
     * Unregisters from the current register; once release() has nulled the register, nothing
     * happens.
     */
    public void releasePusher(IPusherPipeline pusher) {
        unregisterPusher(pusherRegister, pusher);
    }

    /**
     * Serialises the register and unregister calls on the register across threads; the other
     * register calls in this class do not take it.
     */
    Object lock = new Object();

    private IPusherPipeline getLinkMicPusher(MomoPipelineModuleRegister register, MomoPipelineModuleRegister.LinkType type) {
        ILinkMicPusherPipeline pusher = null;
        synchronized (lock) {
            // A null register or link type yields null instead of a pusher.
            if (null != register && type != null) {
                Flow.getInstance().logFlow(getClass(), "registerLinkMicPusher->" + type);
                pusher = register.registerLinkMicPusher(type);
            }

        }
        return pusher;
    }

    private IPusherPipeline getMomoPusher(MomoPipelineModuleRegister register) {
        IMomoPusherPipeline pusher = null;
        synchronized (lock) {
            if (null != register) {
                Flow.getInstance().logFlow(getClass(), "registerMomoPusher");
                pusher = register.registerMomoPusher();
            }
        }
        return pusher;
    }

    private void unregisterPusher(MomoPipelineModuleRegister register, IPusherPipeline pusher) {
        synchronized (lock) {
            if (null != register && null != pusher) {
                Flow.getInstance().logFlow(getClass(), "unregisterPusher->" + pusher);
                register.unregisterPusher(pusher);
            }

        }
    }
}
