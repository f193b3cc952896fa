// Stand-in for WebRTC's legacy voice engine WebRtcAudioUtils (org.webrtc.voiceengine, not served in
// this form): keeps the sample rate that audio is to use when the device reports none.
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;

    private static int defaultSampleRateHz = DEFAULT_SAMPLE_RATE_HZ;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        defaultSampleRateHz = sampleRateHz;
    }
}
