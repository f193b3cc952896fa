/*
 * Records camera audio and Surface-fed video to one MP4 through Android's MediaRecorder, instead
 * of encoding byte buffers itself. setRecordParameters, or startRecording when not yet prepared,
 * builds a recorder from the parameters plus the stored orientation and location, and
 * getInputSurface hands out that recorder's surface for rendering. startRecording starts the
 * recorder and stamps a start time, drawFrame turns that time into progress for the listener, and
 * stopRecording stops the recorder and clears the time. setVideoOrientation and setLocation only
 * take effect on the next prepare, so they must be called before it.
 */
package com.dorviria.pipline.codec;

import android.content.Context;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.dorviria.pipline.MomoInterface.MomoCodec;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pipline.meidautil.MediaEncoderWrapper;
import com.dorviria.pipline.meidautil.MuxerWrapper;

import java.nio.ByteBuffer;

public class MediaRecorderFilter extends MediaCodecFilter {

    public static final String TAG = "MediaRecorderFilter";

    MediaRecorder recorder;

    MRRecordParameters recordParameters;
    String outputFile;
    String label;


    private float latitude;

    private float longitude;

    private int orientation = 0;

    private long startTime = 0;

    private boolean recording;

    /**
     * Creates no recorder; every later prepare writes to this same output path.
     */
    public MediaRecorderFilter(Context context, String output, MRRecordParameters params) {
        super(context);
        this.outputFile = output;
        this.recordParameters = params;
    }

    public void prepare(MRRecordParameters params) {
        prepareRecorder(params, orientation);
    }

    private String segmentPath(String path, int index) {
        // Replaces every ".mp4" in the path, so "clip.mp4" with index 2 becomes "clip_2.mp4".
        return path.replace(".mp4", "_" + index + ".mp4");
    }


    private void prepareRecorder(MRRecordParameters params, int orientation) {
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(this.outputFile);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(params.videoBitrate);
        mediaRecorder.setVideoSize(params.videoWidth, params.videoHeight);
        // Frame rate is fixed at 30 and audio at one channel, whatever the parameters hold.
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioEncodingBitRate(params.audioBitrate);
        mediaRecorder.setAudioSamplingRate(params.audioSampleRate);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setOrientationHint(orientation);
        // Location is written only when both values are nonzero, so a point with a zero latitude
        // or a zero longitude is left out.
        if (latitude != 0 && longitude != 0) {
            mediaRecorder.setLocation(latitude, longitude);
        }
        DebugLog.d("zk", "setOrientationHint" + this.orientation);
        try {
            mediaRecorder.prepare();
            Log.e("OBSERVER", "event PREPARE, time " + System.currentTimeMillis());
            // The previous recorder is released only after the new one prepares successfully; on
            // failure the new one is released and the old one stays in use.
            if (this.recorder != null) {
                this.recorder.release();
            }
            this.recorder = mediaRecorder;
        } catch (Exception event) {
            Log.e(TAG, "MediaRecorder failed on prepare() " + event.getMessage());
            mediaRecorder.release();
        }

    }

    private MediaRecorder getRecorder(MRRecordParameters params) {
        return recorder;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Surface getInputSurface() {
        // Returns null until a prepare has succeeded, and again after release.
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder != null) {
            return mediaRecorder.getSurface();
        }
        return null;
    }

    @Override
    public MediaEncoderWrapper createEncoderWrapper() {
        return new MediaEncoderWrapper();
    }


    /**
     * Wraps a cause together with the recording stage it came from.
     */
    public static class RecordException extends Exception {

        private ExceptionType type;

        public RecordException(Exception e, ExceptionType type) {
            super(e);
            this.type = type;
        }

        public ExceptionType getType() {
            return type;
        }

        public void setType(ExceptionType type) {
            this.type = type;
        }

        public enum ExceptionType {
            STOP, RECORD, PREPARE
        }
    }

    private void stopRecorder() {
        if (recorder != null && recording) {
            try {
                recorder.stop();
            } catch (Exception e) {
                // A failed stop still resets the recording state and start time, reports the error
                // to the listener if one is set, and returns early.
                recording = false;
                recording = false;
                startTime = 0;
                if (listener != null) {
                    listener.onError(e);
                }
                return;
            }
            recording = false;
        }
        startTime = 0;
    }

    @Override
    public void startRecording(MRRecordParameters params, EGLContext context) {
        try {
            // If an earlier prepare failed and no recorder exists, start throws, and the catch
            // below resets the state and reports the error.
            if (!prepared) {
                prepare(params);
            }
            getRecorder(params).start();
            // The start time is set 100 ms ahead. For example, 50 ms after this call drawFrame
            // computes (50 - 100) * 1000 = -50000, which it clamps to 0; after 1100 ms it reports
            // 1,000,000 µs.
            startTime = System.currentTimeMillis() + 100;
            Log.e("OBSERVER", " start " + System.currentTimeMillis());
            recording = true;
        } catch (Exception e) {
            recording = false;
            startTime = 0;
            listener.onError(e);
        }
    }

    @Override
    public void setRecordParameters(MRRecordParameters params) {
        prepare(params);
        // Marks the filter prepared even when prepare failed, so startRecording will not try to
        // prepare again.
        prepared = true;
    }


    @Override
    public void stopRecording() {
        DebugLog.d("zk", "stopRecording");
        stopRecorder();
    }

    @Override
    public boolean acceptFrame(ByteBuffer frame) {
        /**MediaRecorder 采用surface输入
         * */
        return true;
    }

    @Override
    public void release() {
        super.release();
        // Nulling the field makes getInputSurface return null afterwards.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void drawFrame() {
        super.drawFrame();
        // startTime is positive only between a successful start and the next stop, so progress is
        // reported only while recording.
        if (listener != null && startTime > 0) {
            // elapsed time since start, in microseconds
            long time = (System.currentTimeMillis() - startTime) * 1000;
            time = Math.max(time, 0);
            listener.onProgress(time);
        }

    }

    @Override
    public MuxerWrapper getMuxer() {
        return null;
    }

    @Override
    public MomoCodec.MomoCodecState getCodecState() {
        return null;
    }

    @Override
    public void onOutputBuffer(ByteBuffer outputBuffer) {

    }

    @Override
    public void onInputBuffer(ByteBuffer inputBuffer) {

    }

    @Override
    public void onSavedFrames(SavedFrames frames) {

    }


    @Override
    public void setVideoOrientation(int orientation) {
        // Only stored; it is read when the next recorder is prepared.
        this.orientation = orientation;
        DebugLog.d("zk", "setVideoOrientation" + orientation);
    }

    @Override
    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public MediaBaseCodecFilter asFilter() {
        return this;
    }

    @Override
    public void onFileReady(String file) {

    }

    @Override
    public boolean isReady() {
        return true;

    }
}
