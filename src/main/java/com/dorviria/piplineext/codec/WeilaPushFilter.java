/*
 * Connects the local recording pipeline to a conference room run by EnterConfApi. Encoded video
 * from the base codec filter arrives through writeSampleData, writeSoftVideoSample or
 * writeExternSoftVideoSample, loses its four-byte prefix and is pushed to ExternalVideoModule.
 * Captured PCM from MyAudioApi can be mixed with surround music and queued remote playback before
 * it goes to the pipeline's audio callback. Room events come back through the EnterConfApiCallback
 * methods, which keep the per-member maps (players, device ids, statistics, SPS/PPS, audio levels)
 * in step and pass changes to the caller's listeners, mostly on the main thread. The expected
 * order is construction, initWithContext (which enters the room on its own thread), onEnterRoom,
 * streaming, then stopRecord, which leaves the room and quits both helper threads.
 */
package com.dorviria.piplineext.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.baseutil.BatteryMetrics;
import com.talvetra.baseutil.ContextHolder;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.baseutil.MemberStatistics;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.MomoInterface.IReconnectFilter;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.MomoInterface.audio.IAudioCodecInput;
import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;
import com.dorviria.pipline.MomoInterface.logger.IMediaLogger;
import com.dorviria.pipline.MomoInterface.logger.IMomoPipelineWatcher;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.MomoSurfaceRender;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.codec.MediaCodecFilter;
import com.dorviria.pipline.codec.MediaEncoderWrapperExt;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.pipline.logger.PipelineLog;
import com.dorviria.pipline.meidautil.AudioProcess;
import com.dorviria.pipline.meidautil.MediaEncoderWrapper;
import com.dorviria.pipline.meidautil.MuxerWrapper;
import com.dorviria.pipline.meidautil.PipelineConcurrentHashMap;
import com.dorviria.piplineext.MRtcStatsUpdataHandle;
import com.dorviria.piplineext.MomoPipelineExtFactory;
import com.dorviria.piplineext.VideoChannelListenerEx;
import com.dorviria.piplineext.VideoTextureListener;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.MixAudioWrap;
import com.bribetix.api.EnterConfApi;
import com.bribetix.api.EnterConfApiCallback;
import com.bribetix.api.ExternalAudioModule;
import com.bribetix.api.ExternalVideoModule;
import com.bribetix.api.ExternalVideoModuleCallback;
import com.bribetix.api.VideoSender;
import com.bribetix.audiocore.AudioFileMixCallback;
import com.bribetix.audiocore.ExternalAudioProcessCallback;
import com.bribetix.audiocore.MyAudioApi;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import tv.danmaku.ijk.media.player.IjkConfMediaPlayer;

