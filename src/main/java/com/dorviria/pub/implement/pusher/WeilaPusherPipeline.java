/*
 * Wraps a live-push filter built by a factory and routes nearly every pipeline setting and
 * lifecycle call to it, falling back to the base class where a value is returned. Mirror, quality,
 * frame rate, rotation, stabilization, event handler, focus mode and the three video listeners are
 * also cached in fields, because startRecord pushes all of them to the filter again before
 * recording begins. startRecord registers the filter as an audio codec input on the source and
 * wires the surround-music wrapper to it, and stopRecord unregisters it. Remote channels reported
 * by the filter are handed to callers wrapped in per-channel texture pipelines.
 */
package com.dorviria.pub.implement.pusher;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.coninf.MRtcQualityHandler;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.PipelineLog;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.MomoPipelineExt;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.piplineext.codec.WeilaPushFilter;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.implement.input.TexturePipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

import java.security.InvalidParameterException;

/**
 * Both constructors discard the pipelineExt argument once the base class has stored it, and
 * replace it with the factory-built filter, so pushFilter and pipelineExt end up as the same
 * object.
 */
public class WeilaPusherPipeline extends BasePusherPipline implements ILinkMicPusherPipeline {

    /**
     * Same instance as pipelineExt, held under its concrete type so the filter-specific calls can
     * be made without casting each time.
     */
    WeilaPushFilter pushFilter;
    VideoChannelListener channelListener;

    VideoTextureListener textureListener;

    VideoChannelListenerEx channelListenerEx;

    MRtcEventHandler eventHandler;

    /**
     * Cached settings, re-applied in startRecord so that values set before recording, or set while
     * pushFilter was null, still reach the filter.
     */
    boolean mirrored = false;
    
    /**
     * Sent to the filter on every startRecord, so the filter receives level 2 unless
     * setQualityLevel was called first.
     */
    private int qualityLevel = 2;
    /**
     * Minus one is the initial value before any setRotation call; unlike focusMode, it is still
     * passed to the filter in startRecord.
     */
    private int orientation = -1;
    private boolean stabilization = false;
    /**
     * Minus one marks "not set"; startRecord only forwards focus mode when it differs from this
     * value.
     */
    private int focusMode = -1;
    private boolean focusLocked = false;

    public WeilaPusherPipeline(@NonNull Context context, @NonNull MomoPipelineExt pipelineExt, @NonNull ISourceInput sourceInput,
                               @NonNull MRRecordParameters recordParameters, @NonNull ISurroundMusicExt surroundMusic) {
        super(context, pipelineExt, sourceInput, recordParameters, surroundMusic);
        // Must come after super, because it reads this.context and this.sourceInput, which the
        // base constructor assigns.
        this.pipelineExt = MomoPipelineExtFactory.createWeilaPushFilter(this.context, this.sourceInput, this.sourceInput.getPrimaryInput(),
                this.sourceInput.getSecondaryInput(), recordParameters);
        // The factory returns the general MomoPipelineExt type, so this check turns a wrong result
        // into an immediate InvalidParameterException instead of a later ClassCastException.
        if (!(this.pipelineExt instanceof WeilaPushFilter))
            throw new InvalidParameterException("createWeilaPushFilter create must instanceof WeilaPushFilter");
        pushFilter = (WeilaPushFilter) this.pipelineExt;
    }

    /**
     * Same as the first constructor, except that assetsPath is passed through to the factory.
     */
    public WeilaPusherPipeline(@NonNull Context context, @NonNull MomoPipelineExt pipelineExt, @NonNull ISourceInput sourceInput,
                               @NonNull MRRecordParameters recordParameters, @NonNull ISurroundMusicExt surroundMusic, String assetsPath) {
        super(context, pipelineExt, sourceInput, recordParameters, surroundMusic);
        this.pipelineExt = MomoPipelineExtFactory.createWeilaPushFilter(this.context, this.sourceInput, this.sourceInput.getPrimaryInput(),
                this.sourceInput.getSecondaryInput(), recordParameters, assetsPath);
        if (!(this.pipelineExt instanceof WeilaPushFilter))
            throw new InvalidParameterException("createWeilaPushFilter create must instanceof WeilaPushFilter");
        pushFilter = (WeilaPushFilter) this.pipelineExt;
    }

