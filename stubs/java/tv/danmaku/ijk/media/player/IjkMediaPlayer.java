// Stand-in for ijkplayer's native IjkMediaPlayer (tv.danmaku.ijk, not served by any registry). No
// decoder runs behind it: prepareAsync reports onPrepared for a set data source (onError without
// one), seekTo reports onSeekComplete, the position follows the wall clock while playing, a
// prepared source lasts DEFAULT_DURATION_MS (or what setDuration gave for it, 0 before prepare),
// and every decoder statistic reads 0. Callbacks reach the caller's listeners on the main thread.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.option.AvFormatOption;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final long DEFAULT_DURATION_MS = 10 * 60 * 1000;
    private static final Map<String, Long> durations = new HashMap<>();

    public interface JsonDateCallback {
        void JsonDateCallback(byte[] data, int size, IjkMediaPlayer mp);
    }

    public interface MediaDateCallback {
        void onMediaDateCallback(byte[] data, int arg1, int arg2, IjkMediaPlayer mp);
    }

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private JsonDateCallback jsonDateCallback;
    private MediaDateCallback mediaDateCallback;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long positionMs;
    private long playStartedAt;
    private float rate = 1.0f;

    public IjkMediaPlayer(Context context) {
        this.context = context;
    }

    /** The duration that the source at path reports once prepared, in place of the default. */
    public static void setDuration(String path, long durationMs) {
        durations.put(path, durationMs);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (dataSource == null) {
                    if (errorListener != null) {
                        errorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!playing) {
            playing = true;
            playStartedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        positionMs = 0;
    }

    @Override
    public void release() {
        reset();
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(final long msec) {
        positionMs = Math.max(0, msec);
        playStartedAt = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        return positionMs + (long) ((SystemClock.elapsedRealtime() - playStartedAt) * rate);
    }

    @Override
    public long getCurrentPts() {
        return getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (!prepared) {
            return 0;
        }
        Long duration = durations.get(dataSource);
        return duration != null ? duration : DEFAULT_DURATION_MS;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setRate(float rate) {
        positionMs = getCurrentPosition();
        playStartedAt = SystemClock.elapsedRealtime();
        this.rate = rate;
    }

    @Override
    public float getRate() {
        return rate;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public String getServerIpAddr() {
        return "";
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setJsonDataCallback(JsonDateCallback callback) {
        jsonDateCallback = callback;
    }

    public void setMediaDataCallback(MediaDateCallback callback) {
        mediaDateCallback = callback;
    }

    public void setMediaDateCallbackFlags(int flags) {
    }

    public void setAvOption(AvFormatOption option) {
    }

    public void setAvCodecOption(String name, String value) {
    }

    public void setAvFormatOption(String name, String value) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    public void setOverlayFormat(int fourCC) {
    }

    public void setFrameDrop(int frameDrop) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setFastDnsEnable(boolean enable) {
    }

    public void setFastDnsExpireTime(int seconds) {
    }

    public void setAcceDriveCacheDuration(long duration) {
    }

    public void setDeceDriveCacheDuration(long duration) {
    }

    public void mlSetLowerLatency(int minDelay, int maxDelay, int dropThreshold, int speedLimit, float rate) {
    }

    public void setNetAnchorTime(long time) {
    }

    public void setPropertyLong(int property, long value) {
    }

    public pullDetect[] getPullDetectStatus() {
        return new pullDetect[0];
    }

    public String getBatteryInfo() {
        return "";
    }

    public boolean getRealMediaCodecType() {
        return false;
    }

    public long getDelayTime() {
        return 0;
    }

    public float getAudioSampleRate() {
        return 0;
    }

    public float getVideoOutputFrames() {
        return 0;
    }

    public float getVideoDecodeFrames() {
        return 0;
    }

    public float getConnetTimes() {
        return 0;
    }

    public float getFirstVRenderTimes() {
        return 0;
    }

    public float getFirstARenderTimes() {
        return 0;
    }

    public float getFirstAPacketTimes() {
        return 0;
    }

    public float getFirstVPacketTimes() {
        return 0;
    }

    public float getFirstIFrameTimes() {
        return 0;
    }

    public float getFirstAFrameTimes() {
        return 0;
    }

    public long getAudioDecoderSize() {
        return 0;
    }

    public long getAudioRenderSize() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoReadSize() {
        return 0;
    }

    public long getMetaSystemTime() {
        return 0;
    }

    public long getAudioReadSize() {
        return 0;
    }

    public long getReadByte() {
        return 0;
    }

    public long getStreamCount() {
        return 0;
    }
}
