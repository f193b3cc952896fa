/*
 * Wraps a link-mic pusher pipeline around an AgoraPushFilter that the factory creates in the
 * constructor; a constructor fails if the factory returns anything else. Most calls are forwarded
 * to that filter when it is present. Mirroring, preview fps, rotation, channel mode, listeners,
 * event handler and attached mode are also kept in fields, and startRecord applies them to the
 * filter again. Recording registers the filter as an audio codec input and reconfigures the audio
 * input; stopRecord removes the filter and restores the recorded audio source and channel count.
 * Remote video channels each get a TexturePipeline, tracked by user id, and the filter's remote
 * video mode follows whether any are tracked.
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
import com.dorviria.pipline.meidautil.PipelineConcurrentHashMap;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.MomoPipelineExt;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.piplineext.codec.AgoraPushFilter;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.implement.input.TexturePipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

import io.agora.rtc.RtcEngine;

import java.security.InvalidParameterException;

/**
 * Link-mic pusher pipeline that forwards its settings to an {@link AgoraPushFilter}.
 */
public class AgoraPusherPipeline extends BasePusherPipline implements ILinkMicPusherPipeline {
    /**
     * Same object as the inherited codecFilter, cast after the instanceof check, so a fully
     * constructed instance starts with a non-null value here.
     */
    AgoraPushFilter pushFilter;
    /**
     * Kept so startRecord can apply the last requested attached mode to the filter.
     */
    boolean attachedMode = false;
    MRtcEventHandler eventHandler;
    /**
     * Remote user id to the TexturePipeline made for that user's channel; an empty map is what
     * switches the filter's remote video mode back to 0.
     */
    PipelineConcurrentHashMap<Long,TexturePipeline> texturePipelines = new PipelineConcurrentHashMap<>();
    private boolean mirrored = false;
    /**
     * Cached preview fps limit, 2 until setPreviewFpsLimit changes it, applied to the filter again
     * in startRecord.
     */
    private int previewFps = 2;
    /**
     * Cached rotation angle, -1 until setRotationAngle is called, applied to the filter again in
     * startRecord.
     */
    private int rotation = -1;
    /**
     * -1 means no uid is pending; startRecord applies a pending mute only when this differs from
     * -1.
     */
    private int pendingUid = -1;
    private boolean pendingUidMute = false;
    /**
     * The three listeners are cached so startRecord can attach them to the filter again, including
     * null values.
     */
    VideoChannelListener channelListener;
    VideoTextureListener textureListener;
    VideoChannelListenerEx channelListenerEx;

    public AgoraPusherPipeline(@NonNull Context context,
                               @NonNull MomoPipelineExt pipeline,
                               @NonNull ISourceInput agoraInput,
                               @NonNull MRRecordParameters recordParameters,
                               @NonNull ISurroundMusicExt surroundMusicExt
                    )
    {
        super(context,pipeline,agoraInput,recordParameters,surroundMusicExt);
        // Output size comes from the pipeline extension; a null or wrongly typed result fails the
        // instanceof check below and throws InvalidParameterException.
        codecFilter = MomoPipelineExtFactory.createAgoraPushFilter(pipelineContext, pipelineExt,pipelineExt.getOutputWidth(),pipelineExt.getOutputHeight(),recordParameters);
        if(!(codecFilter instanceof  AgoraPushFilter))
            throw new InvalidParameterException("createAgoraPushFilter create must instanceof AgoraPushFilter");
        pushFilter = (AgoraPushFilter)  codecFilter;
    }

    public AgoraPusherPipeline(@NonNull Context context,
                               @NonNull MomoPipelineExt pipeline,
                               @NonNull ISourceInput agoraInput,
                               @NonNull MRRecordParameters recordParameters,
                               @NonNull ISurroundMusicExt surroundMusicExt, String MngConfig)
    {
        super(context,pipeline,agoraInput,recordParameters,surroundMusicExt);
        // Same as the other constructor, but the factory also receives the config string.
        codecFilter = MomoPipelineExtFactory.createAgoraPushFilterWithConfig(pipelineContext, pipelineExt,pipelineExt.getOutputWidth(),pipelineExt.getOutputHeight(),recordParameters,MngConfig);
        if(!(codecFilter instanceof  AgoraPushFilter))
            throw new InvalidParameterException("createAgoraPushFilter create must instanceof AgoraPushFilter");
        pushFilter = (AgoraPushFilter)  codecFilter;
    }