public class WeilaPushFilter extends MediaCodecFilter implements IReconnectFilter, IAudioCodecInput, IMediaLogger,
    MomoProcessingPipeline.OnFPSRateListener, MuxerWrapper, EnterConfApiCallback, ExternalVideoModuleCallback,
    AudioFileMixCallback, ExternalAudioProcessCallback {
    private static final String LOG_TAG = "pip->WEILA";
    private Context context;
    /**
     * Sink for the numeric codec events posted throughout the class. Most callbacks call it
     * without a null check, so the constructors need a non-null value.
     */
    private MomoEventHandler.IMomoPostEvent postEvent;
    /**
     * Created in startMuxer and released in stopRecord. While it exists, onPlaybackPCMData queues
     * remote playback frames into it and onRecordPCMData polls them back out to mix with the
     * capture.
     */
    private AudioProcess audioProcess;
    /**
     * Receives the final PCM frames built in onRecordPCMData. While it is null, captured audio
     * only passes through surround-music processing and onPlaybackPCMData queues nothing.
     */
    private IAudioCodecInput.AudioFrameAvailabelCallback audioFrameCallback;
    private TelephonyManager telephonyManager;
    /**
     * Created lazily by registerListener and set back to null by unregisterListener, so the next
     * registration builds a fresh listener.
     */
    private OnePhoneStateListener phoneStateListener;
    private boolean paused;
    private MRtcAudioHandler audioHandler;
    private MRtcEventHandler eventHandler;
    /**
     * Taken from the surround-music wrapper in setSurroundMusic. It is told status 1 when file
     * mixing starts and status 2 when the decoder reports any status.
     */
    private AudioInput.OnSurroundMusicStatusListener surroundMusicListener;
    private MRtcChannelHandler channelHandler;
    private MRtcStatsUpdataHandle statsHandler;

    /**
     * Counts only video frames that were actually pushed to the room, not those dropped while
     * paused. It is reported as both the encode count and the capture count.
     */
    private int encodeFrames;
    /**
     * Running byte total of pushed video since the first pushed frame. It is the numerator of the
     * bitrate estimate, and getInputWidth reports it as well.
     */
    private int encodeDataSize;
    /**
     * Running byte total of remote video received in receiveVideoData.
     */
    private long recvBytes;
    private String rtmpUrl;
    /**
     * Cast from the constructor's parameters and replaced in initWithContext. Many callbacks read
     * it without a null check, so the parameters must always be a LinkMicParameters instance.
     */
    private LinkMicParameters linkMicParams;
    /**
     * Fixed at 352 by 640 by the constructors and returned by getEncodeSize; nothing else in this
     * class changes it.
     */
    private int[] encodeSize = new int[2];

    /**
     * Members whose first remote frame has arrived and whose video channel has been announced to a
     * listener. Key and value are both the user id; removal in onMemberExit or onKickedOut
     * triggers the matching channel-removed callback.
     */
    private PipelineConcurrentHashMap activeUsers = new PipelineConcurrentHashMap();
    private boolean inRoom = false;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted = false;
    private boolean audioMuted;
    private boolean cameraMuted = false;
    private String channelKey = "";
    private boolean sessionActive = false;
    private String roomId = "";
    private boolean recordPaused = false;
    /**
     * Maps the device id string (the member id as text) to the user id. receiveVideoData drops
     * frames whose device id is missing here, so a member's video plays only after onMemberEnter
     * has added it.
     */
    private PipelineConcurrentHashMap userIdMap = new PipelineConcurrentHashMap();
    /**
     * One player per remote member, keyed by user id. Players are created in onMemberEnter and
     * released in onMemberExit, or all at once in releasePlayers.
     */
    private PipelineConcurrentHashMap playerMap = new PipelineConcurrentHashMap();
    /**
     * Per-member receive statistics, keyed by user id, that feed getGSRemoteVideoStats and record
     * video mute changes.
     */
    private PipelineConcurrentHashMap<Long, MemberStatistics> memberStats = new PipelineConcurrentHashMap();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when onMemberEnter opens a member's video and by resumeSession; cleared by pauseSession.
     * receiveVideoData passes frames to players only while it is true.
     */
    private boolean playStarted = false;
    public VideoChannelListener videoChannelListener = null;
    private VideoChannelListenerEx videoChannelListenerEx = null;
    private VideoTextureListener textureListener = null;
    private int viewWidth = 0;
    private int viewX = 0;
    private int viewY = 0;
    private boolean audioOnly = false;
    private boolean videoPaused = false;
    /**
     * Delayed room exit scheduled by pauseSession. resumeSession and stopRecord cancel it.
     */
    Runnable leaveRoomTask = null;
    /**
     * Set while the phone is ringing or in a call, so that the idle state afterwards knows to
     * restore speaker routing.
     */
    private boolean callInProgress = false;
    /**
     * Last audio level for each remote user, keyed by user id. reportVolumeIndication turns it
     * into one weight per entry.
     */
    private ConcurrentHashMap audioLevels = new ConcurrentHashMap();
    /**
     * Delay in milliseconds between the periodic zero-volume reports. While it is 0,
     * setLocalVideoMuted schedules none.
     */
    private int volumeIndicationInterval = 0;
    private HandlerThread monitorThread = null;
    /**
     * Guards monitorHandler and volumeHandler, so stopRecord can quit their threads while other
     * threads still try to post to them.
     */
    private Object monitorLock = new Object();
    private Handler monitorHandler = null;
    /**
     * Latest SPS/PPS bytes for each remote user. They are prepended to that user's key frames in
     * receiveVideoData.
     */
    private ConcurrentHashMap spsPpsMap = new ConcurrentHashMap();
    private HandlerThread volumeThread = null;
    private Handler volumeHandler = null;
    /**
     * Makes startMixing and stopMixing idempotent: repeated calls do not start or stop
     * MyAudioApi's play and record mixing twice.
     */
    private boolean mixStarted = false;
    private int recordPcmCount = 0;
    /**
     * Both fields are volatile because MyAudioApi's file-mix callbacks write them and the getters
     * read them on other threads. Each reads 0 until the first report.
     */
    private volatile int fileDuration = 0;
    private volatile int playoutSeconds = 0;
    /**
     * Stored as the caller's bitrate divided by 1000, for example 750000 becomes 750, and passed
     * to the video mixer.
     */
    private int videoMixerBitrate = 750;
    /**
     * Time of the previous pushed key frame: wall-clock ms in writeVideoFrame, presentation ms in
     * writeVideoTimed. 0 means no key frame has been pushed yet.
     */
    private long lastVideoTs = 0L;
    /**
     * Gap between the last two pushed key frames; for example, key frames at 10000 and 12000 ms
     * give 2000.
     */
    private long videoDelay = 0L;
    /**
     * Chooses how remote video is announced. When true, listeners get a TextureInput through
     * videoChannelListenerEx; when false, they get a texture or SurfaceView. In link mode 0 it
     * also stops encodeCaptureFrame from feeding the base encoder.
     */
    private boolean doublePush = false;
    private boolean dualChannel = false;
    /**
     * Passed to enterRoom. initWithContext sets 1 for a host with role 1, 2 for a non-host with
     * role 1, and 3 for any other role.
     */
    private int callType = 1;
    private float soloVolume = 1.0F;
    private float fileVolume = 1.0F;
    /**
     * Volatile because OnAudioDecoderStatus clears it from the audio engine's thread. While true,
     * startAudioFileMix and startSurroundMusic do nothing.
     */
    private volatile boolean surroundPlaying = false;
    /**
     * Role 1 gets speak permission and may send video. Any other value has speak permission
     * revoked and local video muted, both in onEnterRoom and in applyRole.
     */
    private int userRole = 1;
    /**
     * Second SEI JSON, stored by setFilePath. When it is set, setOutputPath sends it first and the
     * base filter's sei second.
     */
    private String seiJson = null;
    private boolean dualVideoEnabled = false;
    /**
     * Room mode index from 0 to 3 chosen by setRoomMode2. A non-zero mode makes onEnterRoom post
     * the ready event at once when the push is paused.
     */
    private int roomMode = 0;
    /**
     * Makes notifyStarted post its event at most once per instance.
     */
    private boolean readyNotified = false;
    /**
     * Elapsed-realtime ms of the first pushed frame, or -1 until one is pushed. The bitrate
     * estimate measures from here.
     */
    private long startElapsed = -1L;
    /**
     * Estimated push bitrate, recalculated only on frames that land on a whole multiple of 5
     * seconds since startElapsed.
     */
    private int encodeBitrate = 0;
    /**
     * Last non-zero total of bytes sent. It is captured in stopRecord so getVideoFrameCount can
     * still report it after the send counters read zero.
     */
    private long totalSentBytes = 0L;
    public int sampleRate = 44100;
    /**
     * Counts frames on both video write paths, including frames dropped while paused. The 30th
     * frame triggers notifyStarted.
     */
    int videoFrameCount;
    public static final int MODE_PUBLISH = 1;
    public static final int MODE_PLAY = 2;

    /**
     * Connects the shared EnterConfApi, ExternalVideoModule, ExternalAudioModule and MyAudioApi
     * singletons to this instance, so the most recently constructed filter receives their
     * callbacks. It also starts the monitor and volume threads that stopRecord later quits.
     */
    public WeilaPushFilter(Context contextValue, MomoEventHandler.IMomoPostEvent postEventValue, MRRecordParameters paraValue) {
        super(contextValue);
        this.context = contextValue;
        // With a null context the application context already held by ContextHolder is used
        // instead; any later use of this.context depends on that holder having been set.
        if (contextValue != null) {
            ContextHolder.setContext(contextValue);
        } else {
            this.context = ContextHolder.context;
        }

        MemAndCpuStatistics.getInstance().init(contextValue);
        this.postEvent = postEventValue;
        this.linkMicParams = (LinkMicParameters)paraValue;
        EnterConfApi.getInstance().setup("YOUR_APP_ID", this.context);
        EnterConfApi.getInstance().setEnterConfApiCallback(this);
        ExternalVideoModule.getInstance().setExternalVideoModuleCallback(this);
        ExternalAudioModule.getInstance().setExternalAudioModuleCallback(MyAudioApi.getInstance(contextValue));
        MyAudioApi.getInstance(contextValue).setExternalAudioProcessCallback(this);
        // The audio sender list is reset with a null remove before ExternalAudioModule is added as
        // the sender, the same null remove that stopRecord issues on shutdown.
        MyAudioApi.getInstance(contextValue).removeAudioSender(null);
        MyAudioApi.getInstance(contextValue).addAudioSender(ExternalAudioModule.getInstance());
        // The WebRTC default sample rate is changed only in a non-zero link mode with a rate other
        // than 44100, for example 48000. Link mode 0 leaves the default untouched.
        if (paraValue.linkMode != 0 && paraValue.audioSampleRate != 44100) {
            WebRtcAudioUtils.setDefaultSampleRateHz(paraValue.audioSampleRate);
        }

        this.setSampleRate(paraValue.audioSampleRate);
        this.encodeSize[0] = 352;
        this.encodeSize[1] = 640;
        // Listens for phone call state so speaker routing can be restored after a call;
        // unregisterListener in stopRecord undoes it.
        this.registerListener(contextValue);
        if (this.monitorThread == null) {
            // The monitor thread runs the 30-second no-remote-video watchdog armed in
            // receiveVideoData; the volume thread runs AudioIndicatorHandler's periodic reports.
            this.monitorThread = new HandlerThread("VMonitor");
            this.monitorThread.start();
            this.monitorHandler = new Handler(this.monitorThread.getLooper());
        }

        if (this.volumeThread == null) {
            this.volumeThread = new HandlerThread("VolumeIndication");
            this.volumeThread.start();
            this.volumeHandler = new AudioIndicatorHandler(this, this.volumeThread.getLooper());
        }

        this.dualVideoEnabled = this.linkMicParams.dualVideoEnabled;
        // A new filter always starts unpaused with local audio unmuted, whatever state an earlier
        // instance left behind.
        this.pushPaused = false;
        this.localAudioMuted = false;
    }

    /**
     * Same wiring as the first constructor, except that the app id comes from the caller, no
     * phone-state listener is registered (resumeSession can register one later), and pushFps is
     * set to 2.
     */
    public WeilaPushFilter(Context contextValue, MomoEventHandler.IMomoPostEvent postEventValue, MRRecordParameters paraValue, String appId) {
        super(contextValue);
        this.context = contextValue;
        if (contextValue != null) {
            ContextHolder.setContext(contextValue);
        } else {
            this.context = ContextHolder.context;
        }

        MemAndCpuStatistics.getInstance().init(contextValue);
        this.postEvent = postEventValue;
        this.linkMicParams = (LinkMicParameters)paraValue;
        EnterConfApi.getInstance().setup(appId, this.context);
        EnterConfApi.getInstance().setEnterConfApiCallback(this);
        ExternalVideoModule.getInstance().setExternalVideoModuleCallback(this);
        ExternalAudioModule.getInstance().setExternalAudioModuleCallback(MyAudioApi.getInstance(contextValue));
        MyAudioApi.getInstance(contextValue).setExternalAudioProcessCallback(this);
        MyAudioApi.getInstance(contextValue).removeAudioSender(null);
        MyAudioApi.getInstance(contextValue).addAudioSender(ExternalAudioModule.getInstance());
        if (paraValue.linkMode != 0 && paraValue.audioSampleRate != 44100) {
            WebRtcAudioUtils.setDefaultSampleRateHz(paraValue.audioSampleRate);
        }

        this.setSampleRate(paraValue.audioSampleRate);
        this.encodeSize[0] = 352;
        this.encodeSize[1] = 640;
        if (this.monitorThread == null) {
            this.monitorThread = new HandlerThread("VMonitor");
            this.monitorThread.start();
            this.monitorHandler = new Handler(this.monitorThread.getLooper());
        }

        if (this.volumeThread == null) {
            this.volumeThread = new HandlerThread("VolumeIndication");
            this.volumeThread.start();
            this.volumeHandler = new AudioIndicatorHandler(this, this.volumeThread.getLooper());
        }

        this.dualVideoEnabled = this.linkMicParams.dualVideoEnabled;
        this.pushPaused = false;
        this.localAudioMuted = false;
        this.pushFps = 2;
    }

    public void setSampleRate(int paraValue) {
        this.sampleRate = paraValue;
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
    }

    public void setCrossRoomEnabled(boolean enabled) {
        EnterConfApi.getInstance().enableCrossRoom(enabled);
    }

    /**
     * Pausing also clears localVideoEnabled, which onEnterRoom, applyRole and the remote-video
     * watchdog all read. Unpausing leaves it false until setLocalVideoEnabled(true) is called.
     */
    @Override
    public void setPaused(boolean paused) {
        super.setPaused(paused);
        this.pushPaused = paused;
        if (this.pushPaused) {
            this.localVideoEnabled = false;
        }

    }

    /**
     * Ignored while something is already playing. Otherwise it registers this instance for mix
     * callbacks, starts mixing the file with the given loop flag, and reports status 1 to the
     * surround-music listener.
     */
    public void startAudioFileMix(String path, boolean loop, boolean replace, int cycles) {
        if (!this.surroundPlaying) {
            MyAudioApi.getInstance(this.context).setAudioFileMixCallback(this);
            MyAudioApi.getInstance(this.context).startAudioFileMixing(path, loop, 1);
            this.surroundPlaying = true;
            if (this.surroundMusicListener != null) {
                this.surroundMusicListener.onSurroundMusicStatus(null, 1, 0);
            }
        }

    }

    public void setDoublePush(boolean enabled) {
        if (enabled) {
            PipelineLog.getInstance().info("pip->AGORA", "set double push");
        }

        this.doublePush = enabled;
    }

    public void setVideoChannelListenerEx(VideoChannelListenerEx vc) {
        this.videoChannelListenerEx = vc;
    }

    public void setTextureListener(VideoTextureListener vc) {
        this.textureListener = vc;
    }

    public long getPlayoutSeconds() {
        return this.playoutSeconds;
    }

    public void seekAudioFile(int seconds) {
        MyAudioApi.getInstance(this.context).seekAudioFileTo(seconds);
    }

    public void pauseAudioMix() {
        MyAudioApi.getInstance(this.context).pauseAudioFileMix();
    }

    public void resumeAudioMix() {
        MyAudioApi.getInstance(this.context).resumeAudioFileMix();
    }

    public long getFileDuration() {
        return this.fileDuration;
    }

    /**
     * Any decoder status ends playback as far as this class is concerned: surroundPlaying is
     * cleared, which allows the next start, and the listener gets status 2.
     */
    @Override
    public void OnAudioDecoderStatus(AudioFileMixCallback.AudioFileMixStatus status) {
        this.surroundPlaying = false;
        if (this.surroundMusicListener != null) {
            this.surroundMusicListener.onSurroundMusicStatus(null, 2, 0);
        }

    }

    public void setDualChannel(boolean dual) {
        this.dualChannel = dual;
    }

    @Override
    public void OnReportFileDuration(int durationMs) {
        this.fileDuration = durationMs;
    }

    @Override
    public void OnReportPlayoutSeconds(int second) {
        this.playoutSeconds = second;
    }

    /**
     * The caller's value is divided by 1000 with integer division before it reaches the video
     * mixer; for example, 999 becomes 0.
     */
    public void setBitrate(int videoBitrate) {
        this.videoMixerBitrate = videoBitrate / 1000;
        EnterConfApi.getInstance().setVideoMixerBitrate(this.videoMixerBitrate);
    }

    /**
     * Stores the flag for later decisions in onEnterRoom and applyRole, and updates the live room
     * mute at once.
     */
    public void setLocalVideoEnabled(boolean enabled) {
        this.localVideoEnabled = enabled;
        EnterConfApi.getInstance().muteLocalVideo(!enabled);
    }

    public void setLocalAudioEnabled(boolean enabled) {
        this.localAudioEnabled = enabled;
        EnterConfApi.getInstance().enableAudio(enabled);
    }

    /**
     * Values outside 0 to 3 are ignored. Inside that range the value indexes RoomMode.values(), so
     * it depends on the declaration order of that enum.
     */
    public void setRoomMode2(int mode) {
        if (mode >= 0 && mode <= 3) {
            this.roomMode = mode;
            EnterConfApi.getInstance().setRoomMode(EnterConfApi.RoomMode.values()[mode]);
        }

    }

    public void setVideoChannelListener(VideoChannelListener vc) {
        this.videoChannelListener = vc;
    }

    @Override
    public void setStreamFlag(boolean flag) {
        super.setStreamFlag(flag);
    }

    @Override
    @RequiresApi(
        api = 16
    )
    public int addTrack(MediaFormat format, int trackId) {
        return this.addMediaTrack(format, trackId);
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    /**
     * In link mode 0 with double push on, captured frames skip the base encoder. In every other
     * combination they are encoded as usual.
     */
    @Override
    public void encodeCaptureFrame(ByteBuffer capture) {
        if (this.linkMicParams.linkMode != 0 || !this.doublePush) {
            super.encodeCaptureFrame(capture);
        }

    }

    /**
     * Posts event 8196 the first time it runs, triggered either by the 30th video frame or early
     * from onEnterRoom; later calls do nothing.
     */
    private void notifyStarted() {
        if (!this.readyNotified) {
            this.postEvent.postCodecEvent(8196, 0, 0, this);
            this.readyNotified = true;
        }

    }

    /**
     * Builds a replacement filter through the factory from the same context, pipeline and link
     * parameters, then makes the pipeline use it for both audio input and codec with the current
     * record parameters.
     */
    @Override
    public void resetConnection() {
        WeilaPushFilter filter = (WeilaPushFilter)MomoPipelineExtFactory.createPushFilter(this.context, this.pipeline, this.pipeline.getPostEvent(), this.pipeline.getRecordMode(), this.linkMicParams);
        this.pipeline.setAudioCodecInput((IAudioCodecInput)filter);
        this.pipeline.switchCodec(filter, this.recordParams);
    }

    public void setUserRole(int role) {
        this.userRole = role;
    }

    /**
     * Acts only when the role actually changes. Switching to role 1 requests speak permission if
     * local audio is enabled and unmutes video only if it is enabled and the camera is not muted.
     * Any other role revokes speak permission and mutes video. The role is stored and 0 is
     * returned in every case.
     */
    public int applyRole(int role) {
        if (this.userRole != role) {
            if (role == 1) {
                if (this.localAudioEnabled) {
                    EnterConfApi.getInstance().applySpeakPermission(true);
                }

                if (this.localVideoEnabled && !this.cameraMuted) {
                    EnterConfApi.getInstance().muteLocalVideo(false);
                } else {
                    EnterConfApi.getInstance().muteLocalVideo(true);
                }
            } else {
                EnterConfApi.getInstance().applySpeakPermission(false);
                EnterConfApi.getInstance().muteLocalVideo(true);
            }
        }

        this.userRole = role;
        return 0;
    }

    public void setDualVideoEnabled(boolean enabled) {
        this.dualVideoEnabled = enabled;
    }

    /**
     * Mode 0 swaps the window from dual video to device video; any other mode swaps the other way.
     * The device id is the window id written as text.
     */
    public void switchVideoSource(int windowID, int mode) {
        if (mode == 0) {
            EnterConfApi.getInstance().closeDualVideo(windowID);
            EnterConfApi.getInstance().openDeviceVideo(windowID, "" + windowID);
        } else {
            EnterConfApi.getInstance().closeDeviceVideo(windowID, "" + windowID);
            EnterConfApi.getInstance().openDualVideo(windowID);
        }

    }

    public void setBackgroundImageUrl(String url) {
        EnterConfApi.getInstance().setVideoMixerBackgroundImgUrl(url);
    }

    /**
     * Runs only before the filter has started, and rejects any parameters that are not a
     * LinkMicParameters with InvalidParameterException. Success is reported later through
     * onEnterRoom.
     */
    @Override
    @RequiresApi(
        api = 18
    )
    public void initWithContext(MRRecordParameters parameters, EGLContext context) {
        if (!this.started) {
            if (!(parameters instanceof LinkMicParameters)) {
                throw new InvalidParameterException("Parameters error");
            }

            this.linkMicParams = (LinkMicParameters)parameters;
            PipelineLog.getInstance().info("pip->WEILA", "mid" + this.linkMicParams.userId + "WeilaSessionId" + this.linkMicParams.sessionId + "isHost" + this.linkMicParams.isHost + "rtmp" + this.linkMicParams.outputPath + "videoWidth:" + parameters.videoWidth + ",videoHeight:" + parameters.videoHeight + ",visualWidth:" + parameters.visualWidth + ",visualHeight:" + parameters.visualHeight + ",encodeWidth:" + parameters.encodeWidth + ",encodeHeight:" + parameters.encodeHeight + ",videoBitrate:" + parameters.videoBitrate + ",audioBitrate:" + parameters.audioBitrate + ",videoFPS:" + parameters.videoFps + ",codecFPS:" + parameters.minFrameCount + ",isHard:" + parameters.decodeType);
            // Derives callType from the role and the host flag: role 1 as host gives 1, role 1 not
            // as host gives 2, and any other role gives 3.
            if (this.userRole == 1) {
                if (this.linkMicParams.isHost) {
                    this.callType = 1;
                } else {
                    this.callType = 2;
                }
            } else {
                this.callType = 3;
            }

            // Dual-stream support is configured before enterRoom so that the room is entered with
            // it.
            EnterConfApi.getInstance().enableDualVideoStream(this.dualVideoEnabled);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean res = EnterConfApi.getInstance().enterRoom(WeilaPushFilter.this.roomId, WeilaPushFilter.this.linkMicParams.userId, WeilaPushFilter.this.linkMicParams.sessionId, WeilaPushFilter.this.callType, WeilaPushFilter.this.linkMicParams.outputPath);
                    if (!res && WeilaPushFilter.this.postEvent != null) {
                        WeilaPushFilter.this.postEvent.postCodecEvent(8448, -1, 0, WeilaPushFilter.this);
                    }

                }
            }, this.getClass().getName() + "EnterRoomThread")).start();
            // Equivalent to linkMode == 0 || !pushPaused: the base encoder is initialised unless
            // the filter is in a link mode and paused.
            if (this.linkMicParams.linkMode == 0 || this.linkMicParams.linkMode != 0 && !this.pushPaused) {
                super.initWithContext(parameters, context);
            }

            MemAndCpuStatistics.getInstance().start();
            // Kept only for getStatusText, which returns it once set.
            this.rtmpUrl = parameters.outputPath;
        }
    }

    /**
     * Marks the filter started, which turns later initWithContext calls into no-ops, and creates
     * the audio mixer used by the PCM callbacks if it does not exist yet.
     */
    @Override
    public void startMuxer() {
        this.started = true;
        if (this.audioProcess == null) {
            this.audioProcess = new AudioProcess();
        }

    }

    @Override
    public void stopMuxer() {
        this.started = false;
    }

    /**
     * Track 1 goes to writeAudioPacket, which only logs, and track 2 is pushed as video with its
     * presentation time converted from microseconds to milliseconds. Other track indices are
     * ignored, and true is returned either way.
     */
    @Override
    public boolean writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo bufferInfo) {
        switch(trackIndex) {
            case 1:
                this.writeAudioPacket(data, bufferInfo.size, bufferInfo.flags);
                break;
            case 2:
                this.writeVideoTimed(data, bufferInfo.size, bufferInfo.flags, bufferInfo.presentationTimeUs / 1000L);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Software-encoded frames arriving here are pushed as the secondary stream (index 1), which
     * reaches the room only when dual video is enabled.
     */
    @Override
    public void writeExternSoftVideoSample(ByteBuffer outBuffer) {
        DebugLog.info("pip->WEILA", "writeExternSoftVideoSample:");
        this.writeVideoFrame(outBuffer, 1);
    }

    /**
     * Shared by the main (index 0) and dual (index 1) soft-encoded paths. It detects key frames,
     * prepares the frame, updates the counters and the bitrate estimate, then pushes the frame. It
     * returns true even when the push is skipped.
     */
    private boolean writeVideoFrame(ByteBuffer rgb, int index) {
        boolean keyframe = this.isKeyFrame(rgb, rgb.limit());
        ByteBuffer out = this.prepareVideoFrame(rgb, rgb.limit(), keyframe, index);
        // The frame counter advances before the pause check, so the ready event fires on the 30th
        // frame even while the push is paused.
        ++this.videoFrameCount;
        if (this.videoFrameCount == 30) {
            this.notifyStarted();
        }

        // A frame counts as a key frame if either the raw input or the prepared output contains an
        // IDR.
        keyframe |= this.containsIdr(out, out.limit());
        if (this.pushPaused) {
            return true;
        } else {
            this.encodeDataSize += out.limit();
            // The bitrate clock starts at the first frame actually pushed, not at the first frame
            // received.
            if (this.startElapsed == -1L) {
                this.startElapsed = SystemClock.elapsedRealtime();
            }

            long stamp = (SystemClock.elapsedRealtime() - this.startElapsed) / 1000L;
            // Recalculated only when the elapsed whole seconds are a multiple of 5. For example,
            // 3,200,000 bytes after 25 s gives 3,200,000 × 8 / (1024 × 25) = 1000.
            if (stamp > 0L && stamp % 5L == 0L) {
                this.encodeBitrate = (int)((long)this.encodeDataSize * 8L / (1024L * stamp));
            }

            ++this.encodeFrames;
            ArrayList data = new ArrayList();
            // the SDK takes the frame without its 4-byte start prefix
            ByteBuffer frame = ByteBuffer.allocate(out.limit() - 4);
            // The copy reads out.array() from index 4, so prepareVideoFrame must return an
            // array-backed buffer whose data starts at array index 0. A limit of 1004 gives a
            // 1000-byte frame.
            frame.put(out.array(), 4, out.limit() - 4);
            data.add(frame.array());
            ExternalVideoModuleCallback.VideoFrameType type;
            if (keyframe) {
                type = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I;
            } else {
                type = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P;
            }

            DebugLog.info("pip->WEILA", "wlwriteVideoPacket:" + type + ";size:" + frame.limit());
            // Index 0 is pushed at the filter's current width and height, and only this stream
            // updates the key-frame gap returned by getVideoDelay.
            if (index == 0) {
                PipelineLog.getInstance().info("pip->WEILA", "writeSoftVideoSample_i index = 0 mid" + this.linkMicParams.userId + "WeilaSessionId:getWidth()" + this.getWidth() + "getHeight" + this.getHeight() + ",encodeWidth:" + this.recordParams.encodeWidth + ",encodeHeight:" + this.recordParams.encodeHeight);
                ExternalVideoModule.getInstance().pushEncodedVideoData(data, type, this.getWidth(), this.getHeight());
                if (keyframe) {
                    long ts = System.currentTimeMillis();
                    // A gap is recorded only when a previous key frame exists and the clock moved
                    // forward. The first key frame just sets the reference time.
                    if (this.lastVideoTs != 0L && ts > this.lastVideoTs) {
                        this.videoDelay = ts - this.lastVideoTs;
                    }

                    this.lastVideoTs = ts;
                }
            } else if (this.dualVideoEnabled) {
                PipelineLog.getInstance().info("pip->WEILA", "writeSoftVideoSample_i index = 1 mid" + this.linkMicParams.userId + "WeilaSessionId:getWidth()" + this.getWidth() + "getHeight" + this.getHeight() + ",encodeWidth:" + this.recordParams.dualEncodeWidth + ",encodeHeight:" + this.recordParams.dualEncodeHeight);
                ExternalVideoModule.getInstance().pushDualEncodedVideoData(data, type, this.recordParams.dualEncodeWidth, this.recordParams.dualEncodeHeight);
            }

            return true;
        }
    }

    /**
     * The base filter's soft-encoded output goes out as the main stream.
     */
    @Override
    public boolean writeSoftVideoSample(ByteBuffer rgb) {
        return this.writeVideoFrame(rgb, 0);
    }

    /**
     * Only logs the size; encoded audio samples are not forwarded from here.
     */
    public void writeAudioPacket(ByteBuffer data, int size, int flags) {
        DebugLog.info("pip->WEILA", "wlwriteAudioPacket:" + size);
    }

    /**
     * Hardware-encoder counterpart of writeVideoFrame. It uses the given size instead of the
     * buffer limit and prepareVideoPacket instead of prepareVideoFrame, takes key-frame status
     * from the input alone, always pushes the main stream, and measures key-frame gaps in
     * presentation ms.
     */
    private void writeVideoTimed(ByteBuffer data, int size, int flags, long pts) {
        ++this.videoFrameCount;
        if (this.videoFrameCount == 30) {
            this.notifyStarted();
            DebugLog.info("pip->WEILA", "WEILA_PUBLISHING:" + flags + "size" + size);
        }

        if (!this.pushPaused) {
            this.encodeDataSize += size;
            if (this.startElapsed == -1L) {
                this.startElapsed = SystemClock.elapsedRealtime();
            }

            long stamp = (SystemClock.elapsedRealtime() - this.startElapsed) / 1000L;
            if (stamp > 0L && stamp % 5L == 0L) {
                this.encodeBitrate = (int)((long)this.encodeDataSize * 8L / (1024L * stamp));
            }

            ++this.encodeFrames;
            boolean keyframe = this.isKeyFrame(data, size);
            ByteBuffer out = this.prepareVideoPacket(data, size, keyframe);
            ArrayList encodedFrames = new ArrayList();
            ByteBuffer frame = ByteBuffer.allocate(out.limit() - 4);
            // The prepared packet must be array-backed starting at index 0, because its first four
            // bytes are skipped by reading the backing array directly.
            frame.put(out.array(), 4, out.limit() - 4);
            encodedFrames.add(frame.array());
            ExternalVideoModuleCallback.VideoFrameType type;
            if (keyframe) {
                type = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I;
            } else {
                type = ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P;
            }

            PipelineLog.getInstance().info("pip->WEILA", "mid" + this.linkMicParams.userId + "WeilaSessionId:getWidth()" + this.getWidth() + "getHeight" + this.getHeight() + ",encodeWidth:" + this.recordParams.encodeWidth + ",encodeHeight:" + this.recordParams.encodeHeight);
            ExternalVideoModule.getInstance().pushEncodedVideoData(encodedFrames, type, this.getWidth(), this.getHeight());
            if (keyframe) {
                if (this.lastVideoTs != 0L && pts > this.lastVideoTs) {
                    this.videoDelay = pts - this.lastVideoTs;
                }

                this.lastVideoTs = pts;
            }
        }

    }

    /**
     * After the base path update, SEI is refreshed unless the filter is audio-only or paused. The
     * stored second JSON, when present, goes first and the base sei second.
     */
    @Override
    public void setOutputPath(String path) {
        super.setOutputPath(path);
        if (!this.audioOnly && !this.pushPaused) {
            if (this.seiJson == null) {
                EnterConfApi.getInstance().setSei(this.buildSei(this.sei), null);
            } else {
                EnterConfApi.getInstance().setSei(this.buildSei(this.seiJson), this.buildSei(this.sei));
            }
        }

    }

    /**
     * Returns "" for null or empty input. Valid JSON comes back with its "ts" entry replaced by
     * the current time plus timeOffset; text that is not valid JSON is logged and returned
     * unchanged.
     */
    private String buildSei(String seiValue) {
        if (TextUtils.isEmpty(seiValue)) {
            return "";
        } else {
            try {
                JSONObject json = new JSONObject(seiValue);
                if (json.has("ts")) {
                    json.remove("ts");
                }

                json.put("ts", System.currentTimeMillis() + this.timeOffset);
                seiValue = json.toString();
            } catch (JSONException ignored) {
            }

            DebugLog.info("Pipeline_sei", "getSei:" + seiValue);
            return seiValue;
        }
    }

    /**
     * The argument is not used as a file path here: it is stored as the second SEI JSON and sent
     * on the next setOutputPath call.
     */
    @Override
    public void setFilePath(String path) {
        this.seiJson = path;
    }

    @Override
    public boolean isCapturing() {
        return true;
    }

    public void setRevs(boolean useHQ, String revs) {
    }

    public void setChannelHandler(MRtcChannelHandler handler) {
        this.channelHandler = handler;
    }

    public void setAudioHandler(MRtcAudioHandler audioHandler) {
        this.audioHandler = audioHandler;
    }

    public void setStatsHandler(MRtcStatsUpdataHandle handler) {
        this.statsHandler = handler;
    }

    public void setEventHandler(MRtcEventHandler handler) {
        this.eventHandler = handler;
    }

    public void setHighQualityAudio(boolean enable) {
        EnterConfApi.getInstance().useHighQualityAudio(enable);
    }

    @Override
    public void setSize(int width, int height) {
        EnterConfApi.getInstance().setAudioLevelReportInterval(width);
    }

    /**
     * The flag makes the filter behave as audio-only: SEI is not sent, remote video is not opened
     * in onMemberEnter, and getBytes and getSize report 0.
     */
    @Override
    public void setMute(boolean mute) {
        this.audioOnly = mute;
    }

    /**
     * Read only by the remote-video watchdog, which does not leave the room while this is true.
     */
    public void setVideoPaused(boolean pause) {
        this.videoPaused = pause;
    }

    @Override
    public void stopEncode() {
        super.stopEncode();
    }

    public void setLocalVideoUpload(boolean enabled) {
        EnterConfApi.getInstance().uploadLocalVideo(enabled);
    }

    public void mixSubVideoPos(long joinWindow, String videoDevId, boolean flag) {
        EnterConfApi.getInstance().mixAndSetSubVideoPos(joinWindow, videoDevId, flag, null);
    }

    /**
     * Called by EnterConfApi once the enterRoom started in initWithContext finishes. Success
     * applies the stored mute and upload choices, marks the filter START, posts event 8192, starts
     * PCM mixing and reports the join on the main thread. Failure is posted as an event unless
     * recording has already stopped.
     */
    @Override
    public void onEnterRoom(final int errCode, int interval) {
        PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "onEnterRoom :errNo:" + errCode);
        // Ear return is switched off on every room entry, whatever an earlier session left set.
        MyAudioApi.getInstance(this.context).enableEarsBack(false);
        // Speak permission follows userRole even when entry failed; audience roles also get their
        // video muted here.
        if (this.userRole == 1) {
            if (this.localAudioEnabled) {
                EnterConfApi.getInstance().applySpeakPermission(true);
            }
        } else {
            EnterConfApi.getInstance().applySpeakPermission(false);
            EnterConfApi.getInstance().muteLocalVideo(true);
        }

        if (errCode == 0) {
            // A paused push neither uploads nor shows local video, and its audio mute is left as
            // it is. Otherwise video visibility depends on localVideoEnabled and cameraMuted, and
            // audio follows localAudioMuted.
            if (this.pushPaused) {
                EnterConfApi.getInstance().uploadLocalVideo(false);
                EnterConfApi.getInstance().muteLocalVideo(true);
            } else {
                EnterConfApi.getInstance().uploadLocalVideo(true);
                if (this.localVideoEnabled && !this.cameraMuted) {
                    EnterConfApi.getInstance().muteLocalVideo(false);
                } else {
                    EnterConfApi.getInstance().muteLocalVideo(true);
                }

                if (!this.localAudioMuted) {
                    EnterConfApi.getInstance().muteLocalAudio(false);
                } else {
                    EnterConfApi.getInstance().muteLocalAudio(true);
                }
            }

            this.inRoom = true;
            // In a link mode with double push on, local video is disabled in the room right after
            // entry.
            if (this.linkMicParams.linkMode != 0 && this.doublePush) {
                this.setLocalVideoEnabled(false);
            }

            this.codecState = MomoCodec.MomoCodecState.START;
            this.postEvent.postCodecEvent(8192, 0, 0, this);
            // With the push paused and a non-zero room mode, the ready event is posted now rather
            // than waiting for the 30th frame.
            if (this.pushPaused && this.roomMode != 0) {
                this.notifyStarted();
            }

            // Starting the play and record mixes here is what makes MyAudioApi begin delivering
            // onRecordPCMData and onPlaybackPCMData.
            this.startMixing();
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (WeilaPushFilter.this.eventHandler != null) {
                        WeilaPushFilter.this.eventHandler.onJoinChannelSuccess(Long.toString(WeilaPushFilter.this.getSessionId2()), WeilaPushFilter.this.getUserId(), 0);
                    }

                }
            });
        } else if (this.recorderStopped) {
            PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "not onEnterRoom but stopRecorder:errNo:" + errCode);
        } else {
            Runnable errno = null;
            // Error codes 1 and 2 are posted as event 8449; every other non-zero code is posted as
            // 8448 together with the code. The handler's onError is then called on the main thread
            // in both cases.
            if (errCode != 1 && errCode != 2 && errCode != 2) {
                PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "WEILA_ERROR_SYSTEM" + errCode);
                this.postEvent.postCodecEvent(8448, errCode, 0, this);
            } else {
                PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "WEILA_ERROR_NETWORK" + errCode);
                this.postEvent.postCodecEvent(8449, errCode, 0, this);
            }

            errno = new Runnable() {
                @Override
                public void run() {
                    if (WeilaPushFilter.this.eventHandler != null) {
                        WeilaPushFilter.this.eventHandler.onError(errCode);
                    }

                }
            };
            this.mainHandler.post(errno);
        }

    }

    public long getSessionId2() {
        return this.linkMicParams.sessionId;
    }

    public long getUserId() {
        return this.linkMicParams.userId;
    }

    /**
     * Stops both mixes only if startMixing ran, so calling it more than once is harmless.
     */
    private void stopMixing() {
        if (this.mixStarted) {
            MyAudioApi.getInstance(this.context).stopPlayMix();
            MyAudioApi.getInstance(this.context).stopRecordMix();
            this.mixStarted = false;
        }

    }

    /**
     * Both mixes use a buffer size of 2048 and the filter's current sampleRate, which
     * setSampleRate must have set before room entry.
     */
    private void startMixing() {
        if (!this.mixStarted) {
            MyAudioApi.getInstance(this.context).startPlayMix(2048, this.sampleRate);
            MyAudioApi.getInstance(this.context).startRecordMix(2048, this.sampleRate);
            this.mixStarted = true;
        }

    }

    @Override
    public int getEncodeDataSize() {
        return this.encodeDataSize;
    }

    @Override
    public int getEncodeFrameCount() {
        return this.encodeFrames;
    }

    /**
     * Returns the pushed-frame count, the same value as getEncodeFrameCount.
     */
    @Override
    public int getCaptureFrameCount() {
        return this.encodeFrames;
    }

    /**
     * Incremented for every remote frame that reaches receiveVideoData, including frames dropped
     * for an unknown device id; it serves as both the decode count and the render count.
     */
    private int decodeFrames;

    @Override
    public int getDecodeFrameCount() {
        return decodeFrames;
    }

    @Override
    public int getRenderFrameCount() {
        return decodeFrames;
    }

    @Override
    public int[] getEncodeSize() {
        return this.encodeSize;
    }

    /**
     * Marks the codec STOP, reports this user offline on the main thread, and posts event 8193 500
     * ms later. It then releases every player and detaches this instance from EnterConfApi's
     * callbacks, so later room events no longer reach it.
     */
    @Override
    public void onExitRoom() {
        this.codecState = MomoCodec.MomoCodecState.STOP;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WeilaPushFilter.this.eventHandler != null) {
                    PipelineLog.getInstance().warn("pip->WEILA", "----onExitRoom-onUserOffline: userid=" + WeilaPushFilter.this.getUserId());
                    WeilaPushFilter.this.eventHandler.onUserOffline(WeilaPushFilter.this.getUserId(), 0);
                }

            }
        });
        this.postEvent.postCodecEventDelayed(8193, 0, 0, this, 500L);
        PipelineLog.getInstance().warn("pip->WEILA", this.getClass().getSimpleName() + " onExitRoom ");
        this.inRoom = false;
        this.releasePlayers();
        EnterConfApi.getInstance().setEnterConfApiCallback(null);
    }

    /**
     * Synchronized like receiveVideoData and the member callbacks, so no frame can be written to a
     * player while it is being released. Every player is released before both maps are cleared.
     */
    private synchronized void releasePlayers() {
        if (this.playerMap != null) {
            Iterator itr = this.playerMap.entrySet().iterator();

            while(itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                Long key = (Long)entry.getKey();
                ((IjkConfMediaPlayer)this.playerMap.get(key)).release();
            }

            this.playerMap.clear();
        }

        if (this.activeUsers != null) {
            this.activeUsers.clear();
        }

    }

    public void sendCustomAudioMsg(String msg) {
        EnterConfApi.getInstance().sendCustomizedAudioMsg(msg);
    }

    /**
     * Routes audio to the loudspeaker unless a Bluetooth A2DP, Bluetooth SCO or wired headset
     * route is active. It then reports the member's join on the main thread and, when video is
     * wanted, opens the member's video and prepares its device-id mapping, statistics and player.
     */
    @Override
    public synchronized void onMemberEnter(long sessionId, long memberId, String userName, int videoWidth, int videoHeight) {
        final long userId = memberId;
        AudioManager audioManager = (AudioManager)this.context.getApplicationContext().getSystemService("audio");
        boolean isBluA2dp = audioManager.isBluetoothA2dpOn();
        boolean isBluSoc = audioManager.isBluetoothScoOn();
        boolean isWiredHeadset = audioManager.isWiredHeadsetOn();
        PipelineLog.getInstance().warn("pip->WEILA", "onMemberEnter:isBluA2dp" + isBluA2dp + ";isBluSoc:" + isBluSoc + ";isEireedHead:" + isWiredHeadset);
        if (!isBluA2dp && !isBluSoc && !isWiredHeadset) {
            PipelineLog.getInstance().info("pip->WEILA", "onMemberEnter:setSpeakerphoneOn true#####");
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WeilaPushFilter.this.eventHandler != null) {
                    // The join is reported with the entering member's id, while onEnterRoom
                    // reports this filter's own user id.
                    WeilaPushFilter.this.eventHandler.onJoinChannelSuccess(Long.toString(sessionId), userId, 0);
                }

            }
        });
        DebugLog.info("pip->WEILA", "onMemberEnter: call onVideoChannelAdded()" + memberId + " " + this.linkMicParams.uid);
        DebugLog.info("pip->WEILA", "onMemberEnter: call onVideoChannelAdded()" + this.pushPaused + " " + this.audioOnly);
        // Remote video is opened only when the push is neither paused nor audio-only. In those two
        // cases the else branch below hands the listener a placeholder view instead.
        if (!this.pushPaused && !this.audioOnly) {
            EnterConfApi.getInstance().openDeviceVideo(userId, "" + userId);
        }

        if (!this.pushPaused && !this.audioOnly) {
            // Only the host adds the member to the mix, at the origin with width and height of
            // 0.0005.
            if (this.linkMicParams.isHost) {
                EnterConfApi.VideoPosRation ration = new EnterConfApi.VideoPosRation();
                ration.x = 0.0F;
                ration.y = 0.0F;
                ration.w = 5.0E-4F;
                ration.h = 5.0E-4F;
                if (!this.audioOnly && !this.pushPaused) {
                    EnterConfApi.getInstance().mixAndSetSubVideoPos(userId, "" + userId, true, ration);
                }
            }

            // The member is registered under its id as text, the same device id receiveVideoData
            // later uses to find the user.
            this.userIdMap.put("" + memberId, userId);
            this.memberStats.put(userId, new MemberStatistics(userId));
            // An existing player for the same user is kept, so a duplicate enter does not replace
            // or leak it.
            if (!this.playerMap.containsKey(userId)) {
                IjkConfMediaPlayer player = new IjkConfMediaPlayer(this.context);
                player.setMediaCodecEnabled(false);
                this.playerMap.put(userId, player);
            }

            this.playStarted = true;
        } else {
            // Paused or audio-only sessions get a 176 by 176 SurfaceView, posted ahead of other
            // main-thread work, so the listener still receives a surface for the member.
            this.mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    SurfaceView remoteView = new SurfaceView(WeilaPushFilter.this.context);
                    if (WeilaPushFilter.this.videoChannelListener != null) {
                        PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "----onVideoChannelAdded Audio: userID=" + userId);
                        WeilaPushFilter.this.videoChannelListener.onSurfaceChanged((int)userId, remoteView, 176, 176);
                    }

                }
            });
        }

    }

    /**
     * Clears the member from every per-user map, closes its video and releases its player, then
     * notifies listeners. The monitor-thread watchdog and pauseSession's leave task also call it,
     * and it is synchronized with receiveVideoData.
     */
    @Override
    public synchronized void onMemberExit(long sessionId, long memberId) {
        final long userId = memberId;
        DebugLog.d("pip->WEILA", "onMemberExit ");
        PipelineLog.getInstance().warn("pip->WEILA", "onMemberExit :userid" + userId + ";sessionId" + sessionId);
        if (this.audioLevels != null) {
            this.audioLevels.remove(userId);
        }

        if (this.spsPpsMap != null && this.spsPpsMap.containsKey(userId)) {
            this.spsPpsMap.remove(userId);
        }

        EnterConfApi.getInstance().closeDeviceVideo(userId, "" + userId);
        if (this.playerMap != null && this.playerMap.containsKey(userId)) {
            IjkConfMediaPlayer player = (IjkConfMediaPlayer)this.playerMap.get(userId);
            this.playerMap.remove(userId);
            player.release();
        }

        if (this.userIdMap != null && this.userIdMap.containsKey("" + memberId)) {
            this.userIdMap.remove("" + memberId);
        }

        if (this.memberStats != null && this.memberStats.containsKey(userId)) {
            this.memberStats.remove(userId);
        }

        // The local uid also counts as a match here: its channel-removed callback fires, but it is
        // never removed from activeUsers.
        if (this.activeUsers != null && (this.activeUsers.containsKey(userId) || userId == this.linkMicParams.uid)) {
            if (userId != this.linkMicParams.uid) {
                this.activeUsers.remove(userId);
            }

            // The removal goes to the same listener type that announced the channel in
            // receiveVideoData: the Ex listener in double push, otherwise the texture listener.
            if (this.doublePush) {
                if (this.videoChannelListenerEx != null) {
                    PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "----onVideoChannelRemoveExt userID=" + userId);
                    this.videoChannelListenerEx.onVideoChannelRemoved(userId, 0);
                }
            } else if (this.textureListener != null) {
                this.textureListener.onVideoChannelRemoved(userId, 0);
            }
        }

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WeilaPushFilter.this.eventHandler != null) {
                    PipelineLog.getInstance().warn("pip->WEILA", "----onMemberExit-onUserOffline: userid=" + userId);
                    WeilaPushFilter.this.eventHandler.onUserOffline(userId, 0);
                }

            }
        });
        // The plain channel listener is told about the removal whenever double push is off, or
        // when the push is paused or audio-only, because those cases were announced through it.
        if (this.videoChannelListener != null && (!this.doublePush || this.pushPaused || this.audioOnly)) {
            PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "----onVideoChannelRemove userID=" + userId);
            this.videoChannelListener.onChannelStateChanged(userId, 0);
        }

    }

    /**
     * Posts event 8448 with the kick reason and reports this filter's own user id offline with
     * that reason. The kicked user's channel is removed from the listeners with the same reason.
     */
    @Override
    public void onKickedOut(long sessionId, long operUserId, long kickedUserId, final int reason) {
        DebugLog.d("pip->WEILA", "onKickedOut ");
        final long userId = kickedUserId;
        DebugLog.info(this.getClass().getSimpleName(), "sessionId:" + sessionId + "operUserId:" + operUserId + "userId:" + kickedUserId + "reason:" + reason);
        this.postEvent.postCodecEvent(8448, reason, 0, this);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WeilaPushFilter.this.eventHandler != null) {
                    PipelineLog.getInstance().info("pip->WEILA", "----onKickedOut-onUserOffline: userid=" + WeilaPushFilter.this.getUserId());
                    WeilaPushFilter.this.eventHandler.onUserOffline(WeilaPushFilter.this.getUserId(), reason);
                }

            }
        });
        if (this.videoChannelListener != null && !this.doublePush) {
            PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + " onKickedOut----onVideoChannelRemove userID=" + userId);
            this.videoChannelListener.onChannelStateChanged(userId, reason);
        }

        if (this.activeUsers != null && this.activeUsers.containsKey(userId)) {
            this.activeUsers.remove(userId);
            if (this.doublePush) {
                if (this.videoChannelListenerEx != null) {
                    PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + " onKickedOut----onVideoChannelRemoveExt userID=" + userId);
                    this.videoChannelListenerEx.onVideoChannelRemoved(userId, reason);
                }
            } else if (this.textureListener != null) {
                this.textureListener.onVideoChannelRemoved(userId, reason);
            }
        }

    }

    @Override
    public void onDisconnected(String uuid, int recvBytes) {
        DebugLog.d("pip->WEILA", "onDisconnectedUUID:String " + uuid + ";uuid:" + recvBytes);
        this.handleDisconnect(-1);
    }

    /**
     * Moves the codec to WAIT, leaves the room with code 10, and posts event 8449 with 10.
     * onDisconnected always passes -1, which this method does not use.
     */
    public void handleDisconnect(int code) {
        DebugLog.d("pip->WEILA", "onDisconnected ");
        this.codecState = MomoCodec.MomoCodecState.WAIT;
        EnterConfApi.getInstance().exitRoom(true, 10);
        this.postEvent.postCodecEvent(8449, 10, 0, this);
    }

    @Override
    public void onAudioMuted(boolean muted, long anchorId) {
        if (this.eventHandler != null) {
            this.eventHandler.onUserMuteAudio((int)anchorId, muted);
        }

    }

    /**
     * A video mute change is recorded in the member's statistics only if onMemberEnter created
     * them, and is passed to the event handler in any case.
     */
    @Override
    public void onVideoMuted(boolean muted, long anchorId) {
        MemberStatistics status = (MemberStatistics)this.memberStats.get(anchorId);
        if (status != null) {
            status.setVideoMuted(muted);
        }

        if (this.eventHandler != null) {
            this.eventHandler.onUserMuteVideo((int)anchorId, muted);
        }

    }

    @Override
    public void onNotityTransferToAudiance(long s, boolean sugget) {
    }

    @Override
    public void onReportLocalVideoStats(EnterConfApiCallback.GSLocalVideoStats data) {
    }

    @Override
    public void onRecvCustomizedMsg(long id, String msg) {
    }

    /**
     * Forwards the message to the channel handler as a stream message with both ids 0, encoded
     * with the platform default charset.
     */
    @Override
    public void onRecvCustomizedAudioMsg(String msg) {
        if (this.channelHandler != null) {
            this.channelHandler.onStreamMessage(0, 0, msg.getBytes());
        }

    }

    @Override
    public void onRecvCustomizedVideoMsg(String msg) {
    }

    @Override
    public void onConfChairmanChanged(long sessionID, long id) {
    }

    @Override
    public void onMediaSending() {
    }

    @Override
    public void onAnchorEnter(long sessionId, long anchorId, String rtmpUrl, int score) {
        DebugLog.info(this.getClass().getName(), "######onAnchorEnter sessionId :" + sessionId + "userId : " + anchorId + "error:" + score);
    }

    @Override
    public void onAnchorExit(long sessionId, long anchorId) {
        DebugLog.info(this.getClass().getName(), "######onAnchorExit sessionId :" + sessionId + "userId : " + anchorId);
    }

    @Override
    public void onAnchorLinkResponse(long sessionId, long anchorId) {
        DebugLog.info(this.getClass().getName(), "######onAnchorLinkResponse sessionId :" + sessionId + "userId : " + anchorId);
    }

    @Override
    public void onAnchorUnlinkResponse(long sessionId, long anchorId) {
        DebugLog.info(this.getClass().getName(), "######onAnchorUnlinkResponse sessionId :" + sessionId + "userId : " + anchorId);
    }

    /**
     * Every speak-permission request is granted automatically.
     */
    @Override
    public void onApplySpeakPermission(long userId) {
        EnterConfApi.getInstance().grantSpeakPermission(userId);
    }

    @Override
    public void onGrantPermissionCallback(long userId, int mediaType, int on) {
        PipelineLog.getInstance().info(this.getClass().getName(), "######onGrantPermissionCallback " + userId + " " + on);
    }

    @Override
    public void onSetSubVideoPosRation(long i, long j, String s, double v, double v1, double v2, double v3) {
    }

    @Override
    public void onVideoaDualStreamEnabled(boolean enabled, long sessionId) {
    }

    @Override
    public void onSetSei(long s, String ss) {
    }

    public void setExtraInfo(String info) {
    }

    public void setCustomParams(String params) {
    }

    public void setRoomId(String p0) {
        this.roomId = p0;
    }

    @Override
    public void onRequestChannelKey() {
        if (this.channelHandler != null) {
            this.channelHandler.onRequestChannelKey();
        }

    }

    /**
     * A failed key renewal (negative result) is posted as event 8448 with code 110; a successful
     * one posts nothing.
     */
    @Override
    public void onRenewChannelKeyResult(int result) {
        if (result < 0) {
            this.postEvent.postCodecEvent(8448, 110, 0, this);
        }

    }

    /**
     * Stores the new key and passes it straight to EnterConfApi; the room's reply arrives in
     * onRenewChannelKeyResult.
     */
    public void renewKey(String key) {
        this.channelKey = key;
        EnterConfApi.getInstance().renewChannelKey(this.channelKey);
    }

    @Override
    public void onUpdateRtmpStatus(long id, String rtmpUrl, boolean result) {
    }

    /**
     * Tears the session down in order: base recording, a snapshot of bytes sent, audio mixing, the
     * phone listener, the pending leave task, mutes, surround music, the room, statistics, the
     * audio mixer, and finally both helper threads.
     */
    @Override
    public void stopRecord() {
        PipelineLog.getInstance().info("pip->WEILA", "stopRecord=======>");
        super.stopRecord();
        // The total is taken before the room is left, so getVideoFrameCount can still return it if
        // the modules later report zero.
        this.totalSentBytes = ExternalAudioModule.getInstance().getTotalSendBytes() + ExternalVideoModule.getInstance().getTotalSendBytes();
        this.stopMixing();
        this.unregisterListener();
        this.mainHandler.removeCallbacks(this.leaveRoomTask);
        MyAudioApi.getInstance(this.context).enableEarsBack(false);
        // Local audio and video are unmuted on the shared EnterConfApi before leaving, whatever
        // mute state this session had set.
        EnterConfApi.getInstance().muteLocalAudio(false);
        EnterConfApi.getInstance().muteLocalVideo(false);
        MyAudioApi.getInstance(this.context).removeAudioSender(null);
        this.stopSurroundMusic();
        // The surround-music wrapper is reset with the link parameters' rate and channel count
        // before being detached, so it no longer calls back into this filter.
        if (this.surroundMusic != null) {
            ((ExtAudioWrapper)this.surroundMusic).reset(2048, this.linkMicParams.audioSampleRate, this.linkMicParams.audioChannels, "NULL");
        }

        if (this.surroundMusic != null) {
            this.surroundMusic.setOnSurroundMusicStatusListener(null);
            this.surroundMusic.setOnWiredHeadsetStatusListener(null);
            this.surroundMusic.setOnAudioFrameAvailabel(null);
            this.surroundMusic = null;
        }

        EnterConfApi.getInstance().exitRoom();
        MemAndCpuStatistics.getInstance().stop();
        if (this.audioProcess != null) {
            this.audioProcess.release();
            this.audioProcess = null;
        }

        // The handlers are quit under monitorLock, so receiveVideoData and setLocalVideoMuted,
        // which post under the same lock, see null instead of a quitting handler. Any exception
        // during shutdown is swallowed.
        try {
            synchronized(this.monitorLock) {
                if (this.monitorHandler != null) {
                    this.monitorHandler.removeCallbacksAndMessages(null);
                    this.monitorThread.quit();
                    this.monitorThread = null;
                    this.monitorHandler = null;
                }

                if (this.volumeHandler != null) {
                    this.volumeHandler.removeCallbacksAndMessages(null);
                    if (this.volumeThread != null) {
                        this.volumeThread.quit();
                    }

                    this.volumeHandler = null;
                    this.volumeThread = null;
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Capture is not done by this filter; all four capture hooks only log and report success.
     */
    @Override
    public boolean startDualCapture() {
        DebugLog.info("pip->WEILA", "stopCapture");
        return true;
    }

    @Override
    public boolean startCapture() {
        DebugLog.d("pip->WEILA", "startCapture ");
        return true;
    }

    @Override
    public boolean stopCapture() {
        DebugLog.d("pip->WEILA", "stopCapture ");
        return true;
    }

    @Override
    public boolean stopDualCapture() {
        DebugLog.info("pip->WEILA", "stopCapture");
        return true;
    }

    /**
     * Takes each remote frame from ExternalVideoModule, maps its device id to a user, remembers
     * SPS/PPS, re-arms the no-video watchdog, announces the member's channel on its first frame,
     * updates statistics, and writes the frame to that member's player. It is synchronized with
     * the member callbacks.
     */
    @Override
    public synchronized void receiveVideoData(byte[] img, String devIdStr, long timeStamp, final int width, final int height, final ExternalVideoModuleCallback.VideoFrameType videoFrameType) {
        DebugLog.info("pip->WEILA", "receiveVideoData: id" + img + ";ID:" + devIdStr + ";pts:" + timeStamp + ";mStartPlay:" + this.playStarted + ";width:" + width + ";height:" + height + ";mPlayerMap" + this.playerMap);
        ++this.decodeFrames;
        // Frames from device ids that onMemberEnter has not registered are logged and dropped.
        if (!this.userIdMap.containsKey(devIdStr)) {
            PipelineLog.getInstance().warn("pip->WEILA", "receiveVideoData: no find devID=" + devIdStr);
        } else {
            final long userId = (Long)this.userIdMap.get(devIdStr);
            // While the push is paused or playback is stopped, frames are counted but go no
            // further.
            if (!this.pushPaused && this.playStarted && this.playerMap != null) {
                byte[] output;
                // A private copy of the SPS/PPS is kept per user. A repeated SPS/PPS only replaces
                // the stored copy and returns, so the player receives extradata only for the first
                // one.
                if (videoFrameType == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_SPS_PPS) {
                    output = new byte[img.length];
                    System.arraycopy(img, 0, output, 0, img.length);
                    PipelineLog.getInstance().warn("pip->WEILA", "@@@@receiveVideoData5: new add sps:" + userId + "; length=" + img.length + "; spspps=" + output);
                    if (this.spsPpsMap.containsKey(userId)) {
                        this.spsPpsMap.remove(userId);
                        this.spsPpsMap.put(userId, output);
                        return;
                    }

                    this.spsPpsMap.put(userId, output);
                }

                // leave the room when no remote video arrives for 30 seconds
                synchronized(this.monitorLock) {
                    // Every received frame cancels the pending watchdog task and schedules a new
                    // one, so it runs only after 30 seconds without remote video.
                    if (this.monitorHandler != null) {
                        this.monitorHandler.removeCallbacksAndMessages(null);
                        this.monitorHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // On expiry the watchdog acts only when the push is not paused,
                                // local video is enabled and video is not paused. It posts event
                                // 8449 with 202, leaves the room with 202, and runs onMemberExit
                                // for the silent user on the monitor thread.
                                if (!WeilaPushFilter.this.pushPaused && WeilaPushFilter.this.localVideoEnabled && !WeilaPushFilter.this.videoPaused) {
                                    if (WeilaPushFilter.this.postEvent != null) {
                                        WeilaPushFilter.this.postEvent.postCodecEvent(8449, 202, 0, WeilaPushFilter.this);
                                    }

                                    PipelineLog.getInstance().info("pip->WEILA", "----receiveVideoData-onUserOffline: userID=" + userId);
                                    EnterConfApi.getInstance().exitRoom(true, 202);
                                    WeilaPushFilter.this.onMemberExit(WeilaPushFilter.this.linkMicParams.sessionId, userId);
                                }
                            }
                        }, 30000L);
                    }
                }

                IjkConfMediaPlayer remotePlayer;
                // A user's first frame adds it to activeUsers and schedules the channel
                // announcement on the main thread, so the player's surface and listener calls are
                // set up there.
                if (!this.activeUsers.containsKey(userId)) {
                    this.activeUsers.put(userId, userId);
                    // In double push the player is wrapped in a TextureInput at the frame's size
                    // and started, and the Ex listener receives it, unless the push has since been
                    // paused or made audio-only.
                    if (this.doublePush) {
                        this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IjkConfMediaPlayer player = (IjkConfMediaPlayer)WeilaPushFilter.this.playerMap.get(userId);
                                if (player != null) {
                                    TextureInput input = new TextureInput(userId, width, height, player);
                                    player.start();
                                    if (WeilaPushFilter.this.videoChannelListenerEx != null && !WeilaPushFilter.this.pushPaused && !WeilaPushFilter.this.audioOnly) {
                                        PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "----onVideoChannelAddedExt: userID=" + userId);
                                        WeilaPushFilter.this.videoChannelListenerEx.onVideoChannelAdded(userId, input, width, height);
                                    }

                                }
                            }
                        });
                    } else {
                        // Without double push, a texture listener gets a new external GL texture.
                        // Without one, the plain listener gets a SurfaceView, and the player
                        // starts once the view's surface is created.
                        final long capturedKey = userId;
                        this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IjkConfMediaPlayer player = (IjkConfMediaPlayer)WeilaPushFilter.this.playerMap.get(capturedKey);
                                if (player != null && WeilaPushFilter.this.textureListener != null) {
                                    // The GL calls run on the main thread, so they need a current
                                    // GL context there. The texture's SurfaceTexture is sized to
                                    // the first frame and becomes the player's output surface.
                                    int[] remoteTexture = new int[1];
                                    GLES20.glGenTextures(1, remoteTexture, 0);
                                    GLES20.glBindTexture(36197, remoteTexture[0]);
                                    GLES20.glTexParameterf(36197, 10241, 9729.0F);
                                    GLES20.glTexParameterf(36197, 10240, 9729.0F);
                                    GLES20.glTexParameteri(36197, 10242, 33071);
                                    GLES20.glTexParameteri(36197, 10243, 33071);
                                    SurfaceTexture sh = new SurfaceTexture(remoteTexture[0]);
                                    sh.setDefaultBufferSize(width, height);
                                    player.setSurfaceH(new Surface(sh));
                                    WeilaPushFilter.this.textureListener.onVideoChannelAdded(capturedKey, remoteTexture[0], sh, width, height);
                                } else {
                                    SurfaceView remoteView = new SurfaceView(WeilaPushFilter.this.context);
                                    remoteView.getHolder().addCallback(new SurfaceHolder.Callback() {
                                        @Override
                                        public void surfaceCreated(SurfaceHolder holder) {
                                            PipelineLog.getInstance().info("pip->WEILA", "surfaceCreated" + capturedKey);
                                            if (WeilaPushFilter.this.playerMap == null) {
                                                return;
                                            }

                                            IjkConfMediaPlayer player = (IjkConfMediaPlayer)WeilaPushFilter.this.playerMap.get(capturedKey);
                                            if (player != null) {
                                                player.setDisplay(holder.getSurface());
                                                player.start();
                                            }

                                        }

                                        @Override
                                        public void surfaceChanged(SurfaceHolder holder, int format, int surfaceWidth, int surfaceHeight) {
                                            PipelineLog.getInstance().info("pip->WEILA", "surfaceChanged" + capturedKey);
                                            if (WeilaPushFilter.this.playerMap == null) {
                                                return;
                                            }

                                            IjkConfMediaPlayer player = (IjkConfMediaPlayer)WeilaPushFilter.this.playerMap.get(capturedKey);
                                            if (player != null) {
                                                player.updateScreenRec(width, height);
                                                player.setDisplay(holder.getSurface());
                                                player.start();
                                            }

                                        }

                                        @Override
                                        public void surfaceDestroyed(SurfaceHolder holder) {
                                            PipelineLog.getInstance().info("pip->WEILA", "surfaceDestroyed" + capturedKey);
                                        }
                                    });
                                    if (WeilaPushFilter.this.videoChannelListener != null && !WeilaPushFilter.this.doublePush) {
                                        PipelineLog.getInstance().info("pip->WEILA", this.getClass().getSimpleName() + "----onVideoChannelAdded: userID=" + capturedKey);
                                        WeilaPushFilter.this.videoChannelListener.onSurfaceChanged((int)capturedKey, remoteView, width, height);
                                    }

                                }
                            }
                        });
                    }
                }

                // Bytes and statistics are counted for every accepted frame, even one with no
                // player; statistics are skipped for users without an entry.
                remotePlayer = (IjkConfMediaPlayer)this.playerMap.get(userId);
                this.recvBytes += img.length;
                this.recordFrameStats(userId, img.length, videoFrameType == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I, width, height);
                int type = 0;
                if (videoFrameType == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_I) {
                    type = 2;
                } else if (videoFrameType == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_P) {
                    type = 3;
                } else if (videoFrameType == ExternalVideoModuleCallback.VideoFrameType.FRAMETYPE_SPS_PPS) {
                    type = 1;
                }

                if (remotePlayer != null) {
                    // SPS/PPS is written to the player as extradata at the frame's size, followed
                    // by an asynchronous prepare.
                    if (type == 1) {
                        remotePlayer._writeVideoExtradata(ByteBuffer.wrap(img), img.length, width, height);
                        remotePlayer.prepareAsync();
                    } else if (type == 2) {
                        // key frames are sent with the stored SPS/PPS in front
                        final byte[] spsPps = (byte[])this.spsPpsMap.get(userId);
                        int size = img.length;
                        if (spsPps != null) {
                            size += spsPps.length;
                        }

                        try {
                            ByteBuffer buffer = ByteBuffer.allocate(size);
                            if (spsPps != null) {
                                buffer.put(spsPps);
                            }

                            buffer.put(img);
                            remotePlayer.writeVideoPacket(timeStamp, buffer, size, type);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // P frames and frames of unknown type are passed to the player unchanged,
                        // wrapped around the received array.
                        remotePlayer.writeVideoPacket(timeStamp, ByteBuffer.wrap(img), img.length, type);
                    }
                }

            }
        }
    }

    @Override
    public void addVideoSender(VideoSender sender) {
        DebugLog.d("pip->WEILA", "addVideoSender ");
    }

    @Override
    public void removeVideoSender(VideoSender sender) {
        DebugLog.d("pip->WEILA", "removeVideoSender ");
    }

    /**
     * Runs for each captured PCM block. The samples are copied, passed through the surround-music
     * wrapper (whose output overwrites the caller's buffer range), optionally mixed with one
     * queued playback frame, widened to stereo when needed, and delivered as an unencoded frame at
     * sampleRate.
     */
    @Override
    public synchronized void onRecordPCMData(byte[] data, int offSet, int length, int bitsPerSample, boolean isSpeaking) {
        PipelineLog.getInstance().verbose("pip->WEILA", this.getClass().getSimpleName() + "onRecordPCMData");
        ++this.recordPcmCount;
        byte[] out = new byte[length];
        System.arraycopy(data, offSet, out, 0, length);
        SavedFrames rawFrame = null;
        if (this.surroundMusic != null) {
            rawFrame = ((ExtAudioWrapper)this.surroundMusic).processFrame(new SavedFrames(out, this.sampleRate));
            if (rawFrame != null && rawFrame.getData() != null) {
                // Only the first length bytes of the processed frame are written back, at offSet
                // in the caller's array, so the processed block must be at least as long as the
                // input.
                System.arraycopy(rawFrame.getData(), 0, data, offSet, length);
            }
        }

        if (this.audioFrameCallback != null) {
            SavedFrames savedFrames = null;
            byte[] finalBuf;
            if (this.surroundMusic != null) {
                // Remote playback is mixed in only when surround music is set and
                // onPlaybackPCMData has queued a frame; otherwise the plain capture is delivered.
                if (this.audioProcess != null) {
                    savedFrames = this.audioProcess.pollPlaybackFrame();
                }

                if (savedFrames != null) {
                    ByteBuffer mixed;
                    // The capture after surround processing is preferred, with the raw copy as
                    // fallback. If mixing returns null, the polled playback frame is delivered as
                    // it is.
                    if (rawFrame != null) {
                        mixed = this.audioProcess.process(rawFrame.getData(), savedFrames.getData(), savedFrames.getLength());
                    } else {
                        mixed = this.audioProcess.process(out, savedFrames.getData(), savedFrames.getLength());
                    }

                    if (mixed != null) {
                        savedFrames = new SavedFrames(mixed.array(), savedFrames.getTimestamp());
                    }
                }
            }

            if (savedFrames != null) {
                // Any channel count other than 1 duplicates the mono samples into stereo through
                // MixAudioWrap before delivery.
                if (this.linkMicParams.audioChannels != 1) {
                    finalBuf = MixAudioWrap.monoToStereo(savedFrames.getData(), savedFrames.getLength());
                } else {
                    finalBuf = savedFrames.getData();
                }

                SavedFrames finalFrame = new SavedFrames(finalBuf, this.sampleRate);
                finalFrame.setEncoded(false);
                this.audioFrameCallback.onAudioFrame(finalFrame);
            } else {
                if (this.linkMicParams.audioChannels != 1) {
                    finalBuf = MixAudioWrap.monoToStereo(out, out.length);
                } else {
                    finalBuf = out;
                }

                SavedFrames finalFrame = new SavedFrames(finalBuf, this.sampleRate);
                finalFrame.setEncoded(false);
                this.audioFrameCallback.onAudioFrame(finalFrame);
            }

        }
    }

    /**
     * Queues a copy of each remote playback block, stamped with wall-clock ms, for onRecordPCMData
     * to mix. Nothing is queued until startMuxer has created the mixer and a frame callback is
     * set.
     */
    @Override
    public void onPlaybackPCMData(byte[] data, int offSet, int length, int bitsPerSample, boolean isSpeaking) {
        PipelineLog.getInstance().verbose("pip->WEILA", this.getClass().getSimpleName() + " onPlaybackPCMData");
        if (this.audioProcess != null && this.audioFrameCallback != null) {
            byte[] out = new byte[length];
            System.arraycopy(data, offSet, out, 0, length);
            SavedFrames mix = new SavedFrames(out, System.currentTimeMillis());
            this.audioProcess.addPlaybackFrame(mix);
        }
    }

    /**
     * Same as startAudioFileMix but never loops, and it clears the mix callback before setting it
     * again. It does nothing while something is already playing.
     */
    public void startSurroundMusic(String path) {
        PipelineLog.getInstance().info("pip->WEILA", "startSurroundMusic");
        if (!this.surroundPlaying) {
            MyAudioApi.getInstance(this.context).setAudioFileMixCallback(null);
            MyAudioApi.getInstance(this.context).setAudioFileMixCallback(this);
            MyAudioApi.getInstance(this.context).startAudioFileMixing(path, false, 1);
            this.surroundPlaying = true;
            if (this.surroundMusicListener != null) {
                this.surroundMusicListener.onSurroundMusicStatus(null, 1, 0);
            }
        }

    }

    /**
     * Stops file mixing and clears the flag at once, without waiting for OnAudioDecoderStatus, so
     * a new start is accepted immediately.
     */
    public void stopSurroundMusic() {
        PipelineLog.getInstance().info("pip->WEILA", "stopSurroundMusic:");
        MyAudioApi.getInstance(this.context).stopAudioFileMixing();
        this.surroundPlaying = false;
    }

    /**
     * The base class stores the music before the type check. Anything that is not an
     * ExtAudioWrapper then raises InvalidParameterException. For a wrapper, its status listener is
     * adopted and headset changes are forwarded to MyAudioApi.
     */
    @Override
    public void setSurroundMusic(@NonNull ISurroundMusic music) {
        super.setSurroundMusic(music);
        if (!(music instanceof ExtAudioWrapper)) {
            throw new InvalidParameterException("ISurroundMusic must implement by ExtAudioWrapper");
        } else {
            this.surroundMusicListener = ((ExtAudioWrapper)this.surroundMusic).getSurroundMusicStatusListener();
            if (this.surroundMusic != null) {
                ((ExtAudioWrapper)this.surroundMusic).setPushFilterAudioWrapperListener(new ExtAudioWrapper.PushFilterAudioWrapperListener() {
                    @Override
                    public void onHeadsetStatusChanged(boolean pluged) {
                        MyAudioApi.getInstance(WeilaPushFilter.this.context).setHeadsetStatus(pluged);
                    }

                    @Override
                    public void onMusicPathChanged(String path) {
                    }

                    @Override
                    public void onReset() {
                    }

                    @Override
                    public int getPushFilterType() {
                        return 1;
                    }
                });
                ((ExtAudioWrapper)this.surroundMusic).setPushFilterType(1);
                // The current headset state is pushed once now, because the listener only reports
                // later changes.
                MyAudioApi.getInstance(this.context).setHeadsetStatus(((ExtAudioWrapper)this.surroundMusic).isHeadsetOn());
            }

        }
    }

    /**
     * Registers for call-state changes (event mask 32, logged as LISTEN_CALL_STATE). A null
     * context skips registration.
     */
    private void registerListener(Context context) {
        PipelineLog.getInstance().warn("pip->WEILA", "registerListener");
        if (context != null) {
            if (this.telephonyManager == null) {
                this.telephonyManager = (TelephonyManager)context.getSystemService("phone");
            }

            if (this.phoneStateListener == null) {
                this.phoneStateListener = new OnePhoneStateListener();
            }

            if (this.phoneStateListener != null && this.telephonyManager != null) {
                this.telephonyManager.listen(this.phoneStateListener, 32);
                PipelineLog.getInstance().info("pip->WEILA", "registerListener: LISTEN_CALL_STATE success!!!");
            }

        }
    }

    /**
     * Passes mask 0 (logged as LISTEN_NONE) and drops both objects, so a later registerListener
     * starts from scratch.
     */
    private void unregisterListener() {
        PipelineLog.getInstance().warn("pip->WEILA", "unregisterListener");
        if (this.telephonyManager != null && this.phoneStateListener != null) {
            this.telephonyManager.listen(this.phoneStateListener, 0);
            this.phoneStateListener = null;
            this.telephonyManager = null;
            PipelineLog.getInstance().info("pip->WEILA", "unregisterListener: LISTEN_NONE success!!!");
        }

    }

    /**
     * Stops remote playback, pauses audio and stops call listening, then schedules a room exit 30
     * seconds later. A host posts event 8449 with 201; a non-host runs onMemberExit for its own
     * uid. Either way the event handler learns the user went offline with 201.
     */
    public synchronized void pauseSession() {
        this.paused = false;
        this.playStarted = false;
        MyAudioApi.getInstance(this.context).pauseAudio();
        this.unregisterListener();
        this.leaveRoomTask = new Runnable() {
            @Override
            public void run() {
                EnterConfApi.getInstance().exitRoom(true, 201);
                if (WeilaPushFilter.this.linkMicParams.isHost) {
                    WeilaPushFilter.this.postEvent.postCodecEvent(8449, 201, 0, WeilaPushFilter.this);
                } else {
                    WeilaPushFilter.this.onMemberExit(WeilaPushFilter.this.linkMicParams.sessionId, WeilaPushFilter.this.linkMicParams.uid);
                }

                if (WeilaPushFilter.this.eventHandler != null) {
                    WeilaPushFilter.this.eventHandler.onUserOffline(WeilaPushFilter.this.getUserId(), 201);
                }

            }
        };
        this.mainHandler.postDelayed(this.leaveRoomTask, 30000L);
    }

    public void setEarsBackEnabled(boolean enabled) {
        MyAudioApi.getInstance(this.context).enableEarsBack(enabled);
    }

    /**
     * Undoes pauseSession: playback and audio resume, call listening is registered again, and the
     * pending exit is cancelled if it has not run yet.
     */
    public synchronized void resumeSession() {
        this.paused = true;
        this.playStarted = true;
        MyAudioApi.getInstance(this.context).resumeAudio();
        this.registerListener(this.context);
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.leaveRoomTask);
        }

    }

    @Override
    public MediaEncoderWrapper createEncoderWrapper() {
        return new MediaEncoderWrapperExt(this.postEvent);
    }

    @Override
    public MomoCodec.MomoCodecState getState() {
        return this.codecState;
    }

    /**
     * Only toggles the flag that isRecordPaused reports; streaming to the room continues.
     */
    @Override
    public void pauseRecord() {
        this.recordPaused = true;
    }

    @Override
    public void resumeRecord() {
        this.recordPaused = false;
    }

    @Override
    public synchronized void setAudioFrameCallback(IAudioCodecInput.AudioFrameAvailabelCallback callback) {
        this.audioFrameCallback = callback;
    }

    @Override
    public boolean isRecordPaused() {
        return this.recordPaused;
    }

    /**
     * Stores the render view's position and width for the view getters; the frame rate is not
     * kept.
     */
    @Override
    public void onFPSRate(MomoSurfaceRender render, int fps, int x, int y, int width) {
        this.viewWidth = width;
        this.viewX = x;
        this.viewY = y;
    }

    @Override
    public boolean isDoublePush() {
        return this.doublePush;
    }

    @Override
    public long getReadBytes() {
        return this.getVideoFrameCount();
    }

    @Override
    public long getWriteBytes() {
        return ExternalAudioModule.getInstance().getTotalSendBytes();
    }

    @Override
    public long getBufferDelayMs() {
        return this.getVideoSendBytes();
    }

    @Override
    public long getSeekCount() {
        return this.getVideoSendBytes();
    }

    public long getVideoSendBytes() {
        return ExternalVideoModule.getInstance().getTotalSendBytes();
    }

    /**
     * Sums the audio and video bytes sent. When the modules report 0 but an earlier total exists,
     * for example 1,200,000 before a reset, that earlier total is returned instead.
     */
    @Override
    public long getVideoFrameCount() {
        long sent = ExternalAudioModule.getInstance().getTotalSendBytes() + ExternalVideoModule.getInstance().getTotalSendBytes();
        // keep the last total once the modules have been reset
        if (sent == 0L && this.totalSentBytes != 0L) {
            return this.totalSentBytes;
        } else {
            this.totalSentBytes = sent;
            return sent;
        }
    }

    @Override
    public long getAudioFrameCount() {
        return ExternalAudioModule.getInstance().getTotalRecvBytes() + ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    /**
     * Value of the estimate last calculated in writeVideoFrame or writeVideoTimed, 0 before the
     * first 5-second mark.
     */
    @Override
    public int getBitrate() {
        return this.encodeBitrate;
    }

    @Override
    public long getInputWidth() {
        return this.encodeDataSize;
    }

    @Override
    public int getSampleRate() {
        return this.codecSampleRate;
    }

    @Override
    public int getViewX() {
        return this.viewX;
    }

    @Override
    public int getViewY() {
        return this.viewY;
    }

    @Override
    public int getViewWidth() {
        return this.viewWidth;
    }

    /**
     * Reports the encode width, or 0 while paused or audio-only. getSize does the same with the
     * encode height.
     */
    @Override
    public int getBytes() {
        int width = 0;
        if (!this.pushPaused && !this.audioOnly) {
            width = this.recordParams.encodeWidth;
        }

        return width;
    }

    @Override
    public int getSize() {
        int height = 0;
        if (!this.pushPaused && !this.audioOnly) {
            height = this.recordParams.encodeHeight;
        }

        return height;
    }

    public void setPushQuality(int quality) {
        this.pushQuality = quality;
    }

    public void setPushFps(int pps) {
        this.pushFps = pps;
    }

    @Override
    public int getPushFps() {
        return this.pushFps;
    }

    @Override
    public int getPushQuality() {
        return this.pushQuality;
    }

    /**
     * Sum of the audio and video bytes received, narrowed to int by the modules' return type.
     */
    @Override
    public int getPlaysegs() {
        return ExternalAudioModule.getInstance().getTotalRecvBytes() + ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    @Override
    public int getVideoPlaysegs() {
        return ExternalVideoModule.getInstance().getTotalRecvBytes();
    }

    @Override
    public int getAudioPlaysegs() {
        return ExternalAudioModule.getInstance().getTotalRecvBytes();
    }

    /**
     * Joins each member's stats string inside brackets, separated by commas, after refreshing the
     * member's received audio bytes. With no members it returns a single all-zero entry of eleven
     * fields.
     */
    @Override
    public String getGSRemoteVideoStats() {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        builder.append("[");

        MemberStatistics s;
        for(Iterator itr = this.memberStats.entrySet().iterator(); itr.hasNext(); ++count) {
            Map.Entry entry = (Map.Entry)itr.next();
            s = (MemberStatistics)entry.getValue();
            s.setAudioRecvBytes(ExternalAudioModule.getInstance().getRecvBytes(s.getUserId()));
            if (count != 0) {
                builder.append(",");
            }

            builder.append(s.toStatsString());
        }

        if (count == 0) {
            builder.append("(0,0,0,0,0,0,0,0,0,0,0)");
        }

        builder.append("]");
        return builder.toString();
    }

    @Override
    public long getVideoDelay() {
        return this.videoDelay;
    }

    @Override
    public String getCpuusage() {
        return MemAndCpuStatistics.getInstance().getCpuUsage();
    }

    @Override
    public String getMemoryusage() {
        return BatteryMetrics.getInstance().getBatteryInfo();
    }

    /**
     * Adds one received frame to the user's statistics if onMemberEnter created them; it always
     * returns 0.
     */
    private int recordFrameStats(long userId, int pktSize, boolean isKey, int width, int height) {
        MemberStatistics status = (MemberStatistics)this.memberStats.get(userId);
        if (status != null) {
            status.addVideoFrame(pktSize, isKey, width, height);
        }

        return 0;
    }

    /**
     * "S" only for a non-host; hosts and missing parameters both give "M".
     */
    @Override
    public String getRoomType() {
        return this.linkMicParams != null ? (this.linkMicParams.isHost ? "M" : "S") : "M";
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    @Override
    public int getFrameIndex() {
        return this.frameIndex;
    }

    /**
     * The local user's level is reported at once, as 0 while locally muted. A remote user's level
     * is stored, replacing the previous one, until the next local report.
     */
    @Override
    public void onAudioLevelReport(long userId, int audioLevel, int lastmileDelay) {
        if (userId == this.linkMicParams.userId) {
            this.reportVolumeIndication(this.localAudioMuted ? 0 : audioLevel);
        } else if (!this.audioLevels.containsKey(userId)) {
            this.audioLevels.put(userId, audioLevel);
        } else {
            this.audioLevels.remove(userId);
            this.audioLevels.put(userId, audioLevel);
        }

    }

    /**
     * Builds one weight per remote user plus one for this user, placed first. Each level becomes
     * level divided by 9, so 9 gives 1.0 and 3 gives about 0.33. Nothing is built without an audio
     * handler.
     */
    private void reportVolumeIndication(int myVolume) {
        int cnt = this.audioLevels.size() + 1;
        if (this.audioHandler == null) {
            return;
        }

        AudioVolumeWeight[] weightsArr = new AudioVolumeWeight[cnt];
        AudioVolumeWeight weight = new AudioVolumeWeight();
        weight.uid = this.linkMicParams.uid;
        // Own volume is forced to 0 while muteLocalAudioAll has set the muted flag, whatever level
        // was passed in.
        if (this.isAudioMuted()) {
            weight.volume = 0.0F;
        } else {
            weight.volume = (float)myVolume * 1.0F / 9.0F;
        }

        int i = 0;
        weightsArr[i] = weight;
        Iterator itr = this.audioLevels.entrySet().iterator();

        while(itr.hasNext()) {
            Map.Entry entry = (Map.Entry)itr.next();
            weight = new AudioVolumeWeight();
            // Remote uids are parsed from the map key's text, so a key beyond int range would
            // throw NumberFormatException.
            weight.uid = Integer.parseInt(entry.getKey().toString());
            weight.volume = (float)Integer.parseInt(entry.getValue().toString()) * 1.0F / 9.0F;
            ++i;
            weightsArr[i] = weight;
        }

        if (this.audioHandler != null) {
            this.audioHandler.onAudioVolumeIndication(weightsArr, 1);
        }

    }

    /**
     * This group of timing getters reports 0, and getVideoSegs reports null; the filter records
     * none of these values.
     */
    @Override
    public long getAudioCodecStartTs() {
        return 0L;
    }

    @Override
    public long getVideoCodecStartTs() {
        return 0L;
    }

    @Override
    public long getVideoCodecFirstFrameTs() {
        return 0L;
    }

    @Override
    public long getAudioCodecFirstFrameTs() {
        return 0L;
    }

    @Override
    public long getAudioCaptureStartTs() {
        return 0L;
    }

    @Override
    public String getVideoSegs() {
        return null;
    }

    @Override
    public long getVideoCaptureStartTs() {
        return 0L;
    }

    @Override
    public long getConnectStartTs() {
        return 0L;
    }

    @Override
    public long getConnectEndTs() {
        return 0L;
    }

    @Override
    public long getFirstPacketSentTs() {
        return 0L;
    }

    @Override
    public long getFirstPacketRecvTs() {
        return 0L;
    }

    @Override
    public int getPlaySeconds() {
        return 0;
    }

    /**
     * The direct write entry points below accept and drop their data; all video that is pushed
     * goes through writeSampleData and the soft-sample paths.
     */
    @Override
    public boolean encodeFrame(ByteBuffer buffer) {
        return true;
    }

    @Override
    public boolean writeAudioData(ByteBuffer buffer, long pts) {
        return true;
    }

    @Override
    public int getAudioFrameRate() {
        return 1;
    }

    /**
     * The filter acts as its own muxer, so writeSampleData here receives the base encoder's
     * output.
     */
    @Override
    public MuxerWrapper getMuxerWrapper() {
        return this;
    }

    @Override
    public void onFrameSaved(SavedFrames frame) {
    }

    @Override
    public boolean writeVideoData(ByteBuffer buffer, long pts) {
        return true;
    }

    @Override
    public void writeRawPacket(ByteBuffer packet, long pts) {
    }

    @Override
    public void setPush2Wifi(int push2Wifi) {
    }

    @Override
    public boolean writeConfigData(ByteBuffer buffer) {
        return false;
    }

    @Override
    public int getErrorCode() {
        return 2;
    }

    @Override
    public MediaBaseCodecFilter getFilter() {
        return this;
    }

    public void setPlayerErrorCode(int playerErrorCode) {
    }

    @Override
    public long getDnsParseTime() {
        return 0L;
    }

    @Override
    public long getServerConnectTime() {
        return 0L;
    }

    @Override
    public long getFirstFrameSendTime() {
        return 0L;
    }

    @Override
    public String getVersion() {
        return "0.0.1.1";
    }

    @Override
    public long getDroppedFrames() {
        return 0L;
    }

    public void setStatusFlag(boolean isUnconected) {
    }

    @Override
    public long getDroppedVideoFrames() {
        return 0L;
    }

    @Override
    public long getDroppedAudioFrames() {
        return 0L;
    }

    @Override
    public long getVideoCacheSize() {
        return 0L;
    }

    @Override
    public long getAudioCacheSize() {
        return 0L;
    }

    @Override
    public int getDecodeFps() {
        return 0;
    }

    /**
     * Reports the stream address taken in initWithContext, with a fixed URI before one is known.
     */
    @Override
    public String getStatusText() {
        return this.rtmpUrl != null ? this.rtmpUrl : "momo://weilapushfilter/";
    }

    @Override
    public void addWatcher(IMomoPipelineWatcher watcher) {
        this.pipelineWatcher = watcher;
    }

    public int setSpeakerphoneOn2(boolean enabled) {
        EnterConfApi.getInstance().setSpeakerphoneOn(enabled);
        return 0;
    }

    /**
     * Only updates the local mute. muteLocalAudioAll also sets the flag that zeroes this user's
     * reported volume and keeps the periodic zero report running.
     */
    public void setLocalAudioMuted(boolean mute) {
        this.localAudioMuted = mute;
        EnterConfApi.getInstance().muteLocalAudio(mute);
    }

    public void muteLocalAudioAll(boolean mute) {
        this.localAudioMuted = mute;
        EnterConfApi.getInstance().muteLocalAudio(mute);
        this.setAudioMutedFlag(mute);
    }

    public boolean isAudioMuted() {
        return this.audioMuted;
    }

    private void setAudioMutedFlag(boolean mute) {
        this.audioMuted = mute;
    }

    public void muteRemoteAudio2(long li, boolean mute) {
        EnterConfApi.getInstance().muteRemoteAudio(li, mute);
    }

    public void muteAllRemoteAudio2(boolean mute) {
        EnterConfApi.getInstance().muteAllRemoteAudio(mute);
    }

    /**
     * Mirrors the mute into localVideoEnabled and the room. Muting also starts the periodic
     * zero-volume report when an interval is set, and cancels the no-video watchdog so it cannot
     * leave the room while video is muted.
     */
    public void setLocalVideoMuted(boolean muted) {
        this.localVideoEnabled = !muted;
        EnterConfApi.getInstance().muteLocalVideo(muted);
        if (this.volumeIndicationInterval != 0) {
            synchronized(this.monitorLock) {
                if (this.volumeHandler != null) {
                    if (muted) {
                        this.volumeHandler.removeMessages(100);
                        Message volumeMsg = this.volumeHandler.obtainMessage(100, 0, 0, 0);
                        this.volumeHandler.sendMessageDelayed(volumeMsg, this.volumeIndicationInterval);
                    } else {
                        this.volumeHandler.removeMessages(100);
                    }
                }
            }
        }

        if (muted) {
            synchronized(this.monitorLock) {
                if (this.monitorHandler != null) {
                    this.monitorHandler.removeCallbacksAndMessages(null);
                }

            }
        }

    }

    /**
     * True closes the user's device video and false opens it, using the user id as text for the
     * device id.
     */
    public void setDeviceVideo(long userId, boolean muted) {
        if (muted) {
            EnterConfApi.getInstance().closeDeviceVideo(userId, "" + userId);
        } else {
            EnterConfApi.getInstance().openDeviceVideo(userId, "" + userId);
        }

    }

    public void muteAllRemoteVideo2(boolean mute) {
        EnterConfApi.getInstance().muteAllRemoteVideo(mute);
    }

    public float getSoloVolume() {
        return this.soloVolume;
    }

    /**
     * Negative volumes are clamped to 0 before the scale reaches the solo mix; there is no upper
     * bound.
     */
    public void setSoloVolume(float soloVolume) {
        this.soloVolume = soloVolume <= 0.0F ? 0.0F : soloVolume;
        MyAudioApi.getInstance(this.context).adjustAudioSoloVolumeScale(this.soloVolume);
    }

    public float getFileVolume() {
        return this.fileVolume;
    }

    /**
     * Clamps at 0, then scales by 0.7 before the value is stored and applied, so 1.0 becomes 0.7
     * and getFileVolume returns 0.7.
     */
    public void setFileVolume(float fileVolume) {
        this.fileVolume = fileVolume <= 0.0F ? 0.0F : fileVolume;
        this.fileVolume *= 0.7F;
        MyAudioApi.getInstance(this.context).adjustAudioFileVolumeScale(this.fileVolume);
    }

    public boolean isSurroundPlaying() {
        return this.surroundPlaying;
    }

    /**
     * Runs on the volume thread. Message 100 sends one zero-volume report, and while audio stays
     * muted it schedules the next one after volumeIndicationInterval ms.
     */
    private class AudioIndicatorHandler extends Handler {
        public AudioIndicatorHandler(WeilaPushFilter owner, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PipelineLog.getInstance().warn("pip->WEILA", "----AudioIndicatorHandler handleMessage what:" + msg.what + ";msg.arg1:" + msg.arg1 + ";;msg.arg2:" + msg.arg2);
            switch(msg.what) {
                case 100:
                    WeilaPushFilter.this.reportVolumeIndication(0);
                    // The next report is queued only while the muted flag from muteLocalAudioAll
                    // is set, so unmuting ends the cycle after the current report.
                    if (WeilaPushFilter.this.isAudioMuted()) {
                        WeilaPushFilter.this.volumeHandler.removeMessages(100);
                        Message volumeMsg = WeilaPushFilter.this.volumeHandler.obtainMessage(100, 0, 0, 0);
                        WeilaPushFilter.this.volumeHandler.sendMessageDelayed(volumeMsg, WeilaPushFilter.this.volumeIndicationInterval);
                    }
                    break;
                default:
                    PipelineLog.getInstance().warn("pip->WEILA", "AudioIndicatorHandler Unknown message type " + msg.what);
            }

        }
    }

    /**
     * Watches call state. Ringing or in-call states set callInProgress; the following idle state
     * restores speaker routing the same way onMemberEnter chooses it, then clears the flag.
     */
    class OnePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            PipelineLog.getInstance().info("pip->WEILA", "onCallStateChanged:电话号码:" + incomingNumber + ";" + WeilaPushFilter.this.callInProgress);
            switch(state) {
                case 0:
                    PipelineLog.getInstance().warn("pip->WEILA", "onCallStateChanged:电话挂断:" + incomingNumber + ";" + WeilaPushFilter.this.callInProgress);
                    // The idle state changes routing only after a call was seen, so the idle
                    // report that comes right after registration leaves routing as it is.
                    if (WeilaPushFilter.this.callInProgress) {
                        AudioManager audioManager = (AudioManager)WeilaPushFilter.this.context.getApplicationContext().getSystemService("audio");
                        boolean isBluA2dp = audioManager.isBluetoothA2dpOn();
                        boolean isBluSoc = audioManager.isBluetoothScoOn();
                        boolean isWiredHeadset = audioManager.isWiredHeadsetOn();
                        PipelineLog.getInstance().warn("pip->WEILA", "onCallStateChanged:isBluA2dp" + isBluA2dp + ";isBluSoc:" + isBluSoc + ";isEireedHead:" + isWiredHeadset);
                        if (!isBluA2dp && !isBluSoc && !isWiredHeadset) {
                            PipelineLog.getInstance().warn("pip->WEILA", "onCallStateChanged:#####;" + WeilaPushFilter.this.callInProgress);
                            audioManager.setSpeakerphoneOn(true);
                        } else {
                            audioManager.setSpeakerphoneOn(false);
                        }

                        WeilaPushFilter.this.callInProgress = false;
                    }
                    break;
                case 1:
                    WeilaPushFilter.this.callInProgress = true;
                    PipelineLog.getInstance().warn("pip->WEILA", "onCallStateChanged:等待接电话:" + incomingNumber);
                    break;
                case 2:
                    WeilaPushFilter.this.callInProgress = true;
                    PipelineLog.getInstance().warn("pip->WEILA", "onCallStateChanged:通话中:" + incomingNumber + ";" + WeilaPushFilter.this.callInProgress);
                    break;
                default:
                    break;
            }

            // The base class callback runs after the state has been handled.
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
