package com.dorviria.piplinemomoext.input.audio;

/**
 * Stand-in for the media engine's audio mixer helpers: only the mono-to-stereo sample copy that the
 * push filter calls, done for real on 16-bit samples.
 */
public class MixAudioWrap {

    /** Doubles each 16-bit mono sample of the first length bytes into a left and a right sample. */
    public static byte[] monoToStereo(byte[] mono, int length) {
        int n = Math.min(length, mono.length) & ~1;
        byte[] stereo = new byte[n * 2];
        for (int i = 0, j = 0; i < n; i += 2, j += 4) {
            stereo[j] = mono[i];
            stereo[j + 1] = mono[i + 1];
            stereo[j + 2] = mono[i];
            stereo[j + 3] = mono[i + 1];
        }
        return stereo;
    }
}