    @Override
    public void setStreamTag(String tag){
        // These one-line setters keep no copy of their argument, so, unlike the cached fields,
        // startRecord does not apply them again.
        if(pushFilter != null) pushFilter.setStreamTag(tag);
    }
    @Override
    public void setCameraId(String cameraId){
        if(pushFilter != null)pushFilter.setCameraId(cameraId);
    }
    @Override
    public void setMicMuted(boolean muted){
        if(pushFilter != null)pushFilter.setMicMuted(muted);
    }
    @Override
    public void setSpeakerMuted(boolean muted){
        if(pushFilter != null)pushFilter.setSpeakerMuted(muted);
    }
    @Override
    public void setVideoMuted(boolean muted){
        if(pushFilter != null)pushFilter.setVideoMuted(muted);
    }
    @Override
    public void setFlashEnabled(boolean enabled){
        if(pushFilter != null)pushFilter.setFlashEnabled(enabled);
    }
    @Override
    public void applyOverlay(boolean shown, String overlayTag){
        if(pushFilter != null)pushFilter.applyOverlay(shown,overlayTag);
    }
    @Override
    public void startRecordingTo(String path, boolean micOnly, boolean withCamera, int withMusic){
        if(pushFilter != null)pushFilter.startRecordingTo(path,micOnly,withCamera,withMusic);
    }
    @Override
    public void setOutputPath(String path){
        if(pushFilter != null)pushFilter.setOutputPath(path);
    }
    @Override
    public void setLowLatency(boolean enabled){
        if(pushFilter != null)pushFilter.setLowLatency(enabled);
    }
    @Override
    public void setVideoSource(int source){
        if(pushFilter != null)pushFilter.setVideoSource(source);
    }
    @Override
    public void setStabilization(boolean enabled){
        if(pushFilter != null)pushFilter.setStabilization(enabled);
    }
    @Override
    public void setNoiseSuppression(boolean enabled){
        if(pushFilter != null)pushFilter.setNoiseSuppression(enabled);
    }
    @Override
    public void setFilterName(String filter){
        if(pushFilter != null)pushFilter.setFilterName(filter);
    }
    @Override
    public void setPreviewPaused(boolean paused){
        // The base class records the pause state first; the filter is told afterwards.
        super.setPreviewPaused(paused);
        if(pushFilter != null)pushFilter.setPreviewPaused(paused);
    }
    @Override
    public void setEncoderProfile(String profile){
        if(pushFilter != null)pushFilter.setEncoderProfile(profile);
    }
    @Override
    public void setAudioCodec(String codec){
        if(pushFilter != null)pushFilter.setAudioCodec(codec);
    }
    @Override
    public void setTextOverlay(String text){
        if(pushFilter != null)pushFilter.setTextOverlay(text);
    }
    @Override
    public void setVideoBitrate(int bitrateKbps){
        if(pushFilter != null)pushFilter.setVideoBitrate(bitrateKbps);
    }
    @Override
    public int applyZoomLevel(int zoomLevel){
        // Returns the filter's result, or -1 when there is no filter.
        if(pushFilter != null)return pushFilter.applyZoomLevel(zoomLevel);
        return -1;
    }
    @Override
    public void setEchoCancel(boolean enabled){
        if(pushFilter != null)pushFilter.setEchoCancel(enabled);
    }
    @Override
    public void setResolution(int width, int height){
        if(pushFilter != null)pushFilter.setResolution(width,height);
    }

