// Stand-in for ijkplayer's native live streamer ijkMediaStreamer (tv.danmaku.ijk, not served by any
// registry). No camera, encoder or network runs behind it: settings are kept or ignored, every
// statistic reads 0, startRecording reports onPrepared and stopRecording onRecordStoped to the
// listeners the caller set, on the main thread.
package tv.danmaku.ijk.media.streamer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.mediacore.sink.ijkStreamerUtil;
import com.talvetra.mediacore.strinf.VideoQuality;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public class ijkMediaStreamer {

    public interface OnPreparedListener {
        void onPrepared(ijkMediaStreamer streamer);
    }

    public interface OnErrorListener {
        void onError(ijkMediaStreamer streamer, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(ijkMediaStreamer streamer, int what, int extra);
    }

    public interface OnRecordStopedListener {
        void onRecordStoped(ijkMediaStreamer streamer);
    }

    public interface OnFPSRateListener {
        void onFpsInfoChange(String info, int value);
    }

    public interface OnSurroundMusicStatusListener {
        void OnSurroundMusicStatus(ijkMediaStreamer streamer, int status, int extra);
    }

    public interface OnWiredHeadsetStatusListener {
        void OnWiredHeadsetStatus(ijkMediaStreamer streamer, int status, int extra);
    }

    public interface OnVideoPreviewSizeSetListener {
        void onPreviewSizeSet(int width, int height);
    }

    public interface SizeChangedCallback {
        void SizeChangedCallback(int width, int height);
    }

    public interface OnRtcStatusListener {
    }

    private static int userId;
    private static String channelName;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnRecordStopedListener recordStopedListener;
    private OnFPSRateListener fpsRateListener;
    private OnSurroundMusicStatusListener surroundMusicStatusListener;
    private OnWiredHeadsetStatusListener wiredHeadsetStatusListener;
    private OnVideoPreviewSizeSetListener previewSizeSetListener;
    private OnRtcStatusListener rtcStatusListener;
    private VideoChannelListener videoChannelListener;
    private SinkBase.PcmDateCallback pcmDateCallback;
    private SinkBase.RecordDateCallback recordDateCallback;
    private ijkStreamerUtil.JsonDateCallback jsonDateCallback;
    private String outputPath;
    private boolean recording;
    private boolean paused;
    private int preferWidth;
    private int preferHeight;
    private VideoQuality screenQuality;
    private float masterAudioLevel = 1.0f;
    private float slaveAudioLevel = 1.0f;
    private int avFlag;
    private int businessType;

    public ijkMediaStreamer(Context context) {
        this.context = context;
    }

    public ijkMediaStreamer(Context context, int mode, int type) {
        this(context);
    }

    public ijkMediaStreamer(Context context, int mode, int type, boolean mix) {
        this(context);
    }

    public static void initConfApi(String server, int port, long userId, long channelId, boolean test,
                                   String key, String extra) {
        ijkMediaStreamer.userId = (int) userId;
    }

    public static void setUserID(int id) {
        userId = id;
    }

    public static void setChannalName(String name) {
        channelName = name;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnRecordStoped(OnRecordStopedListener listener) {
        recordStopedListener = listener;
    }

    public void setOnFPSChangeListener(OnFPSRateListener listener) {
        fpsRateListener = listener;
    }

    public void setOnSurroundMusicStatusListener(OnSurroundMusicStatusListener listener) {
        surroundMusicStatusListener = listener;
    }

    public void setOnWiredHeadsetStatusListener(OnWiredHeadsetStatusListener listener) {
        wiredHeadsetStatusListener = listener;
    }

    public void setPreviewSizeSetListener(OnVideoPreviewSizeSetListener listener) {
        previewSizeSetListener = listener;
    }

    public void setOnRtcStatusListener(OnRtcStatusListener listener) {
        rtcStatusListener = listener;
    }

    public void setVideoChannelListener(VideoChannelListener listener) {
        videoChannelListener = listener;
    }

    public void setPcmDataCallback(SinkBase.PcmDateCallback callback) {
        pcmDateCallback = callback;
    }

    public void removePcmDataCallback(SinkBase.PcmDateCallback callback) {
        if (pcmDateCallback == callback) {
            pcmDateCallback = null;
        }
    }

    public void setRecordDateCallback(SinkBase.RecordDateCallback callback) {
        recordDateCallback = callback;
    }

    public void removeRecordDateCallback(SinkBase.RecordDateCallback callback) {
        if (recordDateCallback == callback) {
            recordDateCallback = null;
        }
    }

    public void setJsonDataCallback(ijkStreamerUtil.JsonDateCallback callback) {
        jsonDateCallback = callback;
    }

    public void addEventHandler(MRtcEventHandler handler) {
    }

    public void addMRtcAudioHandler(MRtcAudioHandler handler) {
    }

    public void setStreamerInOutAndType(int type, String input, String output) {
        outputPath = output;
    }

    public void setRtmpPath(String path) {
        outputPath = path;
    }

    /** Reports onPrepared once the caller's listeners can run; nothing is captured or sent. */
    public void startRecording() {
        recording = true;
        paused = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recording && preparedListener != null) {
                    preparedListener.onPrepared(ijkMediaStreamer.this);
                }
            }
        });
    }

    public void pauseRecording() {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordStopedListener != null) {
                    recordStopedListener.onRecordStoped(ijkMediaStreamer.this);
                }
            }
        });
    }

    public void stopPlaying() {
        recording = false;
    }

    public void reset() {
        recording = false;
        paused = false;
        outputPath = null;
    }

    public void release() {
        recording = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void startCaptureScreen(Activity activity, int width, int height, MediaProjection projection, int rotation) {
        preferWidth = width;
        preferHeight = height;
    }

    public void startCaptureImage(Activity activity, Bitmap image, int rotation, int width, int height) {
        preferWidth = width;
        preferHeight = height;
    }

    public void updateCaptureImage(Bitmap image, int rotation, int width, int height) {
        preferWidth = width;
        preferHeight = height;
    }

    public void selectCamera(Activity activity, int cameraId) {
        if (previewSizeSetListener != null && preferWidth > 0 && preferHeight > 0) {
            previewSizeSetListener.onPreviewSizeSet(preferWidth, preferHeight);
        }
    }

    public void unSelectCamera() {
    }

    public void switchCamera() {
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
    }

    public void setPreferCameraSize(int width, int height) {
        preferWidth = width;
        preferHeight = height;
    }

    public void setPreviewScale(PointF scale) {
    }

    public void setPreviewZoom(float zoom) {
    }

    public void setZoomLevel(int level) {
    }

    public int getMaxZoomLevel() {
        return 0;
    }

    public void setCameraRotation(int cameraRotation, int displayRotation) {
    }

    public void selectFaceDetectFilter(Context context, BasicFilter filter) {
    }

    public void loadFaceModel() {
    }

    public void setFaceDetectModelPath(List<String> paths) {
    }

    public void setFaceDetectEnable(int enable) {
    }

    public void setDoFaceDetect(boolean doFaceDetect) {
    }

    public void setFaceBeautiful(int level) {
    }

    public void setFaceEyeScale(float scale) {
    }

    public void setFaceThinScale(float scale) {
    }

    public void setHost(boolean host) {
    }

    public void setRole(int role) {
    }

    public void setRoomMode(int roomMode) {
    }

    public void setMediaCodecEnable(boolean enable) {
    }

    public void setAudioSource(int source) {
    }

    public void setVideoSource(int source) {
    }

    public void setAudioEncoder(int encoder) {
    }

    public void setVideoEncoder(int encoder) {
    }

    public void setAudioEncodingBitRate(int bitRate) {
    }

    public void setAudioSamplingRate(int sampleRate) {
    }

    public void setAudioHighQualityParameters(boolean highQuality) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setVideoEncodingBitRate(int bitRate) {
    }

    public void setVideoFrameRate(int frameRate) {
    }

    public void setBitRateAdaptiveEnable(boolean enable) {
    }

    public void setMaxPacketDuration(int duration) {
    }

    public void setMinCacheDuration(int duration) {
    }

    public void setNotifyTriggerDuration(int duration) {
    }

    public void setNetAnchorTime(long time) {
    }

    public void setServerSystemTime(long time) {
    }

    public void setParameters(String parameters) {
    }

    public void setSei(String sei) {
    }

    public void setJsonForPostion(String json) {
    }

    public void setScreenQuality(VideoQuality quality) {
        screenQuality = quality;
    }

    public void setAttachedVideoQuality(VideoQuality quality) {
    }

    public VideoQuality getVideoQuality() {
        return screenQuality;
    }

    public void setAvFlag(int flag) {
        avFlag = flag;
    }

    public int getAvFlag() {
        return avFlag;
    }

    public void setBusinessType(int type) {
        businessType = type;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setMasterAudioLevel(float level) {
        masterAudioLevel = level;
    }

    public float getMasterAudioLevel() {
        return masterAudioLevel;
    }

    public void setSlaveAudioLevel(float level) {
        slaveAudioLevel = level;
    }

    public float getSlaveAudioLevel() {
        return slaveAudioLevel;
    }

    public void muteLocalAudioStream(boolean mute) {
    }

    public void muteLocalVideoStream(boolean mute) {
    }

    public void enableAudioVolumeIndication(int interval, int smooth) {
    }

    public void uploadLocalVideo(boolean upload) {
    }

    public void attachStreamer(int linkMethod) {
    }

    public void attachToSpecStreamer(int index) {
    }

    public void attachStreamerForAudio(ijkMediaStreamer audioStreamer) {
    }

    public void startAttachStreamer() {
    }

    public void SetSubVideoPos(int index, int x, int y, int width, int height, int zOrder) {
    }

    public void SetSubVideoPos(long userId, int x, int y, int width, int height) {
    }

    public void mixAndSetSubVideoPos(long channelId, String channelName, boolean self) {
    }

    public void startSurroundMusic(String path, int loop, long startTime) {
    }

    public void startSurroundMusicEx(String path, boolean publish, boolean loopback, int reverbDelay) {
    }

    public void pauseSurroundMusic() {
    }

    public void resumeSurroundMusic() {
    }

    public void stopSurroundMusic() {
    }

    public void seekToSurroundMusic(long time) {
    }

    public long getSurroundMusicPos() {
        return 0;
    }

    public long getSurroundMusicDuration() {
        return 0;
    }

    public boolean isWiredHeadsetOn() {
        return false;
    }

    public int getMediaStatus() {
        return recording ? 1 : 0;
    }

    public String getServerIpAddr() {
        return "";
    }

    public String getAudioVideoStatics() {
        return "";
    }

    public long getAverageSendBitRateB() {
        return 0;
    }

    public long getConnectTime() {
        return 0;
    }

    public long getFirstAuidoPacketTime() {
        return 0;
    }

    public long getFirstVideoPacketTime() {
        return 0;
    }

    public long getFirstSendPacketTime() {
        return 0;
    }

    public long getAudioFrameCapture() {
        return 0;
    }

    public long getVideoFrameCapture() {
        return 0;
    }

    public long getAudioEncoderSizes() {
        return 0;
    }

    public long getVideoEncoderSize() {
        return 0;
    }

    public long getVideoEncoderPackets() {
        return 0;
    }

    public long getRtmpSendSize() {
        return 0;
    }

    public long getWriteByte() {
        return 0;
    }

    public long getVideoPts() {
        return 0;
    }

    public long getTxbytes() {
        return 0;
    }

    public long getRxbytes() {
        return 0;
    }

    public long getVideoRxbytes() {
        return 0;
    }

    public long getAudioRxbytes() {
        return 0;
    }

    public long getAudioFrameCache() {
        return 0;
    }

    public long getAudioCacheSize() {
        return 0;
    }

    public long getVideoCacheSize() {
        return 0;
    }

    public long getVideoPacketCache() {
        return 0;
    }

    public long getPacketCacheDuration() {
        return 0;
    }

    public long getRenderToCodecSurfaceCost() {
        return 0;
    }

    public long getRenderToDisplayCost() {
        return 0;
    }

    public long getAVDiff() {
        return 0;
    }

    public long getFaceDetectionCount() {
        return 0;
    }

    public long getFaceDetectionDuration() {
        return 0;
    }

    public long getCpuVideoProcessingCount() {
        return 0;
    }

    public long getCpuVideoProcessingDuration() {
        return 0;
    }

    public long getGpuVideoProcessingCount() {
        return 0;
    }

    public long getGpuVideoProcessingDuration() {
        return 0;
    }

    public int getAudioBitRate() {
        return 0;
    }

    public int getVideoBitRate() {
        return 0;
    }

    public int getVideoFrameRate() {
        return 0;
    }

    public int getVideoFreezeCount() {
        return 0;
    }

    public int getPublisherVideoWidth() {
        return preferWidth;
    }

    public int getPublisherVideoHigh() {
        return preferHeight;
    }
}
