/*
 * Mutable settings holder that adds recording, encoding, audio and link options to the core
 * parameter set; fields are public and read directly, with defaults given at declaration or, for
 * the track index, in the constructor.
 */
package com.dorviria.pipline.config;

import com.core.glcore.config.MRCoreParameters;
import com.dorviria.pipline.MomoInterface.MomoPipeline;

public class MRRecordParameters extends MRCoreParameters{
    public String outputPath;
    public int targetTrackIndex;
    public int maxFrameCount = 20;
    public int minFrameCount = 15;
    public boolean useHardwareEncoder = false;
    public boolean enableAudio = false;
    public boolean loopPlayback = false;
    /**
     * Both durations are in milliseconds, giving a default window of 2000 to 5000.
     */
    public long minDurationMs = 2000;
    public long maxDurationMs = 5000;
    public long frameIntervalMs = 5;
    public boolean debugEnabled = false;
    public float zoomRatio;
    public int videoWidth;
    public int videoHeight;
    public int videoBitrate;
    public MomoPipeline.DecodeType decodeType;
    public int gopSize;
    public int audioChannelNum = 1;
    public int audioOutChannelNum = 1;
    /**
     * Defaults to the microphone constant of MediaRecorder.AudioSource.
     */
    public int audioSource = android.media.MediaRecorder.AudioSource.MIC;
    /** 0 for a plain push; other values are link-mic modes. */
    public int linkMode;
    public int dualEncodeWidth;
    public int dualEncodeHeight;
    public MRRecordParameters() {
        // Starts at -1 rather than the int default of 0, so any real index has to be set
        // explicitly.
        targetTrackIndex = -1;
    }

}