    /**
     * Setters of this shape store the value first and then forward it, so the value survives for
     * the re-application in startRecord.
     */
    @Override
    public void setFrontMirror(boolean mirror) {
        mirrored = mirror;
        if (pushFilter != null)
            pushFilter.setFrontMirror(mirror);
    }

    @Override
    public void setQualityLevel(int level) {
        qualityLevel = level;
        if (pushFilter != null)
            pushFilter.setQualityLevel(level);
    }

    @Override
    public void setFrameRate(int fps) {
        // frameRate is a base-class field, so the cached value is also visible to base-class code.
        frameRate = fps;
        if (pushFilter != null) {
            pushFilter.setFrameRate(fps);
        }
    }

    @Override
    public void setRotation(int rotation) {
        orientation = rotation;
        if (pushFilter != null) {
            pushFilter.setRotation(rotation);
        }
    }

    @Override
    public void setStatsHandle(MRtcStatsUpdataHandle hand) {
        if (pushFilter != null) {
            pushFilter.setStatsHandle(hand);
        }
    }

    @Override
    public void setEventHandler(MRtcEventHandler handler) {
        eventHandler = handler;
        if (pushFilter != null) {
            pushFilter.setEventHandler(handler);
        }
    }

    @Override
    public void setStabilization(boolean set) {
        stabilization = set;
        if (pushFilter != null) {
            pushFilter.setStabilization(set);
        }
    }

    /**
     * Only cached here; the filter receives it at the next startRecord, and only if the mode is
     * not minus one.
     */
    @Override
    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public void setFocusModeAndLock(int mode, boolean isLock) {
        // Neither value is forwarded here; startRecord passes on focusMode alone, through
        // setFocusMode.
        focusMode = mode;
        focusLocked = isLock;
    }

    /**
     * The filter is released before the base class, so the filter stops while base resources still
     * exist.
     */
    @Override
    public void release() {
        if (pushFilter != null) {
            pushFilter.release();
        }
        super.release();
    }

    @Override
    public void resume() {
        if (pushFilter != null) {
            pushFilter.resume();
        }
        super.resume();
    }

    @Override
    public void reset() {
        if (pushFilter != null) {
            pushFilter.reset();
        }
        super.reset();
    }

    @Override
    public void setPositionMs(long position) {
        if (pushFilter != null) {
            // The filter takes an int position, so the long is narrowed with a cast before the
            // base class gets the full value.
            pushFilter.setPositionMs((int) position);
        }
        super.setPositionMs(position);
    }

    @Override
    public long getDurationMs() {
        // The value returned to the caller always comes from the base class.
        if (pushFilter != null) {
            pushFilter.getDurationMs();
        }
        return super.getDurationMs();
    }