    @Override
    public void startRecord() {
        PipelineLog.getInstance().info("pip->AGORA",getClass().getSimpleName()+" startRecord");
        // The audio input is told about the recording before the filter is configured.
        if(audioInput != null)
            audioInput.onStartRecord();
        if(pushFilter != null) {
            // Applies every cached setting, so values set before recording are in force on the
            // filter when recording starts.
            pushFilter.setMirrored(mirrored);
            pushFilter.setPreviewFpsLimit(previewFps);
            pushFilter.setRotationAngle(rotation);
            pushFilter.setChannelMode(channelMode);
            pushFilter.setMirrored(mirrored);
            pushFilter.setChannelListener(channelListener);
            pushFilter.setChannelListenerEx(channelListenerEx);
            pushFilter.setTextureListener(textureListener);
            pushFilter.setEventHandler(eventHandler);
            pushFilter.setAttachedMode(attachedMode);
        }
        // A mute stored through setPendingUid or setPendingUidMute takes effect only here, at the
        // next startRecord.
        if(pendingUid != -1)
            pushFilter.applyUidMute(pendingUid, pendingUidMute);
        // The filter is fed audio from the pipeline extension through its IAudioCodecInput side.
        pipelineExt.addAudioCodecInput((IAudioCodecInput) pushFilter);
        codecFilter.setAudioInput(audioInput);
        if(audioInput != null)
            ((ExtAudioWrapper) audioInput).configureAudio(2048, recordParams.audioSampleRate, 1,"Agora");
        // Base recording starts last, after the filter and audio are fully set up.
        super.startRecord();
    }

    @Override
    public void setAudioHandler(MRtcAudioHandler audioHandler, int sampleRate, int channels) {
        super.setAudioHandler(audioHandler, sampleRate, channels);
        if(pushFilter != null)pushFilter.setAudioHandler(audioHandler);
    }

    @Override
    public void setQualityHandler(MRtcQualityHandler qualityHandler) {
        if(pushFilter != null)pushFilter.setQualityHandler(qualityHandler);
    }

    @Override
    public void setChannelHandler(MRtcChannelHandler channelHandler) {
        if(pushFilter != null)pushFilter.setChannelHandler(channelHandler);
    }