    @Override
    public void startPreview() {
        if (pushFilter != null) {
            pushFilter.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (pushFilter != null) {
            pushFilter.stopPreview();
        }
    }

    /**
     * Exposes the filter itself as the audio codec input; this is the object that startRecord adds
     * to the source and that stopRecord removes.
     */
    @Override
    public IAudioCodecInput getAudioCodecInput() {
        return pushFilter;
    }

    /**
     * Returns without starting the base recording if the filter, the source or pipelineExt is
     * null.
     */
    @Override
    public void startRecord() {
        PipelineLog.getInstance().info("pip->WEILA", getClass().getSimpleName() + " startRecord");
        if (pushFilter == null || sourceInput == null || pipelineExt == null)
            return;
        // Apply the cached settings to the filter before recording starts
        pushFilter.setChannelListener(channelListener);
        // Listeners are set even when null, so a listener cleared earlier stays cleared on the
        // filter.
        pushFilter.setChannelListenerEx(channelListenerEx);
        pushFilter.setTextureListener(textureListener);
        pushFilter.setQualityLevel(qualityLevel);
        pushFilter.setFrameRate(frameRate);
        pushFilter.setFrontMirror(mirrored);
        pushFilter.setRotation(orientation);
        pushFilter.setStabilization(stabilization);
        // A null handler is skipped, so a handler the filter already holds is not replaced with
        // null.
        if (eventHandler != null) {
            pushFilter.setEventHandler(eventHandler);
        }
        if (focusMode != -1) {
            pushFilter.setFocusMode(focusMode);
        }
        // Registers the filter with the source so captured audio is delivered to it; stopRecord
        // undoes this with the same object, reached through pipelineExt.
        sourceInput.addAudioCodecInput((IAudioCodecInput) pushFilter);
        pipelineExt.setSurroundMusic(surroundMusic);

        // Precondition: any non-null surroundMusic must be an ExtAudioWrapper, or this cast throws
        // ClassCastException. The sample rate comes from recordParameters.
        if (surroundMusic != null)
            ((ExtAudioWrapper) surroundMusic).configureAudio(2048, recordParameters.audioSampleRate, 1, "Weila");
        // The base recording starts only after the filter holds every cached setting and is
        // attached to the source audio.
        super.startRecord();
    }

    @Override
    public void setLocalMute(boolean isLocalMute) {
        // The base class is updated before the filter, the reverse of the release, resume and
        // reset order above.
        super.setLocalMute(isLocalMute);
        if (pushFilter != null)
            pushFilter.setLocalMute(isLocalMute);
    }

    @Override
    public void attachAudioHandler(MRtcAudioHandler audioHand, int capFreq, int capFrameDep) {
        super.attachAudioHandler(audioHand, capFreq, capFrameDep);
        if (pushFilter != null) {
            if (pushFilter != null) {
                pushFilter.attachAudioHandler(audioHand);
            }
        }
    }

    @Override
    public void attachQualityHandler(MRtcQualityHandler qualityHand) {
        WeilaPushFilter filter = pushFilter;
    }

    @Override
    public void attachChannelHandler(MRtcChannelHandler channelHand) {
        if (pushFilter != null) {
            pushFilter.attachChannelHandler(channelHand);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void setSdkLevel(int level) {
        super.setSdkLevel(level);
    }

    @Override
    public void setPushEnabled(boolean isPush) {
        if (pushFilter != null)
            pushFilter.setPushEnabled(isPush);
    }

    @Override
    public void setFilterOption(boolean enable) {
        if (pushFilter != null)
            pushFilter.setFilterOption(enable);
    }

    @Override
    public void setPreviewEnabled(boolean isPreview) {
    }

    /**
     * Returns minus one when there is no filter, so callers cannot tell that case apart from a
     * filter that itself reports minus one.
     */
    @Override
    public int queryState(boolean isInfo) {
        if (pushFilter != null)
            return pushFilter.queryState(isInfo);
        return -1;
    }

    @Override
    public void setProcessing(boolean isProcess) {
        if (pushFilter != null)
            pushFilter.setProcessing(isProcess);
    }

    /**
     * Muting is done through mic volume rather than a mute flag. Example: setMicVolume(0.5f), then
     * setMuted(true), sets the filter's mic volume to 0; setMuted(false) then sets it to 1.0, not
     * back to 0.5, and also clears the filter's mute state.
     */
    @Override
    public void setMuted(boolean mute) {
        super.setMuted(mute);
        PipelineLog.getInstance().debug("WeilaPush", "mute >>>>>>" + mute);
        if (pushFilter != null) {
            if (mute) {
                pushFilter.setMicVolume(0f);
            } else {
                pushFilter.setMicVolume(1f);
                pushFilter.setMuteState(false);
            }
        }
    }

    /**
     * Always returns true, whatever the filter's load does and even when there is no filter.
     */
    @Override
    public boolean load(String face_align_Path) {
        if (pushFilter != null) {
            pushFilter.load(face_align_Path);
        }
        return true;
    }

    /**
     * Both the filter and the base class receive the volume, so either one can answer getVolume.
     */
    @Override
    public void setVolume(float volume) {
        if (pushFilter != null) {
            pushFilter.setVolume(volume);
        }
        super.setVolume(volume);
    }

    @Override
    public void setMicVolume(float volume) {
        if (pushFilter != null) {
            pushFilter.setMicVolume(volume);
        }
        super.setMicVolume(volume);
    }

    /**
     * The filter's value takes priority; the base value is used only when no filter exists.
     */
    @Override
    public float getVolume() {
        if (pushFilter != null) {
            return pushFilter.getVolume();
        }
        return super.getVolume();
    }

    @Override
    public float getMicVolume() {
        if (pushFilter != null) {
            return pushFilter.getMicVolume();
        }
        return super.getMicVolume();
    }

    @Override
    public void setNightMode(boolean isNight) {
        if (pushFilter != null)
            pushFilter.setNightMode(isNight);
    }

    @Override
    public void setUserStreamEnabled(long userID, boolean isEnable) {
        if (pushFilter != null)
            pushFilter.setUserStreamEnabled(userID, isEnable);
    }

    @Override
    public void setSilentMode(boolean isPause) {
        if (pushFilter != null)
            pushFilter.setSilentMode(isPause);
    }

    @Override
    public void setVideoEnabledForUser(long userID, boolean isEnable) {
        if (pushFilter != null)
            pushFilter.setVideoEnabledForUser(userID, isEnable);
    }

    @Override
    public void setFilterPath(String path) {
        if (pushFilter != null)
            pushFilter.setFilterPath(path);
    }

    @Override
    public void setStickerPath(String path) {
        if (pushFilter != null)
            pushFilter.setStickerPath(path);
    }

    @Override
    public void setBeautyPath(String path) {
        if (pushFilter != null)
            pushFilter.setBeautyPath(path);
    }

    @Override
    public void setMusicPath(String path) {
        if (pushFilter != null)
            pushFilter.setMusicPath(path);
    }

    @Override
    public void setVoiceChange(boolean isBoiceChange) {
        if (pushFilter != null)
            pushFilter.setVoiceChange(isBoiceChange);
    }

    @Override
    public void setBitrate(int rate) {
        if (pushFilter != null)
            pushFilter.setBitrate(rate);
    }

    @Override
    public void setMaxBitrate(int rate) {
        if (pushFilter != null)
            pushFilter.setMaxBitrate(rate);
    }

    /**
     * Minus one is the fallback when there is no filter, as in queryState.
     */
    @Override
    public int queryEffectIntensity(int type) {
        if (pushFilter != null)
            return pushFilter.queryEffectIntensity(type);
        return -1;
    }

    @Override
    public void setBeautyEnabled(boolean isBeautyOpen) {
        if (pushFilter != null)
            pushFilter.setBeautyEnabled(isBeautyOpen);
    }

    @Override
    public void setEchoCancel(boolean isEchoCance) {
        if (pushFilter != null)
            pushFilter.setEchoCancel(isEchoCance);
    }

    @Override
    public void setEnabled(boolean isEnable) {
        if (pushFilter != null)
            pushFilter.setEnabled(isEnable);
    }

    @Override
    public void setResolution(int width, int height) {
        if (pushFilter != null) {
            pushFilter.setResolution(width, height);
        }
    }

    @Override
    public void setLowLatency(boolean low_latency) {
        if (pushFilter != null) {
            pushFilter.setLowLatency(low_latency);
        }
    }

    @Override
    public void applyFilterEffect(String path, boolean isFaceDetect, boolean isAnti, int blend) {
        if (pushFilter != null)
            pushFilter.applyFilterEffect(path, isFaceDetect, isAnti, blend);
    }

    @Override
    public void setExposure(int exposureRatio) {
        if (pushFilter != null) {
            pushFilter.setExposure(exposureRatio);
        }
    }

    @Override
    public void setTorchEnabled(boolean isOpen) {
        if (pushFilter != null) {
            pushFilter.setTorchEnabled(isOpen);
        }
    }

    @Override
    public void setAutoFocus(boolean isFocus) {
        if (pushFilter != null) {
            pushFilter.setAutoFocus(isFocus);
        }
    }

    @Override
    public void addRemoteStream(long sid, String url, boolean isMirror) {
        if (pushFilter != null) {
            pushFilter.addRemoteStream(sid, url, isMirror);
        }
    }

    @Override
    public void setNoiseSuppression(boolean isOpen) {
        if (pushFilter != null) {
            pushFilter.setNoiseSuppression(isOpen);
        }
    }

    @Override
    public void setLogoPath(String path) {
        if (pushFilter != null) {
            pushFilter.setLogoPath(path);
        }
    }

    @Override
    public void setWatermarkPath(String path) {
        if (pushFilter != null) {
            pushFilter.setWatermarkPath(path);
        }
    }

    @Override
    public void enableOverlay(boolean enable, String path) {
        if (pushFilter != null) {
            pushFilter.enableOverlay(enable, path);
        }
    }

    /**
     * The listener is adapted to the source input's audio-frame callback, so each frame passes
     * through the listener, and whatever SavedFrames it returns is what the callback returns.
     */
    @Override
    public void setAudioFrameListener(final AudioInput.OnAudioFrameAvailabel listener) {
        // With no filter or no source, the call returns without registering the listener or
        // clearing any earlier callback.
        if (pushFilter == null || sourceInput == null)
            return;

        if (listener != null) {
            sourceInput.setAudioFrameCallback(new IAudioCodecInput.AudioFrameAvailabelCallback() {
                @Override
                public SavedFrames onAudioFrame(SavedFrames audioFrame) {
                    return listener.onAudioFrameAvailable(audioFrame);
                }
            });
        } else {
            // A null listener removes the callback from the source input.
            sourceInput.setAudioFrameCallback(null);
        }

        // The base class always gets null, so the listener is registered only through sourceInput.
        super.setAudioFrameListener(null);
    }

    @Override
    public void stopRecord() {
        PipelineLog.getInstance().info("pip->WEILA", getClass().getSimpleName() + " stopRecord");
        if (sourceInput != null) {
            // Removes the object that startRecord added, since pipelineExt and pushFilter are the
            // same instance, before the base class stops recording.
            sourceInput.removeAudioCodecInput(pipelineExt);
        }
        super.stopRecord();
    }

    /**
     * Cached so that startRecord can hand it to the filter again.
     */
    @Override
    public void setChannelListener(VideoChannelListener listener) {
        channelListener = listener;
        if (pushFilter != null)
            pushFilter.setChannelListener(channelListener);
    }

    @Override
    public void setTextureListener(VideoTextureListener listener) {
        textureListener = listener;
        if (pushFilter != null) {
            pushFilter.setTextureListener(textureListener);
        }
    }

    /**
     * The caller's listener is adapted into a VideoChannelListenerEx. The adapter is cached in
     * channelListenerEx so startRecord can reattach it.
     */
    @Override
    public void setVideoTextureListener(final OnVideoTextureListener listener) {

        // A null listener clears both the cache and the filter, so startRecord will not reattach
        // an earlier adapter.
        if (listener == null) {
            channelListenerEx = null;
            if (pushFilter != null)
                pushFilter.setChannelListenerEx(null);
            return;
        }

        channelListenerEx = new VideoChannelListenerEx() {
            @Override
            public void onVideoChannelAddedExt(long id, TextureInput textureInput, int srcFrameWidth, int srcFrameHeight) {

                PipelineLog.getInstance().debug("pip->WEILA", getClass().getSimpleName() + "----onVideoChannelAddedExt: userID=" + id);
                // A new TexturePipeline is built for each added channel. It shares this pipeline's
                // source input and record parameters, and is tied to the channel's TextureInput
                // and id.
                listener.onVideoChannelAdded(id, new TexturePipeline(sourceInput, recordParameters, textureInput, id), srcFrameWidth,
                        srcFrameHeight);
            }

            @Override
            public void onVideoChannelRemoveExt(long id, int reason) {

                PipelineLog.getInstance().debug("pip->WEILA", getClass().getSimpleName() + "----onVideoChannelRemoveExt: userID=" + id);
                // Removal is passed on with the id and reason unchanged; no pipeline is looked up
                // or released here.
                listener.onVideoChannelRemoved(id, reason);
            }
        };

        // The adapter stays cached even when there is no filter yet, so startRecord can still
        // attach it.
        if (pushFilter != null)
            pushFilter.setChannelListenerEx(channelListenerEx);
    }

    @Override
    public void setMemberStateListener(OnMemberState listener) {

    }

}