    @Override
    public RtcEngine getRtcEngine() {
        // Null when no filter exists.
        if(pushFilter != null)return pushFilter.getRtcEngine();
        return null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setRequiredApiLevel(int apiLevel){
        // Only delegates to the base class; the annotation limits callers to KITKAT and above.
        super.setRequiredApiLevel(apiLevel);
    }
    @Override
    public int toggleTorch(boolean on){
        if(pushFilter != null)return pushFilter.toggleTorch(on);
        return -1;
    }
    @Override
    public void setAudioOnlyMode(boolean enabled){
        super.setAudioOnlyMode(enabled);
        if(pushFilter != null){
            // Audio-only mode silences the mic through volume 0; leaving it restores volume 1.0
            // and explicitly unmutes local audio.
            if(enabled){
                pushFilter.setMicVolume(0f);
            }else{
                pushFilter.setMicVolume(1.0f);
                pushFilter.setLocalAudioMuted(false);
            }
        }
    }
    @Override
    public void setPreviewFpsLimit(int fps){
        // Cached first so a later startRecord reapplies the same limit.
        previewFps = fps;
        if (pushFilter != null) {
            pushFilter.setPreviewFpsLimit(previewFps);
        }
    }
    @Override
    public void setChannelMode(int mode){
        // channelMode is inherited and read again by startRecord.
        this.channelMode = mode;
        if(pushFilter != null)pushFilter.setChannelMode(this.channelMode);
    }
    @Override
    public void setRotationAngle(int angle){
        // Cached first so a later startRecord reapplies the same angle.
        rotation = angle;
        if (pushFilter != null) {
            pushFilter.setRotationAngle(rotation);
        }
    }

    @Override
    public void setHdrEnabled(boolean enabled){
        if(pushFilter != null)pushFilter.setHdrEnabled(enabled);
    }

    @Override
    public void setRemoteAudio(long uid, boolean muted){
        // The uid is passed through as a long.
        if(pushFilter != null)pushFilter.setRemoteAudio(uid, muted);
    }
    @Override
    public void setDualStream(boolean enabled){
        if(pushFilter != null)pushFilter.setDualStream(enabled);
    }
    @Override
    public void setRemoteVideoMuted(long uid, boolean muted){
        if(pushFilter != null)pushFilter.setRemoteVideoMuted(uid,muted);
    }

    @Override
    public void setPreviewMirror(boolean mirror) {
        if(pushFilter != null)pushFilter.setPreviewMirror(mirror);
    }
    @Override
    public void setDebugMode(boolean enabled){

    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        if (pushFilter != null) {
            pushFilter.setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public void stopRecord() {
        PipelineLog.getInstance().info("pip->AGORA",getClass().getSimpleName()+" stopRecord");
        // The filter leaves the pipeline before the base class stops recording, so it receives no
        // frames during the shutdown.
        if(pipelineExt != null)
            pipelineExt.removeFilter(codecFilter);

        super.stopRecord();

        if(audioInput != null) {
            // Undoes the recording-time audio setup: the original audio source, the recorded
            // channel count and the tag "NULL".
            audioInput.restoreAudioSource(recordParams.audioSource);
            ((ExtAudioWrapper) audioInput).configureAudio(2048, recordParams.audioSampleRate, recordParams.audioChannels,"NULL");
        }
    }

    @Override
    public void setChannelListener(VideoChannelListener videoChannelListener) {
        this.channelListener = videoChannelListener;
        if(pushFilter != null)pushFilter.setChannelListener(videoChannelListener);
    }

    @Override
    public void setTextureListener(VideoTextureListener textureListener) {
        this.textureListener = textureListener;
        if(pushFilter != null)pushFilter.setTextureListener(textureListener);
    }

    @Override
    public void setVideoTextureCallback(final OnVideoTextureListener outListener) {
            // A null listener clears both the cached wrapper and the filter's copy, so startRecord
            // will not attach it again.
            if (outListener == null) {
                channelListenerEx = null;
                if (pushFilter!= null) {
                    pushFilter.setChannelListenerEx(null);
                }
                return;
            }
            // Wraps the caller's listener so each remote channel gets a TexturePipeline that this
            // class tracks and releases.
            channelListenerEx = new VideoChannelListenerEx() {
                @Override
                public void onVideoChannelAddedExt(long userID, TextureInput textureInput, int dstWidth, int dstHeight) {
                    if (pushFilter != null) {
                        // Any added channel switches the filter to remote video mode 1.
                        pushFilter.setRemoteVideoMode(1);
                    }
                    TexturePipeline dpl = new TexturePipeline(pipelineExt,recordParams,textureInput,userID);
                    // The pipeline is stored before the caller is notified, so a removal triggered
                    // from the callback still finds it.
                    texturePipelines.put(userID,dpl);
                    PipelineLog.getInstance().debug("pip->AGORA",getClass().getSimpleName()+"----onVideoChannelAddedExt: userID="+userID);
                    outListener.onVideoChannelAdded(userID,dpl,dstWidth,dstHeight);
                }

                @Override
                public void onVideoChannelRemoveExt(long userId, int position) {
                    // Releases the user's pipeline before dropping it from the map; with users 1
                    // and 2 added, removing 1 leaves size 1 and mode stays 1, and removing 2
                    // empties the map and sets mode 0.
                    TexturePipeline dpl = texturePipelines.get(userId);
                    if (dpl != null) {
                        dpl.release();
                    }
                    texturePipelines.remove(userId);
                    if (texturePipelines.size() == 0 ) {
                        if (pushFilter != null) {
                            pushFilter.setRemoteVideoMode(0);
                        }
                    }
                    PipelineLog.getInstance().debug("pip->AGORA",getClass().getSimpleName()+"----onVideoChannelRemoveExt: userID="+ userId);
                    // The caller hears of the removal only after cleanup and the mode change.
                    outListener.onVideoChannelRemoved(userId,position);
                }
            };
            // Without a filter the wrapper is only cached.
            if (pushFilter != null) {
                pushFilter.setChannelListenerEx(channelListenerEx);
            }
    }

    @Override
    public void setAttachedMode(boolean enabled) {
        PipelineLog.getInstance().debug("pip->AGORA",getClass().getSimpleName()+"setAttachedMode:"+enabled);
        // Cached so startRecord can apply it again.
        attachedMode = enabled;
        if (pushFilter != null) {
            pushFilter.setAttachedMode(enabled);
        }
    }


    @Override
    public void setStatsHandler(MRtcStatsUpdataHandle statsHandler) {
        if (pushFilter != null) {
            pushFilter.setStatsHandler(statsHandler);
        }
    }

    @Override
    public void setEventHandler(MRtcEventHandler eventHandler) {
        // Cached so startRecord can attach it again.
        this.eventHandler = eventHandler;
        if (pushFilter != null) {
            pushFilter.setEventHandler(eventHandler);
        }
    }

    @Override
    public void setMirrored(boolean isMirrored) {
        // Cached so startRecord can apply it again.
        this.mirrored =isMirrored;
        if (pushFilter != null) {
            pushFilter.setMirrored(this.mirrored);
        }
    }

    @Override
    public void startCapture() {
        if (pushFilter != null) {
            pushFilter.startCapture();
        }
    }

    @Override
    public void stopCapture() {
        if (pushFilter != null) {
            pushFilter.stopCapture();
        }
    }

    @Override
    public void setMemberStateListener(final OnMemberState memberStateListener) {
    }

    @Override
    public void resume() {
        // The filter resumes before the base class.
        if (pushFilter != null) {
            pushFilter.resume();
        }
        super.resume();
    }

    @Override
    public void release() {

        // The filter is released before the base class releases its own resources.
        if (pushFilter != null) {
            pushFilter.release();
        }
        super.release();
    }

    @Override
    public void setPositionMs(long ms) {
        if (pushFilter != null) {
            // The filter receives an int, so a position above 2147483647 ms wraps in its copy,
            // while the base class receives the full long.
            pushFilter.setPositionMs((int)ms);
        }
        super.setPositionMs(ms);
    }

    @Override
    public long getDurationMs() {
        if (pushFilter != null) {
            return pushFilter.getDurationMs();
        }
        // Reports 0 when no filter exists.
        return 0;
    }

    @Override
    public void setPendingUid(int uid) {
        // Sets only the uid; the mute flag keeps its last value, false until setPendingUidMute is
        // called.
        this.pendingUid = uid;
    }

    @Override
    public void setPendingUidMute(int uid, boolean mute) {
        // Both values wait for the next startRecord, which applies them.
        this.pendingUid = uid;
        this.pendingUidMute = mute;
    }

    @Override
    public boolean load(String path) {
        if (pushFilter != null) {
            // True means only that a filter existed to receive the path.
            pushFilter.load(path);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void play() {
        if (pushFilter != null) {
            // The filter starts before the base class.
            pushFilter.play();
        }
        super.play();
    }

    @Override
    public long getPositionMs() {
        if (pushFilter != null) {
            // Falls back to the base class position when there is no filter.
            return pushFilter.getPositionMs();
        }
        return super.getPositionMs();
    }

    @Override
    public void setMicVolume(float vol) {
        if (pushFilter != null) {
            // The volume goes to both the filter and the base class.
            pushFilter.setMicVolume(vol);
        }
        super.setMicVolume(vol);
    }

    @Override
    public void setVolume(float vol) {
        if (pushFilter != null) {
            pushFilter.setVolume(vol);
        }
        super.setVolume(vol);
    }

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
    public IAudioCodecInput getAudioCodecInput() {
        // The same object startRecord registers as an audio codec input.
        return pushFilter;
    }


    @Override
    public void setAudioFrameListener(final AudioInput.OnAudioFrameAvailabel outListener) {
        PipelineLog.getInstance().debug("pip->AGORA","Screen recording setOnFrameAvailabelCallback >>>>>>>>>>>>>>"+outListener);
        if (pushFilter != null) {
            // A non-null listener turns on the filter's frame callback and installs an adapter on
            // the pipeline extension that hands each SavedFrames to the listener and returns its
            // result.
            if (outListener != null) {
                pushFilter.setAudioFrameCallbackEnabled(true);
                pipelineExt.setAudioFrameCallback(new IAudioCodecInput.AudioFrameAvailabelCallback() {
                    @Override
                    public SavedFrames onAudioFrame(SavedFrames savedFrames) {
                        return outListener.onAudioFrameAvailable(savedFrames);
                    }
                });
            }else {
                // A null listener turns both off.
                pushFilter.setAudioFrameCallbackEnabled(false);
                pipelineExt.setAudioFrameCallback(null);
            }
            // The base listener is cleared in either case, so frames arrive only through the
            // pipeline extension; with no filter, nothing changes at all.
            super.setAudioFrameListener(null);
        }
    }
}
